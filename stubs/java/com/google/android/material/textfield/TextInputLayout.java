/*
 * Stand-in for Material Components' TextInputLayout (the served AAR cannot load without its
 * resources): a layout with an end icon that can be shown or hidden, and an error icon.
 */
package com.google.android.material.textfield;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.internal.CheckableImageButton;

public class TextInputLayout extends LinearLayout {
    public final CheckableImageButton endIconView;
    private Drawable errorIconDrawable;

    public TextInputLayout(Context context) {
        super(context);
        endIconView = new CheckableImageButton(context);
        endIconView.setVisibility(View.GONE);
        addView(endIconView);
    }

    public void setEndIconVisible(boolean visible) {
        endIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setErrorIconDrawable(Drawable drawable) {
        errorIconDrawable = drawable;
    }
}
