/*
 * Grammar node over alternatives that flattens nested ChoiceGrammars, so ChoiceGrammar([a,
 * ChoiceGrammar([b, c])]) holds [a, b, c].
 */
package app.grammar

class ChoiceGrammar(grammars: List<Grammar>) : Grammar(), GrammarComposite {
  override val grammars = grammars.fold(arrayListOf<Grammar>()) { acc, next ->
    if (next is ChoiceGrammar) {
      acc.addAll(next.grammars)
    } else {
      acc.add(next)
    }
    acc
  }
}
