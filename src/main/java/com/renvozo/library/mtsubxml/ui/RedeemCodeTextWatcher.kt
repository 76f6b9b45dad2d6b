/*
 * Switches the redeem-code screen between its hint and its background layout as the code text
 * changes.
 */
package com.renvozo.library.mtsubxml.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/**
 * TextWatcher for redeem code EditText.
 */
class RedeemCodeTextWatcher(val activity: LanveBexRedeemCodeActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.binding!!.run {
            val codeText = codeInput.text.toString()
            // The length comes from codeInput, not s. More than two characters, for example "ABC",
            // hide the hint and show the background; two or fewer do the reverse.
            if (codeText.length > 2) {
                hintText.visibility = View.GONE
                backgroundLayout.visibility = View.VISIBLE
            } else {
                hintText.visibility = View.VISIBLE
                backgroundLayout.visibility = View.GONE
            }
        }
    }
    override fun afterTextChanged(s: Editable?) {}
}
