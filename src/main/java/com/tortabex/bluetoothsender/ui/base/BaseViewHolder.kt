/*
 * Binds one item of type T and exposes the item view's Context; the second constructor also
 * reports clicks with the holder's adapter position.
 */
package com.tortabex.bluetoothsender.ui.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import org.jetbrains.anko.sdk25.coroutines.onClick

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    protected val context: Context = itemView.context

    // Registers a coroutine click listener that reports the adapter position
    constructor(itemView: View, callback: ((Int) -> Unit)?) : this(itemView) {
        itemView.onClick {
            // adapterPosition is RecyclerView.NO_POSITION (-1) if the holder's item has been
            // removed, so callbacks should check it.
            callback?.invoke(adapterPosition)
        }
    }

    abstract fun bind(item: T)

}
