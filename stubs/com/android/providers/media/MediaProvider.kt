// Stand-in for the system's media provider: rows kept in memory, each with a real file under external storage.
package com.android.providers.media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.MediaColumns
import java.io.File

class MediaProvider : ContentProvider() {
    private val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        val dir = if (uri.pathSegments[1] == "video") Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
        val file = File(Environment.getExternalStoragePublicDirectory(dir), row.getAsString(MediaColumns.DISPLAY_NAME))
        file.parentFile!!.mkdirs()
        row.put(MediaColumns.DATA, file.path)
        rows.add(row)
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    private fun row(uri: Uri) = rows[ContentUris.parseId(uri).toInt() - 1]

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(row(uri).getAsString(MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        row(uri).putAll(values)
        return 1
    }

    /**
     * Ignores selection and sort order and returns only the row named by the URI's id, whereas the
     * system provider filters by them.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
        MatrixCursor(projection).apply { addRow(projection!!.map { row(uri).get(it) }) }

    override fun getType(uri: Uri): String? = null

    /**
     * Deletes nothing and returns 0, unlike the system provider.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
}
