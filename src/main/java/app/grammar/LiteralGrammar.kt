/*
 * Grammar node that holds one literal string.
 */
package app.grammar

class LiteralGrammar(val literal: String) : Grammar()
