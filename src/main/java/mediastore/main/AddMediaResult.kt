/*
 * Bundles the resolver, inserted values and possibly null URI that insertMedia returns.
 */
package mediastore.main

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri

data class AddMediaResult(
    val contentResolver: ContentResolver,
    val contentValues: ContentValues,
    val uri: Uri?
)
