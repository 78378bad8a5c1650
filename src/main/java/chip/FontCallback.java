/*
 * Runs a font callback in one of two modes chosen by kind. With kind 0 the target must be a Chip.
 * When a font is applied, the chip's text is set again, taken from the drawable when useOwnText is
 * set and otherwise from the chip, and the chip requests layout and a redraw. Any other kind
 * treats the target as a TextHelper whose delegate must be a ChipContentDrawable. Both a finished
 * callback and an asynchronous font apply mark the width dirty and refresh and invalidate the
 * drawable. A target of the wrong type for its kind fails with ClassCastException.
 */
package chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import textlayout.TextDelegate;
import textlayout.TextHelper;

import support.BaseCallback;

public final class FontCallback extends BaseCallback {
   public final int kind;
   public final Object target;

   public FontCallback(int kind, Object target) {
      super(0);
      this.kind = kind;
      this.target = target;
   }

   private final void clearState(int value) {
   }

   @Override
   public final void onFinished(int reason) {
      // With kind 0, a finished callback does nothing.
      switch (this.kind) {
         case 0:
            break;
         default: {
            TextHelper helper = (TextHelper) this.target;
            helper.widthDirty = true;
            // The drawable is refreshed only when delegateRef still returns a delegate.
            TextDelegate delegate = (TextDelegate) helper.delegateRef.get();
            if (delegate != null) {
               ChipContentDrawable drawable = (ChipContentDrawable) delegate;
               drawable.refreshText();
               drawable.invalidateSelf();
            }
            break;
         }
      }
   }

   @Override
   public final void onFontApplied(Typeface typeface, boolean synchronous) {
      switch (this.kind) {
         case 0: {
            Chip chip = (Chip) this.target;
            ChipContentDrawable drawable = chip.h;
            chip.setText(drawable.useOwnText ? drawable.text : chip.getText());
            chip.requestLayout();
            chip.invalidate();
            return;
         }
         default:
            // A synchronous apply skips the refresh; only fonts that arrive later force one.
            if (!synchronous) {
               TextHelper helper = (TextHelper) this.target;
               helper.widthDirty = true;
               TextDelegate delegate = (TextDelegate) helper.delegateRef.get();
               if (delegate != null) {
                  ChipContentDrawable drawable = (ChipContentDrawable) delegate;
                  drawable.refreshText();
                  drawable.invalidateSelf();
               }
            }
            return;
      }
   }
}
