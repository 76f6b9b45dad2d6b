/*
 * Holds the state of one login flow and passes it between screens as a hand-written Parcelable.
 * The builder constructor seeds the display options, and callers then set fields such as
 * quickPhone or reason. clone carries most fields to a session with a different UI. writeToParcel
 * and the Parcel constructor move the fields in one fixed order. The firstPage flag can be read
 * only once: every read clears it, including the reads inside clone and writeToParcel.
 */
package com.renvozo.library.account.util.login

import android.os.Parcel
import android.os.Parcelable
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI

class LoginSession : Parcelable {

    /**
     * Every other constructor delegates here, so ui is always set and can be a val.
     */
    constructor(ui: UI) {
        this.ui = ui
    }

    val ui: UI

    var currentPhone: String? = null

    /**
     * 快速登录界面的手机号码
     */
    var quickPhone: String? = null

    /**
     * 密码登录界面的邮箱
     */
    var email: String? = null

    /**
     * 是否使用sso登录
     */
    var isEnableSso: Boolean = true

    /**
     * 登录界面是否显示历史登录账号
     */
    var isEnableHistory: Boolean = true

    /**
     * 来源场景
     */
    var fromScene: String = ""

    var phoneExtra: AccountSdkPhoneExtra? = null

    //登录弹窗副标题
    var dialogSubTitle: String? = null

    //登陆界面进入界面
    var enterPage: String? = null

    //是否是首个页面，读取一次后重置为false
    var firstPage = false
        get() {
            // Returns the stored value and then clears it. If firstPage was true, the first read
            // gives true and every later read gives false until the field is set again.
            val firstPage1 = field
            field = false
            return firstPage1
        }

    //登录原因
    var reason: String? = null

    //登录条件
    var condition: String? = null

    //是否弹窗形式
    var fromDialog: Boolean = false

    //是否只显示VIP
    var onlyShowVip = false

    //标语动画时间
    var sloganAnimationTime = 1000L

    //是否验证
    var isVerify = true

    //是否是首次打开登录界面
    var firstEnterLogin: Boolean = false

    //是否使用标语动画
    var useSloganAnimation = false

    constructor(loginBuilder: LoginBuilder) : this(loginBuilder.ui) {
        phoneExtra = loginBuilder.phone
        dialogSubTitle = loginBuilder.dialogSubTitle
        enterPage = loginBuilder.enterPage
        firstPage = loginBuilder.isFirstPage
        firstEnterLogin = loginBuilder.isFirstEnterLogin
        fromDialog = loginBuilder.isFromDialog
        onlyShowVip = loginBuilder.onlyShowVip
        sloganAnimationTime = loginBuilder.sloganAnimationTime
        useSloganAnimation = loginBuilder.isUseSloganAnimation
        isVerify = loginBuilder.isVerify
    }

    /**
     * 以新的UI复制当前会话数据
     */
    fun clone(fullScreen: UI): LoginSession {
        // Because firstPage is read inside this block, the source session loses the flag and only
        // the copy keeps it.
        return LoginSession(fullScreen).also {
            it.quickPhone = quickPhone
            it.email = email
            it.isEnableSso = isEnableSso
            it.isEnableHistory = isEnableHistory
            it.fromScene = fromScene
            it.phoneExtra = phoneExtra
            it.dialogSubTitle = dialogSubTitle
            it.enterPage = enterPage
            it.firstPage = firstPage
            it.reason = reason
            it.condition = condition
            it.sloganAnimationTime = sloganAnimationTime
            it.useSloganAnimation = useSloganAnimation
            it.isVerify = isVerify
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Parcel constructor must read the fields back in exactly this order. ui travels as a
        // Serializable.
        parcel.writeSerializable(ui)
        parcel.writeString(quickPhone)
        parcel.writeString(email)
        parcel.writeByte(if (isEnableSso) 1 else 0)
        parcel.writeByte(if (isEnableHistory) 1 else 0)
        parcel.writeString(fromScene)
        parcel.writeParcelable(phoneExtra, flags)
        parcel.writeString(dialogSubTitle)
        parcel.writeString(enterPage)
        parcel.writeInt(if (firstPage) 1 else 0)
        parcel.writeString(reason)
        parcel.writeString(condition)
        parcel.writeInt(if (fromDialog) 1 else 0)
        parcel.writeInt(if (onlyShowVip) 1 else 0)
        parcel.writeLong(sloganAnimationTime)
        // This value is stored inverted. isVerify true writes 0, and the reader's "!= 1" turns
        // that 0 back into true, so the writer and the reader must change together.
        parcel.writeByte(if (!isVerify) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginSession> {
        override fun createFromParcel(parcel: Parcel): LoginSession {
            return LoginSession(parcel)
        }

        override fun newArray(size: Int): Array<LoginSession?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(parcel.readSerializable() as UI) {
        quickPhone = parcel.readString()
        email = parcel.readString()
        isEnableSso = parcel.readByte() != 0.toByte()
        isEnableHistory = parcel.readByte() != 0.toByte()
        fromScene = parcel.readString() ?: ""
        // The class loader of AccountSdkPhoneExtra is passed so that its CREATOR can be found. A
        // phoneExtra written as null comes back as null.
        phoneExtra = parcel.readParcelable(AccountSdkPhoneExtra::class.java.classLoader)
        dialogSubTitle = parcel.readString()
        enterPage = parcel.readString()
        firstPage = parcel.readInt() == 1
        reason = parcel.readString()
        condition = parcel.readString()
        fromDialog = parcel.readInt() == 1
        onlyShowVip = parcel.readInt() == 1
        sloganAnimationTime = parcel.readLong()
        isVerify = parcel.readByte() != (1).toByte()
    }
}
