/*
 * Turns a Uri into a local file path. File Uris pass straight through, while content Uris are
 * copied into the app's private files directory under their display name, so later code can open
 * them as a plain File.
 */
package com.prirara.ai.android.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object GetFileUtils {
    /** The path of a file Uri, or of a copy of a content Uri in the app's files. */
    fun uriToFileApiQ(context: Context?, uri: Uri): String {
        // A file Uri already names a local path, so no copy is made.
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path!!
        // context is used only for content Uris, and for them it must be non-null.
        val resolver = context!!.contentResolver
        // The name comes from the first row's DISPLAY_NAME. With no cursor, no row or a null name,
        // it falls back to img_ followed by the millisecond clock.
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: "img_${System.currentTimeMillis()}"
        val file = File(context.filesDir, name)
        // A file of the same name already in filesDir is overwritten, and use closes both streams
        // even if the copy throws.
        resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.absolutePath
    }
}
