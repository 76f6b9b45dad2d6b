package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.renvozo.library.mtsubxml.R
import coroutine.CoroutineScopes
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lanvebex.BaseVipDialog

class LanveBexToastDialog : BaseVipDialog {

    private var job: Job? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Only the theme goes into the arguments bundle; message is kept in the saved instance state.
     */
    var message: String = ""

    constructor() : super()

    constructor(theme: Int, message: String) : this() {
        val bundle = Bundle()
        bundle.putInt("key_theme", theme)
        this.message = message
        this.arguments = bundle
        this.isCancelable = true
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.talnenix_vip__dialog_fragment_toast, container, false)
    }

    fun showFrom(activity: FragmentActivity) {
        this.show(activity.supportFragmentManager, "LanveBexToastDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("key_message") ?: message
            job = CoroutineScopes.createScope().launch {
                delay(3000)
                dismissAllowingStateLoss()
            }
        }
        // Style is set in onCreate so it applies before the dialog window is built.
        this.setStyle(STYLE_NORMAL, R.style.talnenix_ModularVip__Dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("key_message", message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pending three-second dismiss so it cannot fire after the fragment is
        // destroyed. The activity is stopped by now (a finishing window shows the toast last),
        // so the removal may not wait on saved state.
        job?.cancel()
        dismissAllowingStateLoss()
    }

    override fun onViewCreated(page: View, savedInstanceState: Bundle?) {
        super.onViewCreated(page, savedInstanceState)
        page.findViewById<TextView>(R.id.toast).text = message
        // Tapping anywhere on the layout closes the toast before the timer does.
        page.findViewById<ConstraintLayout>(R.id.layout).setOnClickListener {
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // The toast closes itself after three seconds.
        job = CoroutineScopes.createScope().launch {
            delay(3000)
            dismissAllowingStateLoss()
        }
    }
}
