/*
 * Holds helpers the Robolectric tests share: a bounded wait on the main looper, package installs
 * on the shadow package manager, and a reset of FileProvider's static cache.
 */
package com.tortabex.bluetoothsender

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.support.v4.content.FileProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper, its clock moving on for animations, until the condition holds; RxJava and
 * Glide work on their own threads.
 */
fun idleUntil(condition: () -> Boolean) {
    // The ten-second limit is wall time, not looper time; past it, check throws
    // IllegalStateException with "timed out".
    val deadline = System.currentTimeMillis() + 10_000
    // The looper always moves on once before the condition is read, so idleUntil { true } just
    // flushes half a second of main-thread work.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // Sleeping lets background threads post their results before the next idle.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }
}

/** Installs a package on the device, its APK at apkPath. */
fun installApp(packageName: String, label: String, apkPath: String = "/missing.apk", system: Boolean = false) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        this.packageName = packageName
        applicationInfo = ApplicationInfo().apply {
            this.packageName = packageName
            nonLocalizedLabel = label
            sourceDir = apkPath
            flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
        }
    })
}

/** FileProvider keeps the roots that it found first, while each test has directories of its own. */
fun forgetFileProviderRoots() {
    val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
    (cache.get(null) as MutableMap<*, *>).clear()
}
