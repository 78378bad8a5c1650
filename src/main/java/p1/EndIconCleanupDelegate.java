/*
 * An end icon delegate whose setUp, for kind 0, detaches long-click behavior and tooltip text from
 * the end icon button; the kind is fixed at construction.
 */
package p1;

import com.google.android.material.internal.CheckableImageButton;

public final class EndIconCleanupDelegate extends EndIconDelegate {
    public final int kind;

    public EndIconCleanupDelegate(EndCompoundLayout endIconLayout, int i2) {
        super(endIconLayout);
        this.kind = i2;
    }

    @Override
    public void setUp() {
        // Kind 0 clears the long-click listener on the end icon button; other kinds do
        // nothing.
        switch (kind) {
            case 0:
                EndCompoundLayout endIconLayout = endLayout;
                // The layout's stored listener field is cleared together with the button's
                // listener, so the two stay in agreement.
                endIconLayout.endIconOnLongClickListener = null;
                CheckableImageButton checkableImageButton = endIconLayout.endIconView;
                checkableImageButton.setOnLongClickListener(null);
                checkableImageButton.setTooltipText(null);
                return;
            default:
                return;
        }
    }
}
