/*
 * Converts a MediaStore content Uri into a file Uri on Android 10 or lower. The Uri must first
 * pass MediaStoreUriValidator; then its DATA column is queried, and the path is kept only if the
 * file exists and is non-empty. A failure at any step returns null.
 */
package io.invideo.muses.androidInvideo.contentresolverschemer

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import java.io.File

private const val COLUMN_DATA = MediaStore.MediaColumns.DATA
private val PATH_PROJECTION = arrayOf(COLUMN_DATA)

fun ContentResolver.getFileUriOrNull(uri: Uri): Uri? {
    if (!MediaStoreUriValidator.isSupported(uri)) return null
    val path = getPath(this, uri) ?: return null
    val file = File(path).takeIf { it.exists() && it.length() > 0L }
    return file?.let { Uri.fromFile(it) }
}

private fun getPath(
    contentResolver: ContentResolver,
    uri: Uri,
): String? = contentResolver.query(uri).use { c ->
    if (c?.moveToFirst() != true) return null
    return c.getString(c.getColumnIndexOrThrow(COLUMN_DATA))
}

private fun ContentResolver.query(uri: Uri) =
    query(uri, PATH_PROJECTION, null, null, null)
