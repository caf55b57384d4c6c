// Stand-in for Anko's coroutine click extension, which no registry here serves: the block becomes
// the view's click listener.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View

/**
 * Calls the block directly, where Anko launches it in a coroutine.
 */
fun View.onClick(handler: (View) -> Unit) = setOnClickListener(handler)
