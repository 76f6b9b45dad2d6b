/*
 * Binds one contract row: initView looks up the container, title and description views once, and
 * each bindData call fills them from the row's data and attaches a click listener that carries
 * this handler and the row position.
 */
package app.recharge

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.logging.TalneNixAnalytics
import com.renvozo.library.talnenix.bean.GetValidContractData
import com.renvozo.library.mtsubxml.R
import recycler.ItemData
import recycler.ItemViewHolder
import recycler.ViewHolderHandler

class ContractItem : ViewHolderHandler<GetValidContractData.ListData>() {

    var layout: LinearLayoutCompat? = null
    var titleView: TextView? = null
    var descView: TextView? = null

    override fun getLayoutId(): Int = R.layout.talnenix_manager_item

    override fun initView(itemView: View) {
        layout = itemView.findViewById(R.id.talnenix_manager_ll)
        titleView = itemView.findViewById(R.id.talnenix_manager_vip_name)
        descView = itemView.findViewById(R.id.talnenix_manager_vip_dec)
    }

    override fun bindData(
        viewHolder: ItemViewHolder,
        item: ItemData<GetValidContractData.ListData>,
        position: Int
    ) {
        // An exposure event with contract_id and app_id is tracked on every bind, so a row that is
        // bound again reports again.
        val contractExpInfo = HashMap<String, String>(8).also {
            item.data.let { listData ->
                it["contract_id"] = listData.contractId.toString()
                it["app_id"] = listData.appId
            }
        }
        TalneNixAnalytics.trackEvent("renewal_management_plan_exp",
            customParams = contractExpInfo)

        item.data.apply {
            titleView?.text = vipName
            descView?.text = vipDesc
            layout?.setOnClickListener(ContractItemClickListener(this@ContractItem, position))
        }
    }

}
