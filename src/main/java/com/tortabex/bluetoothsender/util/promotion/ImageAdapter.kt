/*
 * Shows a promoted app's screenshot URLs as a horizontal strip. Each position gets a new
 * ImageView, and the holder fills it by loading that URL through Glide.
 */
package com.tortabex.bluetoothsender.util.promotion

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

class ImageAdapter(val list: List<String>) : RecyclerView.Adapter<ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.loadImage(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val imageView = ImageView(parent.context)
        // Wrap-content width with full height lets each image size its own width in the horizontal
        // strip. The 5-pixel margins on both sides leave 10 pixels between neighbours.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.leftMargin = 5
        layoutParams.rightMargin = 5
        imageView.layoutParams = layoutParams

        return ViewHolder(imageView)
    }
}
