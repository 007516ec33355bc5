/*
 * Typed accessors for Android system services. Each one calls ContextCompat.getSystemService with
 * the service class and returns null when no service is found for that class, so callers must
 * handle null. getSystemServiceAny does the same for any class named at the call site.
 */
package com.telvono.and.baselib.extensions

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.content.ClipboardManager
import android.content.Context
import android.hardware.SensorManager
import android.hardware.camera2.CameraManager
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.media.projection.MediaProjectionManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.os.Vibrator
import android.os.storage.StorageManager
import android.telephony.CarrierConfigManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

/**
 * Vibrator for a single vibration motor; the result is null when the lookup fails.
 */
fun Context.getVibrator(): Vibrator? = ContextCompat.getSystemService(this, Vibrator::class.java)

/**
 * WifiManager is a known leak when fetched from an Activity context on older Android; use the
 * application context when the result is kept.
 */
fun Context.getWifiManager(): WifiManager? = ContextCompat.getSystemService(this, WifiManager::class.java)

/**
 * The WindowManager belongs to this context; DragTouchListener takes a nullable WindowManager,
 * matching this return type.
 */
fun Context.getWindowManager(): WindowManager? = ContextCompat.getSystemService(this, WindowManager::class.java)

fun Context.getAccessibilityManager(): AccessibilityManager? =
    ContextCompat.getSystemService(this, AccessibilityManager::class.java)

fun Context.getActivityManager(): ActivityManager? = ContextCompat.getSystemService(this, ActivityManager::class.java)

fun Context.getAlarmManager(): AlarmManager? = ContextCompat.getSystemService(this, AlarmManager::class.java)

fun Context.getAudioManager(): AudioManager? = ContextCompat.getSystemService(this, AudioManager::class.java)

fun Context.getBatteryManager(): BatteryManager? = ContextCompat.getSystemService(this, BatteryManager::class.java)

fun Context.getCameraManager(): CameraManager? = ContextCompat.getSystemService(this, CameraManager::class.java)

fun Context.getCarrierConfigManager(): CarrierConfigManager? =
    ContextCompat.getSystemService(this, CarrierConfigManager::class.java)

/**
 * This is android.content.ClipboardManager, not the older android.text one.
 */
fun Context.getClipboardManager(): ClipboardManager? =
    ContextCompat.getSystemService(this, ClipboardManager::class.java)

/**
 * Reading network state through this manager needs the ACCESS_NETWORK_STATE permission in the
 * manifest.
 */
fun Context.getConnectivityManager(): ConnectivityManager? =
    ContextCompat.getSystemService(this, ConnectivityManager::class.java)

fun Context.getDownloadManager(): DownloadManager? = ContextCompat.getSystemService(this, DownloadManager::class.java)

fun Context.getInputMethodManager(): InputMethodManager? =
    ContextCompat.getSystemService(this, InputMethodManager::class.java)

fun Context.getJobScheduler(): JobScheduler? = ContextCompat.getSystemService(this, JobScheduler::class.java)

fun Context.getKeyguardManager(): KeyguardManager? = ContextCompat.getSystemService(this, KeyguardManager::class.java)

/**
 * The inflater comes from this context, so inflated views pick up this context's theme.
 */
fun Context.getLayoutInflater(): LayoutInflater? = ContextCompat.getSystemService(this, LayoutInflater::class.java)

fun Context.getLocationManager(): LocationManager? = ContextCompat.getSystemService(this, LocationManager::class.java)

fun Context.getMediaProjectionManager(): MediaProjectionManager? =
    ContextCompat.getSystemService(this, MediaProjectionManager::class.java)

/**
 * This is the framework android.media.MediaRouter, not the androidx one.
 */
fun Context.getMediaRouter(): MediaRouter? = ContextCompat.getSystemService(this, MediaRouter::class.java)

fun Context.getNotificationManager(): NotificationManager? =
    ContextCompat.getSystemService(this, NotificationManager::class.java)

/**
 * PowerManager is also the source of wake locks, which need the WAKE_LOCK permission.
 */
fun Context.getPowerManager(): PowerManager? = ContextCompat.getSystemService(this, PowerManager::class.java)

fun Context.getSearchManager(): SearchManager? = ContextCompat.getSystemService(this, SearchManager::class.java)

fun Context.getSensorManager(): SensorManager? = ContextCompat.getSystemService(this, SensorManager::class.java)

fun Context.getStorageManager(): StorageManager? = ContextCompat.getSystemService(this, StorageManager::class.java)

fun Context.getSubscriptionManager(): SubscriptionManager? =
    ContextCompat.getSystemService(this, SubscriptionManager::class.java)

/**
 * Being inline and reified, T is fixed at each call site, e.g. getSystemServiceAny<PowerManager>()
 * equals getPowerManager(). A class with no service yields null.
 */
inline fun <reified T : Any> Context.getSystemServiceAny(): T? = ContextCompat.getSystemService(this, T::class.java)

/**
 * Many TelephonyManager reads also need phone-state permissions granted at runtime.
 */
fun Context.getTelephonyManager(): TelephonyManager? =
    ContextCompat.getSystemService(this, TelephonyManager::class.java)

/**
 * UiModeManager reports things such as night mode and car or TV mode.
 */
fun Context.getUiModeManager(): UiModeManager? = ContextCompat.getSystemService(this, UiModeManager::class.java)
