package app.recharge

import android.view.View

/** Opens a contract of the renewal management list: the list's listener gets its row. */
class ContractItemClickListener(val item: ContractItem, val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        item.dispatchEvent(1, position, v)
    }
}
