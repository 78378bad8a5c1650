/*
 * Runs a foreground service that keeps streaming alive with wake and Wi-Fi locks and, when capture
 * consent is available, records other apps' playback audio and pushes it to NativeBridge. The
 * static update sends the requested type strings and a summary in a start intent. onStartCommand
 * turns them into a foreground-service type mask, posts the notification, takes the locks, then
 * starts or stops capture to match. Consent comes through the static projectionConsent field and
 * is used once. Capture runs on its own thread while the volatile capturing flag stays true, and
 * stopCapture tears it down in a fixed order.
 */
package app.jalritia.audio

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import p0.ProjectionCallback
import p0.ProjectionConsent

import kotlin.math.max

/**
 * Foreground service that keeps Jalritia streaming alive and captures system
 * audio through AudioPlaybackCaptureConfiguration, handing frames to
 * NativeBridge.
 */
class JalritiaAudioService : Service() {
    private var wifiLock: WifiManager.WifiLock? = null
    private var wifiHighPerfLock: WifiManager.WifiLock? = null
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * These are non-null only while capture is set up. record != null is how onStartCommand tells
     * that capture is already running.
     */
    private var projection: MediaProjection? = null
    private var record: AudioRecord? = null
    private var captureThread: Thread? = null
    /**
     * Written on the main thread and read by the capture loop on another thread, so it must stay
     * volatile for the loop to see a stop.
     */
    @Volatile private var capturing = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Both teardown calls tolerate null fields, so a destroy after a failed or partial start
        // still completes.
        stopCapture()
        releaseLocks()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Notification "Stop" action: forward it to the native engine.
        if (intent?.action == ACTION_STOP_ALL) {
            NativeBridge.stopAll()
            return START_NOT_STICKY
        }
        // A missing intent or extra leaves an empty list and an empty summary, which leads to
        // stopSelf below.
        val types = intent?.getStringArrayListExtra(EXTRA_TYPES) ?: arrayListOf()
        val summary = intent?.getStringExtra(EXTRA_SUMMARY).orEmpty()
        val consent = projectionConsent
        // System audio is wanted only when it is requested and either capture already runs or
        // fresh consent is waiting. For example, [mediaProjection] with no consent and no record
        // gives false and only logs a warning.
        val wantsSystem = types.contains("mediaProjection") && (record != null || consent != null)
        if (types.contains("mediaProjection") && !wantsSystem) {
            Log.w(TAG, "System audio requested without capture consent")
        }

        // Each requested string ORs in one foreground-service type. The microphone type is not
        // added below API 30.
        var foregroundTypes = 0
        if (types.contains("mediaPlayback")) {
            foregroundTypes = foregroundTypes or ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
        }
        if (types.contains("microphone") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            foregroundTypes = foregroundTypes or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
        }
        if (wantsSystem) {
            foregroundTypes = foregroundTypes or ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
        }
        if (types.contains("connectedDevice")) {
            foregroundTypes = foregroundTypes or ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
        }
        // No foreground type: stop unless something other than a media
        // projection was requested.
        if (foregroundTypes == 0) {
            // For example, [microphone] on API 29 has mask 0 but continues with a zero type. An
            // empty list, or [mediaProjection] without consent, stops the service. A start through
            // startForegroundService must still reach startForeground, or the system ends the app.
            if (types.isEmpty() || types.all { it == "mediaProjection" }) {
                ServiceCompat.startForeground(this, NOTIFICATION_ID, buildNotification(summary),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                stopSelf()
                return START_NOT_STICKY
            }
        }

        try {
            val notification = buildNotification(summary)
            // Any exception here stops capture and the service instead of leaving it half-started.
            ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, foregroundTypes)
        } catch (e: Exception) {
            Log.e(TAG, "startForeground failed", e)
            stopCapture()
            stopSelf()
            return START_NOT_STICKY
        }
        // Locks are taken only once the service is in the foreground, and repeat starts reuse the
        // existing ones.
        acquireLocks()
        // consent is non-null here because wantsSystem with no record requires it. It is cleared
        // before use, so one token starts capture at most once, even if startCapture throws.
        if (wantsSystem && record == null) {
            projectionConsent = null
            try {
                startCapture(consent!!)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to start system audio capture", e)
                stopCapture()
            }
        } else if (!wantsSystem && record != null) {
            stopCapture()
        }
        // Not sticky: if the process is killed, the system does not restart the service with a
        // null intent.
        return START_NOT_STICKY
    }

    private fun acquireLocks() {
        if (wakeLock == null) {
            val pm = getSystemService(PowerManager::class.java)
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jalritia:stream").apply {
                setReferenceCounted(false)
                acquire()
            }
        }
        // wifiHighPerfLock is created together with wifiLock, so this one null check guards both
        // Wi-Fi locks.
        if (wifiLock == null) {
            val wm = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, "jalritia:stream").apply {
                setReferenceCounted(false)
                acquire()
            }
            // A high-performance lock is held alongside the low-latency one.
            @Suppress("DEPRECATION")
            wifiHighPerfLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "jalritia:stream-hp").apply {
                setReferenceCounted(false)
                acquire()
            }
        }
    }

    private fun releaseLocks() {
        // Releases only locks that are held and nulls each field, so calling this twice or before
        // acquireLocks does nothing.
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
        wifiLock?.let { if (it.isHeld) it.release() }
        wifiLock = null
        wifiHighPerfLock?.let { if (it.isHeld) it.release() }
        wifiHighPerfLock = null
    }

    /** Builds the ongoing, silent foreground notification with a "Stop" action. */
    private fun buildNotification(summary: String): Notification {
        // The channel is registered on every build; registering an existing ID again only updates
        // its name and description.
        val mgr = getSystemService(NotificationManager::class.java)
        val channel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.jalritia_channel_name),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = getString(R.string.jalritia_channel_description)
        }
        mgr.createNotificationChannel(channel)

        // Tapping the notification opens the app's launch activity. If the package has none, no
        // content intent is set.
        val launch = packageManager.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(
                this, 0, it,
                PendingIntent.FLAG_IMMUTABLE
            )
        }

        // The Stop action uses request code 1, separate from the launch PendingIntent, and comes
        // back to onStartCommand carrying ACTION_STOP_ALL.
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            // app drawable resource
            .setSmallIcon(R.drawable.ic_notification)
            .setOngoing(true)
            .setColor(0xFF7C5CFF.toInt())
            .setSilent(true)
            .setContentTitle("Jalritia")
            .setContentText(summary.ifEmpty { getString(R.string.jalritia_active_status) })
            .setContentIntent(launch)
            .addAction(
                NotificationCompat.Action(
                    0,
                    getString(R.string.jalritia_stop_action),
                    PendingIntent.getService(
                        this, 1,
                        Intent(this, JalritiaAudioService::class.java).setAction(ACTION_STOP_ALL),
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
            )

        // Foreground service behavior only applies on Android 12 (API 31) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // IMMEDIATE shows the notification as soon as the service goes foreground instead of
            // letting the system defer it.
            builder.setForegroundServiceBehavior(
                NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE
            )
        }
        return builder.build()
    }

    @SuppressLint("MissingPermission")
    private fun startCapture(consent: ProjectionConsent) {
        val projectionManager = getSystemService(MediaProjectionManager::class.java)
        // The resultCode and Intent from the consent dialog become a MediaProjection. A null
        // return throws, so the caller's catch runs stopCapture.
        val mediaProjection = projectionManager.getMediaProjection(
            consent.resultCode,
            consent.data,
        ) ?: throw IllegalStateException("MediaProjection unavailable")
        mediaProjection.registerCallback(
            ProjectionCallback(this),
            Handler(Looper.getMainLooper()),
        )
        // Stored before the AudioRecord is built, so a later failure still lets stopCapture stop
        // the projection.
        projection = mediaProjection
        // Only playback with media, game or unknown usage is captured; other usages are left out.
        val config = AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
            .addMatchingUsage(AudioAttributes.USAGE_GAME)
            .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
            .build()
        // Capture 48 kHz stereo float PCM.
        val inputRate = CAPTURE_SAMPLE_RATE
        val format = AudioFormat.Builder()
            .setEncoding(AudioFormat.ENCODING_PCM_FLOAT)
            .setSampleRate(inputRate)
            .setChannelMask(AudioFormat.CHANNEL_IN_STEREO)
            .build()
        val minBuffer = AudioRecord.getMinBufferSize(
            inputRate,
            AudioFormat.CHANNEL_IN_STEREO,
            AudioFormat.ENCODING_PCM_FLOAT,
        )
        val audioRecord = AudioRecord.Builder()
            .setAudioFormat(format)
            .setBufferSizeInBytes(max(minBuffer, inputRate / 25 * 8))
            .setAudioPlaybackCaptureConfig(config)
            .build()
        // A bad configuration shows up as an uninitialized record rather than an exception from
        // build. The record is released and an exception thrown, and the caller's stopCapture then
        // stops the stored projection.
        if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release()
            throw IllegalStateException("AudioRecord failed to initialize")
        }

        // The flags are set before the thread starts, so its while loop does not exit on its first
        // check.
        record = audioRecord
        audioRecord.startRecording()
        capturing = true
        captureActive = true
        val thread = Thread(
            CaptureRunnable(audioRecord),
            "jalritia-playback-capture",
        ).apply { start() }
        captureThread = thread
        Log.i(TAG, "System audio capture started")
    }

    fun stopCapture() {
        // Order matters. Clearing capturing ends the loop, stop() lets a blocked read return, and
        // join waits up to 500 ms for the thread. Only then is the record released and the
        // projection stopped.
        capturing = false
        captureActive = false
        // stop() throws IllegalStateException on an uninitialized record; it is ignored so
        // teardown continues.
        record?.let { try { it.stop() } catch (_: IllegalStateException) {} }
        captureThread?.join(500)
        captureThread = null
        record?.release()
        record = null
        projection?.stop()
        projection = null
    }

    /**
     * Inner, so it reads the service's capturing flag. The record is passed in, so the loop keeps
     * using the one it started with even after the field is cleared.
     */
    private inner class CaptureRunnable(private val record: AudioRecord) : Runnable {
        override fun run() {
            // Urgent-audio priority lowers the chance that the blocking read falls behind and
            // drops samples.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
            // 10 ms of interleaved stereo samples
            val buffer = FloatArray(FRAME_SAMPLES * 2)
            while (capturing) {
                // n is the number of floats read, 960 for a full 10 ms chunk. Zero or negative
                // error results are skipped and the loop tries again while capturing holds.
                val n = record.read(buffer, 0, buffer.size, AudioRecord.READ_BLOCKING)
                if (n > 0) {
                    NativeBridge.pushFrames(buffer, n)
                }
            }
        }
    }

    companion object {
        /**
         * Public so other code can match the capture rate. FRAME_SAMPLES is 480 frames, which is
         * 10 ms at this rate.
         */
        const val CAPTURE_SAMPLE_RATE = 48_000
        private const val FRAME_SAMPLES = 480
        private const val NOTIFICATION_ID = 45678
        private const val CHANNEL_ID = "jalritia_streams"
        private const val EXTRA_TYPES = "types"
        private const val EXTRA_SUMMARY = "summary"
        private const val ACTION_STOP_ALL = "app.jalritia.audio.STOP_ALL"
        private const val ACTION_UPDATE = "app.jalritia.audio.UPDATE"
        private const val TAG = "JalritiaAudioService"

        /**
         * Tells code outside the service whether capture is running; only startCapture and
         * stopCapture change it.
         */
        @Volatile var captureActive: Boolean = false
            private set

        /**
         * Set by AndroidAudioPlugin after the consent dialog (null on denial) and consumed by
         * onStartCommand when capture starts.
         */
        @Volatile var projectionConsent: ProjectionConsent? = null

        /** Starts or updates the foreground service with the requested types and summary. */
        fun update(context: Context, types: List<String>, summary: String) {
            // startForegroundService obliges the service to call startForeground soon, which
            // onStartCommand does unless it stops itself first. The list is copied into an
            // ArrayList because the string-list extra takes one.
            val intent = Intent(context, JalritiaAudioService::class.java)
                .setAction(ACTION_UPDATE)
                .putStringArrayListExtra(EXTRA_TYPES, ArrayList(types))
                .putExtra(EXTRA_SUMMARY, summary)
            context.startForegroundService(intent)
        }
    }
}
