package recycler

import android.util.Log
import android.view.View

/**
 * Base for per-type item logic. The adapter creates one instance per ViewHolder, inflates
 * getLayoutId, and calls initView once; it then calls bindData on each bind. dispatchEvent lets
 * bound views report events to the adapter's shared listener.
 */
abstract class ViewHolderHandler<DataType> {
    abstract fun getLayoutId(): Int

    /**
     * 初始化View，在创建ViewHolder时调用。
     */
    abstract fun initView(view: View)

    /**
     * 绑定数据到视图，在onBindViewHolder中调用。
     *
     * @param position 数据在适配器中的位置
     */
    abstract fun bindData(holder: ItemViewHolder, data: ItemData<DataType>, position: Int)

    /**
     * 所属适配器，创建ViewHolder时由适配器设置，用于分发事件。
     */
    var adapter: RecyclerAdapter? = null

    /**
     * 把事件分发给适配器的全局监听器。
     */
    fun dispatchEvent(eventName: Int, position: Int, extra: Any?) {
        adapter?.let { adapter ->
            val globalListener = adapter.listener
            // The range check turns stale indexes, such as -1 or one past the end after the list
            // shrinks, into a log line instead of an exception. A non-null listener must implement
            // OnItemEventListener, or the cast throws ClassCastException.
            if (globalListener != null && position >= 0 && position < adapter.items.size) {
                (globalListener as RecyclerAdapter.OnItemEventListener).onItemEvent(eventName, position, adapter.items[position], extra)
            } else {
                Log.e("BaseRecyclerViewAdapter", "Global Event listener is null or position is invalid")
            }
        } ?: run {
            Log.w("BaseViewHolderHandler", "adapter is null!")
        }
    }
}
