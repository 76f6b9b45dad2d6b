package androidx.compose.foundation.text.selection

import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.SearchBarKt
import androidx.compose.material3.WideNavigationRailKt
import androidx.compose.material3.internal.MutableWindowInsets
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations

import com.renvozo.library.account.activity.bind.AccountQuickBindActivity
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.belrovio.business.search.SearchType
import com.renvozo.belrovio.business.search.SearchViewModel

import entry.ClassEntryProvider
import entry.Entry
import entry.EntryRegistry

import java.util.LinkedHashMap

/**
 * Function of one argument whose behavior is chosen by kind. first and second are captured values
 * cast to the types that branch expects, so a mismatched kind and value pairing fails with
 * ClassCastException when invoked.
 */
class d0_2(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> SelectionManagerKt.b(first as SelectionManager, second as ContextMenuState, p1 as ContextMenuScope)
        1 -> SearchBarKt.h(first as MutableWindowInsets, second as WindowInsets, p1 as WindowInsets)
        2 -> WideNavigationRailKt.a(first as String, second as MutableState<*>, p1 as SemanticsPropertyReceiver)
        3 -> Transformations.b(first as MediatorLiveData<*>, second as (Any?) -> Any?, p1)
        4 -> AccountQuickBindActivity.onTokenFetched(first as AccountQuickBindActivity, second as String, p1 as BaseToken)
        5 -> run {
            val softwareKeyboardController = first as SoftwareKeyboardController?
            val viewModel = second as SearchViewModel
            val keyword = p1 as String
            // The controller may be null, in which case hiding is skipped but the search still
            // runs.
            softwareKeyboardController?.hide()
            viewModel.search(keyword, SearchType.HISTORY)
            Unit
        }
        else -> run {
            // Builds the entry for a key; the metadata is cached per key, also when no class provider matches.
            val registry = first as EntryRegistry
            val cache = second as LinkedHashMap<Any?, Any?>
            // p1 must be non-null, or !! throws. The provider is looked up by the key's runtime
            // class, so subclasses need their own entry.
            val provider = registry.classProviders[p1!!::class] as? ClassEntryProvider
            registry.keyProviders[p1]
            // Metadata is computed only on the first call for a key and reused afterwards. The
            // lambda never yields null, so an absent provider stores an empty map rather than
            // recomputing each time.
            val metadata = cache.getOrPut(p1) {
                provider?.let { it.metadata.invoke(p1) as Map<*, *>? } ?: emptyMap<Any?, Any?>()
            } as Map<String, Any>
            if (provider != null) {
                Entry(p1, provider.contentKey.invoke(p1), metadata, provider.content)
            } else {
                // The cached empty metadata is not passed to the fallback entry.
                registry.fallback.invoke(p1) as Entry<*>
            }
        }
    }
}
