package service;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

/**
 * The app's keyboard. While the system keeps it bound it is the instance that InputBridge sends
 * remote keys and text to, through the field's current input connection.
 */
public final class KeyboardService extends InputMethodService {
    /** Set while the system keeps the keyboard bound. */
    public static volatile KeyboardService instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public final void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /** Returns false when no field is connected. */
    public final boolean sendKey(int keyCode, boolean down) {
        InputConnection connection = getCurrentInputConnection();
        return connection != null
                && connection.sendKeyEvent(new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode));
    }

    /** Returns false when no field is connected. */
    public final boolean commitText(String text) {
        InputConnection connection = getCurrentInputConnection();
        return connection != null && connection.commitText(text, 1);
    }
}
