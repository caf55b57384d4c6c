/*
 * Shows image file paths in a grid and lets the user select several of them to share. Tapping a
 * row toggles its selection through MultiSelectAdapter, opening the share action mode on the first
 * pick and finishing it when the last one is removed. Every menu item of that mode sends the files
 * at the selected positions to ShareHelper.
 */
package com.tortabex.bluetoothsender.ui.photo

import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.tortabex.bluetoothsender.R
import com.tortabex.bluetoothsender.Resources
import com.tortabex.bluetoothsender.ui.base.BaseViewHolder
import com.tortabex.bluetoothsender.util.ShareHelper
import java.io.File

class PhotoAdapter(
    photos: MutableList<String>?,
    private val activity: AppCompatActivity
) : MultiSelectAdapter<String>(photos, R.layout.item_photo, R.menu.menu_actionmode_share, activity) {

    override fun onSelectionAction(item: MenuItem) {
        // Nothing is shared when the adapter has no list.
        items?.let { photos ->
            val filesToShare = photos.filterIndexed { index, _ -> isSelected(index) }.map { File(it) }
            ShareHelper.shareFiles(activity, filesToShare)
        }
    }

    override fun createHolderForView(view: View): BaseViewHolder<String> = PhotoViewHolder(view)

    inner class PhotoViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {

        override fun bind(data: String) {
            Glide.with(itemView.context).load(data).into(itemView.findViewById<ImageView>(Resources.ViewId.ivPhoto))

            val backgroundView = itemView.findViewById<ConstraintLayout>(Resources.ViewId.viewParent)
            // The border is set or cleared on every bind because recycled views may still carry
            // another row's highlight.
            backgroundView.background =
                if (isSelected(adapterPosition)) ContextCompat.getDrawable(itemView.context, R.drawable.shape_border_red) else null


            itemView.setOnClickListener {

                // adapterPosition is read when the click happens, so it matches the row's current
                // position rather than its position at bind time.
                if (isSelected(adapterPosition)) {

                    deselect(adapterPosition)
                    if (isSelectionEmpty()) {
                        // Finishing the mode triggers onDestroyActionMode, which clears the
                        // selection and redraws the rows.
                        finishActionMode()
                    }

                } else {
                    // Runs before select so the mode can exist when select updates the title; if a
                    // mode is already active, this does nothing.
                    startActionMode()
                    select(adapterPosition)
                }

            }

        }
    }

}
