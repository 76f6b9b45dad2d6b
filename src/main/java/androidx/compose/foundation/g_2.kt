package androidx.compose.foundation

import dravozo.UserNotification

import com.renvozo.library.mtsubxml.ui.LanveBexVisibleTab

import api.model.ProductListData


/**
 * Dispatches on a using arg alone. Selectors 0 to 5 and the default branch were the libraries'
 * own lambdas, which the real artifacts hold.
 */
class g_2(@JvmField val a: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? =
        when (a) {
            6 ->
                (arg as LanveBexVisibleTab).category.categoryName
            // True for any non-empty string, including one of only whitespace.
            7 -> (arg as String).length > 0
            8 -> (arg as UserNotification).id
            // trim drops surrounding whitespace, e.g. " 42 " becomes "42".
            9 -> (arg as ProductListData.ListData).productId.trim().toString()
            else -> throw NoWhenBranchMatchedException()
        }
}
