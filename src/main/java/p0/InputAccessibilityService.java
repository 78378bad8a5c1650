package p0;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service. While connected it is the instance that InputBridge hands
 * remote input to: it keeps the remote pointer, turns button presses and scrolls into gestures,
 * and switches keyboards.
 */
public final class InputAccessibilityService extends AccessibilityService {
    private static final long TAP_MS = 50;
    private static final long SWIPE_MS = 200;

    /** Set while the system keeps the service connected. */
    public static volatile InputAccessibilityService instance;

    public float pointerX;
    public float pointerY;
    private float pressX;
    private float pressY;
    private boolean pressed;

    @Override
    protected final void onServiceConnected() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        pointerX = metrics.widthPixels / 2f;
        pointerY = metrics.heightPixels / 2f;
        instance = this;
    }

    @Override
    public final boolean onUnbind(android.content.Intent intent) {
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public final void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public final void onInterrupt() {
    }

    /** Moves the pointer by the deltas, kept inside the screen. */
    public final void movePointer(float dx, float dy) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        pointerX = onScreen(pointerX + dx, metrics.widthPixels);
        pointerY = onScreen(pointerY + dy, metrics.heightPixels);
    }

    /** A press marks the pointer; the release taps there, or drags from the press if it moved. */
    public final void button(boolean down) {
        if (down) {
            pressed = true;
            pressX = pointerX;
            pressY = pointerY;
            return;
        }
        if (!pressed) {
            return;
        }
        pressed = false;
        boolean moved = pressX != pointerX || pressY != pointerY;
        stroke(pressX, pressY, pointerX, pointerY, moved ? SWIPE_MS : TAP_MS);
    }

    /** Swipes from the pointer by the deltas, kept inside the screen. */
    public final void scroll(float dx, float dy) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        stroke(pointerX, pointerY, onScreen(pointerX + dx, metrics.widthPixels),
                onScreen(pointerY + dy, metrics.heightPixels), SWIPE_MS);
    }

    private static float onScreen(float position, int size) {
        return Math.max(0f, Math.min(size - 1, position));
    }

    /** Switches to the input method with this id through the soft-keyboard controller (API 30+). */
    public final boolean switchKeyboard(String id) {
        if (id == null || Build.VERSION.SDK_INT < 30) {
            return false;
        }
        return getSoftKeyboardController().switchToInputMethod(id);
    }

    private void stroke(float fromX, float fromY, float toX, float toY, long duration) {
        Path path = new Path();
        path.moveTo(fromX, fromY);
        path.lineTo(toX, toY);
        GestureDescription gesture = new GestureDescription.Builder()
                .addStroke(new GestureDescription.StrokeDescription(path, 0, duration))
                .build();
        dispatchGesture(gesture, null, null);
    }
}
