/*
 * Holds the appearance options for a web window opened through openWebWindow, as a Parcelable that
 * can be written to a Parcel and rebuilt from it. writeToParcel and createFromParcel must keep the
 * same field order: four strings, then three ints.
 */
package com.renvozo.webview.protocol.ui

import android.os.Parcel
import android.os.Parcelable

class WindowStyle(
    val theme : String,
    val backgroundColor : String,
    val layout : String,
    val minVersion : String,
    val showTitleBar : Boolean,
    val showShareButton: Boolean,
    val jumbotron:Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(theme)
        parcel.writeString(backgroundColor)
        parcel.writeString(layout)
        parcel.writeString(minVersion)
        // Booleans are stored as 1 or 0, and the creator turns them back with != 0.
        parcel.writeInt(if(showTitleBar) 1 else 0)
        parcel.writeInt(if(showShareButton) 1 else 0)
        parcel.writeInt(if(jumbotron) 1 else 0)
    }
    companion object {
        @JvmField
        val CREATOR = WindowStyleCreator()
    }
    class WindowStyleCreator: Parcelable.Creator<WindowStyle> {
        /**
         * Reads in exactly the order writeToParcel wrote. A null string becomes empty, so a
         * rebuilt style never holds null.
         */
        override fun createFromParcel(parcel: Parcel): WindowStyle {
            val theme = parcel.readString()?:""
            val backgroundColor = parcel.readString()?:""
            val layout = parcel.readString()?:""
            val minVersion = parcel.readString()?:""
            val showTitleBar = parcel.readInt() != 0
            val showShareButton = parcel.readInt() != 0
            val jumbotron = parcel.readInt() != 0
            return WindowStyle(theme,backgroundColor,layout,minVersion,showTitleBar,showShareButton,jumbotron)
        }

        override fun newArray(size: Int): Array<WindowStyle?> {
            return arrayOfNulls(size)
        }

    }
}
