package ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a string resource as a toast; post it to the main looper. kind 2 is the only one the app
 * posts, and it shows the message for the long duration.
 */
public final class MessageRunnable implements Runnable {
    public final Context context;
    public final int message;
    public final int kind;

    public MessageRunnable(Context context, int message, int kind) {
        this.context = context;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
