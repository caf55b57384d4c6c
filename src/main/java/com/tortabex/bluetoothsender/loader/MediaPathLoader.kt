/*
 * Collects the file paths of images in MediaStore's external store on a background thread through
 * AsyncLoader, returning them in the reverse of the query's row order.
 */
package com.tortabex.bluetoothsender.loader

import android.content.ContentResolver
import android.provider.MediaStore
import io.reactivex.Observable

class MediaPathLoader(private val contentResolver: ContentResolver) : AsyncLoader<List<String>>() {

    override fun createObservable(): Observable<List<String>> {
        return Observable.fromCallable<List<String>> {
            queryImagePaths()
        }
    }

    private fun queryImagePaths(): ArrayList<String> {
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val data = arrayListOf<String>()
        val projection = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
        // The !! throws if the provider gives no cursor; inside fromCallable this reaches the
        // caller's onError.
        val result = contentResolver.query(imageUri, projection, null, null, null)!!
        val columnData = result.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)

        while (result.moveToNext()) {
            data.add(result.getString(columnData))
        }
        result.close()
        // No sort order is passed to the query, so the order reversed here is whatever order the
        // provider returns.
        data.reverse()
        return data
    }

}
