package q0;

import android.view.View;

public final class V_2 {
    private V_2() {
    }

    /** Sets or clears the view's tooltip. */
    public static void v(View view, CharSequence text) {
        view.setTooltipText(text);
    }
}
