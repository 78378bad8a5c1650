/*
 * Bumps InputBridge's clip serial on every primary clip change, without reading the clip itself.
 */
package p0;

import android.content.ClipboardManager;

import app.jalritia.audio.InputBridge;

public final class ClipChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {
    @Override
    public final void onPrimaryClipChanged() {
        InputBridge.incrementClipSerial();
    }
}
