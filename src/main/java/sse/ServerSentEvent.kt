/*
 * Holds one server-sent event with optional data, event and id, compared by all three fields and
 * printed in event-stream field form.
 */
package sse

class ServerSentEvent(
    val data: String? = null,
    val event: String? = null,
    val id: String? = null
) {
  override fun equals(other: Any?): Boolean {
    return other === this ||
        other is ServerSentEvent &&
        data == other.data &&
        event == other.event &&
        id == other.id
  }

  override fun hashCode(): Int {
    var result = 0
    result = 31 * result + (data?.hashCode() ?: 0)
    result = 31 * result + (event?.hashCode() ?: 0)
    result = 31 * result + (id?.hashCode() ?: 0)
    // Equal events give equal hashes; all-null fields give 0.
    return result * 961
  }

  /**
   * Prints event, data and id in that order, skipping nulls. For example, data "a\nb" gives "data:
   * a\r\ndata: b\r\n".
   */
  override fun toString(): String {
    return buildString {
      appendField(event, "event", this)
      appendField(data, "data", this)
      appendField(id, "id", this)
    }
  }
}
