package p1;

import android.content.Context;
import android.view.View;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A text field's end layout: its end icon, the icon's long-click listener and the suffix text.
 */
public final class EndCompoundLayout {
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton endIconView;
    public View.OnLongClickListener endIconOnLongClickListener;
    public CharSequence suffixText;

    public EndCompoundLayout(TextInputLayout textInputLayout, CheckableImageButton endIconView) {
        this.textInputLayout = textInputLayout;
        this.endIconView = endIconView;
    }

    public final Context getContext() {
        return textInputLayout.getContext();
    }

    /** Whether the end icon shows. */
    public final boolean isEndIconVisible() {
        return endIconView.getVisibility() == View.VISIBLE;
    }
}
