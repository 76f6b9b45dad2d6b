/*
 * Provides a single-line text field that accepts only letters and can cap how many it keeps. Each
 * edit is filtered to letters, then cut to at most maxLength Unicode code points, and only that
 * result goes to onValueChange. The caller must store it and pass it back as value, since the
 * field shows nothing but value. When readOnly is true the field is disabled rather than merely
 * read-only, so it takes no focus or input.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun WarehouseTextField(
    value: String,
    onValueChange: (String) -> Unit,
    maxLength: Int? = null,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight? = FontWeight.Medium,
    readOnly: Boolean = false,
    textAlign: TextAlign = TextAlign.End,
) {
    BasicTextField(
        modifier = modifier.width(100.dp),
        value = value,
        onValueChange = { new ->
            // 1. 只允许字母（可以排除数字/符号）
            val cleaned = new.filter { ch -> ch.isLetter() }

            // 2. 控制最大字符数（按 Unicode code point，更安全）
            val truncated = if (maxLength != null && maxLength > 0) {
                // Walks the text one code point at a time, counting code points rather than chars;
                // with maxLength 4, typing "ab1cdef" is first cleaned to "abcdef" and then cut to
                // "abcd".
                val sb = StringBuilder()
                var count = 0
                var idx = 0
                while (idx < cleaned.length) {
                    // 将一个或多个 char 合并成 code point（处理代理对）
                    val cp = Character.codePointAt(cleaned, idx)
                    // The limit is checked before appending, so exactly maxLength code points are
                    // kept and the rest is dropped; a null or non-positive maxLength skips this
                    // loop and keeps every letter.
                    if (count >= maxLength) break
                    sb.appendCodePoint(cp)
                    idx += Character.charCount(cp)
                    count++
                }
                sb.toString()
            } else {
                cleaned
            }

            onValueChange(truncated)
        },
        enabled = !readOnly,
        singleLine = true,
        textStyle = TextStyle(
            color = textColor,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = textAlign,
        ),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
        decorationBox = { inner ->
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = if (textAlign == TextAlign.Center) Alignment.Center else Alignment.CenterStart
            ) {
                // The placeholder shows only while value is empty, and inner is drawn after it so
                // the cursor and typed text sit on top.
                if (value.isEmpty() && placeholder != null) {
                    Text(
                        text = placeholder,
                        color = textColor,
                        fontSize = fontSize,
                        fontWeight = fontWeight
                    )
                }
                inner()
            }
        }
    )
}
