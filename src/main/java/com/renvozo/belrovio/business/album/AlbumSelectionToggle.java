/*
 * Handles a tap on an album item. It either completes a single-choice pick or toggles the item in
 * a shared multi-selection list. The mode and limit come from the request, and the change is
 * written to the SnapshotStateList so observing Compose code sees it. onResult is called only in
 * single mode.
 */
package com.renvozo.belrovio.business.album;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class AlbumSelectionToggle implements Function0 {
    /**
     * The item's position in the selected list, or a negative value when it is not in the list
     * yet.
     */
    public final int index;
    public final AlbumAsset item;
    public final Function1 onResult;
    public final AlbumPickerRequest state;
    public final SnapshotStateList selected;

    public AlbumSelectionToggle(AlbumPickerRequest albumPickerRequest, Function1 onResult, AlbumAsset albumAsset, int index, SnapshotStateList snapshotStateList) {
        this.state = albumPickerRequest;
        this.onResult = onResult;
        this.item = albumAsset;
        this.index = index;
        this.selected = snapshotStateList;
    }

    @Override
    public final Object invoke() {
        AlbumPickerRequest albumPickerRequest = this.state;
        if (albumPickerRequest.getMode() == AlbumSelectionMode.SINGLE) {
            this.onResult.invoke(new AlbumPickerResult.Selected(kotlin.collections.CollectionsKt.listOf(this.item)));
        }
        else {
            int n = this.index;
            SnapshotStateList list = this.selected;
            // A non-negative index removes that entry. Otherwise the item is added only while the
            // list is below the limit, so with a limit of 9 and 9 items selected, tapping a new
            // item changes nothing.
            if (n >= 0) {
                list.remove(n);
            }
            else if (list.size() < albumPickerRequest.getMaxSelectionCount()) {
                list.add(this.item);
            }
        }
        return Unit.INSTANCE;
    }
}
