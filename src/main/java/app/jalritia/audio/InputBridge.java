package app.jalritia.audio;

import android.accessibilityservice.AccessibilityService;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import p0.InputAccessibilityService;
import service.KeyboardService;

/**
 * All state is static and shared through INSTANCE. The on* entry points can be called from any
 * thread: they only post work to the main looper and return 0 straight away.
 */
public final class InputBridge {
    private static final String CONSENT_KEY = "remote_control_consent";
    private static final String FROM_JALRITIA = "app.jalritia.from_other_device";
    public static final InputBridge INSTANCE = new InputBridge();
    private static final int KEPT_IMAGES = 3;
    private static final String PREFS = "jalritia_input";
    private static final String PREVIOUS_KEYBOARD_KEY = "previous_keyboard";
    private static final String TAG = "JalritiaClipboard";
    private static volatile Context appContext;
    private static boolean clipListening;
    private static volatile long clipSerial;
    private static volatile Boolean consent;
    private static volatile boolean controlled;
    private static final Runnable flushMotion;
    private static final Handler main;
    private static final Object motionLock;
    private static boolean motionPosted;
    private static float pendingDx;
    private static float pendingDy;
    private static volatile boolean visible;

    private InputBridge() {
    }

    /**
     * Tags the clip with FROM_JALRITIA so that readClipboard reports it as "S" and does not send it
     * back to the device it came from. setExtras replaces any extras the description already had.
     */
    private final ClipData markFromJalritia(ClipData clipData) {
        ClipDescription description = clipData.getDescription();
        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putBoolean(FROM_JALRITIA, true);
        description.setExtras(persistableBundle);
        return clipData;
    }

    private static final void onLeaveDone() {
    }

    public final boolean getControlled() {
        return controlled;
    }

    public final boolean getVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        InputBridge.visible = visible;
    }

    public static final int onButton(int button, boolean down) {
        main.post(() -> handleButton(button, down));
        return 0;
    }

    public static final int onEnter() {
        controlled = true;
        main.post(InputBridge::handleEnter);
        return 0;
    }

    public static final int onKey(int keyCode, boolean down) {
        main.post(() -> handleKey(keyCode, down));
        return 0;
    }

    public static final int onLeave() {
        controlled = false;
        main.post(InputBridge::notifyLeft);
        return 0;
    }

    /**
     * Deltas add up under motionLock, and at most one flush is queued at a time. A burst of calls
     * between main-thread turns therefore posts a single runnable. motionPosted is reset to false
     * only inside flushPendingMotion.
     */
    public static final int onMotion(float dx, float dy) {
        Object obj = motionLock;
        synchronized (obj) {
            pendingDx += dx;
            pendingDy += dy;
            if (!motionPosted) {
                motionPosted = true;
                main.post(flushMotion);
            }
        }
        return 0;
    }

    public static final int onScroll(float dx, float dy) {
        main.post(() -> {
            InputAccessibilityService service = INSTANCE.accessibilityService();
            if (service != null) {
                service.scroll(dx, dy);
            }
        });
        return 0;
    }

    public static final int onText(String text) {
        main.post(() -> handleText(text));
        return 0;
    }

    /**
     * Returns 0 on success and 1 when no clipboard can be reached. An empty string clears the
     * clipboard instead of setting an empty clip.
     */
    public static final int writeClipboard(String content) {
        InputBridge bridge = INSTANCE;
        ClipboardManager manager = bridge.clipboard();
        if (manager == null) {
            return 1;
        }
        if (content.length() == 0) {
            manager.clearPrimaryClip();
        } else {
            ClipData data = ClipData.newPlainText("Jalritia", content);
            manager.setPrimaryClip(bridge.markFromJalritia(data));
        }
        return 0;
    }

    /**
     * Writes the PNG under cache/clipboard and puts a content URI on the clipboard. Returns 0 on
     * success. Returns 1 when there is no context or no clipboard, or when any step throws.
     */
    public static final int writeClipboardImage(byte[] png) {
        Context ctx = appContext;
        if (ctx == null) {
            return 1;
        }
        InputBridge bridge = INSTANCE;
        ClipboardManager manager = bridge.clipboard();
        if (manager == null) {
            return 1;
        }
        try {
            File dir = new File(ctx.getCacheDir(), "clipboard");
            dir.mkdirs();
            File[] fileArray = dir.listFiles();
            if (fileArray != null) {
                // Sorts oldest first, so the front of the list holds the files to delete.
                Comparator<File> modifiedAtComparator = Comparator.comparingLong(File::lastModified);
                if (fileArray.length != 0) {
                    fileArray = Arrays.copyOf(fileArray, fileArray.length);
                    if (fileArray.length > 1) {
                        Arrays.sort(fileArray, modifiedAtComparator);
                    }
                }
                // With five files the three oldest are deleted. With zero, one or two files, iMax
                // is clamped to 0 and nothing is deleted.
                List<File> list = Arrays.asList(fileArray);
                // Keep the newest two, so that with the new image there are KEPT_IMAGES at most
                int iMax = list.size() - 2;
                if (iMax < 0) {
                    iMax = 0;
                }
                Iterator<File> it = list.subList(0, iMax).iterator();
                while (it.hasNext()) {
                    it.next().delete();
                }
            }
            File serial = new File(dir, "jalritia-" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(serial)) {
                out.write(png);
            }
            // The authority has to match a FileProvider declared for this package that covers this
            // cache directory. Otherwise getUriForFile throws and the method returns 1.
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", serial);
            InputBridge innerBridge = INSTANCE;
            ClipData data = ClipData.newUri(ctx.getContentResolver(), "Jalritia", uri);
            manager.setPrimaryClip(innerBridge.markFromJalritia(data));
            return 0;
        } catch (Exception e) {
            Log.w(TAG, "Can't put the image on the clipboard", e);
            return 1;
        }
    }

    // Returns "S" (copied from another device), "P" (sensitive), "E" (nothing to share),
    // "I" (image) or "T" followed by the text.
    public static final String readClipboard() {
        // Returns null when there is no clipboard or no clip. The origin check runs before the
        // sensitivity check, so a clip from another device is always "S". Only the first item is
        // read, and when it has both text and an image, the text wins.
        ClipData clipData;
        InputBridge bridge = INSTANCE;
        ClipboardManager manager = bridge.clipboard();
        if (manager == null || (clipData = manager.getPrimaryClip()) == null) {
            return null;
        }
        ClipDescription description = clipData.getDescription();
        BaseBundle extras = description.getExtras();
        if (extras != null && extras.getBoolean(FROM_JALRITIA)) {
            return "S";
        }
        // The IS_SENSITIVE extra exists only from API 33, so older systems never report "P".
        if (Build.VERSION.SDK_INT >= 33 && extras != null && extras.getBoolean("android.content.extra.IS_SENSITIVE")) {
            return "P";
        }
        if (clipData.getItemCount() == 0) {
            return "E";
        }
        ClipData.Item item = clipData.getItemAt(0);
        CharSequence text = item.getText();
        if (text == null || text.length() == 0) {
            if (bridge.isImage(clipData, item)) {
                return "I";
            }
            Log.i(TAG, "Nothing to share in a copy: " + bridge.describe(clipData));
            return "E";
        }
        if (description.hasMimeType("image/*")) {
            Log.i(TAG, "Sharing the text of an image copy: " + bridge.describe(clipData));
        }
        // Copying "hi" returns "Thi".
        return "T" + ((Object) text);
    }

    /**
     * Returns the first item's URI content as PNG bytes. Returns null when there is no context,
     * clip, item or URI, or when decoding fails. Other formats are re-encoded to PNG, so the byte
     * size can differ from the source.
     */
    public static final byte[] readClipboardImage() {
        Uri uri;
        Context ctx = appContext;
        if (ctx == null) {
            return null;
        }
        ClipboardManager manager = INSTANCE.clipboard();
        if (manager == null) {
            uri = null;
        } else {
            ClipData clip = manager.getPrimaryClip();
            if (clip == null) {
                uri = null;
            } else if (clip.getItemCount() <= 0) {
                uri = null;
            } else {
                ClipData.Item item = clip.getItemAt(0);
                uri = item != null ? item.getUri() : null;
            }
        }
        if (uri == null) {
            return null;
        }
        try {
            ImageDecoder.Source source = ImageDecoder.createSource(ctx.getContentResolver(), uri);
            Bitmap bitmap = ImageDecoder.decodeBitmap(source, InputBridge::configureImageDecoder);
            byte[] bytes;
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                bytes = out.toByteArray();
            }
            // Sizes are truncated, so 1536 bytes is logged as 1 KiB.
            Log.i(TAG, "Read a copied " + bitmap.getWidth() + "x" + bitmap.getHeight() + " image, " + (bytes.length / 1024) + " KiB as PNG");
            return bytes;
        } catch (Exception e) {
            Log.w(TAG, "Can't read the copied image", e);
            return null;
        }
    }

    // Bit 1: accessibility service usable, bit 2: keyboard ready, bit 4: consent given
    public static final int status() {
        // Returns 0 without a context. Bit 1 also needs consent, but bit 2 does not. Consent with
        // only the keyboard ready gives 2 | 4 = 6.
        Context ctx = appContext;
        if (ctx == null) {
            return 0;
        }
        InputBridge bridge = INSTANCE;
        boolean hasConsent = bridge.hasConsent(ctx);
        int flags = 0;
        if (hasConsent && bridge.isAccessibilityEnabled(ctx)) {
            flags = 0 | 1;
        }
        if (bridge.isImeReady(ctx)) {
            flags |= 2;
        }
        return hasConsent ? flags | 4 : flags;
    }

    /**
     * Switches both the accessibility service and the keyboard service. Returns 1 only without a
     * context; otherwise it returns 0, even when nothing changed.
     */
    public static final int setControlEnabled(boolean enabled) {
        Context ctx = appContext;
        if (ctx == null) {
            return 1;
        }
        boolean changed = false;
        for (Class activity : Arrays.asList(new Class[]{InputAccessibilityService.class, KeyboardService.class})) {
            if (INSTANCE.setComponentEnabled(ctx, activity, enabled)) {
                changed = true;
            }
        }
        // The rescan runs only when a component actually changed, and only below API 35.
        if (changed && Build.VERSION.SDK_INT < 35) {
            INSTANCE.rescanAccessibilityServices(ctx);
        }
        return 0;
    }

    public static final int setShareEnabled(boolean enabled) {
        Context ctx = appContext;
        if (ctx == null) {
            return 1;
        }
        INSTANCE.setComponentEnabled(ctx, ShareActivity.class, enabled);
        return 0;
    }

    /**
     * The first call reads the saved value (false if it was never set) and caches it. Later calls
     * use the cache.
     */
    public final boolean hasConsent(Context ctx) {
        Boolean value = consent;
        if (value != null) {
            return value.booleanValue();
        }
        boolean saved = ctx.getSharedPreferences(PREFS, 0).getBoolean(CONSENT_KEY, false);
        consent = Boolean.valueOf(saved);
        return saved;
    }

    /**
     * apply() writes asynchronously, so the cache is updated too, and hasConsent sees the new
     * value at once in this process.
     */
    public final void setConsent(Context ctx, boolean granted) {
        ctx.getSharedPreferences(PREFS, 0).edit().putBoolean(CONSENT_KEY, granted).apply();
        consent = Boolean.valueOf(granted);
    }

    public final Context getAppContext() {
        return appContext;
    }

    public final void setAppContext(Context context) {
        appContext = context;
    }

    private final boolean allowed() {
        Context ctx = appContext;
        return ctx != null && hasConsent(ctx);
    }

    public final boolean isAccessibilityEnabled(Context ctx) {
        // The setting lists flattened component names separated by ':'.
        String services = Settings.Secure.getString(ctx.getContentResolver(), "enabled_accessibility_services");
        if (services == null) {
            return false;
        }
        ComponentName mine = new ComponentName(ctx, InputAccessibilityService.class);
        String delimiter = String.valueOf(':');
        int index = services.indexOf(delimiter, 0);
        List splitServices = index != -1
                ? new ArrayList(10)
                : Collections.singletonList(services.toString());
        int start = 0;
        if (index != -1) {
            do {
                ((ArrayList) splitServices).add(services.subSequence(start, index).toString());
                start = index + delimiter.length();
                index = services.indexOf(delimiter, start);
            } while (index != -1);
            ((ArrayList) splitServices).add(services.subSequence(start, services.length()).toString());
        }
        if (splitServices.isEmpty()) {
            return false;
        }
        Iterator element = splitServices.iterator();
        while (element.hasNext()) {
            // Comparing unflattened names lets the short and full class forms match. Entries that
            // don't parse give null and never match.
            if (Objects.equals(ComponentName.unflattenFromString((String) element.next()), mine)) {
                return true;
            }
        }
        return false;
    }

    // Toggles the app's enabled setting so that the system rescans its accessibility services
    private final void rescanAccessibilityServices(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        int state;
        // Only 0 (default) and 1 (enabled) are flipped, and both keep the app enabled. Any
        // disabled state is left alone. Flag 1 is DONT_KILL_APP, so the process survives the
        // change.
        switch (pm.getApplicationEnabledSetting(ctx.getPackageName())) {
            case 0:
                state = 1;
                break;
            case 1:
                state = 0;
                break;
            default:
                return;
        }
        pm.setApplicationEnabledSetting(ctx.getPackageName(), state, 1);
    }

    private final KeyboardService imeService() {
        return allowed() ? KeyboardService.instance : null;
    }

    private final InputAccessibilityService accessibilityService() {
        return allowed() ? InputAccessibilityService.instance : null;
    }

    /**
     * Returns true only when the setting was written. Enabling writes state 1. Disabling writes 0,
     * which is the manifest default, not an explicit disabled state. Flag 1 keeps the process
     * running.
     */
    private final boolean setComponentEnabled(Context ctx, Class<?> cls, boolean enabled) {
        PackageManager pm = ctx.getPackageManager();
        ComponentName component = new ComponentName(ctx, cls);
        if (pm.getComponentEnabledSetting(component) == (enabled ? 1 : 0)) {
            return false;
        }
        pm.setComponentEnabledSetting(component, enabled ? 1 : 0, 1);
        return true;
    }

    public final boolean isImeReady(Context ctx) {
        // From API 30 the keyboard only has to be enabled; below that it has to be the selected
        // default.
        return Build.VERSION.SDK_INT >= 30 ? jalritiaKeyboardId(ctx) != null : isImeSelected(ctx);
    }

    public final boolean isImeSelected(Context ctx) {
        String selected = selectedKeyboard(ctx);
        return selected != null && Objects.equals(ComponentName.unflattenFromString(selected), new ComponentName(ctx, KeyboardService.class));
    }

    public final String selectedKeyboard(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), "default_input_method");
    }

    /**
     * Returns the system id of this app's keyboard if it is among the enabled input methods,
     * otherwise null.
     */
    public final String jalritiaKeyboardId(Context ctx) {
        InputMethodManager manager = ctx.getSystemService(InputMethodManager.class);
        if (manager == null) {
            return null;
        }
        ComponentName component = new ComponentName(ctx, KeyboardService.class);
        Iterator iterator = manager.getEnabledInputMethodList().iterator();
        Object next = null;
        while (true) {
            if (iterator.hasNext()) {
                Object next2 = iterator.next();
                if (Objects.equals(((InputMethodInfo) next2).getComponent(), component)) {
                    next = next2;
                    break;
                }
            } else {
                break;
            }
        }
        InputMethodInfo method = (InputMethodInfo) next;
        if (method != null) {
            return method.getId();
        }
        return null;
    }

    public final void rememberKeyboard(Context ctx, String id) {
        ctx.getSharedPreferences(PREFS, 0).edit().putString(PREVIOUS_KEYBOARD_KEY, id).apply();
    }

    /**
     * One-shot: the value is removed once read, so a second call returns null until
     * rememberKeyboard runs again.
     */
    public final String takeRememberedKeyboard(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, 0);
        String remembered = prefs.getString(PREVIOUS_KEYBOARD_KEY, null);
        if (remembered == null) {
            return null;
        }
        prefs.edit().remove(PREVIOUS_KEYBOARD_KEY).apply();
        return remembered;
    }

    private final ClipboardManager clipboard() {
        Context ctx = appContext;
        if (ctx != null) {
            return ctx.getSystemService(ClipboardManager.class);
        }
        return null;
    }

    public static final void incrementClipSerial() {
        clipSerial++;
    }

    /**
     * The change listener is registered once, on the main thread, the first time a clipboard can
     * be reached. While the app is visible, the clip timestamp is folded in as well: serial 2 with
     * timestamp 1000 gives 2 * 31 + 1000 = 1062.
     */
    public static final long clipboardSerial() {
        ClipboardManager manager = INSTANCE.clipboard();
        if (manager == null) {
            return clipSerial;
        }
        if (!clipListening) {
            clipListening = true;
            main.post(() -> addClipListener(manager));
        }
        long timestamp = 0;
        if (visible) {
            ClipDescription description = manager.getPrimaryClipDescription();
            if (description != null) {
                timestamp = description.getTimestamp();
            }
        }
        return (clipSerial * 31) + timestamp;
    }

    /**
     * Returns 0 when there is no clipboard or no clip.
     */
    public static final long clipboardCopiedAt() {
        ClipboardManager manager = INSTANCE.clipboard();
        if (manager == null) {
            return 0L;
        }
        ClipDescription description = manager.getPrimaryClipDescription();
        return description != null ? description.getTimestamp() : 0L;
    }

    /**
     * Calls getItemAt(0) without a check, so the clip needs at least one item; readClipboard calls
     * this only after its item-count check. Only the scheme and authority of the URI are logged.
     */
    private final String describe(ClipData clipData) {
        ClipDescription description = clipData.getDescription();
        StringBuilder mimes = new StringBuilder();
        int mimeTypeCount = description.getMimeTypeCount();
        for (int i = 0; i < mimeTypeCount; i++) {
            if (i > 0) {
                mimes.append(",");
            }
            mimes.append(description.getMimeType(i));
        }
        ClipData.Item item = clipData.getItemAt(0);
        Uri uri = item.getUri();
        String uriDescription = uri != null ? uri.getScheme() + "://" + uri.getAuthority() : null;
        if (uriDescription == null) {
            uriDescription = "none";
        }
        return "types=[" + mimes + "] items=" + clipData.getItemCount() + " text=" + (item.getText() != null) + " html=" + (item.getHtmlText() != null) + " intent=" + (item.getIntent() != null) + " uri=" + uriDescription;
    }

    /**
     * Checks the description's MIME type first and falls back to the resolver's type. A missing
     * URI or a failed lookup gives false.
     */
    private final boolean isImage(ClipData clipData, ClipData.Item item) {
        Uri uri = item.getUri();
        if (uri == null) {
            return false;
        }
        if (clipData.getDescription().hasMimeType("image/*")) {
            return true;
        }
        try {
            Context ctx = appContext;
            ContentResolver resolver = ctx != null ? ctx.getContentResolver() : null;
            String type = resolver != null ? resolver.getType(uri) : null;
            return type != null && type.startsWith("image/");
        } catch (Exception e) {
            return false;
        }
    }

    static {
        // All handle* methods and the clipboard listener run on this main-thread handler.
        Handler handler = new Handler(Looper.getMainLooper());
        main = handler;
        Object obj = new Object();
        motionLock = obj;
        flushMotion = InputBridge::flushPendingMotion;
    }

    public static void notifyLeft() {
        // Switches back to the keyboard that was current when the control began.
        InputAccessibilityService service = INSTANCE.accessibilityService();
        if (service != null) {
            service.switchKeyboard(INSTANCE.takeRememberedKeyboard(appContext));
        }
        onLeaveDone();
    }

    public static void configureImageDecoder(ImageDecoder decoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        // 1 is ImageDecoder.ALLOCATOR_SOFTWARE, so the decoded bitmap is software-backed for
        // compress to read.
        decoder.setAllocator(1);
    }

    public static void handleText(String text) {
        InputBridge bridge = INSTANCE;
        KeyboardService ime = bridge.imeService();
        if (ime != null) {
            ime.commitText(text);
        }
    }

    public static void handleButton(int button, boolean down) {
        // Pending motion is flushed before the button is handled, which keeps them in order.
        flushMotion.run();
        InputAccessibilityService service = INSTANCE.accessibilityService();
        if (service != null) {
            service.button(down);
        }
    }

    public static void flushPendingMotion() {
        Object obj = motionLock;
        float dx;
        float dy;
        synchronized (obj) {
            dx = pendingDx;
            dy = pendingDy;
            pendingDx = 0.0f;
            pendingDy = 0.0f;
            motionPosted = false;
        }
        InputAccessibilityService service = INSTANCE.accessibilityService();
        if (service != null && (dx != 0.0f || dy != 0.0f)) {
            service.movePointer(dx, dy);
        }
    }

    public static void handleEnter() {
        // Remembers the current keyboard and switches to this app's, so remote keys reach it.
        InputAccessibilityService service = INSTANCE.accessibilityService();
        Context ctx = appContext;
        if (service != null) {
            String mine = INSTANCE.jalritiaKeyboardId(ctx);
            String current = INSTANCE.selectedKeyboard(ctx);
            if (mine != null && !mine.equals(current)) {
                INSTANCE.rememberKeyboard(ctx, current);
                service.switchKeyboard(mine);
            }
        }
    }

    public static void addClipListener(ClipboardManager clipboardManager) {
        clipboardManager.addPrimaryClipChangedListener(InputBridge::incrementClipSerial);
    }

    public static void handleKey(int keyCode, boolean down) {
        InputBridge bridge = INSTANCE;
        KeyboardService ime = bridge.imeService();
        if (ime != null && ime.sendKey(keyCode, down)) {
            return;
        }
        // Without the keyboard, BACK and HOME become the accessibility service's global actions.
        InputAccessibilityService service = bridge.accessibilityService();
        if (service != null && down) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
            }
        }
    }
}
