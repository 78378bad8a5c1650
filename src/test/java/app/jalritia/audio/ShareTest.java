/*
 * Starts ShareActivity with the intents a share sheet sends and checks the toast it ends with and
 * the files that arrive in the peer folder. setUp loads jalritia_lib and points the jalritia.peer
 * system property at a temporary folder. The activity finishes as soon as it hands its work to a
 * thread named jalritia-share. share joins that thread and idles the main looper so the result
 * toast can be read. Further tests cover the message chosen for each engine result and the
 * reduction of large images.
 */
package app.jalritia.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import p0.ShareTask;

/** ShareActivity started with the intents of Android's share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public TemporaryFolder peer = new TemporaryFolder();

    @Before
    public void setUp() {
        System.loadLibrary("jalritia_lib");
        // A fresh folder per test means listFiles counts only this test's deliveries.
        System.setProperty("jalritia.peer", peer.getRoot().getPath());
        InputBridge.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity, waits for its share thread and returns the toast it ended in. */
    private String share(Intent intent) throws InterruptedException {
        // create alone must finish the activity, and the send continues on its own thread.
        assertTrue(Robolectric.buildActivity(ShareActivity.class, intent).create().get().isFinishing());
        // Every thread with the share name is joined; if none is running, the loop waits for
        // nothing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("jalritia-share")) {
                thread.join();
            }
        }
        // The toast is posted to the main thread, so the looper is idled after the join.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent send(String type) {
        return new Intent(Intent.ACTION_SEND).setType(type);
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private Intent sendImage(byte[] bytes) {
        Uri uri = Uri.parse("content://photos/1");
        // Registers the bytes for the URI so the activity can open it through the content
        // resolver.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        return send("image/png").putExtra(Intent.EXTRA_STREAM, uri);
    }

    @Test
    public void sharedTextReachesTheEngine() throws Exception {
        assertEquals("Sent to the other device", share(send("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")));
        // Text arrives as one file whose whole content is the shared string.
        assertEquals("hello", Files.readString(peer.getRoot().listFiles()[0].toPath()));
    }

    @Test
    public void sharedImageIsDecodedEncodedAndHandedOn() throws Exception {
        byte[] image = png(40, 30);
        // The image is decoded and encoded again before delivery; the delivered file ends in .png
        // and keeps its width of 40.
        assertEquals("Sent to the other device", share(sendImage(image)));
        File delivered = peer.getRoot().listFiles()[0];
        assertTrue(delivered.getName().endsWith(".png"));
        Bitmap decoded = android.graphics.BitmapFactory.decodeFile(delivered.getPath());
        assertEquals(40, decoded.getWidth());
    }

    @Test
    public void processTextIsSharedAsText() throws Exception {
        // The selection travels in EXTRA_PROCESS_TEXT and is sent the same way as shared text.
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, (CharSequence) "selected");
        assertEquals("Sent to the other device", share(intent));
        assertEquals("selected", Files.readString(peer.getRoot().listFiles()[0].toPath()));
    }

    @Test
    public void emptyTextPostsNothingToShareAndStartsNoTask() throws Exception {
        // Missing text gives Nothing to share for SEND and for a PROCESS_TEXT with no type, and no
        // file is written.
        assertEquals("Nothing to share", share(send("text/plain")));
        assertEquals("Nothing to share", share(new Intent(Intent.ACTION_PROCESS_TEXT)));
        assertEquals(0, peer.getRoot().listFiles().length);
    }

    @Test
    public void otherTypesAndMissingStreamsFallBackToTheText() throws Exception {
        // A non-image stream with a caption sends the caption, and an image type with no stream
        // sends its EXTRA_TEXT; each writes one file.
        Intent pdf = send("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://docs/1"))
                .putExtra(Intent.EXTRA_TEXT, "caption");
        assertEquals("Sent to the other device", share(pdf));
        assertEquals("Sent to the other device", share(send("image/png").putExtra(Intent.EXTRA_TEXT, "alt")));
        assertEquals(2, peer.getRoot().listFiles().length);
    }

    @Test
    public void unreadableImagesGiveTheLastMessage() throws Exception {
        // An image URI that has no registered stream and no text falls through to Nothing to
        // share.
        assertEquals("Nothing to share", share(send("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://gone/1"))));
        assertEquals(0, peer.getRoot().listFiles().length);
    }

    @Test
    public void engineCodesPickTheirMessages() throws Exception {
        // No peer property gives No device is connected, a path to a missing folder gives the
        // send-failure message, and a null context gives the message asking to open the app first.
        System.clearProperty("jalritia.peer");
        assertEquals("No device is connected", share(send("text/plain").putExtra(Intent.EXTRA_TEXT, "a")));
        System.setProperty("jalritia.peer", new File(peer.getRoot(), "missing").getPath());
        assertEquals("Couldn't send it to the other device", share(send("text/plain").putExtra(Intent.EXTRA_TEXT, "a")));
        InputBridge.INSTANCE.setAppContext(null);
        assertEquals("Open Jalritia first, then share again", share(send("text/plain").putExtra(Intent.EXTRA_TEXT, "a")));
    }

    @Test
    public void imagesPast12MegapixelsAreReducedAndSaySo() throws Exception {
        // ShareTask is invoked directly on the test thread with 4000 by 3001 pixels, 12,004,000 in
        // all and just past 12 megapixels, so it is reduced and the toast says so.
        new ShareTask(null, RuntimeEnvironment.getApplication(), png(4000, 3001), 0).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sent to the other device (image reduced)", ShadowToast.getTextOfLatestToast());
        Bitmap decoded = android.graphics.BitmapFactory.decodeFile(peer.getRoot().listFiles()[0].getPath());
        assertTrue(decoded.getWidth() < 4000);
    }
}
