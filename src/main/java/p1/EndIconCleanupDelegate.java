package p1;

import com.google.android.material.internal.CheckableImageButton;

import q0.V_2;

public final class EndIconCleanupDelegate extends o_2 {
    public final int kind;

    public EndIconCleanupDelegate(n_2 endIconLayout, int i2) {
        super(endIconLayout);
        this.kind = i2;
    }

    @Override
    public void r() {
        // Kind 0 clears r and the long-click listener on the end icon button; other kinds do
        // nothing.
        switch (kind) {
            case 0:
                n_2 endIconLayout = b;
                endIconLayout.r = null;
                CheckableImageButton checkableImageButton = endIconLayout.j;
                checkableImageButton.setOnLongClickListener(null);
                V_2.v(checkableImageButton, null);
                return;
            default:
                return;
        }
    }
}
