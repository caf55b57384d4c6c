/*
 * Tests the Photos screen against Images, a ContentProvider registered under MediaStore.AUTHORITY
 * that answers every query with the paths in rows. openPhotos grants or withholds
 * READ_EXTERNAL_STORAGE, starts MainActivity and switches to the photo screen. loadedGrid then
 * waits until every image has a cell. The tests cover the newest-first grid, the permission
 * request, and the action mode that tapping opens and sharing uses.
 */
package com.tortabex.bluetoothsender.ui.photo

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.widget.ActionBarContextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdView
import com.tortabex.bluetoothsender.R
import com.tortabex.bluetoothsender.Resources.ViewId
import com.tortabex.bluetoothsender.forgetFileProviderRoots
import com.tortabex.bluetoothsender.idleUntil
import com.tortabex.bluetoothsender.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotosTest {
    /** The device's MediaStore images, in the provider's order. */
    class Images : ContentProvider() {
        override fun onCreate() = true
        /**
         * Projection, selection and order are ignored, so every query gets all rows in list order,
         * each in the Camera bucket; any reordering on screen comes from the app.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)).apply {
                rows.forEach { addRow(arrayOf(it, "Camera")) }
            }
        /**
         * Writes change nothing and report no type, no URI or zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * These files are never created; only their paths reach the grid and the shared URIs.
     */
    private val paths = listOf("1.jpg", "2.jpg", "3.jpg").map { File(Environment.getExternalStorageDirectory(), it).path }

    init {
        forgetFileProviderRoots()
        // Robolectric builds the provider from its class, so the rows reach it through the
        // companion object, set before registration.
        rows = paths
        Robolectric.setupContentProvider(Images::class.java, MediaStore.AUTHORITY)
    }

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    private fun openPhotos(granted: Boolean): View {
        // Granting ahead of start lets the screen load without asking; otherwise it requests the
        // permission, which answerPermission answers.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        activity.findViewById<android.support.design.widget.NavigationView>(ViewId.navigationView).menu
            .performIdentifierAction(R.id.nav_photo, 0)
        idleUntil { true }
        return activity.supportFragmentManager.findFragmentById(R.id.content_frame)!!.view!!
    }

    private fun grid(screen: View) = screen.findViewById<RecyclerView>(ViewId.recyclerViewPhoto)

    private fun loadedGrid(): RecyclerView {
        val grid = grid(openPhotos(granted = true))
        // Waiting for one child per path makes getChildAt(i) the i-th item, with all cells on
        // screen.
        idleUntil { grid.childCount == paths.size }
        return grid
    }

    @Test
    fun grantedShowsEveryImageNewestFirstInColumns() {
        val screen = openPhotos(granted = true)
        idleUntil { grid(screen).adapter != null }
        val adapter = grid(screen).adapter as PhotoAdapter
        // Newest first is the reverse of the provider's order: 3.jpg, 2.jpg, 1.jpg.
        assertEquals(paths.reversed(), (0 until adapter.itemCount).map { adapter.getItem(it) })
        // 320 px wide, 120 px a column
        assertEquals(2, (grid(screen).layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.GONE, screen.findViewById<View>(ViewId.progressBarPhoto).visibility)
        assertTrue(screen.findViewById<FrameLayout>(ViewId.adsContainer).getChildAt(0) is AdView)
    }

    private fun answerPermission(result: Int): View {
        val screen = openPhotos(granted = false)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // The permission dialog pauses the activity until it is answered.
        controller.pause()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        controller.resume()
        idleUntil { true }
        // The pause lets the load started by the result post back, then the looper is flushed
        // again.
        Thread.sleep(100)
        idleUntil { true }
        return screen
    }

    @Test
    fun deniedLoadsNothing() {
        val screen = answerPermission(PackageManager.PERMISSION_DENIED)
        // Denial leaves the adapter unset but still hides the progress bar.
        assertNull(grid(screen).adapter)
        assertEquals(View.GONE, screen.findViewById<View>(ViewId.progressBarPhoto).visibility)
    }

    @Test
    fun grantedOnRequestLoads() {
        val screen = answerPermission(PackageManager.PERMISSION_GRANTED)
        idleUntil { grid(screen).adapter?.itemCount == paths.size }
    }

    private fun title() = activity.findViewById<ActionBarContextView>(ViewId.action_mode_bar)

    @Test
    fun tappingSelectsAndShareSendsTheSelection() {
        val grid = loadedGrid()
        grid.getChildAt(0).performClick()
        grid.getChildAt(2).performClick()
        idleUntil { true }
        // Two of the three cells are tapped, so the action mode's title counts two.
        assertEquals("2 selected", title().title)
        // A selected cell's viewParent gets a background; an unselected one has none.
        assertNotNull(grid.getChildAt(0).findViewById<View>(ViewId.viewParent).background)
        assertNull(grid.getChildAt(1).findViewById<View>(ViewId.viewParent).background)

        val share = ArrayList<View>()
        title().findViewsWithText(share, activity.getString(R.string.label_share), View.FIND_VIEWS_WITH_TEXT)
        share.single().performClick()
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.action)
        val uris = sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Cells show the reversed paths, so cell 0 is 3.jpg and cell 2 is 1.jpg.
        assertEquals(listOf("3.jpg", "1.jpg"), uris.map { it.lastPathSegment })
    }

    @Test
    fun lastDeselectEndsTheModeAndClears() {
        val grid = loadedGrid()
        // Cell 1 is tapped twice, selecting and then deselecting it, which leaves one selected.
        grid.getChildAt(0).performClick()
        grid.getChildAt(1).performClick()
        grid.getChildAt(1).performClick()
        idleUntil { true }
        assertEquals("1 selected", title().title)
        grid.getChildAt(0).performClick()
        // Deselecting the last cell ends the action mode, hiding its bar and clearing the cell's
        // background.
        idleUntil { title().visibility == View.GONE }
        assertNull(grid.getChildAt(0).findViewById<View>(ViewId.viewParent).background)
    }

    companion object {
        var rows = listOf<String>()
    }
}
