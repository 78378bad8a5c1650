package N1;

import android.text.InputType;
import android.widget.EditText;

public final class a_2 {
    private a_2() {
    }

    /** Whether the field takes typed text. */
    public static boolean n(EditText editText) {
        return editText.getInputType() != InputType.TYPE_NULL;
    }
}
