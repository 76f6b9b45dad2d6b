/*
 * Multi-type RecyclerView adapter that creates a new ViewHolderHandler by reflection for each
 * holder, picks its class from handlerClasses by the item's own viewType, and binds items through
 * it. Reported view types are offset by generation times 10000, so after category changes, holders
 * pooled under the old numbers are not matched to new items. Each handler gets a reference back to
 * this adapter so it can send events to listener. setData only swaps the list, so callers notify
 * changes themselves or call refresh.
 */
package recycler

import android.graphics.Point
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R

/**
 * 多样式列表适配器：
 * - viewType = generation * 10000 + 数据自身的viewType
 * - 每种viewType由handlerClasses中对应的ViewHolderHandler负责创建和绑定View
 */
class RecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<ItemData<*>> = emptyList()

    /**
     * 全局事件监听器，事件分发时作为 [OnItemEventListener] 调用。
     */
    var listener: Any? = null

    /**
     * 保存对 RecyclerView 的引用
     * */
    var recyclerView: RecyclerView? = null

    /** 类型和handler的Class */
    var handlerClasses = SparseArray<Class<out ViewHolderHandler<*>>>(0)

    var generation = 0
    var forceRefresh = false

    var placeholderText: String = ""
    var placeholderIcon: Int = R.mipmap.talnenix_md_m_i
    var defaultImageUrl = "https://media.example/config/1741759916610.png"

    /** 值变化时递增generation，使viewType随之改变 */
    var category: Int = 0
        set(value) {
            if (field != value) {
                // Example: generation going from 0 to 1 turns a type-3 item's reported type from 3
                // into 10003.
                generation++
            }
            field = value
        }

    fun setData(data: List<ItemData<*>>) {
        items = data
    }

    override fun getItemCount() = items.size

    /**
     * Each item's viewType must lie in 0..9999, or the modulo in onCreateViewHolder gives back a
     * different type than the one the item declared.
     */
    override fun getItemViewType(position: Int) = generation * 10000 + items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Removes the generation offset, for example 20005 % 10000 = 5, which is the key used in
        // handlerClasses.
        val actualType = viewType % 10000
        val handlerClass = handlerClasses.get(actualType)

        // The handler class needs a no-argument constructor; making it accessible also allows a
        // private one.
        val constructor = handlerClass.getDeclaredConstructor().apply {
            isAccessible = true
        }

        val handler = constructor.newInstance() as ViewHolderHandler<*>

        val view = LayoutInflater.from(parent.context).inflate(handler.getLayoutId(), parent, false)
        handler.initView(view)

        // Set before the holder is returned so dispatchEvent can reach this adapter's items and
        // listener.
        handler.adapter = this

        val holder = ItemViewHolder(view).apply {
            this.handler = handler
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemViewHolder
        // Holders created by onCreateViewHolder always have a handler set, so the non-null
        // assertion holds for them.
        val actualHandler = holder.handler!!
        @Suppress("UNCHECKED_CAST")
        (actualHandler as ViewHolderHandler<Any>).bindData(holder, items[position] as ItemData<Any>, position)
    }

    /**
     * 强制刷新
     * 置forceRefresh后notifyDataSetChanged
     */
    fun refresh() {
        // Set before the full notify so handlers binding during that pass can read it.
        forceRefresh = true
        notifyDataSetChanged()
    }

    /**
     * 获取指定位置item相对于屏幕的中心坐标
     * @param position item 在适配器中的位置，-1 表示取 RecyclerView 自身的中心点
     * @return 中心点坐标；没有 RecyclerView 时返回 (0, 0)，取不到 item 时返回 RecyclerView 的中心点
     */
    fun getCenterOnScreen(position: Int): Point {
        val rv = recyclerView ?: return Point(0, 0)

        if (position == -1) {
            val location = IntArray(2)
            rv.getLocationOnScreen(location)
            // Center is the screen position of the top-left corner plus half the size; for
            // example, x 40 with width 200 gives 140.
            val centerX = location[0] + rv.width / 2
            val centerY = location[1] + rv.height / 2
            return Point(centerX, centerY)
        }

        // Returns null for positions that are not currently laid out, such as off-screen items,
        // and those fall through to the RecyclerView center below.
        val holder = rv.findViewHolderForAdapterPosition(position)
        if (holder?.itemView != null) {
            val itemView = holder.itemView
            val location = IntArray(2)
            itemView.getLocationOnScreen(location)
            val centerX = location[0] + itemView.width / 2
            val centerY = location[1] + itemView.height / 2
            return Point(centerX, centerY)
        }

        // 如果 ViewHolder 为空，返回 RecyclerView 的中心点
        val location = IntArray(2)
        rv.getLocationOnScreen(location)
        val centerX = location[0] + rv.width / 2
        val centerY = location[1] + rv.height / 2
        return Point(centerX, centerY)
    }

    interface OnItemEventListener {
        /**
         * 统一分发函数。
         * @param eventName 事件类型
         * @param position 当前数据在列表的位置
         * @param data 事件关联的数据
         * @param extra 事件携带的额外信息
         */
        fun onItemEvent(eventName: Int, position: Int, data: ItemData<*>, extra: Any?)
    }
}
