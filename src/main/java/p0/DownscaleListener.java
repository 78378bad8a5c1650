/*
 * Caps an ImageDecoder decode at about 12 megapixels by setting a target size from the header's
 * dimensions. It also records in a BooleanRef that the image was shrunk, so the caller can report
 * it. The caller owns the ref, and this listener only ever sets it to true.
 */
package p0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.graphics.ImageDecoder;

import app.jalritia.audio.ShareActivity;

public final class DownscaleListener implements ImageDecoder.OnHeaderDecodedListener {
    public final Ref.BooleanRef downscaled;

    public DownscaleListener(Ref.BooleanRef decodedSmaller) {
        this.downscaled = decodedSmaller;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        int mode = ShareActivity.DEFAULT_MODE;
        Ref.BooleanRef decodedSmaller = this.downscaled;
        Intrinsics.checkNotNullParameter(decodedSmaller, "$decodedSmaller");
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        Intrinsics.checkNotNullParameter(imageInfo, "info");
        Intrinsics.checkNotNullParameter(source, "<anonymous parameter 2>");
        decoder.setAllocator(1);
        // Multiplying as long keeps width times height from overflowing int for very large
        // headers.
        long size = (long) imageInfo.getSize().getWidth() * imageInfo.getSize().getHeight();
        // Images above 12 megapixels are decoded at a reduced size
        if (size > 12000000L) {
            decodedSmaller.element = true;
            // Scaling both sides by the square root of the pixel ratio keeps the aspect ratio; a
            // 4000x4000 header (16,000,000 px) gives 0.866 and a 3464x3464 target, about 12 MP.
            double d2 = Math.sqrt(1.2E07 / ((double) size));
            int width = (int) (((double) imageInfo.getSize().getWidth()) * d2);
            if (width < 1) {
                width = 1;
            }
            int height = (int) (((double) imageInfo.getSize().getHeight()) * d2);
            if (height < 1) {
                height = 1;
            }
            decoder.setTargetSize(width, height);
        }
    }
}
