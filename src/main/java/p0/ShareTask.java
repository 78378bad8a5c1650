/*
 * Runs one share request and reports its outcome to the user. Kind 0 decodes the payload as image
 * bytes, shrinks oversized images, PNG-encodes them under 16 MiB and passes them to
 * NativeBridge.shareImage. Other kinds pass the payload as text to NativeBridge.shareText. Both
 * paths map the native result code to a message resource and post a MessageRunnable to the main
 * looper. Any throwable is rethrown unchecked.
 */
package p0;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.jalritia.audio.InputBridge;
import app.jalritia.audio.NativeBridge;
import app.jalritia.audio.ShareActivity;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import ui.MessageRunnable;

public final class ShareTask extends Lambda implements Function0 {
    public final int kind;

    /**
     * Passed to each MessageRunnable; kind 0 also checks it is non-null and throws otherwise.
     */
    public final Context context;

    /**
     * A byte array for kind 0 and a String otherwise; the casts in invoke fail on any other type.
     */
    public final Serializable payload;

    public ShareTask(ShareActivity activity, Context app, Serializable payload, int type) {
        super(0);
        this.kind = type;
        this.context = app;
        this.payload = payload;
    }

    /**
     * Kind 0 shares image bytes and any other kind shares text. Both post a result message to the
     * main looper and return Unit.INSTANCE.
     */
    @Override
    public final Object invoke() {
        // Everything is wrapped so that a checked exception from decoding or encoding can leave
        // invoke, which cannot declare one.
        try {
            int type = kind;
            Serializable serializable = payload;
            Context app = context;
            switch (type) {
                case 0: {
                    // Result code reported for a missing or undecodable image
                    Object result = 5;
                    Intrinsics.checkNotNullExpressionValue(app, "$app");
                    byte[] imageBytes = (byte[]) serializable;
                    Pair outcome;
                    decode: {
                        // A null payload skips decoding and reports result 5 without the reduced
                        // flag.
                        if (imageBytes != null) {
                            int mode = ShareActivity.DEFAULT_MODE;
                            Ref.BooleanRef decodedSmaller = new Ref.BooleanRef();
                            Bitmap bitmap;
                            try {
                                // The listener sets decodedSmaller.element when the image exceeds 12 MP,
                                // and that later selects the reduced-image message.
                                bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(ByteBuffer.wrap(imageBytes)), new DownscaleListener(decodedSmaller));
                                result = bitmap;
                            } catch (Throwable decodeError) {
                                Log.w("JalritiaShare", "Can't decode the shared image", decodeError);
                                // Decoding threw before result was replaced, so the reported code
                                // is still the integer 5.
                                outcome = new Pair(result, Boolean.FALSE);
                                break decode;
                            }
                            Intrinsics.checkNotNull(result);
                            // PNG-encode, scaling the bitmap down until the bytes fit in 16 MiB
                            Pair encoded = null;
                            // At most four encodings are tried; if the fourth is still over the
                            // limit, the result is 3.
                            int attempt = 0;
                            while (attempt < 4) {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                byte[] byteArray;
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                    byteArray = byteArrayOutputStream.toByteArray();
                                } catch (Throwable compressError) {
                                    // Closes the stream, attaching any close failure to the
                                    // original error as suppressed, and then rethrows.
                                    CloseableKt.closeFinally(byteArrayOutputStream, compressError);
                                    throw compressError;
                                }
                                byteArrayOutputStream.close();
                                // 16777216 bytes is 16 MiB; the flag records whether any rescale
                                // happened before this encoding fit.
                                if (byteArray.length <= 16777216) {
                                    encoded = new Pair(byteArray, attempt > 0);
                                    break;
                                }
                                // The target is 15099494.4 bytes, 90% of the limit, and the factor
                                // assumes PNG size tracks pixel count; a 20,971,520-byte PNG of a
                                // 2000x1500 bitmap gives sqrt(0.72) = 0.8485, so the next bitmap
                                // is 1697x1272.
                                double length = Math.sqrt(1.50994944E07 / byteArray.length);
                                int width = (int) (((double) bitmap.getWidth()) * length);
                                // Sides are clamped to at least one pixel so createScaledBitmap
                                // never gets a zero size.
                                if (width < 1) {
                                    width = 1;
                                }
                                int height = (int) (((double) bitmap.getHeight()) * length);
                                if (height < 1) {
                                    height = 1;
                                }
                                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                                result = bitmap;
                                Intrinsics.checkNotNullExpressionValue(result, "createScaledBitmap(...)");
                                attempt++;
                            }
                            if (encoded == null) {
                                // Code 3 reports an image that stayed too large after every
                                // rescale.
                                outcome = new Pair(3, Boolean.FALSE);
                            } else {
                                byte[] data = (byte[]) encoded.getFirst();
                                boolean scaled = (Boolean) encoded.getSecond();
                                // Code 4 stands when there is no app context or the native method
                                // cannot link.
                                int rc = 4;
                                if (InputBridge.INSTANCE.getAppContext() != null) {
                                    try {
                                        rc = NativeBridge.shareImage(data);
                                    } catch (UnsatisfiedLinkError unused) {
                                        // The native library isn't loaded; report a failure.
                                    }
                                }
                                // The reduced flag is true when the decoder downscaled, the PNG
                                // loop rescaled, or both.
                                outcome = new Pair(rc, decodedSmaller.element || scaled);
                            }
                        } else {
                            outcome = new Pair(result, Boolean.FALSE);
                        }
                    }
                    int mode = ShareActivity.DEFAULT_MODE;
                    // Codes 0 to 4 each pick their own message, with success split on the reduced
                    // flag; any other code, such as 5, falls to the last message.
                    int intValue = ((Number) outcome.getFirst()).intValue();
                    boolean booleanValue = (Boolean) outcome.getSecond();
                    int message;
                    if (intValue == 0) {
                        message = booleanValue ? 2131689646 : 2131689645;
                    } else if (intValue == 1) {
                        message = 2131689644;
                    } else if (intValue == 2) {
                        message = 2131689642;
                    } else if (intValue == 3) {
                        message = 2131689647;
                    } else if (intValue == 4) {
                        message = 2131689643;
                    } else {
                        message = 2131689648;
                    }
                    // Posting to the main looper runs the message on the main thread, whatever
                    // thread invoke runs on.
                    new Handler(Looper.getMainLooper()).post(new MessageRunnable(app, message, 2));
                    return Unit.INSTANCE;
                }
                default: {
                    // The cast throws if the payload is not a String; a null payload is passed on
                    // as is.
                    String text = (String) serializable;
                    int mode = ShareActivity.DEFAULT_MODE;
                    // As in the image path, 4 is reported when there is no app context or the
                    // native method cannot link.
                    int rc = 4;
                    if (InputBridge.INSTANCE.getAppContext() != null) {
                        try {
                            rc = NativeBridge.shareText(text);
                        } catch (UnsatisfiedLinkError unused) {
                            // The native library isn't loaded; report a failure.
                        }
                    }
                    int message;
                    // Uses the same code-to-message table as the image path, without the
                    // reduced-size variant for success.
                    if (rc == 0) {
                        message = 2131689645;
                    } else if (rc == 1) {
                        message = 2131689644;
                    } else if (rc == 2) {
                        message = 2131689642;
                    } else if (rc == 3) {
                        message = 2131689647;
                    } else if (rc == 4) {
                        message = 2131689643;
                    } else {
                        message = 2131689648;
                    }
                    new Handler(Looper.getMainLooper()).post(new MessageRunnable(app, message, 2));
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // The throwable goes out unchanged, checked ones included, rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type lets callers write throw, so the compiler sees that path
        // end.
        throw (T) thrown;
    }
}
