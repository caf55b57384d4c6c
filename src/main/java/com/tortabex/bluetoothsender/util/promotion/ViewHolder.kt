/*
 * Loads a URL into the holder's view with Glide and does nothing when that view is not an
 * ImageView.
 */
package com.tortabex.bluetoothsender.util.promotion

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun loadImage(url: String) {
        (itemView as? ImageView)?.apply {
            Glide.with(context).load(url).into(this)
        }
    }
}
