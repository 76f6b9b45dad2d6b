/*
 * Holds image picker options, either parsed from page JSON or copied from media chooser
 * parameters. From them it works out the picker's minimum and maximum counts and which camera to
 * use.
 */
package com.renvozo.webview.protocol

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.protocol.media.ChooseMediaProtocol
import com.renvozo.webview.utils.UnProguard

class ChooseImageParams() : UnProguard {

  @SerializedName("useSystemAlbum")
  var useSystemAlbum = false

  @SerializedName("sourceType")
  internal var sourceType: Array<String> = arrayOf("album", "camera")

  @SerializedName("sizeType")
  internal var sizeType = "original"

  @SerializedName("countRange")
  internal var countRange = arrayOf(1, 1)

  /**
   * 如果有count字段，且count字段大于countRange的最大值，这里的最大数量以count值为准
   * 否则以countRange为准
   */
  @SerializedName("count")
  private var count = 1

  /**
   * extraBizData 为透传参数
   */
  @SerializedName("extraBizData")
  var extraBizData = ""

  /**
   * 额外参数：camera
   * 可能值：back；front
   * 默认值：back
   */
  @SerializedName("camera")
  var camera: String = "back"

  /**
   * 是否展示上传提示
   */
  @SerializedName("showUploadTips")
  var showUploadTips: Boolean = false

  fun getMaxCount(): Int {
    // The larger of countRange[1] and count wins. For example, countRange [1, 9] with count 12
    // gives 12, and with count 1 gives 9. countRange must have at least two entries.
    return if (countRange[1] < count) {
      count
    } else {
      countRange[1]
    }
  }

  fun getMinCount(): Int {
    return countRange[0]
  }

  /**
   * Copies only the range, selection, tips, extra data and camera. count stays 1, so the maximum
   * comes from countRange unless its upper bound is below 1.
   */
  constructor(mediaChooserParams: ChooseMediaProtocol.MediaChooserParams) : this() {
    countRange = mediaChooserParams.countRange
    sameSelected = mediaChooserParams.sameSelected
    showUploadTips = mediaChooserParams.showUploadTips
    extraBizData = mediaChooserParams.extraBizData
    camera = mediaChooserParams.camera
  }

  fun getFrontCamera(): Boolean {
    // Any value other than back, including an unknown one, selects the front camera.
    return camera != "back"
  }

  /**
   * 是否保持选中的图片一致
   */
  @SerializedName("sameSelected")
  var sameSelected = false
}
