/*
 * Exercises InputBridge's static clipboard entry points against the test application's real
 * ClipboardManager: text writes and reads, the tag string readClipboard returns for each kind of
 * primary clip, PNG images passed through a FileProvider URI, pruning of cached image files, and
 * the change serial. setUp installs the application context on InputBridge.INSTANCE before every
 * test. Each entry point is expected to return 1 or null, rather than throw, when that context is
 * null. The nested shadow lets ImageDecoder decode from a file descriptor so that image reads can
 * run.
 */
package app.jalritia.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Looper;
import android.os.PersistableBundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.util.ReflectionHelpers;

/** The clipboard calls that the engine makes through JNI. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClipboardTest.FileImageDecoder.class)
public class ClipboardTest {
    /** Robolectric's decoder lacks SDK 35's file-descriptor entry; it reads the file as a stream. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Replaces the descriptor-based native constructor: the descriptor is wrapped in a
         * FileInputStream and handed to the stream overload with an 8192-byte scratch buffer. The
         * length argument is not used, so the rest of the file is read from the descriptor's
         * position.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) {
            return nCreate(new FileInputStream(fd), new byte[8192], animated, source);
        }
    }

    private Context context;
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        // FileProvider keeps each authority's roots for the process; every test has a new cache dir.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Every InputBridge clipboard call reaches the system through this context. Tests that set
        // it to null need no cleanup because setUp installs it again before the next test.
        context = RuntimeEnvironment.getApplication();
        clipboard = context.getSystemService(ClipboardManager.class);
        InputBridge.INSTANCE.setAppContext(context);
    }

    @Test
    public void writtenTextIsTaggedAndEmptyTextClears() {
        // writeClipboard returns 0 on success. A clip the bridge wrote itself then reads back as
        // the bare tag S, without its text.
        assertEquals(0, InputBridge.writeClipboard("from the desk"));
        assertEquals("from the desk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("S", InputBridge.readClipboard());
        // An empty string clears the clipboard instead of storing an empty text clip, and reading
        // an empty clipboard gives null.
        InputBridge.writeClipboard("");
        assertNull(clipboard.getPrimaryClip());
        assertNull(InputBridge.readClipboard());
    }

    @Test
    public void readClipboardCodesEachKindOfClip() {
        // Plain text from another source comes back as T followed by the text, so hi reads as Thi.
        clipboard.setPrimaryClip(ClipData.newPlainText("x", "hi"));
        assertEquals("Thi", InputBridge.readClipboard());

        ClipData sensitive = ClipData.newPlainText("x", "secret");
        PersistableBundle extras = new PersistableBundle();
        // With the IS_SENSITIVE extra on the description, the read returns only P, so the secret
        // text is not in the result.
        extras.putBoolean("android.content.extra.IS_SENSITIVE", true);
        sensitive.getDescription().setExtras(extras);
        clipboard.setPrimaryClip(sensitive);
        assertEquals("P", InputBridge.readClipboard());

        Uri image = Uri.parse("content://photos/1");
        // A URI item under an image/png type is tagged I, and neither the URI nor the image bytes
        // are in the string.
        clipboard.setPrimaryClip(new ClipData(new ClipDescription("x", new String[]{"image/png"}), new ClipData.Item(image)));
        assertEquals("I", InputBridge.readClipboard());

        // A text MIME type whose item holds null text gives E, so the type alone does not produce
        // a T result.
        clipboard.setPrimaryClip(new ClipData(new ClipDescription("x", new String[]{"text/html"}), new ClipData.Item((CharSequence) null)));
        assertEquals("E", InputBridge.readClipboard());
    }

    @Test
    public void withoutAContextNothingIsReached() {
        InputBridge.INSTANCE.setAppContext(null);
        // With no context, both writers return 1 and both readers return null.
        assertEquals(1, InputBridge.writeClipboard("x"));
        assertEquals(1, InputBridge.writeClipboardImage(new byte[]{1}));
        assertNull(InputBridge.readClipboard());
        assertNull(InputBridge.readClipboardImage());
    }

    @Test
    public void imagesGoThroughTheFileProviderAndComeBackAsPng() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 12 by 7 PNG is used; different width and height show that the axes survive the round
        // trip.
        Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        assertEquals(0, InputBridge.writeClipboardImage(out.toByteArray()));
        // The clip holds a content URI on the app's FileProvider authority rather than the bytes
        // themselves.
        Uri uri = clipboard.getPrimaryClip().getItemAt(0).getUri();
        assertEquals("app.jalritia.audio.fileprovider", uri.getAuthority());
        // Reading opens the provider's file, decoded with the shadow above, and returns bytes that
        // BitmapFactory decodes back to 12 by 7.
        byte[] png = InputBridge.readClipboardImage();
        Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(12, back.getWidth());
        assertEquals(7, back.getHeight());
    }

    @Test
    public void onlyTheNewestImagesAreKept() throws Exception {
        File dir = new File(context.getCacheDir(), "clipboard");
        dir.mkdirs();
        // Five files are given modification times of 1000 to 5000 ms, so old-4 is the newest and
        // old-0 the oldest.
        for (int i = 0; i < 5; i++) {
            File old = new File(dir, "old-" + i + ".png");
            old.createNewFile();
            old.setLastModified(1000L * (i + 1));
        }
        // A single write, even of one byte that is no valid PNG, leaves three files: the new one
        // plus old-3 and old-4. The assertion expects the new file's name to sort before old-,
        // which is why the slice from 1 to 3 holds the old survivors.
        InputBridge.writeClipboardImage(new byte[]{1});
        String[] left = dir.list();
        java.util.Arrays.sort(left);
        assertEquals(3, left.length);
        assertArrayEquals(new String[]{"old-3.png", "old-4.png"}, java.util.Arrays.copyOfRange(left, 1, 3));
    }

    @Test
    public void serialBumpsOnChangesAndFoldsInTheTimeWhileVisible() {
        InputBridge.INSTANCE.setVisible(false);
        long first = InputBridge.clipboardSerial();
        // The main looper is idled before and after the clip change so that callbacks posted to
        // the main thread have run before the serial is read.
        shadowOf(Looper.getMainLooper()).idle();
        clipboard.setPrimaryClip(ClipData.newPlainText("x", "one"));
        shadowOf(Looper.getMainLooper()).idle();
        long second = InputBridge.clipboardSerial();
        // While the app is not visible, one clip change raises the serial by exactly 31.
        assertEquals(first + 31, second);

        InputBridge.INSTANCE.setVisible(true);
        long copiedAt = InputBridge.clipboardCopiedAt();
        assertNotNull(clipboard.getPrimaryClipDescription());
        // Once visible, clipboardSerial adds clipboardCopiedAt to the counted value, so it equals
        // second plus the copy time.
        assertEquals(second + copiedAt, InputBridge.clipboardSerial());
        // Visibility lives on the shared INSTANCE, so it is reset to keep the copy time out of the
        // serial in later tests.
        InputBridge.INSTANCE.setVisible(false);
    }
}
