/*
 * Click command that passes the stored state value to the bottom sheet's z method, ignores the
 * clicked view and always returns true.
 */
package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import view.ViewCommand;

public final class SheetClickListener implements ViewCommand {
  public final BottomSheetBehavior sheet;
  public final int state;
  public SheetClickListener(BottomSheetBehavior sheet, int state) {
    this.sheet = sheet;
    this.state = state;
  }
  @Override
  public boolean perform(View child) {
    sheet.z(state);
    return true;
  } 
}
