import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.jalritia.audio.AndroidAudioPlugin;
import app.jalritia.audio.JalritiaAudioService;
import app.tauri.TauriActivity;
import app.tauri.plugin.Invoke;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import system.CaptureSystem;

/**
 * The start: plays Tauri's part for the app under Robolectric. It creates the host activity (which
 * loads the engine stand-in) and the plugin, calls load, then runs each "command {json}" line of
 * the file named by -Dcommands. A line "dialog grant|deny" closes the permission dialog that a
 * command opened, as Android does when that dialog returns; "dialog allow|cancel" closes the
 * capture consent dialog, and "allow" hands back a granted projection (system.CaptureSystem).
 * Services that a command starts are started as Android would. It prints every answer, each screen
 * a command opened, the service's state and what reached the peer folder (-Djalritia.peer,
 * target/peer by default).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureSystem.AudioServer.class)
public class StartApp {
    private ServiceController<JalritiaAudioService> service;
    private File frames;
    private long framesAtStart;

    @Test
    public void start() throws Exception {
        File peer = new File(System.getProperty("jalritia.peer", "target/peer")).getAbsoluteFile();
        frames = new File(peer, "frames.f32");
        framesAtStart = frames.length();
        peer.mkdirs();
        System.setProperty("jalritia.peer", peer.getPath());
        TauriActivity activity = Robolectric.buildActivity(TauriActivity.class).setup().get();
        AndroidAudioPlugin plugin = new AndroidAudioPlugin(activity);
        activity.loadPlugin(plugin);
        Invoke pending = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands", "examples/commands.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 2);
            if (parts[0].equals("dialog")) {
                answerDialog(activity, parts[1]);
                System.out.println("  (dialog: " + parts[1] + ") " + pending);
            } else {
                pending = activity.runCommand(plugin, parts[0], parts.length > 1 ? parts[1] : "{}");
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println(pending);
                for (Intent opened; (opened = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    System.out.println("  opened: " + (opened.getAction() != null ? opened.getAction()
                            : opened.getComponent().flattenToShortString()));
                }
            }
            runServices();
        }
        File[] delivered = peer.listFiles();
        Arrays.sort(delivered);
        System.out.println("peer folder " + peer + ":");
        for (File file : delivered) {
            System.out.println("  " + file.getName() + " (" + file.length() + " bytes)");
        }
    }

    private void answerDialog(TauriActivity activity, String answer) {
        ShadowActivity shadow = shadowOf(activity);
        boolean permission = answer.equals("grant") || answer.equals("deny");
        ShadowActivity.IntentForResult request;
        do {
            request = shadow.getNextStartedActivityForResult();
        } while (request != null
                && permission != PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction()));
        if (request == null) {
            System.out.println("  (no dialog is open)");
            return;
        }
        if (permission) {
            String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            if (answer.equals("grant")) {
                shadowOf(activity.getApplication()).grantPermissions(names);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        } else {
            boolean allow = answer.equals("allow");
            shadow.receiveResult(request.intent, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    allow ? CaptureSystem.consent(new CaptureSystem.Projection()) : null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts and stops the app's service as Android does for the intents the app sent. */
    private void runServices() throws InterruptedException {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(JalritiaAudioService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
            System.out.println("  service: " + (shadowOf(service.get()).isStoppedBySelf() ? "stopped itself"
                    : "foreground, notification " + shadowOf(service.get()).getLastForegroundNotificationId()
                    + ", capture " + (JalritiaAudioService.Companion.getCaptureActive() ? "active" : "off")));
        }
        // While capture runs, give its thread a moment to hand the engine its first frames of this run.
        for (int i = 0; i < 100 && JalritiaAudioService.Companion.getCaptureActive()
                && frames.length() == framesAtStart; i++) {
            Thread.sleep(20);
        }
        if (app.getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
            System.out.println("  service: stopped");
        }
    }
}
