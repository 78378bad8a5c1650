import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import chip.ChipAccessibilityHelper;
import chip.ChipContentDrawable;
import chip.FontCallback;

import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chip with a close icon, as accessibility sees it, and its font arriving. */
@RunWith(RobolectricTestRunner.class)
public class ChipExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        Chip chip = new Chip(context);
        chip.setText("Kitchen");
        chip.h = new ChipContentDrawable();
        chip.h.closeIconShown = true;
        chip.k = view -> System.out.println("close clicked");
        ChipAccessibilityHelper helper = new ChipAccessibilityHelper(chip, chip);
        System.out.println("virtual views: " + helper.createAccessibilityNodeInfo(View.NO_ID).getChildCount());
        AccessibilityNodeInfo close = helper.createAccessibilityNodeInfo(1);
        System.out.println("close icon: \"" + close.getContentDescription() + "\", clickable action: "
                + close.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK));
        chip.h.text = "Kitchen speaker";
        new FontCallback(1, chip.h.textHelper).onFontApplied(null, false);
        System.out.println("text width after the font arrived: " + chip.h.textWidth);
    }
}
