package com.tortabex.bluetoothsender.util.promotion

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.c_2

class ViewHolder(view: View) : RecyclerView.x(view) {
    /**
     * Does nothing when the item view is not an ImageView.
     */
    fun loadImage(url: String) {
        (itemView as? ImageView)?.apply {
            c_2.b(context).a(url).a(this)
        }
    }
}
