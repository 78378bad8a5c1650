/*
 * Bridges a Tauri webview to Android features. It answers JavaScript commands about microphone and
 * notification permissions, opens the accessibility and keyboard settings screens, asks for
 * screen-capture consent and forwards foreground-service requests to JalritiaAudioService. Capture
 * consent is not returned to the caller. It is stored in JalritiaAudioService.projectionConsent,
 * and a later updateService call that includes "mediaProjection" picks it up. On load the plugin
 * hands the application context to InputBridge and NativeBridge and takes a Wi-Fi multicast lock,
 * and pause and resume toggle InputBridge visibility.
 */
package app.jalritia.audio

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionConfig
import android.media.projection.MediaProjectionManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView

import app.tauri.PermissionState
import app.tauri.annotation.ActivityCallback
import app.tauri.annotation.Command
import app.tauri.annotation.Permission
import app.tauri.annotation.PermissionCallback
import app.tauri.annotation.TauriPlugin
import app.tauri.plugin.Invoke
import app.tauri.plugin.JSObject
import app.tauri.plugin.Plugin

import launcher.ActivityResultHolder

import p0.InputAccessibilityService
import p0.ProjectionConsent
import p0.ShareUpdater

/**
 * Android plugin for Jalritia: runtime permissions, input settings,
 * playback capture consent and the foreground service.
 */
@TauriPlugin(
    permissions = [
        Permission(alias = "microphone", strings = [Manifest.permission.RECORD_AUDIO]),
        Permission(alias = "notifications", strings = [Manifest.permission.POST_NOTIFICATIONS]),
    ],
)
class AndroidAudioPlugin(private val activity: Activity) : Plugin(activity) {

    private var multicastLock: WifiManager.MulticastLock? = null

    /**
     * Named by string in requestPermissionForAliases. It runs once the system dialog closes and
     * reports the microphone state whatever the user chose.
     */
    @PermissionCallback
    private fun permissionsCallback(invoke: Invoke) {
        resolvePermissions(invoke)
    }

    @ActivityCallback
    private fun playbackCaptureResult(invoke: Invoke, result: ActivityResultHolder) {
        val data = result.data
        val resultCode = result.resultCode
        // Consent counts only when the dialog returned RESULT_OK with a non-null Intent. A cancel
        // yields granted=false and also clears any consent stored earlier.
        val granted = result.resultCode == Activity.RESULT_OK && data != null
        // The token is kept in a static field rather than used here, and the service consumes it
        // on its next start that asks for mediaProjection.
        JalritiaAudioService.projectionConsent = if (granted) {
            ProjectionConsent(data, resultCode)
        } else null
        invoke.resolve(JSObject().apply { put("granted", granted) })
    }

    /**
     * Only the microphone grant is reported, even when notifications were also requested, so the
     * caller always gets a single microphone boolean.
     */
    private fun resolvePermissions(invoke: Invoke) {
        invoke.resolve(
            JSObject().apply {
                put("microphone", getPermissionState("microphone") == PermissionState.GRANTED)
            }
        )
    }

    @Command
    fun ensurePermissions(invoke: Invoke) {
        val args = invoke.parseArgs(EnsurePermissionsArgs::class.java)
        val pending = mutableListOf<String>()
        // Microphone is requested only when the caller asked for it and it is not yet granted. For
        // example, microphone=false on API 33 with notifications denied requests only
        // notifications.
        if (args.microphone && getPermissionState("microphone") != PermissionState.GRANTED) {
            pending.add("microphone")
        }
        // On API 33+ notifications also need a runtime grant
        if (android.os.Build.VERSION.SDK_INT >= 33 && getPermissionState("notifications") != PermissionState.GRANTED) {
            pending.add("notifications")
        }
        // With nothing pending, the current state is returned at once. Otherwise the result
        // arrives later through permissionsCallback, whose name must match the string passed here.
        if (pending.isEmpty()) {
            resolvePermissions(invoke)
        } else {
            requestPermissionForAliases(pending.toTypedArray(), invoke, "permissionsCallback")
        }
    }

    @Command
    fun inputPermissionStatus(invoke: Invoke) {
        // Both checks read live system state through InputBridge, so the answer reflects changes
        // the user made in Settings since the last call.
        val ctx = activity.applicationContext
        invoke.resolve(
            JSObject().apply {
                put("accessibility", InputBridge.INSTANCE.isAccessibilityEnabled(ctx))
                put("keyboard", InputBridge.INSTANCE.isImeReady(ctx))
            }
        )
    }

    override fun load(webView: WebView) {
        // Both bridges receive the application context rather than the Activity.
        InputBridge.INSTANCE.setAppContext(activity.applicationContext)
        NativeBridge.initContext(activity.applicationContext)
        val wifi = activity.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        // A multicast lock keeps the Wi-Fi stack delivering multicast packets to the app. With
        // reference counting off, repeated acquire calls do not stack up, and one release frees
        // it. A lock from an earlier load is released before it is replaced.
        multicastLock?.let { if (it.isHeld) it.release() }
        multicastLock = wifi.createMulticastLock("jalritia-discovery").apply {
            setReferenceCounted(false)
            acquire()
        }
    }

    /** App left the foreground — mark the input bridge hidden. */
    override fun onPause() {
        InputBridge.INSTANCE.setVisible(false)
    }

    /** App returned — mark the input bridge visible again. */
    override fun onResume() {
        InputBridge.INSTANCE.setVisible(true)
    }

    @Command
    fun openAccessibilitySettings(invoke: Invoke) {
        // The accessibility service's component name is flattened to package/class form and sent
        // twice under the same key: once as a plain extra and once inside a Bundle.
        val component = ComponentName(activity, InputAccessibilityService::class.java)
        val componentName = component.flattenToString()
        val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            .putExtra(":settings:fragment_args_key", componentName)
            .putExtra(
                ":settings:show_fragment_args",
                Bundle().apply {
                    putString(":settings:fragment_args_key", componentName)
                },
            )
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        invoke.resolve()
    }

    @Command
    fun openKeyboardSettings(invoke: Invoke) {
        val method = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
            as InputMethodManager
        val enabled = method.enabledInputMethodList
        // This only checks whether some enabled input method comes from this app's package, not
        // whether it is the selected one. If one is enabled, the picker lets the user switch to
        // it.
        val active = enabled.any { it.packageName == activity.packageName }
        if (active) {
            method.showInputMethodPicker()
        } else {
            // Our keyboard is not enabled yet: open the input method settings.
            activity.startActivity(
                Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        invoke.resolve()
    }

    @Command
    fun requestPlaybackCapture(invoke: Invoke) {
        val manager = activity.getSystemService(MediaProjectionManager::class.java)
        // On API 34+ the consent intent is built with a default-display config; older versions use
        // the plain intent.
        val intent = if (android.os.Build.VERSION.SDK_INT >= 34) {
            manager.createScreenCaptureIntent(
                MediaProjectionConfig.createConfigForDefaultDisplay()
            )
        } else {
            manager.createScreenCaptureIntent()
        }
        // The outcome is delivered to playbackCaptureResult, matched by this method-name string.
        startActivityForResult(invoke, intent, "playbackCaptureResult")
    }

    @Command
    fun setRemoteControlConsent(invoke: Invoke) {
        val args = invoke.parseArgs(ConsentArgs::class.java)
        // Stores the flag through InputBridge with the application context; the command resolves
        // with no payload.
        InputBridge.INSTANCE.setConsent(activity.applicationContext, args.granted)
        invoke.resolve()
    }

    @Command
    fun updateService(invoke: Invoke) {
        val args = invoke.parseArgs(UpdateServiceArgs::class.java)
        try {
            // args.types holds strings such as microphone, mediaPlayback, connectedDevice or
            // mediaProjection, which the service maps to foreground-service types.
            ShareUpdater.sendUpdate(activity.applicationContext, args.types, args.summary)
            invoke.resolve()
        } catch (e: Exception) {
            // Any exception thrown while sending the start request becomes a rejection carrying
            // its message, or a fixed text when the message is null.
            invoke.reject(e.message ?: "Failed to update the foreground service")
        }
    }
}
