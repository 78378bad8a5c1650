/*
 * Runs AndroidAudioPlugin commands through TauriActivity.runCommand with JSON arguments. Each test
 * checks the Invoke's result or error string and the activities, services or permission requests
 * the command started. Every test builds a fresh resumed activity and loads a new plugin into it.
 * run idles the main looper so posted work finishes before the assertions. Permission dialogs and
 * activity results are answered through Robolectric shadows, which lets tests confirm that an
 * Invoke stays unanswered until the answer arrives.
 */
package app.jalritia.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import app.tauri.TauriActivity;
import app.tauri.plugin.Invoke;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import p0.InputAccessibilityService;
import service.KeyboardService;

/** Each command run through the Tauri stand-in as Tauri runs it. */
@RunWith(RobolectricTestRunner.class)
public class PluginCommandsTest {
    private ActivityController<TauriActivity> controller;
    private TauriActivity activity;
    private AndroidAudioPlugin plugin;

    @Before
    public void setUp() {
        // Projection consent is static on the service companion, so it is cleared to keep a grant
        // from a previous test from leaking in.
        JalritiaAudioService.Companion.setProjectionConsent(null);
        // setup() takes the activity through create, start and resume, so the plugin loads into a
        // visible activity.
        controller = Robolectric.buildActivity(TauriActivity.class).setup();
        activity = controller.get();
        plugin = new AndroidAudioPlugin(activity);
        activity.loadPlugin(plugin);
    }

    /**
     * After the main looper is idled, a command that waits on a dialog or activity result still
     * returns an Invoke that is not yet answered.
     */
    private Invoke run(String command, String json) {
        Invoke invoke = activity.runCommand(plugin, command, json);
        shadowOf(Looper.getMainLooper()).idle();
        return invoke;
    }

    /**
     * Granting updates the app's real permission state first. The callback always receives a
     * zero-filled array, and 0 is PERMISSION_GRANTED, so the denial test only passes if the plugin
     * checks the actual grant state rather than this array.
     */
    private void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    @Test
    public void ensurePermissionsAsksAndAnswersAfterTheDialog() {
        // With nothing granted, asking for the microphone requests RECORD_AUDIO and then
        // POST_NOTIFICATIONS, in that order, and the Invoke stays unanswered until the dialog
        // result arrives.
        Invoke invoke = run("ensurePermissions", "{\"microphone\": true}");
        assertFalse(invoke.isAnswered());
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        answerPermissions(true);
        assertEquals("{\"microphone\":true}", invoke.result);
    }

    @Test
    public void ensurePermissionsAnswersAtOnceWhenNothingIsPendingAndReportsADenial() {
        // With notifications already granted and no microphone asked for, nothing is pending, so
        // the command answers at once with microphone false.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals("{\"microphone\":false}", run("ensurePermissions", "{}").result);

        // Only the permission that is still missing is requested this time.
        Invoke asked = run("ensurePermissions", "{\"microphone\": true}");
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        answerPermissions(false);
        assertEquals("{\"microphone\":false}", asked.result);
    }

    @Test
    public void inputPermissionStatusReadsSettingsAndEnabledKeyboards() {
        assertEquals("{\"accessibility\":false,\"keyboard\":false}", run("inputPermissionStatus", "{}").result);
        // The app's service appears as the second entry of a colon-separated list, in
        // package/fully-qualified-class form, and is still detected there.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_accessibility_services",
                "other/.Service:" + activity.getPackageName() + "/p0.InputAccessibilityService");
        enableKeyboard();
        assertEquals("{\"accessibility\":true,\"keyboard\":true}", run("inputPermissionStatus", "{}").result);
    }

    /**
     * Lists this app's KeyboardService as an enabled input method; the status and
     * keyboard-settings commands read that list.
     */
    private void enableKeyboard() {
        InputMethodInfo info = new InputMethodInfo(activity.getPackageName(), KeyboardService.class.getName(), "Jalritia", null);
        shadowOf(activity.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(List.of(info));
    }

    @Test
    public void openAccessibilitySettingsHighlightsTheService() {
        // The command answers {} at once. It places the service's flattened component both in the
        // top-level fragment-args extra and inside the show-args bundle.
        assertEquals("{}", run("openAccessibilitySettings", "{}").result);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started.getAction());
        String component = new ComponentName(activity, InputAccessibilityService.class).flattenToString();
        assertEquals(component, started.getStringExtra(":settings:fragment_args_key"));
        assertEquals(component, started.getBundleExtra(":settings:show_fragment_args").getString(":settings:fragment_args_key"));
    }

    @Test
    public void openKeyboardSettingsOpensSettingsUntilTheKeyboardIsEnabled() {
        // While the keyboard is not enabled the command opens input-method settings; once it is
        // enabled, the command answers {} and starts nothing.
        run("openKeyboardSettings", "{}");
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        enableKeyboard();
        assertEquals("{}", run("openKeyboardSettings", "{}").result);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void requestPlaybackCaptureStoresConsentOrClearsItOnCancel() {
        Invoke allowed = run("requestPlaybackCapture", "{}");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent("consent");
        // RESULT_OK stores the very same data Intent in the companion's consent, which assertSame
        // checks by identity.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        assertEquals("{\"granted\":true}", allowed.result);
        assertSame(data, JalritiaAudioService.Companion.getProjectionConsent().data);

        Invoke cancelled = run("requestPlaybackCapture", "{}");
        // A cancel answers granted false and also clears the consent stored just before, rather
        // than keeping the earlier grant.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"granted\":false}", cancelled.result);
        assertNull(JalritiaAudioService.Companion.getProjectionConsent());
    }

    @Test
    public void aCaptureResultThatArrivesWhileStoppedIsDeliveredOnStart() {
        Invoke invoke = run("requestPlaybackCapture", "{}");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result arrives while the activity is stopped and is held; the Invoke is answered
        // only when start runs again.
        controller.pause().stop();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertFalse(invoke.isAnswered());
        controller.start();
        assertEquals("{\"granted\":true}", invoke.result);
    }

    @Test
    public void setRemoteControlConsentIsStoredAndCached() {
        // The flag is saved under remote_control_consent in the jalritia_input preferences. An
        // argument object without granted counts as false.
        run("setRemoteControlConsent", "{\"granted\": true}");
        assertTrue(InputBridge.INSTANCE.hasConsent(activity));
        assertTrue(activity.getSharedPreferences("jalritia_input", 0).getBoolean("remote_control_consent", false));
        run("setRemoteControlConsent", "{}");
        assertFalse(InputBridge.INSTANCE.hasConsent(activity));
    }

    @Test
    public void updateServiceStartsStopsOrRejects() {
        // types and summary are forwarded as extras on a service start with the UPDATE action.
        assertEquals("{}", run("updateService", "{\"types\": [\"microphone\"], \"summary\": \"s\"}").result);
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("app.jalritia.audio.UPDATE", started.getAction());
        assertEquals(List.of("microphone"), started.getStringArrayListExtra("types"));
        assertEquals("s", started.getStringExtra("summary"));

        // Arguments with no types stop the service.
        run("updateService", "{}");
        assertNotNull(shadowOf(activity.getApplication()).getNextStoppedService());

        // mediaProjection without stored consent, which setUp cleared, is rejected with this
        // message and starts no service.
        Invoke rejected = run("updateService", "{\"types\": [\"mediaProjection\"]}");
        assertEquals("System audio capture was not allowed. Start the sender again to grant it.", rejected.error);
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void loadHandsOnTheContextHoldsMulticastAndFollowsVisibility() throws Exception {
        assertSame(activity.getApplicationContext(), InputBridge.INSTANCE.getAppContext());
        // multicastLock is private, so reflection reads it; loading the plugin is expected to have
        // acquired it.
        java.lang.reflect.Field lock = AndroidAudioPlugin.class.getDeclaredField("multicastLock");
        lock.setAccessible(true);
        assertTrue(((WifiManager.MulticastLock) lock.get(plugin)).isHeld());
        // Pausing and resuming the activity switches the bridge's visible flag, which
        // clipboardSerial uses.
        controller.pause();
        assertFalse(InputBridge.INSTANCE.getVisible());
        controller.resume();
        assertTrue(InputBridge.INSTANCE.getVisible());
    }
}
