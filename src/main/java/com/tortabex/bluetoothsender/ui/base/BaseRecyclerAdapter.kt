/*
 * Generic RecyclerView adapter over a nullable mutable list with one item layout: it inflates that
 * layout for every view type, asks the subclass for a holder and binds the item at each position.
 * A null list counts as empty.
 */
package com.tortabex.bluetoothsender.ui.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseRecyclerAdapter<T>(protected val items: MutableList<T>?, private val layoutResId: Int) : RecyclerView.Adapter<BaseViewHolder<T>>() {

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        // getItem returns null for a null list or an out-of-range position, and also when the
        // stored element is null; the !! then throws.
        holder.bind(getItem(position)!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        return createHolderForView(LayoutInflater.from(parent.context).inflate(
                getLayoutResId(viewType),
                parent,
                false
        ))
    }

    fun getItem(position: Int): T? {
        items?.let {
            // For a list of size 3, positions 0 to 2 return items, while -1 or 3 return null.
            if (position < 0 || position >= it.size) {
                return null
            } else

            return it[position]
        }
        return null
    }

    fun addItems(datas: Collection<T>) {
        // The start is read before adding, so the range begins at the old end: 5 items plus 2 new
        // gives notifyItemRangeInserted(5, 2). A null list makes items!! throw.
        val startPosition = itemCount
        items!!.addAll(datas)
        notifyItemRangeInserted(startPosition, datas.size)
    }

    override fun getItemCount() = items?.size ?: 0

    /**
     * viewType is ignored, so every type uses the same layout.
     */
    protected fun getLayoutResId(viewType: Int) = layoutResId

    abstract fun createHolderForView(view: View): BaseViewHolder<T>
}
