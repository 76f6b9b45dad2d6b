/*
 * Base fragment that inflates its layout through data binding and exposes the binding to
 * subclasses.
 */
package com.renvozo.library.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * 基于 databinding 的 fragment
 */
abstract class BaseBindingAccountFragment<T : ViewDataBinding> : AccountSdkBaseFragment() {
    /**
     * Set only when getLayoutId is nonzero; reading it before onCreateView, or when the layout id
     * is 0, throws.
     */
    lateinit var dataBinding: T

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutId = getLayoutId()
        // A layout id of 0 gives no view and leaves dataBinding unset.
        return if (layoutId == 0) {
            null
        } else {
            dataBinding =
                DataBindingUtil.inflate(inflater, layoutId, container, false)
            dataBinding.root
        }
    }

}
