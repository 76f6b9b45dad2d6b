/*
 * Grammar node that wraps one inner grammar.
 */
package app.grammar

class WrapperGrammar(val inner: Grammar) : Grammar()
