/*
 * Carries one input event, a code plus a pressed state, to InputBridge when run: kind 0 goes to
 * handleButton and any other kind to handleKey.
 */
package p0;

import app.jalritia.audio.InputBridge;

public final class BridgeFlagTask implements Runnable {
    public final int kind;
    public final int code;
    public final boolean enabled;

    /**
     * The first argument becomes code and the second becomes kind, so callers must pass them in
     * that order.
     */
    public BridgeFlagTask(int flags, int type, boolean down) {
        this.kind = type;
        this.code = flags;
        this.enabled = down;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                InputBridge.handleButton(this.code, this.enabled);
                return;
            default:
                InputBridge.handleKey(this.code, this.enabled);
                return;
        }
    }
}
