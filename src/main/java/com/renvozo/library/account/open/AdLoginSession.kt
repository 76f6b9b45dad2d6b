/*
 * Carries the settings for an ad-driven login screen: the landing URL, button texts and colors,
 * close icon, agreement link, login scene and a verify flag. The primary constructor is private,
 * so instances come either from Builder, which copies its values in build, or from a Parcel
 * through CREATOR. loadViewModel attaches the session to an activity-scoped
 * AdLoginSessionViewModel. btnBackgroundDrawable turns the button color into a rounded background.
 */
package com.renvozo.library.account.open

import android.graphics.drawable.GradientDrawable
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import app.AppContextHolder
import dimen.DimenConverter

class AdLoginSession private constructor(

    /**
     * 广告落地页
     */
    var adUrl: String
) : Parcelable {
    var closeIcon: String = ""
    var btnTitle: String = ""
    var btnTextColor: Int = 0
    var otherBtnTextColor: Int = 0
    /**
     * 0 means unset, and btnBackgroundDrawable then returns null.
     */
    var btnBackgroundColor: Int = 0
    var agreementName: String? = null
    var agreementUrl: String? = null
    var loginScene: String? = null
    var isVerify: Boolean = true

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field in one place without the other shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
    ) {
        closeIcon = parcel.readString() ?: ""
        btnTitle = parcel.readString() ?: ""
        btnTextColor = parcel.readInt()
        otherBtnTextColor = parcel.readInt()
        btnBackgroundColor = parcel.readInt()
        agreementName = parcel.readString() ?: null
        agreementUrl = parcel.readString() ?: null
        loginScene = parcel.readString() ?: null
        // The flag is stored inverted: a byte of 0 means true, so a byte of 1 reads back as false.
        isVerify = parcel.readByte().toInt() != 1
    }

    override fun describeContents(): Int {
        return 0
    }


    val btnBackgroundDrawable: GradientDrawable?
        get() {
            if (btnBackgroundColor == 0) {
                return null
            }
            // Both gradient stops use the same color, which gives a solid fill.
            val sPressBg = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(btnBackgroundColor, btnBackgroundColor)
            )
            sPressBg.shape = GradientDrawable.RECTANGLE
            sPressBg.gradientType = GradientDrawable.LINEAR_GRADIENT
            // Corners are rounded by 20dp, converted to pixels by DimenConverter.
            val rdConf = DimenConverter.dpToPx(AppContextHolder.appContext, 20f)
            sPressBg.cornerRadius = rdConf.toFloat()

            return sPressBg
        }

    fun loadViewModel(activity: FragmentActivity): AdLoginSessionViewModel {
        // ViewModelProvider returns the same view model for a given activity, so a later call
        // replaces the session set by an earlier one.
        val adLoginSessionViewModel = ViewModelProvider(activity)[AdLoginSessionViewModel::class.java]
        adLoginSessionViewModel.adLoginSession = this
        return adLoginSessionViewModel
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adUrl)
        parcel.writeString(closeIcon)
        parcel.writeString(btnTitle)
        parcel.writeInt(btnTextColor)
        parcel.writeInt(otherBtnTextColor)
        parcel.writeInt(btnBackgroundColor)
        parcel.writeString(agreementName)
        parcel.writeString(agreementUrl)
        parcel.writeString(loginScene)
        // Written inverted to match the read in the Parcel constructor.
        parcel.writeByte(if (isVerify) 0 else 1)
    }

    companion object CREATOR : Parcelable.Creator<AdLoginSession> {
        override fun createFromParcel(parcel: Parcel): AdLoginSession {
            return AdLoginSession(parcel)
        }

        override fun newArray(size: Int): Array<AdLoginSession?> {
            return arrayOfNulls(size)
        }
    }


    class Builder(
        /**
         * 广告落地页
         */
        private val adUrl: String
    ) {

        private var btnTitle: String = ""
        private var btnTextColor: Int = 0
        private var btnBackgroundColor: Int = 0
        private var otherBtnTextColor: Int = 0
        private var closeIcon: String = ""
        /**
         * Unlike the session's null defaults, the builder hands over empty strings for the
         * agreement fields unless they are set.
         */
        private var agreementName: String = ""
        private var agreementUrl: String = ""
        private var loginScene: String? = null
        fun btnTitle(title: String) = apply { this.btnTitle = title }
        fun btnTextColor(btnTextColor: Int) = apply { this.btnTextColor = btnTextColor }
        fun btnBackgroundColor(btnBackgroundColor: Int) =
            apply { this.btnBackgroundColor = btnBackgroundColor }

        fun otherBtnTextColor(otherBtnTextColor: Int) =
            apply { this.otherBtnTextColor = otherBtnTextColor }

        fun closeIcon(closeIcon: String) = apply { this.closeIcon = closeIcon }
        fun agreementName(agreementName: String) = apply { this.agreementName = agreementName }
        fun loginScene(loginScene: String) = apply { this.loginScene = loginScene }
        fun agreementUrl(agreementUrl: String) = apply { this.agreementUrl = agreementUrl }
        var isVerify: Boolean = true
            private set

        /**
         * Does the same as isVerify(Boolean) but returns nothing, so it cannot be chained.
         */
        fun setVerify(verify: Boolean) {
            isVerify = verify
        }

        fun isVerify(verify: Boolean) = apply {
            isVerify = verify
        }

        /**
         * Fields are copied one by one, so a new field needs a line here as well as in
         * writeToParcel and the Parcel constructor.
         */
        fun build(): AdLoginSession {
            val adLoginSession = AdLoginSession(adUrl)
            adLoginSession.btnTitle = btnTitle
            adLoginSession.btnBackgroundColor = btnBackgroundColor
            adLoginSession.btnTextColor = btnTextColor
            adLoginSession.otherBtnTextColor = otherBtnTextColor
            adLoginSession.closeIcon = closeIcon
            adLoginSession.agreementName = agreementName
            adLoginSession.agreementUrl = agreementUrl
            adLoginSession.loginScene = loginScene
            adLoginSession.isVerify = isVerify
            return adLoginSession
        }
    }
}
