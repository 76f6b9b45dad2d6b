/*
 * Lets one class stand in for several no-argument callbacks, each capturing two values beside the
 * opcode. Each branch casts those two values to what it needs, and several pass a derived value to
 * a captured callback. Any opcode from 8 up builds a sealed polymorphic serial descriptor named by
 * the captured string, passing the captured serializer to a PreferenceSetter with opcode 8 as the
 * builder.
 */
package androidx.compose.foundation

import androidx.compose.material3.internal.AnchoredDraggableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.renvozo.library.mtsubxml.ui.SubWindowView
import com.renvozo.belrovio.business.album.AlbumPickerResult
import com.renvozo.belrovio.business.creation.CreationAnalytics
import com.renvozo.belrovio.business.creation.CreationCardModule
import com.renvozo.belrovio.business.creation.CreationCenterViewModel
import com.renvozo.belrovio.business.creation.data.CreationItem
import com.renvozo.belrovio.business.publish.DeclarationDraft
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import app.logging.MtssLog
import app.profile.scroll.CollapsibleProfileScrollState
import api.model.BannersData
import app.melnelin.MelneLinBrand

/** No-argument lambdas with two captured values; [opcode] selects the body that runs. */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
class q(
    @JvmField val opcode: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?
) : () -> Any? {

    override fun invoke(): Any? = when (opcode) {
        // The argument order is swapped here: argument goes first, receiver second.
        0 -> b((argument as BasicTooltipState), (receiver as kotlinx.coroutines.CoroutineScope))
        1 -> AnchoredDraggableState.e((receiver as AnchoredDraggableState<*>), argument)
        2 -> {
            val view = receiver as SubWindowView
            val banners = argument as BannersData
            // The message is logged before the banners reach the view, so it appears even if
            // onSuccess throws.
            MtssLog.info("LanveBexApiHelper", "getLanveBexBanner->inner->onSubRequestSuccess")
            view.onSuccess(banners)
            Unit
        }
        // toList copies the snapshot list, so later edits to the selection do not change the
        // result already sent.
        3 -> {
            (receiver as (Any?) -> Any?).invoke(AlbumPickerResult.Selected((argument as SnapshotStateList<*>).toList()))
            Unit
        }
        // The callback gets only the brand's id, not the brand itself.
        4 -> {
            (receiver as (Any?) -> Any?).invoke((argument as MelneLinBrand).brandId)
            Unit
        }
        5 -> {
            val item = receiver as CreationItem
            val viewModel = argument as CreationCenterViewModel
            // The click is recorded under the my-creations module before the item's time is
            // updated with false.
            CreationAnalytics.trackClick("create_page_card_click", CreationCardModule.MY_CREATIONS, item.id)
            viewModel.updateItemTime(item, false)
            Unit
        }
        6 -> {
            val state = receiver as CollapsibleProfileScrollState
            val action = argument as () -> Any?
            if (state.fraction > 0.01f) action.invoke()
            Unit
        }
        7 -> {
            (receiver as (Any?) -> Any?).invoke((argument as DeclarationDraft))
            Unit
        }
        else -> buildSerialDescriptor(
            (receiver as String),
            PolymorphicKind.SEALED,
            builder = PreferenceSetter((argument as SealedClassSerializer<*>), 8) as ClassSerialDescriptorBuilder.() -> Unit
        )
    }
}
