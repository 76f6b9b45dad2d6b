/*
 * Interface for grammar nodes that expose a list of child grammars.
 */
package app.grammar

interface GrammarComposite {
  val grammars: List<Grammar>
}
