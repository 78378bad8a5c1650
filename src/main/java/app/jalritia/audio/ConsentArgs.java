package app.jalritia.audio;

import app.tauri.annotation.InvokeArg;

/**
 * Invoke argument from the frontend; granted stays false unless the payload sets it.
 */
@InvokeArg
public final class ConsentArgs {
    private boolean granted;

    public final boolean getGranted() {
        return this.granted;
    }

    public final void setGranted(boolean granted) {
        this.granted = granted;
    }
}
