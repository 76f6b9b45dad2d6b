/*
 * Grammar node that carries the regex pattern \d, which matches one decimal digit.
 */
package app.grammar

class DigitGrammar : Grammar() {
  val digitPattern = "\\d"
}
