package p1;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Base of the end-icon delegates: a = the layout, b = its end layout, c = context, d = the end
 * icon. a: text changed; c, d: description and drawable ids; e, g: focus listeners of the field
 * and the icon; f: click listener; h: touch-exploration listener; i: whether an end-icon kind is
 * supported; j: activated; l: checked; m: field attached; n, o: node info and events; p: suffix
 * visibility; q: refresh the icon's state; r: set up; s: tear down.
 */
public abstract class o_2 {
    public final TextInputLayout a;
    public final n_2 b;
    public final Context c;
    public final CheckableImageButton d;

    public o_2(n_2 endIconLayout) {
        this.a = endIconLayout.textInputLayout;
        this.b = endIconLayout;
        this.c = endIconLayout.getContext();
        this.d = endIconLayout.j;
    }

    public void a() {
    }

    public int c() {
        return 0;
    }

    public int d() {
        return 0;
    }

    public View.OnFocusChangeListener e() {
        return null;
    }

    public View.OnClickListener f() {
        return null;
    }

    public View.OnFocusChangeListener g() {
        return null;
    }

    public O.b_2 h() {
        return null;
    }

    public boolean i(int endIconMode) {
        return false;
    }

    public boolean j() {
        return false;
    }

    public boolean l() {
        return false;
    }

    public void m(EditText editText) {
    }

    public void n(AccessibilityNodeInfoCompat nodeInfo) {
    }

    public void o(AccessibilityEvent event) {
    }

    public void p(boolean suffixVisible) {
    }

    public final void q() {
        d.setActivated(j());
        d.setChecked(l());
    }

    public void r() {
    }

    public void s() {
    }
}
