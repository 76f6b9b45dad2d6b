/*
 * Animator listener that copies each animated float into the state of the sheet's
 * ShapeBackgroundDrawable and redraws the drawable.
 */
package app.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import shape.ShapeBackgroundDrawable;

public final class SheetInterpolationListener 
    implements ValueAnimator.AnimatorUpdateListener {
  public final BottomSheetBehavior sheet;
  public SheetInterpolationListener(BottomSheetBehavior sheet) {
    this.sheet = sheet;
  }
  @Override 
  public void onAnimationUpdate(ValueAnimator animation) {
    // The animator must produce Float values; any other type fails this cast.
    float interpolation = (float) animation.getAnimatedValue();
    ShapeBackgroundDrawable shapeDrawable = sheet.i;
    if (shapeDrawable != null) {
      ShapeBackgroundDrawable.DrawableState state = shapeDrawable.drawableState;
      // Skips unchanged values, so the drawable is marked dirty and invalidated only when the
      // interpolation actually moves.
      if (state.interpolation != interpolation) {
        state.interpolation = interpolation;
        shapeDrawable.dirty = true;
        shapeDrawable.invalidateSelf();
      }
    }
  }
}
