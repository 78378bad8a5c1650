package app.jalritia.audio;

import app.tauri.annotation.InvokeArg;

/**
 * Invoke argument from the frontend; microphone stays false unless the payload sets it.
 */
@InvokeArg
public final class EnsurePermissionsArgs {
    private boolean microphone;

    public final boolean getMicrophone() {
        return this.microphone;
    }

    public final void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }
}
