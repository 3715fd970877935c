/*
 * Turns a picked Uri into a readable file path in up to three steps, each tried only when the one
 * before gives nothing: the file scheme, then the provider's DATA column, then a copy of the
 * stream. The provider query also yields the display name that the copy is saved under.
 */
package app.ui

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * The file behind a picked content Uri, for a multipart upload. A file Uri is its own path; a
 * media-store entry gives its DATA path when it has one; any other content is copied into the
 * cache folder under its display name (so ".pdf" and the like survive) and that copy's path is
 * returned. Null when the content cannot be read.
 */
object RealPathUtil {

    @JvmStatic
    fun getRealPath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        val resolver = context.contentResolver
        var name: String? = null
        try {
            resolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    // The DATA path counts only when the file it names can be read here; otherwise
                    // the lookup goes on to the display name and the copy.
                    if (data >= 0 && !cursor.isNull(data) && File(cursor.getString(data)).canRead()) {
                        return cursor.getString(data)
                    }
                    val display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (display >= 0) {
                        name = cursor.getString(display)
                    }
                }
            }
        } catch (e: Exception) {
            // Providers that refuse the query are still read through openInputStream below.
        }
        val input = try {
            resolver.openInputStream(uri)
        } catch (e: Exception) {
            null
        } ?: return null
        // The name falls back from the display name to the last Uri segment and then to a fixed
        // name; a later pick with the same name overwrites the earlier copy.
        val copy = File(context.cacheDir, name ?: uri.lastPathSegment ?: "picked_file")
        input.use { source -> copy.outputStream().use { source.copyTo(it) } }
        return copy.path
    }
}
