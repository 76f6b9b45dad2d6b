package com.renvozo.library.constants


// 将编码字符串解码为 int 常量
object IntConstantLambda : Function0<Any> {

    override fun invoke(): Any {
        var result = 0L
        var index = 0
        while (index < kAring.length) {
            val digit = kAring[index++]
            // Same decoding with '#' as zero, so "$#" gives 10.
            result = result * 10 + (digit - '#')
        }
        // Only the low 32 bits of the accumulated Long are kept.
        return result.toInt()
    }

    private const val kAring = "\$+,)\'\',+\$+"

}
