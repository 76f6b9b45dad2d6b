/*
 * Runnable that reads its MessageState's message only when the state's flow is non-null.
 */
package app.api

class MessageNotifier(val state: MessageState<*>) : Runnable {
    override fun run() {
        state.flow?.let { flow ->
            val message = state.message
            flow::class.java
        }
    }
}
