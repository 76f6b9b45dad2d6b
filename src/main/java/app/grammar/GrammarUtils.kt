/*
 * Holds helpers for three jobs: pairing two grammars in a composite, reading bytes from a
 * kotlinx-io Source, and building a Ktor call around new response content. The pairing helpers
 * rely on the composite constructors to flatten nested composites of the same kind. Both
 * readByteArray overloads pass through readByteArrayImpl, where -1 means "read all" and any other
 * value is an exact count.
 */
package app.grammar

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import java.io.EOFException
import kotlinx.io.Source
import kotlinx.io.checkBounds

fun createUnionGrammar(lhs: Grammar, rhs: Grammar) = UnionGrammar(listOf(lhs, rhs))

fun Source.readByteArray(): ByteArray = readByteArrayImpl(-1)

fun Source.readByteArray(byteCount: Int): ByteArray {
    // Negative counts are rejected with IllegalArgumentException, which keeps -1 reserved for the
    // read-all path.
    require(byteCount >= 0) { "byteCount ($byteCount) < 0" }
    return readByteArrayImpl(byteCount)
}

// A size of -1 reads until the source is exhausted
fun Source.readByteArrayImpl(size: Int): ByteArray {
    var arraySize = size
    if (size == -1) {
        var fetchSize = Int.MAX_VALUE.toLong()
        while (d().c < Int.MAX_VALUE && request(fetchSize)) {
            // fetchSize doubles each round: first Int.MAX_VALUE, then twice that, for as long as
            // request returns true and the compared size stays below Int.MAX_VALUE.
            fetchSize *= 2
        }
        // Fails with IllegalStateException instead of trying to allocate an array that an Int
        // length cannot hold.
        check(d().c < Int.MAX_VALUE) { "Can't create an array of size ${d().c}" }
        arraySize = d().c.toInt()
    } else {
        a(size.toLong())
    }
    val array = ByteArray(arraySize)
    d().readTo(array, 0, arraySize)
    return array
}

fun Source.readTo(sink: ByteArray, startIndex: Int, endIndex: Int) {
    // Checks startIndex and endIndex against sink.size before any byte is read.
    checkBounds(sink.size, startIndex, endIndex)
    var offset = startIndex
    // Loops until offset reaches endIndex, moving forward by each value K returns, and throws
    // EOFException as soon as K returns -1.
    while (offset < endIndex) {
        val bytesRead = K(offset, sink, endIndex)
        if (bytesRead == -1) {
            throw EOFException("Source exhausted before reading ${endIndex - startIndex} bytes. Only $bytesRead bytes were read.")
        }
        offset += bytesRead
    }
}

// Builds a call on the same client and request whose response reads from contentProvider
fun HttpClientCall.delegateCall(contentProvider: Function1): io.ktor.client.call.a_2 {
    val headers = f().headers
    val client: HttpClient = a
    val call = io.ktor.client.call.a_2(client)
    val request = e()
    call.b = io.ktor.client.call.b_2(call, request)
    val response = f()
    call.c = io.ktor.client.call.c_2(call, response, contentProvider, headers)
    return call
}

fun createChoiceGrammar(lhs: Grammar, rhs: Grammar) = ChoiceGrammar(listOf(lhs, rhs))
