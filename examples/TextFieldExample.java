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

import p1.DropdownMenuDelegate;
import p1.PasswordToggleDelegate;
import p1.n_2;

/** L2: a clear-text field and an exposed dropdown, set up as Material sets up their end icons. */
@RunWith(RobolectricTestRunner.class)
public class TextFieldExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        TextInputLayout layout = new TextInputLayout(context);
        n_2 end = new n_2(layout, layout.endIconView);
        PasswordToggleDelegate clear = new PasswordToggleDelegate(end);
        clear.r();
        EditText field = new EditText(context);
        layout.addView(field);
        clear.m(field);
        field.setText("living room");
        field.requestFocus();
        clear.a();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("clear-text icon shown: " + end.d());
        end.j.setOnClickListener(clear.f());
        end.j.performClick();
        System.out.println("after a click the text is \"" + field.getText() + "\"");

        TextInputLayout menuLayout = new TextInputLayout(context);
        n_2 menuEnd = new n_2(menuLayout, menuLayout.endIconView);
        DropdownMenuDelegate dropdown = new DropdownMenuDelegate(menuEnd);
        dropdown.r();
        dropdown.m(new AutoCompleteTextView(context));
        menuEnd.j.setOnClickListener(dropdown.f());
        menuEnd.j.performClick();
        System.out.println("dropdown showing after a click: " + dropdown.l());
    }
}
