package p1;

import J.P_2;
import J.V_2;
import J.W_2;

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

import com.google.android.material.textfield.TextInputLayout;

import java.util.WeakHashMap;

public final class DropdownMenuDelegate extends o_2 {
    public AutoCompleteTextView dropdown;
    public boolean focused;
    public boolean pendingTap;
    public boolean dropdownShowing;
    public AccessibilityManager accessibilityManager;
    public ValueAnimator hideAnimator;
    public ValueAnimator showAnimator;
    public final com.google.android.material.datepicker.l_2 clickListener = new com.google.android.material.datepicker.l_2(2, this);
    public final FocusListener focusListener = new FocusListener(this, 1);
    public final O.b_2 accessibilityDelegate = new O.b_2(this);
    /**
     * Starts at Long.MAX_VALUE so the first elapsed time is negative, which clears pendingTap.
     */
    public long lastEventTime = Long.MAX_VALUE;
    public final int showDuration;
    public final int hideDuration;
    public final TimeInterpolator interpolator;

    public DropdownMenuDelegate(n_2 endIconLayout) {
        super(endIconLayout);
        Context context = endIconLayout.getContext();
        this.showDuration = B0.f_2.D(context, 2130903809, 67);
        this.hideDuration = B0.f_2.D(context, 2130903809, 50);
        this.interpolator = B0.f_2.E(context, 2130903818, T0.a_2.a);
    }

    @Override
    public final void a() {
        if (this.accessibilityManager.isTouchExplorationEnabled() && N1.a_2.n(this.dropdown) && !this.d.hasFocus()) {
            this.dropdown.dismissDropDown();
        }
        this.dropdown.post(new S.s_2(12, this));
    }

    @Override
    public final int c() {
        return 2131689521;
    }

    @Override
    public final int d() {
        return 2131165371;
    }

    @Override
    public final View.OnFocusChangeListener e() {
        return focusListener;
    }

    @Override
    public final View.OnClickListener f() {
        return clickListener;
    }

    @Override
    public final O.b_2 h() {
        return accessibilityDelegate;
    }

    @Override
    public final boolean i(int i2) {
        return i2 != 0;
    }

    @Override
    public final boolean j() {
        return focused;
    }

    @Override
    public final boolean l() {
        return dropdownShowing;
    }

    @Override
    public final void m(EditText editText) {
        if (editText instanceof AutoCompleteTextView) {
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) editText;
            this.dropdown = autoCompleteTextView;
            autoCompleteTextView.setOnTouchListener(new h(this));
            this.dropdown.setOnDismissListener(new i(this));
            // A threshold of 0 lets suggestions open even when the text is empty.
            this.dropdown.setThreshold(0);
            TextInputLayout textInputLayout = this.a;
            textInputLayout.setErrorIconDrawable(null);
            if (!N1.a_2.n(editText) && this.accessibilityManager.isTouchExplorationEnabled()) {
                WeakHashMap views = P_2.a;
                // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, which hides this.d from accessibility
                // services.
                this.d.setImportantForAccessibility(2);
            }
            textInputLayout.setEndIconVisible(true);
        } else {
            // Only an AutoCompleteTextView can host this menu; any other field fails at once.
            throw new RuntimeException("EditText needs to be an AutoCompleteTextView if an Exposed Dropdown Menu is being used.");
        }
    }

    @Override
    public final void n(AccessibilityNodeInfoCompat nodeInfo) {
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.unwrap();
        if (!N1.a_2.n(this.dropdown)) {
            accessibilityNodeInfo.setClassName(Spinner.class.getName());
        }
        if (accessibilityNodeInfo.isShowingHintText()) {
            accessibilityNodeInfo.setHintText((CharSequence) null);
        }
    }

    @Override
    public final void o(AccessibilityEvent accessibilityEvent) {
        boolean booleanValue;
        int eventType;

        if (!this.accessibilityManager.isEnabled() || N1.a_2.n(this.dropdown)) {
            return;
        }
        eventType = accessibilityEvent.getEventType();
        // Focus events (32768 is accessibility focus, 8 is view focus) toggle only when the state
        // says showing but the popup is not, bringing the two back in line.
        booleanValue = (eventType == 32768 || eventType == 8) && this.dropdownShowing && !this.dropdown.isPopupShowing();
        // Event type 1 is a click. Setting pendingTap after the toggle means the next toggle
        // within 300 ms is consumed instead of flipping the state again.
        if (accessibilityEvent.getEventType() == 1 || booleanValue) {
            toggleDropdown();
            this.pendingTap = true;
            this.lastEventTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void r() {
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0F, 1.0F);
        ofFloat.setInterpolator(interpolator);
        ofFloat.setDuration((long) showDuration);
        ofFloat.addUpdateListener(new V_2(this));
        showAnimator = ofFloat;
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(1.0F, 0.0F);
        ofFloat2.setInterpolator(interpolator);
        ofFloat2.setDuration((long) hideDuration);
        ofFloat2.addUpdateListener(new V_2(this));
        this.hideAnimator = ofFloat2;
        ofFloat2.addListener(new W_2(5, this));
        // accessibilityManager is set only here, so a(), m() and o() need r() to have run first.
        this.accessibilityManager = (AccessibilityManager) this.c.getSystemService("accessibility");
    }

    @Override
    public final void s() {
        View view = this.dropdown;
        if (view != null) {
            view.setOnTouchListener(null);
            // Removes the listeners installed in m().
            this.dropdown.setOnDismissListener(null);
        }
    }

    public final void setDropdownShowing(boolean z2) {
        // Acts only on a real change; repeated calls with the same value do nothing.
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
        // A negative elapsed time, from the initial Long.MAX_VALUE or a clock stepping back,
        // counts as stale, the same as gaps over 300 ms.
        long elapsed = System.currentTimeMillis() - this.lastEventTime;
        if (elapsed < 0L || elapsed > 300L) {
            this.pendingTap = false;
        }
        // A pending tap consumes this toggle once instead of flipping the state.
        if (!this.pendingTap) {
            setDropdownShowing(!this.dropdownShowing);
            if (this.dropdownShowing) {
                this.dropdown.requestFocus();
                this.dropdown.showDropDown();
            } else {
                this.dropdown.dismissDropDown();
            }
        } else {
            this.pendingTap = false;
        }
    }
}
