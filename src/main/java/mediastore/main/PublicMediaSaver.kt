/*
 * Copies a local file into a new MediaStore image or video entry on the primary external volume
 * and returns the path that the media store reports for it. insertMedia builds the ContentValues,
 * inserts the row and hands back the resolver, values and URI together in an AddMediaResult.
 * saveFileToPublic then streams the file bytes into that URI and calls markNotPending, which
 * reuses the same ContentValues object to set IS_PENDING to 0. Last, it asks getFilePath for the
 * entry's DATA column.
 */
package mediastore.main

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.bytedance.ttgame.module.webview.WebViewService
import java.io.File
import java.io.FileOutputStream
import timber.log.Timber

/**
 * Android10版本以上适用。将文件内容写入公共媒体库中新插入的条目。
 * @param context Context。运行时上下文
 * @param srcFile File。原始媒体文件。
 * @param mimeType MediaType。媒体文件的mimeType。
 * @param displayName String。媒体文件的显示名称。
 * @param private Boolean。为true时以待处理(is_pending)状态插入。
 * @return String?, 插入成功则返回查询到的文件路径，否则返回null
 */
@RequiresApi(Build.VERSION_CODES.Q)
fun saveFileToPublic(context: Context, srcFile: File, mimeType: MediaType, displayName: String, private: Boolean): String? {
    // When the insert yields a null URI, everything below is skipped and the function returns
    // null.
    val (resolver, values, uri) = insertMedia(displayName, mimeType, private, context)
    WebViewService.logUtil?.d("saveMediaFileToPublic", "url:$uri")
    uri?.let {
        // The descriptor is opened in write mode, and the use block closes it after the copy and
        // before the pending flag is changed.
        resolver.openFileDescriptor(it, "w", null).use { fdDst ->
            try {
                srcFile.inputStream().use {srcInputStream ->
                    val buffer = ByteArray(2048)
                    FileOutputStream(fdDst!!.fileDescriptor).use { outputStream ->
                        var len: Int
                        // Copies in 2048-byte chunks: read returns -1 at end of stream, and only
                        // the len bytes actually read are written.
                        while (srcInputStream.read(buffer).also { len = it } != -1) {
                            outputStream.write(buffer, 0, len)
                        }
                        outputStream.flush()
                    }
                }
            } catch (e: Exception) {
                Timber.e("save file failed: $e")
            }
        }
        markNotPending(values, resolver, it)
        val file = getFilePath(it, resolver)
        WebViewService.logUtil?.i("saveMediaFileToPublic", "file:$file")
        return file

    }
    return null
}

@RequiresApi(Build.VERSION_CODES.Q)
private fun markNotPending(values: ContentValues, resolver: ContentResolver, uri: Uri) {
    // Clearing drops the display name and MIME type, so the update writes only IS_PENDING.
    values.clear()
    values.put(MediaStore.Images.Media.IS_PENDING, 0)
    resolver.update(uri, values, null, null)
}

@TargetApi(Build.VERSION_CODES.Q)
fun insertMedia(displayName: String, mimeType: MediaType,private: Boolean ,context: Context): AddMediaResult {
    val volume : String = MediaStore.VOLUME_EXTERNAL_PRIMARY

    val contentValues = ContentValues()
    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
    contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType.mimeType)
    // With private set to false, the row is inserted already not pending, and markNotPending later
    // writes 0 again.
    contentValues.put(MediaStore.Images.Media.IS_PENDING, if(private) 1 else 0)

    val resolver = context.contentResolver
    // The when covers every MediaType constant, so each new constant needs its own collection URI
    // here.
    val uri = when (mimeType) {
        MediaType.MIME_TYPE_IMAGE -> MediaStore.Images.Media.getContentUri(volume)
        MediaType.MIME_TYPE_VIDEO -> MediaStore.Video.Media.getContentUri(volume)
    }

    // The insert result may be null, and saveFileToPublic checks for that before writing.
    val insertUri = resolver.insert(uri, contentValues)
    return AddMediaResult(resolver, contentValues, insertUri)
}

fun getFilePath(selectedVideoUri: Uri, contentResolver: ContentResolver): String? {
    var filePath: String? = null
    val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
    // Asks only for the DATA column of the single row that the URI names.
    val cursor = contentResolver.query(selectedVideoUri, filePathColumn, null, null, null)
    if (cursor != null) {
        cursor.moveToFirst()
        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
        // Reads that column as the path string, and filePath stays null when the query returns no
        // cursor.
        filePath = cursor.getString(columnIndex)
        cursor.close()
    }
    return filePath
}
