/*
 * Turns a question string resource into a title resource and a numbered list of answers, then
 * shows those answers in a RecyclerView. initialize builds FaqBean pairs of answer and description
 * resources and replaces faqAdapter with a new FaqAdapter over them, so it must run before
 * faqAdapter is read. FaqAdapter numbers rows from 1 and hides the description line of any bean
 * whose desc is not positive.
 */
package com.renvozo.library.account.activity.help.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R

class AccountSdkFaqViewModel(application: Application): AndroidViewModel(application) {
    /**
     * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var faqAdapter: FaqAdapter

    /**
     * Builds the answers for the given question and returns the title string resource.
     */
    fun initialize(faqType: Int): Int {
        val arrayList = java.util.ArrayList<FaqBean>()
        var faqTitleRes: Int
        // Any faqType other than the three ids checked here falls through to the mobile
        // verification code answers, so an unknown id still yields a title and four rows.
        if (faqType == R.string.account_sdk_no_email_verification_code_received) {
            faqTitleRes = R.string.account_sdk_faq_email_verification_code_title
            arrayList.add(FaqBean(R.string.account_sdk_faq_email_verification_code_answer_1, R.string.account_sdk_faq_email_verification_code_answer_desc_1))
            arrayList.add(FaqBean(R.string.account_sdk_faq_email_verification_code_answer_2, R.string.account_sdk_faq_email_verification_code_answer_desc_2))
        } else {
            if (faqType == R.string.account_sdk_phone_or_email_is_registered) {
                faqTitleRes = R.string.account_sdk_faq_phone_or_email_is_registered_title
                arrayList.add(FaqBean(R.string.account_sdk_faq_phone_or_email_is_registered_answer_1, R.string.account_sdk_faq_phone_or_email_is_registered_answer_desc_1))
                arrayList.add(FaqBean(R.string.account_sdk_faq_phone_or_email_is_registered_answer_2, R.string.account_sdk_faq_phone_or_email_is_registered_answer_desc_2))
            } else if (faqType == R.string.account_sdk_email_is_registered) {
                faqTitleRes = R.string.account_sdk_faq_email_is_registered_title
                arrayList.add(FaqBean(R.string.account_sdk_forget_account, R.string.account_sdk_faq_email_is_registered_answer_desc_1))
            } else {
                faqTitleRes = R.string.account_sdk_faq_mobile_verification_code_title
                arrayList.add(FaqBean(R.string.account_sdk_faq_mobile_verification_code_answer_1, R.string.account_sdk_faq_mobile_verification_code_answer_desc_1))
                arrayList.add(FaqBean(R.string.account_sdk_faq_mobile_verification_code_answer_2, R.string.account_sdk_faq_mobile_verification_code_answer_desc_2))
                // The last two mobile answers carry desc 0, so they render as single-line rows.
                arrayList.add(FaqBean(R.string.account_sdk_faq_mobile_verification_code_answer_3, 0))
                arrayList.add(FaqBean(R.string.account_sdk_faq_mobile_verification_code_answer_4, 0))
            }
        }
        // A new adapter is created on each call; an adapter already attached to a RecyclerView
        // keeps showing its old list.
        this.faqAdapter = FaqAdapter(arrayList)
        return faqTitleRes
    }

    data class FaqBean(
        val answer: Int,
        val desc: Int
    )

    class FaqAdapter(val list: List<FaqBean>): RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int {
            return this.list.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val faqBean = this.list.get(position)
            val context: Context = holder.tvAnswer.context
            // For position 0 the index reads "1" followed by the localized account_sdk_comma
            // string, so rows count from 1.
            holder.tvAnswerIndex.setText((position + 1).toString() + context.getString(R.string.account_sdk_comma))
            holder.tvAnswer.setText(faqBean.answer)
            // A desc of 0 means the answer has no description line
            if (faqBean.desc > 0) {
                holder.tvAnswerDesc.setText(faqBean.desc)
                // Visibility is set on both paths because a recycled holder may still show the
                // state of a previous row.
                holder.tvAnswerDesc.setVisibility(View.VISIBLE)
                return
            }
            // GONE, so the row collapses instead of leaving blank space.
            holder.tvAnswerDesc.setVisibility(View.GONE)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.accountsdk_faq_item, parent, false)
            return ViewHolder(itemView)
        }

    }

    /**
     * Looks up the three text views once per inflated row; because the fields are non-null
     * TextView, construction throws if the layout lacks any of these ids.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvAnswerIndex: TextView = itemView.findViewById(R.id.tv_faq_answer_index)
        val tvAnswer: TextView = itemView.findViewById(R.id.tv_faq_answer)
        val tvAnswerDesc: TextView = itemView.findViewById(R.id.tv_faq_answer_desc)
    }

}
