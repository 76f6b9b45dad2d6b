/*
 * Where the publish picker was opened from. PROFILE_GUIDE turns on preloaded patterns and pop
 * tracking in the picker host.
 */
package com.renvozo.belrovio.business.publish

enum class PublishPickerSource {
  PROFILE_GUIDE,
  BOTTOM_PUBLISH,
}
