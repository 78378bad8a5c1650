package p1;

import android.content.Context;
import android.view.View;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A text field's end layout: its end icon, the icon's long-click listener and the suffix text.
 */
public final class n_2 {
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton j;
    public View.OnLongClickListener r;
    public CharSequence s;

    public n_2(TextInputLayout textInputLayout, CheckableImageButton endIconView) {
        this.textInputLayout = textInputLayout;
        this.j = endIconView;
    }

    public final Context getContext() {
        return textInputLayout.getContext();
    }

    /** Whether the end icon shows. */
    public final boolean d() {
        return j.getVisibility() == View.VISIBLE;
    }
}
