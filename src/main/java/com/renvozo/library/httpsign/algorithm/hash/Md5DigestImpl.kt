/*
 * Implements the streaming digest. Input is cut into 64-byte blocks, and each block is read as 16
 * ints and folded into the four-word state h by the 64-step chain. A partial block is carried in
 * leftover between update calls. begin must run first: a new instance has h and the round values
 * all zero, and only reset loads h through numberDecoder and the constants from constGenerator.
 * digest pads the tail, adds a length field and hashes it, then calls reset so the same
 * configuration can start a new message.
 */
package com.renvozo.library.httpsign.algorithm.hash

internal class Md5DigestImpl : Md5Digest {
    private val h = IntArray(4)
    /**
     * Filled by reset; step k of the chain reads entry k.
     */
    private val md5RoundValues: LongArray = LongArray(64)
    
    private var numberDecoder: NumberDecoder = NumberDecoderImpl()
    
    private var magicArray: Array<String> = arrayOf(
        "\$*&%(+'\$,&",
        "'#%&%&&'\$*",
        "%()%&+&\$#%",
        "%*\$*&&+*+"
    )
    
    /**
     * Counts the bytes hashed in whole blocks; digest adds the tail to it to form the length
     * field.
     */
    private var hashedLen: Long = 0L
    
    /**
     * A 64-byte buffer whose first leftoverLen bytes are pending input, or null when no bytes are
     * pending.
     */
    private var leftover: ByteArray? = null
    private var leftoverLen: Int = 0
    
    private var constGenerator: ConstGenerator = ConstGeneratorImpl()
    
    private fun decode(block: IntArray): IntArray {
        val rev = IntArray(16) { i ->
            Bits.rev(block[i])
        }
        return rev
    }
    
    private fun hashBlock(block: IntArray) {
        // The 64 steps run on a copy, and each result word is then added back into h with Int
        // wraparound.
        val tempH = h.clone()
        val decodeBlock = decode(block)
        HashMethod.call(decodeBlock, tempH, md5RoundValues)
        for (i in tempH.indices) {
            h[i] += tempH[i]
        }
    }
    
    override fun begin(): Md5Digest {
        return super.begin()
    }
    
    override fun update(bs: ByteArray): Md5Digest {
        return super.update(bs)
    }
    
    private fun reset() {
        leftover = null
        leftoverLen = 0
        hashedLen = 0L
        
        for (i in h.indices) {
            // toInt keeps the low 32 bits; magicArray needs at least four entries, or this throws.
            h[i] = numberDecoder.decode(magicArray[i]).toInt()
        }
        constGenerator.generate().let {
            val (rv, indexArray) = it
            // The index array must hold 64 values within 0..63; a permutation writes all 64 round
            // values once.
            for (i in md5RoundValues.indices) {
                val index = indexArray[i]
                md5RoundValues[index] = rv[index]
            }
        }
    }
    
    override fun begin(
        magicArray: Array<String>?,
        numberDecoder: NumberDecoder?,
        constGenerator: ConstGenerator?
    ): Md5Digest {
        if (magicArray != null) {
            this.magicArray = magicArray
        }
        if (numberDecoder != null) {
            this.numberDecoder = numberDecoder
        }
        if (constGenerator != null) {
            this.constGenerator = constGenerator
        }
        reset()
        return this
    }
    
    override fun update(input: ByteArray, offset: Int, len: Int): Md5Digest {
        var i = offset
        val block = IntArray(16)
        // For example, with 10 bytes held and 100 arriving, 54 bytes complete the block, which is
        // hashed, and the loop below sees only 46 bytes, too few for another block.
        leftover?.let {
            // If fewer than 64 bytes are available in total, they are only buffered and nothing is
            // hashed.
            if (len + leftoverLen < 64) {
                input.copyInto(it, leftoverLen, offset, offset + len)
                leftoverLen += len
                return this
            } else {
                // it.size is 64, so i moves past exactly the bytes needed to fill the buffered
                // block.
                i = offset + (it.size - leftoverLen)
                input.copyInto(it, leftoverLen, offset, i)
                
                var tmpI = 0
                for (j in block.indices) {
                    block[j] = Bits.toInt(it, tmpI)
                    tmpI += 4
                }
                hashBlock(block)
                
                hashedLen += 64L
            }
        }
        
        // The bytes from i to offset+len remain unread; the loop continues while a whole block is
        // available.
        while (len + offset - i >= 64) {
            for (j in block.indices) {
                block[j] = Bits.toInt(input, i)
                i += 4
            }
            hashBlock(block)
            hashedLen += 64L
        }
        
        // The rest goes into a new buffer; when the input ends exactly on a block boundary,
        // leftover becomes null.
        leftoverLen = len + offset - i
        if (leftoverLen > 0) {
            leftover = ByteArray(64).also { input.copyInto(it, 0, i, i + leftoverLen) }
        } else {
            leftover = null
        }
        
        return this
    }
    
    override fun digest(): ByteArray {
        if (hashedLen == 0L) {
            for (index in h.indices) {
                h[index] = numberDecoder.decode(magicArray[index]).toInt()
            }
        }
        val block = IntArray(16)
        // hashedLen becomes the total byte count; 3 input bytes, for example, give 24 in the
        // length field.
        hashedLen += leftoverLen.toLong()
        if (leftover != null) {
            leftover!![leftoverLen++] = 0x80.toByte()
            // After the marker byte, more than 56 used bytes leaves no room for the length at
            // offset 56. This block is zero-filled and hashed, and the length goes into a fresh
            // block. A tail of 55 bytes still fits.
            if (leftoverLen > 56) {
                while (leftoverLen < 64) {
                    leftover!![leftoverLen++] = 0
                }
                var i = 0
                for (j in block.indices) {
                    block[j] = Bits.toInt(leftover!!, i)
                    i += 4
                }
                hashBlock(block)
                leftover = ByteArray(64)
                leftoverLen = 0
            }
        } else {
            // For empty input or an exact multiple of 64 bytes, the marker starts a new block.
            leftover = ByteArray(64)
            leftoverLen = 0
            leftover!![leftoverLen++] = 0x80.toByte()
        }
        
        while (leftoverLen < 56) {
            leftover!![leftoverLen++] = 0
        }
        // The bit count (bytes times 8) is written from offset 56 to complete the final block.
        Bits.toBytesBigEndian(hashedLen * 8, leftover!!, leftoverLen)
        var i = 0
        for (j in block.indices) {
            block[j] = Bits.toInt(leftover!!, i)
            i += 4
        }
        hashBlock(block)
        
        val ret = ByteArray(16)
        // Each state word is stored at offset wordIndex*4, filling the 16-byte result.
        for (wordIndex in 0 until 4) {
            Bits.toBytesBigEndian(h[wordIndex], ret, wordIndex * 4)
        }
        // Resetting lets the next update start a new message with the same magicArray, decoder and
        // generator.
        reset()
        return ret
    }
    
    companion object {
        // ints per block
        private const val BLOCK_SIZE = 16
        // bytes per block
        private const val BLOCK_SIZE_BYTES = 64
    }
}
