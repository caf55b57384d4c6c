// Stand-in for the permission helper b.a.b_2 that the app calls, which no registry here serves.
package b.a

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

object b_2 {
    /** True when every one of the permissions is granted to the context. */
    fun a(context: Context?, vararg permissions: String) =
        context != null && permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** True when there are grant results and all of them are granted. */
    fun a(vararg grantResults: Int) =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
