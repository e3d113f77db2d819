/*
 * Manual run that copies the files named by the image and video system properties into public
 * storage and prints each resulting path and size, with log lines echoed to standard output.
 */
package mediastore.main

import android.provider.MediaStore
import com.android.providers.media.MediaProvider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SaveToPublicExample {
    @Test
    fun run() {
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        ShadowLog.stream = System.out
        for ((property, type) in listOf("image" to MediaType.MIME_TYPE_IMAGE, "video" to MediaType.MIME_TYPE_VIDEO)) {
            // Both properties must be set to existing files, because an unset one makes this File
            // constructor throw.
            val src = File(System.getProperty(property))
            val path = saveFileToPublic(RuntimeEnvironment.getApplication(), src, type, src.name, false)
            println("$path (${path?.let { File(it).length() }} bytes)")
        }
    }
}
