/*
 * Pairs a compiled Regex with a private Int-to-Int map kept in insertion order.
 */
package text.regex

class CompiledRegex(
    val regex: Regex,
    private val captureMap: LinkedHashMap<Int, Int>,
)
