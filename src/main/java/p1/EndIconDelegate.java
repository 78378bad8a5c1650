/*
 * Subclasses override only the hooks they need; every other hook does nothing or returns 0, null
 * or false. The constructor copies the layout, context and icon view out of the EndCompoundLayout
 * once, so subclasses and their listeners read these fields directly. refreshIconState is the one
 * shared step: it pushes whatever isIconActivated and isIconChecked report onto the icon view.
 * isEditable is a static check that TouchExplorationListener uses to decide whether the icon stays
 * visible to accessibility.
 */
package p1;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Base of the end-icon delegates of a text field: the layout, its end layout, their context and
 * the end icon.
 */
public abstract class EndIconDelegate {
    public final TextInputLayout textInputLayout;
    public final EndCompoundLayout endLayout;
    public final Context context;
    public final CheckableImageButton endIconView;

    public EndIconDelegate(EndCompoundLayout endIconLayout) {
        this.textInputLayout = endIconLayout.textInputLayout;
        this.endLayout = endIconLayout;
        // The same context ClearTextEndIconDelegate reads its theme motion values from.
        this.context = endIconLayout.getContext();
        this.endIconView = endIconLayout.endIconView;
    }

    public void afterEditTextChanged() {
    }

    /**
     * 0 is never a valid resource ID, so it stands for having no content description.
     */
    public int getIconContentDescriptionResId() {
        return 0;
    }

    public int getIconDrawableResId() {
        return 0;
    }

    /**
     * null means no listener for the field's focus changes.
     */
    public View.OnFocusChangeListener getOnEditTextFocusChangeListener() {
        return null;
    }

    public View.OnClickListener getOnIconClickListener() {
        return null;
    }

    public View.OnFocusChangeListener getOnIconViewFocusChangeListener() {
        return null;
    }

    public TouchExplorationListener getTouchExplorationStateChangeListener() {
        return null;
    }

    /**
     * No mode is supported by default.
     */
    public boolean isEndIconModeSupported(int endIconMode) {
        return false;
    }

    public boolean isIconActivated() {
        return false;
    }

    public boolean isIconChecked() {
        return false;
    }

    public void onEditTextAttached(EditText editText) {
    }

    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat nodeInfo) {
    }

    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
    }

    public void onSuffixVisibilityChanged(boolean suffixVisible) {
    }

    /**
     * Called after a clear-text click and after the dropdown icon fades out, so subclasses only
     * have to report state.
     */
    public final void refreshIconState() {
        endIconView.setActivated(isIconActivated());
        endIconView.setChecked(isIconChecked());
    }

    public void setUp() {
    }

    public void tearDown() {
    }

    /** Whether the field takes typed text. */
    public static boolean isEditable(EditText editText) {
        // InputType.TYPE_NULL (0) marks a field that takes no typed input.
        return editText.getInputType() != InputType.TYPE_NULL;
    }
}
