/*
 * Grammar node that stores a start character and an end character.
 */
package app.grammar

class CharRangeGrammar(val rangeStart: Char, val rangeEnd: Char) : Grammar()
