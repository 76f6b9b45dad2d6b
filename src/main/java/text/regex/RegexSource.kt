/*
 * Holds a regex pattern together with the group index offset that its capture groups start from.
 */
package text.regex

import org.intellij.lang.annotations.Language

class RegexSource(@Language("RegExp") regexRaw: String, i: Int = 0, regexSurround: Boolean = false) {
    val pattern: String = if (regexSurround) "($regexRaw)" else regexRaw
    /**
     * Wrapping in parentheses adds one outer group, so the offset moves by one: for i=2 with
     * surround, the pattern "abc" becomes "(abc)" with groupOffset 3.
     */
    val groupOffset = when(regexSurround) {
        true -> i + 1
        else -> i
    }
}
