/*
 * Supplies the view outline for a Chip: when the chip's e field is set, it fills the outline;
 * otherwise the outline gets zero alpha.
 */
package app.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public final class ChipOutlineProvider extends ViewOutlineProvider {

    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    @TargetApi(21)
    public final void getOutline(View view, Outline outline) {
        if (chip.e != null) {
            chip.e.getOutline(outline);
        } else {
            // Zero alpha marks the outline as not opaque, so the view casts no visible shadow from
            // it.
            outline.setAlpha(0.0F);
        }
    }
}
