/*
 * Tests Material chip and text-field pieces under Robolectric: the virtual views of
 * ChipAccessibilityHelper, the two kinds of FontCallback, and the dropdown, clear-text and cleanup
 * end-icon delegates. The delegates are attached to an EndCompoundLayout built from a fresh
 * TextInputLayout. Each test builds its own views, so the tests share no state. Tests set public
 * fields on the chip, its content drawable, the TextHelper and the delegates directly to arrange
 * each case.
 */
package chip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p1.ClearTextEndIconDelegate;
import p1.DropdownMenuDelegate;
import p1.EndCompoundLayout;
import p1.EndIconCleanupDelegate;

import textlayout.TextHelper;

/** The chip's accessibility and font pieces, and the text-field end icons. */
@RunWith(RobolectricTestRunner.class)
public class ChipAndTextFieldTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The test assigns a fresh ChipContentDrawable to h, and later steps set closeIconShown,
     * useOwnText and text on it.
     */
    private Chip chip(String text) {
        Chip chip = new Chip(context);
        chip.setText(text);
        chip.h = new ChipContentDrawable();
        return chip;
    }

    @Test
    public void theCloseIconIsAVirtualViewOnlyWhenShownWithAListener() {
        Chip chip = chip("Tea");
        ChipAccessibilityHelper helper = new ChipAccessibilityHelper(chip, chip);
        // With the close icon hidden there is one child. Showing it keeps the count at 1, and the
        // count only rises to 2 once k is also assigned.
        assertEquals(1, helper.createAccessibilityNodeInfo(View.NO_ID).getChildCount());
        chip.h.closeIconShown = true;
        assertEquals(1, helper.createAccessibilityNodeInfo(View.NO_ID).getChildCount());
        chip.k = view -> { };
        assertEquals(2, helper.createAccessibilityNodeInfo(View.NO_ID).getChildCount());

        // Virtual id 1 is the close icon: its default description is Remove followed by the chip
        // text, it offers ACTION_CLICK and it is enabled. A custom close-icon description replaces
        // that default.
        AccessibilityNodeInfo close = helper.createAccessibilityNodeInfo(1);
        assertEquals("Remove Tea", close.getContentDescription().toString());
        assertTrue(close.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK));
        assertTrue(close.isEnabled());
        chip.setCloseIconContentDescription("Close");
        assertEquals("Close", helper.createAccessibilityNodeInfo(1).getContentDescription().toString());
        // Virtual id 0 gets an empty description.
        assertEquals("", helper.createAccessibilityNodeInfo(0).getContentDescription().toString());
    }

    @Test
    public void fontCallbacksRefreshTheChipOrItsDrawable() {
        Chip chip = chip("Tea");
        chip.h.useOwnText = true;
        chip.h.text = "Coffee";
        // Kind 0 acts on a chip: with useOwnText set, applying a font replaces the chip's text
        // with the drawable's text.
        new FontCallback(0, chip).onFontApplied(null, true);
        assertEquals("Coffee", chip.getText().toString());

        TextHelper helper = chip.h.textHelper;
        // Kind 1 acts on a TextHelper. A synchronous font leaves widthDirty as it was (true here),
        // while an asynchronous one clears it, and so does onFinished.
        new FontCallback(1, helper).onFontApplied(null, true);
        assertTrue("a synchronous font is skipped", helper.widthDirty);
        new FontCallback(1, helper).onFontApplied(null, false);
        assertFalse(helper.widthDirty);
        helper.widthDirty = true;
        new FontCallback(1, helper).onFinished(0);
        assertFalse(helper.widthDirty);
    }

    private EndCompoundLayout endLayout() {
        TextInputLayout layout = new TextInputLayout(context);
        return new EndCompoundLayout(layout, layout.endIconView);
    }

    @Test
    public void theDropdownTogglesOnClickAndAPendingTapConsumesOneToggle() {
        EndCompoundLayout end = endLayout();
        DropdownMenuDelegate dropdown = new DropdownMenuDelegate(end);
        dropdown.setUp();
        // Attaching rejects a plain EditText with a RuntimeException; an AutoCompleteTextView is
        // required and makes the end icon visible.
        assertThrows(RuntimeException.class, () -> dropdown.onEditTextAttached(new EditText(context)));
        AutoCompleteTextView field = new AutoCompleteTextView(context);
        dropdown.onEditTextAttached(field);
        assertTrue(end.isEndIconVisible());

        // The first click checks the icon. A click flagged as a pending tap with a current
        // lastEventTime is consumed and leaves the icon checked. The click after that unchecks it.
        dropdown.getOnIconClickListener().onClick(end.endIconView);
        assertTrue(dropdown.isIconChecked());
        dropdown.pendingTap = true;
        dropdown.lastEventTime = System.currentTimeMillis();
        dropdown.getOnIconClickListener().onClick(end.endIconView);
        assertTrue("consumed", dropdown.isIconChecked());
        dropdown.getOnIconClickListener().onClick(end.endIconView);
        assertFalse(dropdown.isIconChecked());

        dropdown.getOnIconClickListener().onClick(end.endIconView);
        // Losing focus unchecks the icon and clears pendingTap.
        dropdown.getOnEditTextFocusChangeListener().onFocusChange(field, false);
        assertFalse("focus loss hides it", dropdown.isIconChecked());
        assertFalse(dropdown.pendingTap);
    }

    @Test
    public void theClearTextIconShowsWithFocusAndTextAndClearsOnClick() {
        EndCompoundLayout end = endLayout();
        ClearTextEndIconDelegate clear = new ClearTextEndIconDelegate(end);
        clear.setUp();
        EditText field = new EditText(context);
        end.textInputLayout.addView(field);
        clear.onEditTextAttached(field);
        // With empty text the clear icon starts hidden.
        assertFalse(end.isEndIconVisible());
        field.setText("abc");
        field.requestFocus();
        // Visibility is recomputed in afterEditTextChanged and applied through the main looper, so
        // the test idles before checking. The icon needs both focus and text.
        clear.afterEditTextChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(end.isEndIconVisible());

        // A click empties the field, and the next change callback hides the icon again.
        clear.getOnIconClickListener().onClick(end.endIconView);
        assertEquals("", field.getText().toString());
        clear.afterEditTextChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(end.isEndIconVisible());
    }

    @Test
    public void cleanupKindZeroClearsTheEndIconsLongClickAndTooltip() {
        EndCompoundLayout end = endLayout();
        end.endIconOnLongClickListener = view -> true;
        end.endIconView.setTooltipText("tip");
        // On setUp, cleanup kind 0 removes the end icon's long-click listener and its tooltip.
        new EndIconCleanupDelegate(end, 0).setUp();
        assertNull(end.endIconOnLongClickListener);
        assertNull(end.endIconView.getTooltipText());
    }
}
