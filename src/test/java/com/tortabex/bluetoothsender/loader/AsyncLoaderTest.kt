/*
 * Runs AppListLoader for this app's package and checks that onNext gets its list on the main
 * looper, an empty list here. A second loader is disposed 200 ms after starting. Flushing the main
 * looper after that must not call its onNext.
 */
package com.tortabex.bluetoothsender.loader

import android.os.Looper
import com.blankj.utilcode.util.AppUtils
import com.tortabex.bluetoothsender.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AsyncLoaderTest {
    @Test
    fun resultArrivesOnTheMainThreadAndDisposeCancelsIt() {
        var result: List<AppUtils.AppInfo>? = null
        var looper: Looper? = null
        AppListLoader("com.tortabex.bluetoothsender").execute(onNext = { result = it; looper = Looper.myLooper() })
        idleUntil { result != null }
        assertSame(Looper.getMainLooper(), looper)
        assertEquals(0, result!!.size)

        result = null
        val loader = AppListLoader("com.tortabex.bluetoothsender")
        loader.execute(onNext = { result = it })
        Thread.sleep(200)
        loader.dispose()
        idleUntil { true }
        assertNull(result)
    }
}
