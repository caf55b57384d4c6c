/*
 * Keeps a list of selected row positions for a recycler adapter and ties it to a support action
 * mode whose title shows how many rows are picked. Subclasses call select, deselect and
 * clearSelection; each redraws the affected rows and refreshes the title. The callback inflates
 * menuRes when the mode is created and passes its menu clicks to onSelectionAction. When the mode
 * is destroyed, the callback clears the selection and drops the mode. Selection is stored by
 * adapter position, not by item, so it refers to indices in the current list.
 */
package com.tortabex.bluetoothsender.ui.photo

import android.support.annotation.MenuRes
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.tortabex.bluetoothsender.R
import com.tortabex.bluetoothsender.ui.base.BaseRecyclerAdapter
import java.text.MessageFormat

abstract class MultiSelectAdapter<T>(
    items: MutableList<T>?, layoutResId: Int, @MenuRes val menuRes: Int, private val activity: AppCompatActivity
) : BaseRecyclerAdapter<T>(items, layoutResId) {

    private val selectedPositions = mutableListOf<Int>()

    protected fun isSelected(position: Int) = selectedPositions.contains(position)

    protected fun select(position: Int) {
        // Adds without checking for membership, so callers test isSelected first; that keeps each
        // position listed once and the title count right.
        selectedPositions.add(position)
        notifyItemChanged(position)
        updateTitle()
    }

    protected fun deselect(position: Int) {
        // With a MutableList<Int>, remove(Int) removes that value rather than the element at that
        // index, because removeAt is the index form.
        selectedPositions.remove(position)
        notifyItemChanged(position)
        updateTitle()
    }

    protected fun clearSelection() {
        selectedPositions.clear()
        // Redraws every row, since any of them may still be showing a highlight.
        notifyDataSetChanged()
        updateTitle()
    }

    protected fun isSelectionEmpty() = selectedPositions.isEmpty()

    /**
     * Set only between onCreateActionMode and onDestroyActionMode; startActionMode relies on it to
     * avoid opening a second mode.
     */
    private var actionMode: ActionMode? = null

    protected abstract fun onSelectionAction(item: MenuItem)

    // Action mode shown while at least one item is selected
    private val callback = object : ActionMode.Callback {

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            onSelectionAction(item!!)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Returning false tells the framework the menu was not changed.
            return false
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            mode?.menuInflater?.inflate(menuRes, menu)
            // Kept so that updateTitle and finishActionMode can reach the live mode.
            actionMode = mode
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            // Runs both when finishActionMode is called and when the user closes the mode, so row
            // highlights are cleared either way.
            clearSelection()
            actionMode = null
        }

    }

    protected fun updateTitle() {
        // The string resource is used as a MessageFormat pattern with the selection count as
        // argument 0.
        actionMode?.title =
            MessageFormat.format(activity.getString(R.string.label_file_selected), selectedPositions.size)
    }

    protected fun finishActionMode() {
        actionMode?.finish()
    }

    protected fun startActionMode() {
        if (actionMode == null) {
            activity.startSupportActionMode(callback)
        }
    }

}
