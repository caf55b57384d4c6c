// Stand-in for the file picker dialog that the app calls (a.a.a.a.d.d), which no registry here
// serves: it lists the files under external storage, one check box each (one choice only without
// multiple selection); its confirm button hands the checked files to the callback b.
package a.a.a.a.d

import android.app.Dialog
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import java.io.File

private typealias Options = a.a.a.a.b.a

class d : DialogFragment() {
    private var options: Options? = null
    private var callback: b? = null

    interface b {
        fun a(list: MutableList<File>)
    }

    class Builder {
        private val dialog = d()

        fun a(options: Options): Builder {
            dialog.options = options
            return this
        }

        fun a(callback: b): Builder {
            dialog.callback = callback
            return this
        }

        fun a() = dialog
    }

    /** Shows the dialog. */
    fun a(manager: FragmentManager, tag: String?) = show(manager, tag)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val root = Environment.getExternalStorageDirectory()
        val files = root.walk().filter { it.isFile }.sorted().toList()
        val names = files.map { it.toRelativeString(root) }.toTypedArray()
        val checked = BooleanArray(files.size)
        val builder = AlertDialog.Builder(requireContext())
        if (options?.multipleSelection == true) {
            builder.setMultiChoiceItems(names, checked) { _, which, isChecked -> checked[which] = isChecked }
        } else {
            builder.setSingleChoiceItems(names, -1) { _, which -> checked.fill(false); checked[which] = true }
        }
        return builder
            .setPositiveButton(android.R.string.ok) { _, _ ->
                callback?.a(files.filterIndexed { index, _ -> checked[index] }.toMutableList())
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        fun a() = Builder()
    }
}
