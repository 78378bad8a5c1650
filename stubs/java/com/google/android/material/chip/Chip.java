/*
 * Stand-in for Material Components' Chip (the served AAR lacks these members and cannot load
 * without its resources): only the members the app's chip code calls.
 */
package com.google.android.material.chip;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;

import chip.ChipContentDrawable;

public class Chip extends CheckBox {
    /** An empty rectangle, the bounds of a virtual view that shows nothing. */
    public static final Rect z = new Rect();

    /** The chip's drawable. */
    public ChipContentDrawable h;
    /** The close icon's click listener. */
    public View.OnClickListener k;
    private CharSequence closeIconContentDescription;

    public Chip(Context context) {
        super(context);
    }

    /** Whether the chip has its drawable. */
    public boolean c() {
        return h != null;
    }

    /** The close icon's bounds: a square at the chip's end, as tall as the chip. */
    public static Rect a(Chip chip) {
        if (chip.h == null || !chip.h.closeIconShown) {
            return new Rect();
        }
        return new Rect(Math.max(0, chip.getWidth() - chip.getHeight()), 0, chip.getWidth(), chip.getHeight());
    }

    public CharSequence getCloseIconContentDescription() {
        return closeIconContentDescription;
    }

    public void setCloseIconContentDescription(CharSequence description) {
        closeIconContentDescription = description;
    }
}
