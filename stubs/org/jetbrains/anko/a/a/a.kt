// Stand-in for the click extension org.jetbrains.anko.a.a.a that the app calls, which no registry
// here serves: the block becomes the view's click listener.
package org.jetbrains.anko.a.a

import android.view.View

fun View.a(handler: (View) -> Unit) = setOnClickListener(handler)
