package J;

import java.util.WeakHashMap;

/**
 * View property animators by view.
 */
public final class P_2 {
    public static final WeakHashMap a = new WeakHashMap();

    private P_2() {
    }
}
