/*
 * Splits a Chip into virtual accessibility views. Id 0 always stands for the chip itself, and id 1
 * for its close icon, which is listed only when chip.c() returns true, the drawable has
 * closeIconShown set, and chip.k is non-null. The node for id 1 gets a description, bounds from
 * Chip.a(chip), a click action and the chip's enabled state. Every other id gets an empty
 * description and Chip.z bounds.
 */
package chip;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import app.jalritia.audio.R;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import touch.VirtualViewHelper;

public final class ChipAccessibilityHelper extends VirtualViewHelper {
   public final Chip chip;

   /**
    * host goes to the superclass, while every query reads chip.
    */
   public ChipAccessibilityHelper(Chip chip, Chip host) {
      super(host);
      this.chip = chip;
   }

   @Override
   public final void getVisibleVirtualViewIds(ArrayList ids) {
      ids.add(0);
      Rect emptyBounds = Chip.z;
      if (this.chip.c()) {
         ChipContentDrawable drawable = this.chip.h;
         if (drawable != null && drawable.closeIconShown && this.chip.k != null) {
            ids.add(1);
         }
      }
   }

   @Override
   public final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
      AccessibilityNodeInfo info = node.unwrap();
      if (virtualViewId == 1) {
         Chip chip = this.chip;
         CharSequence closeIconDescription = chip.getCloseIconContentDescription();
         if (closeIconDescription != null) {
            info.setContentDescription(closeIconDescription);
         } else {
            CharSequence text = chip.getText();
            // Without an explicit close-icon description, the chip text, or "" when it is empty,
            // is formatted into R.string.chip_close_icon and trimmed.
            info.setContentDescription(chip.getContext().getString(R.string.chip_close_icon, !TextUtils.isEmpty(text) ? text : "")
                    .trim());
         }

         info.setBoundsInParent(Chip.a(chip));
         node.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
         info.setEnabled(chip.isEnabled());
      } else {
         info.setContentDescription("");
         info.setBoundsInParent(Chip.z);
      }
   }
}
