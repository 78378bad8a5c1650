/*
 * Hands each ImageDecoder header callback, with its decoder, image info and source, to
 * InputBridge.configureImageDecoder so the decode is set up before pixels are read.
 */
package p0;

import android.graphics.ImageDecoder;

import app.jalritia.audio.InputBridge;

public final class DecodeHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        InputBridge.configureImageDecoder(decoder, info, source);
    }
}
