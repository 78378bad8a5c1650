import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p1.ClearTextEndIconDelegate;
import p1.DropdownMenuDelegate;
import p1.EndCompoundLayout;

/** A clear-text field and an exposed dropdown, set up as Material sets up their end icons. */
@RunWith(RobolectricTestRunner.class)
public class TextFieldExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        TextInputLayout layout = new TextInputLayout(context);
        EndCompoundLayout end = new EndCompoundLayout(layout, layout.endIconView);
        ClearTextEndIconDelegate clear = new ClearTextEndIconDelegate(end);
        clear.setUp();
        EditText field = new EditText(context);
        layout.addView(field);
        clear.onEditTextAttached(field);
        field.setText("living room");
        field.requestFocus();
        clear.afterEditTextChanged();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("clear-text icon shown: " + end.isEndIconVisible());
        end.endIconView.setOnClickListener(clear.getOnIconClickListener());
        end.endIconView.performClick();
        System.out.println("after a click the text is \"" + field.getText() + "\"");

        TextInputLayout menuLayout = new TextInputLayout(context);
        EndCompoundLayout menuEnd = new EndCompoundLayout(menuLayout, menuLayout.endIconView);
        DropdownMenuDelegate dropdown = new DropdownMenuDelegate(menuEnd);
        dropdown.setUp();
        dropdown.onEditTextAttached(new AutoCompleteTextView(context));
        menuEnd.endIconView.setOnClickListener(dropdown.getOnIconClickListener());
        menuEnd.endIconView.performClick();
        System.out.println("dropdown showing after a click: " + dropdown.isIconChecked());
    }
}
