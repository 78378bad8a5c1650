/*
 * Runs one argumentless InputBridge call chosen by kind: 0 flushes pending motion, 1 calls
 * handleEnter, and any other value calls notifyLeft.
 */
package p0;

import app.jalritia.audio.InputBridge;

public final class BridgeTask implements Runnable {
    public final int kind;

    public BridgeTask(int type) {
        this.kind = type;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                InputBridge.flushPendingMotion();
                return;
            case 1:
                InputBridge.handleEnter();
                return;
            default:
                InputBridge.notifyLeft();
                return;
        }
    }
}
