/*
 * Splits help-center questions, each identified by its string resource id, between icon quick
 * tools and a numbered FAQ list according to the entry page code from. initialize fills two id
 * lists and wraps each in a QuickToolAdapter with a different item layout; the holder tells the
 * two apart by whether that layout has an iv_icon view. The adapter and holder are inner classes,
 * so clicks reach this view model's onItemCLickListener, which must be assigned before any row is
 * clicked.
 */
package com.renvozo.library.account.activity.help.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.open.MTAccount

class AccountSdkHelpCenterViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Holds the FAQ ids despite its type; the FAQ item layout is what makes its rows render as
     * numbered questions.
     */
    lateinit var faqAdapter: QuickToolAdapter

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, which here would
     * surface on the first click.
     */
    lateinit var onItemCLickListener: OnItemClickListener

    lateinit var quickToolAdapter: QuickToolAdapter

    /**
     * Splits the entries between the quick tools and the FAQ list depending on the entry page.
     */
    fun initialize(from: Int) {
        // The login and bind method queries are always quick tools.
        val quickToolIds = java.util.ArrayList<Int>()
        val faqIds = java.util.ArrayList<Int>()
        quickToolIds.add(R.string.accountsdk_query_login_method)
        quickToolIds.add(R.string.accountsdk_query_bind_method)
        // The page-dependent entries are mobile code, email code and forget password: from 2 or 3
        // puts all three in the FAQ, 4 or 6 makes mobile code a quick tool, 5 or 7 makes forget
        // password one, 8 makes email code one, and any other value adds none. For from = 5 the
        // quick tools are login method, bind method, forget password, then feedback if supported.
        if (from != 2 && from != 3 ) {
            if (from != 4 && from != 6 ) {
                if (from != 5 && from != 7 ) {
                    if (from == 8 ) {
                        faqIds.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                        quickToolIds.add(R.string.account_sdk_no_email_verification_code_received)
                        faqIds.add(R.string.accountsdk_login_forget_password)
                    }
                } else {
                    faqIds.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                    faqIds.add(R.string.account_sdk_no_email_verification_code_received)
                    quickToolIds.add(R.string.accountsdk_login_forget_password)
                }
            } else {
                quickToolIds.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                faqIds.add(R.string.account_sdk_no_email_verification_code_received)
                faqIds.add(R.string.accountsdk_login_forget_password)
            }
        } else {
            faqIds.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
            faqIds.add(R.string.account_sdk_no_email_verification_code_received)
            faqIds.add(R.string.accountsdk_login_forget_password)
        }
        // These two are added for every entry page and always come after the page-dependent FAQ
        // rows, so they get the last numbers.
        faqIds.add(R.string.account_sdk_query_logout_results)
        faqIds.add(R.string.account_sdk_phone_or_email_is_registered)
        // Feedback, when shown, is always the last quick tool.
        if (MTAccount.isSupportFeedback()) {
            quickToolIds.add(R.string.accountsdk_query_feedback)
        }
        this.faqAdapter = QuickToolAdapter(faqIds, R.layout.accountsdk_help_center_faq_item)
        this.quickToolAdapter = QuickToolAdapter(quickToolIds, R.layout.accountsdk_help_center_quick_tool_item)
    }

    fun interface OnItemClickListener {
        fun onItemClick(stringId: Int)
    }

    inner class QuickToolAdapter(val list: List<Int>, val layoutId: Int): RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int {
            return this.list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val context: Context = holder.itemView.context
            holder.bindView(context, this.list.get(position), position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(this.layoutId, parent, false)
            return ViewHolder(view)
        }

    }

    inner class ViewHolder(rootView: View): RecyclerView.ViewHolder(rootView) {
        /**
         * Null when the inflated layout has no iv_icon view; bindView uses that to choose between
         * the quick tool and FAQ row styles.
         */
        private var ivIcon: ImageView? = itemView.findViewById(R.id.iv_icon)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_question)
        /**
         * Nullable so a FAQ layout without tv_question_index still binds, just without a number.
         */
        private var tvIndex: TextView? = itemView.findViewById(R.id.tv_question_index)

        @SuppressLint("SetTextI18n")
        fun bindView(context: Context, stringId: Int, position: Int) {
            val ivIcon = this.ivIcon
            // Layouts without an icon are FAQ rows: numbered and clickable as a whole
            if (ivIcon == null) {
                val textView = this.tvIndex
                if (textView != null) {
                    textView.setText((position + 1).toString() + context.getString(R.string.account_sdk_comma))
                }
                this.tvTitle.setText(context.getString(stringId))
                // The listener is set on every bind, replacing the one from the row's previous id
                // when the holder is recycled.
                this.itemView.setOnClickListener { view -> this@AccountSdkHelpCenterViewModel.onItemCLickListener.onItemClick(stringId) }
                return
            }
            this.tvTitle.setText(stringId)
            // Every id that initialize can place among the quick tools has a drawable here; any
            // other id would keep the icon the view already showed.
            if (stringId == R.string.accountsdk_login_forget_password) {
                ivIcon.setImageResource(R.drawable.accountsdk_login_forget_password)
            } else if (stringId == R.string.accountsdk_query_login_method) {
                ivIcon.setImageResource(R.drawable.accountsdk_query_login_method)
            } else if (stringId == R.string.accountsdk_query_bind_method) {
                ivIcon.setImageResource(R.drawable.accountsdk_query_bind_method)
            } else if (stringId == R.string.account_sdk_no_email_verification_code_received) {
                ivIcon.setImageResource(R.drawable.account_sdk_no_email_verification_code_received)
            } else if (stringId == R.string.account_sdk_no_mobile_phone_verification_code_received) {
                ivIcon.setImageResource(R.drawable.account_sdk_no_mobile_phone_verification_code_received)
            } else if (stringId == R.string.accountsdk_query_feedback) {
                ivIcon.setImageResource(R.drawable.accountsdk_query_feedback)
            }
            // Quick tools react to taps on the icon and the title only, not on the rest of the
            // item view.
            ivIcon.setOnClickListener { view -> this@AccountSdkHelpCenterViewModel.onItemCLickListener.onItemClick(stringId) }
            tvTitle.setOnClickListener { view -> this@AccountSdkHelpCenterViewModel.onItemCLickListener.onItemClick(stringId) }
        }

    }

}
