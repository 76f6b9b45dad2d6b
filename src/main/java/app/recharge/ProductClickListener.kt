package app.recharge

import android.view.View
import api.model.ProductListData
import recycler.ItemData
import recycler.ViewHolderHandler

/** Chooses a level row of the level-up list: the row's position goes to the list's listener as event 1. */
class ProductClickListener(
    val delegate: ViewHolderHandler<ProductListData.UpLevel>,
    val position: Int,
    val item: ItemData<ProductListData.UpLevel>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        delegate.dispatchEvent(1, position, v)
    }
}
