/*
 * Stores settings as Base64 text under short keys in one private SharedPreferences file. Each load
 * first checks an older key. If that key holds a value, the value is re-saved encoded under the
 * new key, the old key is removed, and the plain value is returned; otherwise the new key is
 * decoded. The purchase timestamp can only be saved here.
 */
package subscription.util

import android.content.Context
import android.util.Base64

object PrefsConfigStore {
  private const val PREF_NAME = "talnenix_share_pref"
  private const val KEY_CONFIG_ALL_LEGACY = "config_all"
  private const val KEY_CONFIG_ALL = "c_a"
  private const val KEY_PRODUCT_NOTE_LEGACY = "config_red_packet_open"
  private const val KEY_PRODUCT_NOTE = "c_r_p_o"
  private const val KEY_REDEEM_PREFIX_LEGACY = "redeem_prefix"
  private const val KEY_REDEEM_PREFIX = "e_r_p"
  private const val KEY_PURCHASE_TIMESTAMP = "g_p_t"

  fun loadAllConfig(context: Context): String {
    return readAndMigrateStringPref(
      context = context,
      newKey = KEY_CONFIG_ALL,
      legacyKey = KEY_CONFIG_ALL_LEGACY
    )
  }

  fun saveAllConfig(context: Context, value: String) {
    saveString(context, KEY_CONFIG_ALL, encodeBase64(value))
  }

  fun loadProductNote(context: Context): String {
    return readAndMigrateStringPref(
      context = context,
      newKey = KEY_PRODUCT_NOTE,
      legacyKey = KEY_PRODUCT_NOTE_LEGACY
    )
  }

  fun saveProductNote(context: Context, times: String) {
    saveString(context, KEY_PRODUCT_NOTE, encodeBase64(times))
  }

  fun loadRedeemPrefix(context: Context): String {
    return readAndMigrateStringPref(
      context = context,
      newKey = KEY_REDEEM_PREFIX,
      legacyKey = KEY_REDEEM_PREFIX_LEGACY
    )
  }

  fun saveRedeemPrefix(context: Context, value: String) {
    saveString(context, KEY_REDEEM_PREFIX, encodeBase64(value))
  }

  fun saveTimestamp(context: Context, value: Long) {
    saveString(context, KEY_PURCHASE_TIMESTAMP, encodeBase64(value.toString()))
  }

  /**
   * The non-null default means an absent key yields that default rather than null.
   */
  private fun loadString(context: Context, key: String, defaultValue: String): String {
    return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
      .getString(key, defaultValue)
      .toString()
  }

  private fun saveString(context: Context, key: String, value: String) {
    context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
      .edit()
      .putString(key, value)
      .apply()
  }

  /**
   * The new key is written before the legacy key is removed, so the in-memory preferences hold the
   * value under one key or the other at every step. Legacy values are stored plain, which is why
   * they are returned without decoding.
   */
  private fun readAndMigrateStringPref(context: Context, newKey: String, legacyKey: String): String {
    val legacyValue = loadString(context, legacyKey, "")
    if (legacyValue.isNotEmpty()) {
      saveString(context, newKey, encodeBase64(legacyValue))
      context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        .edit()
        .remove(legacyKey)
        .apply()
      return legacyValue
    }
    val encodedValue = loadString(context, newKey, "")
    // An absent key reads as the empty default and decodes to empty text. Base64.decode throws
    // IllegalArgumentException on malformed input, and nothing catches it here.
    return decodeBase64(encodedValue)
  }

  fun encodeBase64(value: String): String {
    // Base64.DEFAULT wraps output lines and ends it with a newline; decoding with the same flag
    // accepts these.
    return Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
  }

  private fun decodeBase64(value: String): String {
    return String(Base64.decode(value, Base64.DEFAULT), Charsets.UTF_8)
  }
}
