/*
 * Drives an exposed-dropdown end icon on an AutoCompleteTextView. The icon's checked and activated
 * states mirror whether the popup is showing and whether the field has focus. Installed listeners,
 * focus loss and accessibility events can toggle or close the popup. setUp must run first, since
 * it builds the animators and fetches the accessibility manager. onEditTextAttached then installs
 * touch and dismiss listeners, which tearDown removes. A timestamp and the pendingTap flag keep
 * one user action from toggling the popup twice.
 */
package p1;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.jalritia.audio.R;

public final class DropdownMenuDelegate extends EndIconDelegate {
    /**
     * Null until onEditTextAttached accepts an AutoCompleteTextView; toggleDropdown and tearDown
     * check it, but the other callbacks assume it is set.
     */
    public AutoCompleteTextView dropdown;
    /**
     * Reported as the icon's activated state; set by the focus listener.
     */
    public boolean focused;
    /**
     * Set after an accessibility event toggles the popup, so the next toggle within 300 ms is
     * swallowed instead of undoing it.
     */
    public boolean pendingTap;
    /**
     * Reported as the icon's checked state.
     */
    public boolean dropdownShowing;
    public AccessibilityManager accessibilityManager;
    public ValueAnimator hideAnimator;
    public ValueAnimator showAnimator;
    public final EndIconClickListener clickListener = new EndIconClickListener(2, this);
    public final FocusListener focusListener = new FocusListener(this, 1);
    public final TouchExplorationListener touchExplorationListener = new TouchExplorationListener(this);
    /**
     * Starts at Long.MAX_VALUE, so the first elapsed time is negative and any stale pendingTap is
     * cleared.
     */
    public long lastEventTime = Long.MAX_VALUE;
    public final int showDuration;
    public final int hideDuration;
    public final TimeInterpolator interpolator;

    public DropdownMenuDelegate(EndCompoundLayout endIconLayout) {
        super(endIconLayout);
        Context context = endIconLayout.getContext();
        // Show and hide durations share one theme attribute, with fallbacks of 67 and 50 ms.
        this.showDuration = ThemeMotion.resolveDuration(context, 2130903809, 67);
        this.hideDuration = ThemeMotion.resolveDuration(context, 2130903809, 50);
        this.interpolator = ThemeMotion.resolveInterpolator(context, 2130903818, Interpolators.LINEAR);
    }

    @Override
    public final void afterEditTextChanged() {
        // With touch exploration on, an editable field whose icon is not focused loses its popup
        // on every text change.
        if (this.accessibilityManager.isTouchExplorationEnabled() && isEditable(this.dropdown) && !this.endIconView.hasFocus()) {
            this.dropdown.dismissDropDown();
        }
        this.dropdown.post(new EndIconRunnable(12, this));
    }

    @Override
    public final int getIconContentDescriptionResId() {
        return R.string.dropdown_end_icon;
    }

    @Override
    public final int getIconDrawableResId() {
        return R.drawable.ic_dropdown;
    }

    @Override
    public final View.OnFocusChangeListener getOnEditTextFocusChangeListener() {
        return focusListener;
    }

    @Override
    public final View.OnClickListener getOnIconClickListener() {
        return clickListener;
    }

    @Override
    public final TouchExplorationListener getTouchExplorationStateChangeListener() {
        return touchExplorationListener;
    }

    @Override
    public final boolean isEndIconModeSupported(int endIconMode) {
        return endIconMode != 0;
    }

    @Override
    public final boolean isIconActivated() {
        return focused;
    }

    @Override
    public final boolean isIconChecked() {
        return dropdownShowing;
    }

    @Override
    public final void onEditTextAttached(EditText editText) {
        if (editText instanceof AutoCompleteTextView) {
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) editText;
            this.dropdown = autoCompleteTextView;
            autoCompleteTextView.setOnTouchListener(new DropdownTouchListener(this));
            this.dropdown.setOnDismissListener(new DropdownDismissListener(this));
            this.dropdown.setThreshold(0);
            textInputLayout.setErrorIconDrawable(null);
            if (!isEditable(editText) && this.accessibilityManager.isTouchExplorationEnabled()) {
                // Hides the end icon from accessibility services.
                this.endIconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            // Once attached, the icon is made visible regardless of the field's content.
            textInputLayout.setEndIconVisible(true);
        } else {
            // Attaching any other EditText fails at once.
            throw new RuntimeException("EditText needs to be an AutoCompleteTextView if an Exposed Dropdown Menu is being used.");
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat nodeInfo) {
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.unwrap();
        if (!isEditable(this.dropdown)) {
            // A non-editable dropdown is reported with the Spinner class name.
            accessibilityNodeInfo.setClassName(Spinner.class.getName());
        }
        if (accessibilityNodeInfo.isShowingHintText()) {
            accessibilityNodeInfo.setHintText((CharSequence) null);
        }
    }

    @Override
    public final void onPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        boolean booleanValue;
        int eventType;

        if (!this.accessibilityManager.isEnabled() || isEditable(this.dropdown)) {
            return;
        }
        eventType = accessibilityEvent.getEventType();
        // Types 32768 and 8 count only when dropdownShowing is true but the popup is not actually
        // up, so the toggle brings the flag back in line by closing.
        booleanValue = (eventType == 32768 || eventType == 8) && this.dropdownShowing && !this.dropdown.isPopupShowing();
        if (accessibilityEvent.getEventType() == 1 || booleanValue) {
            toggleDropdown();
            // The tap is marked after toggling, so this toggle runs and the next one within 300 ms
            // becomes a no-op. For example, an event at t=1000 and a touch at t=1200 give elapsed
            // 200, so the touch only clears pendingTap.
            this.pendingTap = true;
            this.lastEventTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void setUp() {
        // Fade-in from 0 to 1 over showDuration; the fade-out below runs over hideDuration and
        // alone carries the fade-out listener.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0F, 1.0F);
        ofFloat.setInterpolator(interpolator);
        ofFloat.setDuration((long) showDuration);
        ofFloat.addUpdateListener(new DropdownAlphaListener(this));
        showAnimator = ofFloat;
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(1.0F, 0.0F);
        ofFloat2.setInterpolator(interpolator);
        ofFloat2.setDuration((long) hideDuration);
        ofFloat2.addUpdateListener(new DropdownAlphaListener(this));
        this.hideAnimator = ofFloat2;
        ofFloat2.addListener(new DropdownFadeOutListener(5, this));
        // accessibilityManager is set only here, so afterEditTextChanged, onEditTextAttached and
        // onPopulateAccessibilityEvent need setUp to have run first.
        this.accessibilityManager = (AccessibilityManager) this.context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    @Override
    public final void tearDown() {
        View view = this.dropdown;
        if (view != null) {
            view.setOnTouchListener(null);
            // Removes the listeners installed in onEditTextAttached.
            this.dropdown.setOnDismissListener(null);
        }
    }

    public final void setDropdownShowing(boolean z2) {
        // Only a change of value does anything, so repeated calls with the same value leave the
        // running animation alone.
        if (this.dropdownShowing != z2) {
            this.dropdownShowing = z2;
            this.showAnimator.cancel();
            this.hideAnimator.start();
        }
    }

    public final void toggleDropdown() {
        AutoCompleteTextView autoCompleteTextView = this.dropdown;
        if (autoCompleteTextView == null) {
            return;
        }
        long elapsed = System.currentTimeMillis() - this.lastEventTime;
        // An elapsed time below zero or above 300 ms makes the mark stale, so it is cleared and
        // the toggle goes ahead.
        if (elapsed < 0L || elapsed > 300L) {
            this.pendingTap = false;
        }
        if (!this.pendingTap) {
            setDropdownShowing(!this.dropdownShowing);
            if (this.dropdownShowing) {
                this.dropdown.requestFocus();
                this.dropdown.showDropDown();
            } else {
                this.dropdown.dismissDropDown();
            }
        } else {
            // Consumes the mark so that only one toggle is swallowed.
            this.pendingTap = false;
        }
    }
}
