/*
 * Grammar node that flattens nested UnionGrammars, so UnionGrammar([a, UnionGrammar([b, c])])
 * holds [a, b, c].
 */
package app.grammar

class UnionGrammar(grammars: List<Grammar>) : Grammar(), GrammarComposite {
  override val grammars = grammars.fold(arrayListOf<Grammar>()) { acc, next ->
    if (next is UnionGrammar) {
      acc.addAll(next.grammars)
    } else {
      acc.add(next)
    }
    acc
  }
}
