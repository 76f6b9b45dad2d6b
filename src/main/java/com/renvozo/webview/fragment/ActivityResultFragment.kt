/*
 * Runs one startActivityForResult for a WebView caller from inside a view-less fragment and passes
 * the result to a callback. addToActivity adds the fragment once the activity is resumed. onResume
 * launches the intent and clears it, and onActivityResult forwards the result. The next onResume,
 * with no intent left, removes the fragment. A launch that throws is reported as RESULT_CANCELED
 * with an empty Intent.
 */
package com.renvozo.webview.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.webview.core.CommonWebView

/**
 * Every parameter has a default, so a no-argument constructor exists; an instance rebuilt that way
 * has no intent and removes itself on its first resume.
 */
class ActivityResultFragment(
    private var intent: Intent? = null,
    private val callback: (ResultCallback)? = null
) : Fragment() {

    fun addToActivity(activity: FragmentActivity) {
        // launchWhenResumed holds the transaction until the activity is resumed;
        // commitAllowingStateLoss keeps a late commit from throwing.
        activity.lifecycleScope.launchWhenResumed {
            val manager = activity.supportFragmentManager
            manager.beginTransaction()
                .add(this@ActivityResultFragment, "ActivityResultFragment")
                .commitAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return View(requireContext())
    }

    override fun onResume() {
        super.onResume()
        val intent = this.intent
        if (intent == null) {
            requireActivity().supportFragmentManager.beginTransaction()
                .remove(this)
                .commitAllowingStateLoss()
            return
        }
        try {
            startActivityForResult(intent, CommonWebView.CHOOSE_IMAGE)
            // Clearing the intent makes the resume after the launched activity returns take the
            // removal branch; that resume comes after onActivityResult.
            this.intent = null
        } catch (ignored: Exception) {
            this.intent = null
            callback?.onResult(Intent(), Activity.RESULT_CANCELED)
            requireActivity().supportFragmentManager.beginTransaction()
                .remove(this)
                .commitAllowingStateLoss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CommonWebView.CHOOSE_IMAGE) {
            callback?.onResult(data, resultCode)
        }
    }

    interface ResultCallback {
        fun onResult(intent: Intent?, resultCode: Int)
    }

}
