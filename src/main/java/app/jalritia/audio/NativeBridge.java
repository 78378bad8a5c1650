package app.jalritia.audio;

import android.content.Context;

/**
 * Implemented in native code; its library has to be loaded before any of these methods is called.
 */
public final class NativeBridge {
    public static final NativeBridge INSTANCE = new NativeBridge();

    private NativeBridge() {
    }

    public static final native void initContext(Context context);

    public static final native void pushFrames(float[] samples, int length);

    public static final native void stopAll();

    public static final native int shareImage(byte[] png);

    public static final native int shareText(String text);
}
