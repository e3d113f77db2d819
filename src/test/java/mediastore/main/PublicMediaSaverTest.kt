/*
 * Robolectric tests that save media through the in-memory media provider stub, then check row
 * columns, files on disk and log output. The stub numbers rows in insertion order across all
 * collections, so each expected URI id counts the inserts made earlier in the same test.
 */
package mediastore.main

import android.net.Uri
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import com.android.providers.media.MediaProvider
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PublicMediaSaverTest {
    private val context = RuntimeEnvironment.getApplication()
    private val resolver = context.contentResolver

    @Before
    fun registerProvider() {
        // Runs before every test, so calls to the media authority reach a newly created provider
        // whose rows start empty, and ids start again at 1.
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
    }

    /**
     * Reads IS_PENDING from the row chosen by the URI's id, assuming the cursor is non-null and
     * has a row.
     */
    private fun pending(uri: Uri) = resolver.query(uri, arrayOf(MediaColumns.IS_PENDING), null, null, null)!!
        .use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun savesImageAndVideoToReturnedPaths() {
        val src = File.createTempFile("src", null).apply { writeBytes(ByteArray(5000) { it.toByte() }) }
        val image = saveFileToPublic(context, src, MediaType.MIME_TYPE_IMAGE, "a.png", false)!!
        assertArrayEquals(src.readBytes(), File(image).readBytes())
        // Expects exactly two log lines under this tag from the single image save, so adding or
        // removing a log call there breaks this check.
        assertEquals(2, ShadowLog.getLogsForTag("saveMediaFileToPublic").size)
        assertTrue(saveFileToPublic(context, src, MediaType.MIME_TYPE_VIDEO, "v.mp4", false)!!.endsWith("/Movies/v.mp4"))
    }

    @Test
    fun insertMediaFillsValuesAndPicksCollection() {
        val (_, values, uri) = insertMedia("v.mp4", MediaType.MIME_TYPE_VIDEO, false, context)
        assertEquals("v.mp4", values.getAsString(MediaColumns.DISPLAY_NAME))
        assertEquals("video/*", values.getAsString(MediaColumns.MIME_TYPE))
        assertEquals(0, values.getAsInteger(MediaColumns.IS_PENDING))
        // The id is 1 because this is the first row inserted in this test.
        assertEquals("content://media/external_primary/video/media/1", uri.toString())
    }

    @Test
    fun privateEntryIsPendingUntilSavedEvenWhenCopyFails() {
        val uri = insertMedia("p.png", MediaType.MIME_TYPE_IMAGE, true, context).uri!!
        assertEquals(1, pending(uri))
        val path = saveFileToPublic(context, File("missing.png"), MediaType.MIME_TYPE_IMAGE, "m.png", true)!!
        assertTrue(File(path).exists())
        // The id is 2 because insertMedia above made row 1. The save's entry ends with IS_PENDING
        // cleared even though the source file is missing.
        assertEquals(0, pending(Uri.parse("content://media/external_primary/images/media/2")))
    }

    @Test
    fun getFilePathReadsDataOrNull() {
        val uri = insertMedia("g.png", MediaType.MIME_TYPE_IMAGE, false, context).uri!!
        assertTrue(getFilePath(uri, resolver)!!.endsWith("/Pictures/g.png"))
        assertNull(getFilePath(Uri.parse("content://nobody/1"), resolver))
    }
}
