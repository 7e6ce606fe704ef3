/*
 * A ContentProvider that tests register under the media store's authority, backed by an in-memory
 * SQLite table named files. Tests fill it through addImage with real files on disk. The picker's
 * queries then run as SQL against that table, and URIs ending in an id are looked up as single
 * rows. openFile opens a row's _data path for reading, and writes through the provider API change
 * nothing.
 */
package io.invideo.muses.androidInvideo.media

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * The device's media store for tests: a files table of real files on disk, answering the queries
 * (selection, sort, limit and offset as query arguments) and the per-item path lookups the picker makes.
 */
class FakeMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path gives an in-memory database, so each provider instance starts empty.
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE files (_id INTEGER PRIMARY KEY, media_type INTEGER, mime_type TEXT, _display_name TEXT, " +
                "width INTEGER, height INTEGER, duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT, " +
                "date_added INTEGER, _data TEXT)"
        )
        return true
    }

    /**
     * Returns the rowid from SQLite's insert, which equals the _id put in, because _id is the
     * INTEGER PRIMARY KEY.
     */
    fun addImage(file: File, bucketId: Long, bucketName: String, dateAdded: Long): Long =
        db.insert("files", null, ContentValues().apply {
            // ids as a device hands them out, far from the picker's own tiles (1 and 2)
            put("_id", FIRST_ID + DatabaseUtils.queryNumEntries(db, "files"))
            put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            put("mime_type", "image/png")
            put("_display_name", file.name)
            // Every row reports the same size, whatever the file's pixels are.
            put("width", 64)
            put("height", 48)
            put("bucket_id", bucketId)
            put("bucket_display_name", bucketName)
            put("date_added", dateAdded)
            put("_data", file.absolutePath)
        })

    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor {
        // A URI whose last segment is a number is a single-item lookup; any other URI, such as a
        // collection URI, runs the general query below.
        val id = uri.lastPathSegment?.toLongOrNull()
        if (id != null) return db.query("files", projection, "_id = ?", arrayOf(id.toString()), null, null, null)
        // All sort columns share one direction: [date_added] with a descending direction gives
        // "date_added DESC".
        val order = queryArgs?.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS)?.joinToString { column ->
            column + if (queryArgs.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION) == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING) " DESC" else ""
        }
        // This builds SQLite's "offset, count" limit form. With a limit of 50 and no offset,
        // getInt returns 0, which gives "0, 50".
        val limit = queryArgs?.takeIf { it.containsKey(ContentResolver.QUERY_ARG_LIMIT) }?.let {
            "${it.getInt(ContentResolver.QUERY_ARG_OFFSET)}, ${it.getInt(ContentResolver.QUERY_ARG_LIMIT)}"
        }
        return db.query(
            false, "files", projection,
            queryArgs?.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
            queryArgs?.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
            null, null, order, limit
        )
    }

    /**
     * The older query form is folded into query arguments, so both forms share one implementation.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        query(uri, projection, Bundle().apply {
            putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
            putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
        }, null)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Reuses the single-item query to find the file path. A URI with no matching row leaves
        // the cursor empty, and getString then throws.
        val path = query(uri, arrayOf("_data"), null, null).use { it.moveToFirst(); it.getString(0) }
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    companion object {
        private const val FIRST_ID = 1001L
    }
}
