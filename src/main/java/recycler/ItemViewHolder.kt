/*
 * Keeps the handler created with this view so every later bind reuses that instance.
 */
package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 持有负责绑定数据的 [ViewHolderHandler] 的 ViewHolder
 */
class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var handler: ViewHolderHandler<*>? = null
}
