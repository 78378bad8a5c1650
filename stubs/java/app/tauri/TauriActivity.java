/*
 * Stand-in for the Tauri host's activity (Tauri is not served here). It loads the app's native
 * library as a Tauri app does, keeps a lifecycle for the app's activity-result registry, loads
 * plugins with a web view, forwards pause and resume, permission results and activity results to
 * them, and runs @Command methods with JSON arguments.
 */
package app.tauri;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.tauri.annotation.Command;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.Plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import results.ResultRegistry;

import support.BaseCallback;

public class TauriActivity extends Activity implements LifecycleOwner {
    static {
        System.loadLibrary("jalritia_lib");
    }

    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final List<Plugin> plugins = new ArrayList<>();
    private WebView webView;

    public final ResultRegistry resultRegistry = new ResultRegistry() {
        @Override
        public void onLaunch(int requestCode, BaseCallback contract, Object input) {
            startActivityForResult((Intent) input, requestCode);
        }
    };

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        for (Plugin plugin : plugins) {
            plugin.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (Plugin plugin : plugins) {
            plugin.onPause();
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    public void loadPlugin(Plugin plugin) {
        plugin.load(webView);
        plugins.add(plugin);
    }

    /** Runs the plugin's @Command method of this name with the JSON arguments. */
    public Invoke runCommand(Plugin plugin, String command, String json) {
        Invoke invoke = new Invoke(command, json);
        try {
            Method method = plugin.getClass().getMethod(command, Invoke.class);
            if (!method.isAnnotationPresent(Command.class)) {
                throw new NoSuchMethodException(command);
            }
            method.invoke(plugin, invoke);
        } catch (InvocationTargetException e) {
            invoke.reject(String.valueOf(e.getCause().getMessage()));
        } catch (NoSuchMethodException e) {
            invoke.reject("No command " + command);
        } catch (IllegalAccessException e) {
            invoke.reject(e.toString());
        }
        return invoke;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Plugin plugin : plugins) {
            if (plugin.onRequestPermissionsResult(requestCode)) {
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        resultRegistry.dispatchResult(requestCode, resultCode, data);
    }
}
