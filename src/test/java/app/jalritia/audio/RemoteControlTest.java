/*
 * Calls InputBridge's static input entry points and checks their effects on a Robolectric-built
 * InputAccessibilityService and, in one test, a KeyboardService: dispatched gestures, global
 * actions, pointer position, key events and committed text. setUp installs the application
 * context, grants consent, connects the accessibility service and clears KeyboardService.instance.
 * Most calls post their work to the main looper, so tests idle it before asserting. Other tests
 * cover the status bitmask, the component switches, and how the previous keyboard is remembered
 * across enter and leave.
 */
package app.jalritia.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PathMeasure;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import p0.InputAccessibilityService;
import service.KeyboardService;

/** Status, switches and remote input, called as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    private Context context;
    private InputAccessibilityService accessibility;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        InputBridge.INSTANCE.setAppContext(context);
        // Consent is stored through the context, so it is set after the context is installed;
        // tests that need it off turn it off themselves.
        InputBridge.INSTANCE.setConsent(context, true);
        // instance is static, so resetting it stops a keyboard created in one test from receiving
        // input in the next.
        KeyboardService.instance = null;
        accessibility = Robolectric.buildService(InputAccessibilityService.class).create().get();
        // The connection callback is invoked reflectively to complete the service's connection
        // step before any input is sent.
        ReflectionHelpers.callInstanceMethod(accessibility, "onServiceConnected");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the description of each gesture the service dispatched, in dispatch order.
     */
    private List<GestureDescription> gestures() {
        List<GestureDescription> gestures = new ArrayList<>();
        shadowOf(accessibility).getGesturesDispatched().forEach(dispatch -> gestures.add(dispatch.description()));
        return gestures;
    }

    /**
     * The first stroke's path length is the distance moved; a tap measures 0.
     */
    private static float length(GestureDescription gesture) {
        return new PathMeasure(gesture.getStroke(0).getPath(), false).getLength();
    }

    private void enableKeyboard() {
        InputMethodInfo info = new InputMethodInfo(context.getPackageName(), KeyboardService.class.getName(), "Jalritia", null);
        shadowOf(context.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(List.of(info));
    }

    @Test
    public void statusBitsFollowConsentServiceAndKeyboard() {
        InputBridge.INSTANCE.setConsent(context, false);
        // Per these assertions, an enabled keyboard gives 2, consent adds 4 for 6, and listing the
        // accessibility service in settings adds 1 for 7.
        assertEquals(0, InputBridge.status());
        enableKeyboard();
        assertEquals(2, InputBridge.status());
        InputBridge.INSTANCE.setConsent(context, true);
        assertEquals(6, InputBridge.status());
        Settings.Secure.putString(context.getContentResolver(), "enabled_accessibility_services",
                new ComponentName(context, InputAccessibilityService.class).flattenToShortString());
        assertEquals(7, InputBridge.status());
        // Without a context the status is 0, even though consent, keyboard and service are all
        // still set.
        InputBridge.INSTANCE.setAppContext(null);
        assertEquals(0, InputBridge.status());
    }

    @Test
    public void switchesTurnTheComponentsOnAndOff() {
        PackageManager pm = context.getPackageManager();
        ComponentName keyboard = new ComponentName(context, KeyboardService.class);
        ComponentName share = new ComponentName(context, ShareActivity.class);
        // Turning control on returns 0 and explicitly enables both the keyboard and the
        // accessibility components.
        assertEquals(0, InputBridge.setControlEnabled(true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(keyboard));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(context, InputAccessibilityService.class)));
        // Turning it off returns the keyboard to DEFAULT, the manifest's own state, rather than to
        // DISABLED.
        InputBridge.setControlEnabled(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(keyboard));
        InputBridge.setShareEnabled(true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(share));
        InputBridge.INSTANCE.setAppContext(null);
        // Without a context both switches return 1.
        assertEquals(1, InputBridge.setControlEnabled(true));
        assertEquals(1, InputBridge.setShareEnabled(true));
    }

    @Test
    public void aPressWithoutMotionTapsAndWithMotionDrags() {
        // A press and release with no motion between them gives one tap gesture whose path length
        // is 0.
        InputBridge.onButton(0, true);
        InputBridge.onButton(0, false);
        InputBridge.onButton(0, true);
        idle();
        // Moves of (30, 0) and (0, 40) during a press give one drag measuring 50. It runs straight
        // from start to end (a 30-40-50 triangle), not along two legs totalling 70.
        InputBridge.onMotion(30, 0);
        InputBridge.onMotion(0, 40);
        InputBridge.onButton(0, false);
        idle();
        List<GestureDescription> gestures = gestures();
        assertEquals(2, gestures.size());
        assertEquals(0f, length(gestures.get(0)), 0.01f);
        assertEquals(50f, length(gestures.get(1)), 0.01f);
    }

    @Test
    public void thePointerStaysOnTheScreenAndScrollSwipesFromIt() {
        // A huge move clamps x to 0 and y to the display height minus 1, the last pixel row.
        InputBridge.onMotion(-100000, 100000);
        idle();
        assertEquals(0f, accessibility.pointerX, 0f);
        assertEquals(context.getResources().getDisplayMetrics().heightPixels - 1, accessibility.pointerY, 0f);
        // A scroll of (0, -120) becomes a swipe from the pointer whose path measures 120.
        InputBridge.onScroll(0, -120);
        idle();
        assertEquals(120f, length(gestures().get(0)), 0.01f);
    }

    @Test
    public void keysAndTextGoToTheKeyboardElseBackAndHomeAreGlobalActions() {
        // With no keyboard instance, BACK and HOME become accessibility global actions, and A adds
        // no action of its own.
        InputBridge.onKey(KeyEvent.KEYCODE_BACK, true);
        InputBridge.onKey(KeyEvent.KEYCODE_HOME, true);
        InputBridge.onKey(KeyEvent.KEYCODE_A, true);
        idle();
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME),
                shadowOf(accessibility).getGlobalActionsPerformed());

        // Creating the service is what makes it the keyboard the bridge sends to; the test relies
        // on this.
        KeyboardService keyboard = Robolectric.buildService(KeyboardService.class).create().get();
        List<KeyEvent> keys = new ArrayList<>();
        BaseInputConnection field = new BaseInputConnection(new EditText(context), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                return keys.add(event);
            }
        };
        // The connection is put into the framework's private field so the keyboard writes into
        // this EditText-backed connection, which records key events.
        ReflectionHelpers.setField(keyboard, "mStartedInputConnection", field);
        // Text is now committed to the field, and BACK down and up go out as two key events, the
        // second being ACTION_UP. The global action count stays at the earlier 2.
        InputBridge.onText("hello");
        InputBridge.onKey(KeyEvent.KEYCODE_BACK, true);
        InputBridge.onKey(KeyEvent.KEYCODE_BACK, false);
        idle();
        assertEquals("hello", field.getEditable().toString());
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
        assertEquals(2, shadowOf(accessibility).getGlobalActionsPerformed().size());
    }

    @Test
    public void enterRemembersTheKeyboardAndLeaveTakesItBack() {
        enableKeyboard();
        // Another input method is the current default, so onEnter has something to save.
        Settings.Secure.putString(context.getContentResolver(), "default_input_method", "com.other/.Ime");
        InputBridge.onEnter();
        idle();
        // onEnter marks the bridge as controlled and saves the previous input method id in the
        // jalritia_input preferences; onLeave removes that saved id.
        assertTrue(InputBridge.INSTANCE.getControlled());
        assertEquals("com.other/.Ime", context.getSharedPreferences("jalritia_input", 0).getString("previous_keyboard", null));
        InputBridge.onLeave();
        idle();
        assertNull(context.getSharedPreferences("jalritia_input", 0).getString("previous_keyboard", null));
    }

    @Test
    public void withoutConsentNothingReachesTheServices() {
        enableKeyboard();
        // With consent revoked, enter, buttons, scroll and keys produce no gestures, no global
        // actions and no saved keyboard.
        InputBridge.INSTANCE.setConsent(context, false);
        InputBridge.onEnter();
        InputBridge.onButton(0, true);
        InputBridge.onButton(0, false);
        InputBridge.onScroll(5, 5);
        InputBridge.onKey(KeyEvent.KEYCODE_BACK, true);
        idle();
        assertTrue(gestures().isEmpty());
        assertTrue(shadowOf(accessibility).getGlobalActionsPerformed().isEmpty());
        assertNull(context.getSharedPreferences("jalritia_input", 0).getString("previous_keyboard", null));
    }
}
