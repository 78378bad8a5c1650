/*
 * Turns an incoming share or text-selection intent into a background ShareTask and then closes the
 * activity at once, all from onCreate. For a sent stream whose MIME type starts with "image/", it
 * reads the whole stream into memory on the calling thread and passes the bytes, or null if
 * reading failed, with mode 0. Any other send, and any process-text request, goes through
 * shareText. shareText either posts a MessageRunnable to the main looper for null or empty text,
 * or starts a ShareTask with mode 1 on a new "jalritia-share" thread.
 */
package app.jalritia.audio;

import threads.TaskRunnable;

import ui.MessageRunnable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import p0.ShareTask;

import androidx.core.content.IntentCompat;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class ShareActivity extends Activity {
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Context ctx = getApplicationContext();
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case Intent.ACTION_SEND:
                    Intrinsics.checkNotNull(intent);
                    // From API 33 the typed getParcelableExtra is used; older versions fall back
                    // to the untyped call plus a cast.
                    android.net.Uri imageUri =
                        Build.VERSION.SDK_INT >= 33
                            ? IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, android.net.Uri.class)
                            : (android.net.Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    // A send without an EXTRA_STREAM URI is handled as plain text through
                    // EXTRA_TEXT.
                    if (imageUri != null) {
                        String type = intent.getType();
                        // "image/png" passes this check; "text/plain" or a null type shares
                        // EXTRA_TEXT instead.
                        if (type != null && type.startsWith("image/")) {
                            // Stays null when the resolver returns no stream or reading throws, so
                            // the task can receive null bytes.
                            byte[] imageBytes = null;
                            try {
                                java.io.InputStream in = getContentResolver().openInputStream(imageUri);
                                if (in != null) {
                                    byte[] readBytes;
                                    try {
                                        // available() é só uma estimativa do tamanho.
                                        java.io.ByteArrayOutputStream out =
                                            new java.io.ByteArrayOutputStream(
                                                Math.max(8192, in.available()));
                                        // Copies in 8192-byte chunks until read returns -1. For
                                        // example, a 20000-byte image is read as 8192, 8192 and
                                        // 3616 bytes.
                                        byte[] buf = new byte[8192];
                                        int n;
                                        while ((n = in.read(buf)) >= 0) {
                                            out.write(buf, 0, n);
                                        }
                                        readBytes = out.toByteArray();
                                    } catch (Throwable t) {
                                        // Closes the stream with any close failure attached to t,
                                        // then rethrows. An Exception reaches the outer catch and
                                        // is logged; an Error escapes onCreate.
                                        CloseableKt.closeFinally(in, t);
                                        throw t;
                                    }
                                    // The bytes are assigned only after a successful close, so an
                                    // IOException from close leaves imageBytes null.
                                    in.close();
                                    imageBytes = readBytes;
                                }
                            } catch (Exception e) {
                                // Imagem inacessível: a tarefa segue sem os bytes.
                                Log.w("JalritiaShare", "Can't read the shared image", e);
                            }
                            // The thread is started and not joined. It holds this activity while
                            // finish() runs below.
                            new Thread(
                                new TaskRunnable(new ShareTask(this, ctx, imageBytes, 0)),
                                "jalritia-share")
                                .start();
                        } else {
                            // Outros tipos: compartilha o texto que veio no intent.
                            Intrinsics.checkNotNull(ctx);
                            shareText(ctx, intent.getStringExtra(Intent.EXTRA_TEXT));
                        }
                    } else {
                        Intrinsics.checkNotNull(ctx);
                        shareText(ctx, intent.getStringExtra(Intent.EXTRA_TEXT));
                    }
                    break;
                // Reads the selected text twice and converts it to a String, or null when it is
                // absent; shareText then handles null and empty text.
                case Intent.ACTION_PROCESS_TEXT:
                    Intrinsics.checkNotNull(ctx);
                shareText(
                        ctx,
                        intent.getCharSequenceExtra(
                                Intent.EXTRA_PROCESS_TEXT)
                                != null
                            ? intent.getCharSequenceExtra(
                                        Intent.EXTRA_PROCESS_TEXT)
                                    .toString()
                            : null);
                break;
            default:
                break;
        }
        }
        // Runs on every path, including unknown actions and a missing intent, so the activity
        // never stays visible.
        finish();
    }

    /**
     * Text of length 0 or null never starts a task.
     */
    public final void shareText(Context ctx, String text) {
        if (text == null || text.length() == 0) {
            // Posting to the main looper lets the message run on the UI thread, whatever thread
            // calls shareText.
            new android.os.Handler(android.os.Looper.getMainLooper())
                .post(
                    new MessageRunnable(
                        ctx,
                        R.string.share_nothing,
                        2));
            return;
        }
        new Thread(
            new TaskRunnable(new ShareTask(this, ctx, text, 1)),
            "jalritia-share")
            .start();
    }

}
