/*
 * Stand-in for the Tauri host's Plugin base class (Tauri is not served here). It answers
 * permission states from the plugin's @TauriPlugin aliases, asks for permissions through the
 * activity and calls the named @PermissionCallback after the dialog, and starts activities for a
 * result through the app's launcher classes, calling the named @ActivityCallback with the result.
 */
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import app.tauri.PermissionState;
import app.tauri.TauriActivity;
import app.tauri.annotation.Permission;
import app.tauri.annotation.TauriPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launcher.ActivityLauncher;
import launcher.UnregisterLauncher;

import results.ResultRegistry;

import support.BaseCallback;

public abstract class Plugin {
    private static int nextRequestCode = 7000;
    private static int nextResultKey;

    protected final Activity activity;
    private final Map<Integer, Object[]> pendingPermissions = new HashMap<>();

    public Plugin(Activity activity) {
        this.activity = activity;
    }

    public void load(WebView webView) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public PermissionState getPermissionState(String alias) {
        for (String permission : permissionsOf(alias)) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return PermissionState.PROMPT;
            }
        }
        return PermissionState.GRANTED;
    }

    public void requestPermissionForAliases(String[] aliases, Invoke invoke, String callbackName) {
        List<String> permissions = new ArrayList<>();
        for (String alias : aliases) {
            permissions.addAll(permissionsOf(alias));
        }
        int requestCode = nextRequestCode++;
        pendingPermissions.put(requestCode, new Object[]{invoke, callbackName});
        activity.requestPermissions(permissions.toArray(new String[0]), requestCode);
    }

    /** The host calls this when the permission dialog closes; false when the code is not ours. */
    public boolean onRequestPermissionsResult(int requestCode) {
        Object[] pending = pendingPermissions.remove(requestCode);
        if (pending == null) {
            return false;
        }
        callBack((String) pending[1], new Class<?>[]{Invoke.class}, (Invoke) pending[0]);
        return true;
    }

    public void startActivityForResult(Invoke invoke, Intent intent, String callbackName) {
        ResultRegistry registry = ((TauriActivity) activity).resultRegistry;
        String key = "tauri_" + callbackName + "_" + nextResultKey++;
        BaseCallback contract = new BaseCallback(0);
        UnregisterLauncher registration = new UnregisterLauncher(registry, key, contract);
        ActivityLauncher launcher = registry.register(key, (TauriActivity) activity, contract, result -> {
            registration.unregister();
            callBack(callbackName, new Class<?>[]{Invoke.class, result.getClass()}, invoke, result);
        });
        launcher.launch(intent);
    }

    private void callBack(String name, Class<?>[] types, Object... args) {
        Invoke invoke = (Invoke) args[0];
        try {
            Method method = getClass().getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            invoke.reject(String.valueOf(e.getCause().getMessage()));
        } catch (ReflectiveOperationException e) {
            invoke.reject("No callback " + name + ": " + e);
        }
    }

    private List<String> permissionsOf(String alias) {
        List<String> permissions = new ArrayList<>();
        TauriPlugin annotation = getClass().getAnnotation(TauriPlugin.class);
        for (Permission permission : annotation.permissions()) {
            if (permission.alias().equals(alias)) {
                permissions.addAll(List.of(permission.strings()));
            }
        }
        return permissions;
    }
}
