// Stand-in for the tasks of Google Play services under the names that the app calls, which no
// registry here serves: f is a task that completes once, c its completion listener. Listeners run
// on the main thread, also one added after completion.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

interface c<T> {
    fun onComplete(task: f<T>)
}

class f<T> {
    private val listeners = mutableListOf<c<T>>()
    private var complete = false
    private var successful = false

    /** Adds a completion listener. */
    fun a(listener: c<T>): f<T> {
        if (complete) Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        else listeners.add(listener)
        return this
    }

    /** Whether the task completed successfully. */
    fun b() = successful

    /** Completes the task on the main thread. */
    fun complete(success: Boolean) {
        Handler(Looper.getMainLooper()).post {
            successful = success
            complete = true
            listeners.forEach { it.onComplete(this) }
            listeners.clear()
        }
    }
}
