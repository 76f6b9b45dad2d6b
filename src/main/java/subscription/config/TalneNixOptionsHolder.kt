/*
 * Builds one TalneNixAppOptions from a default builder on first use.
 */
package subscription.config

import com.renvozo.library.talnenix.TalneNixAppOptions

/**
 * 持有默认构建的 TalneNixAppOptions。
 */
object TalneNixOptionsHolder {
    val options = TalneNixAppOptions(TalneNixAppOptions.AppOptionsBuilder())
}
