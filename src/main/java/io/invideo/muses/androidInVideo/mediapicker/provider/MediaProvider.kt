/*
 * Reads the device's photos and videos from MediaStore on the disk dispatcher and turns the rows
 * into Album and Media models. getAlbums builds a catch-all album with no id, then one album per
 * distinct bucket. Each album's thumbnail, latest type and count come from setAlbumAttrs, which
 * runs the same queryForMedia query that getMediaForAlbum pages through. queryForMedia holds the
 * shared filter: image or video rows only, optionally one bucket, minus MIME types of unsupported
 * extensions, sorted by DATE_ADDED descending. Both public methods check storage permissions
 * before querying.
 */
package io.invideo.muses.androidInvideo.mediapicker.provider

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
import android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
import android.webkit.MimeTypeMap
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.muses.androidInvideo.mediapicker.models.Album
import io.invideo.muses.androidInvideo.mediapicker.models.Media
import io.invideo.muses.androidInvideo.mediapicker.models.MediaType
import io.invideo.muses.androidInvideo.mediapicker.provider.Constants.baseUri
import io.invideo.muses.androidInvideo.mediapicker.provider.Constants.bucketDisplayName
import io.invideo.muses.androidInvideo.mediapicker.provider.Constants.bucketId
import io.invideo.muses.androidInvideo.mediapicker.provider.Constants.mediaDuration
import io.invideo.muses.androidInvideo.mediapicker.util.executeQuery
import kotlinx.coroutines.withContext

class MediaProvider(private val appDispatchers: AppDispatchers) : IMediaProvider {
    /**
     * Extensions whose MIME types queryForMedia excludes; an extension that MimeTypeMap cannot
     * resolve adds no filter.
     */
    private val unSupportedExtension =
        listOf<String>("avi", "flv", "gif", "heif", "mpg", "mpeg", "mts", "m2ts", "ogv", "dv")

    /**
     * Returns the catch-all album first, then one album per bucket in cursor order; a null album
     * cursor leaves only the catch-all album.
     */
    override suspend fun getAlbums(context: Context): List<Album> =
        withContext(appDispatchers.disk) {
            // Runtime permissions start at API 23, so older devices skip this; check throws
            // IllegalStateException when hasPermissions returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                check(hasPermissions(context)) { "Storage permission is not available" }
            }
            val albumList: MutableList<Album> = ArrayList()

            // A null id and name form the catch-all album, and the null albumId makes
            // setAlbumAttrs read from all images and videos.
            albumList.add(setAlbumAttrs(context, Album(null, null), null))

            // The album query returns one row per file, so bucket ids repeat; this set keeps one
            // album per bucket.
            val albumsIds: MutableSet<Long> =
                LinkedHashSet<Long>()

            queryForAlbums(context)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val albumId: Long =
                        cursor.getLong(cursor.getColumnIndex(bucketId))
                    // Only the first row seen for a bucket builds an album: three supported files
                    // in bucket 7 yield one Album(7, name) whose count setAlbumAttrs sets to 3.
                    if (!albumsIds.contains(albumId)) {
                        val albumName: String? =
                            cursor.getString(cursor.getColumnIndex(bucketDisplayName))

                        albumList.add(
                            setAlbumAttrs(
                                context,
                                Album(
                                    albumId,
                                    albumName
                                ),
                                albumId,
                            )
                        )
                        albumsIds.add(albumId)
                    }
                }
            }
            return@withContext albumList
        }

    /**
     * Below API 33 one READ_EXTERNAL_STORAGE grant is enough; from API 33 both READ_MEDIA_IMAGES
     * and READ_MEDIA_VIDEO are required, and the loop returns false at the first one not granted.
     */
    private fun hasPermissions(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ))
        } else {
            val permissions: Array<String> =
                arrayOf<String>(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                )
            for (permission in permissions) {
                if (PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(permission)) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * Lists one bucket's media, or all buckets' when albumId is null; offset and limit go to
     * executeQuery unchanged so callers can page.
     */
    override suspend fun getMediaForAlbum(
        context: Context,
        albumId: Long?,
        offset: Int?,
        limit: Int?
    ): List<Media> =
        withContext(appDispatchers.disk) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                check(hasPermissions(context)) { "Storage permission is not available" }
            }
            val mediaList: MutableList<Media> =
                ArrayList()
            queryForMedia(context, albumId, offset, limit)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val id: Long =
                        cursor.getLong(
                            cursor.getColumnIndex(
                                MediaStore.MediaColumns._ID
                            )
                        )
                    // Built from baseUri and the row id for videos as well as photos.
                    val photoUri: Uri =
                        ContentUris.withAppendedId(
                            baseUri,
                            id
                        )

                    // Any type other than MEDIA_TYPE_IMAGE maps to VIDEO; the selection admits
                    // only image and video rows.
                    val mediaType: MediaType =
                        if ((cursor.getInt(
                                cursor.getColumnIndex(
                                    MediaStore.Files.FileColumns.MEDIA_TYPE
                                )
                            ) == MEDIA_TYPE_IMAGE)
                        ) MediaType.PHOTO else MediaType.VIDEO

                    // Photos get duration 0L without reading the column; videos read
                    // mediaDuration, which the projection includes.
                    val videoDurationColumn =
                        if (mediaType == MediaType.VIDEO) mediaDuration else null

                    mediaList.add(
                        Media(
                            id = id,
                            uri = photoUri,
                            mimeType = cursor.getString(
                                cursor.getColumnIndex(
                                    MediaStore.MediaColumns.MIME_TYPE
                                )
                            ),
                            mediaType = mediaType,
                            duration = if (videoDurationColumn == null) 0L else cursor.getLong(
                                cursor.getColumnIndex(
                                    videoDurationColumn
                                )
                            ),
                            fileName = cursor.getString(
                                cursor.getColumnIndex(
                                    MediaStore.MediaColumns.DISPLAY_NAME
                                )
                            ),
                            width = cursor.getLong(
                                cursor.getColumnIndex(
                                    MediaStore.MediaColumns.WIDTH
                                )
                            ),
                            height = cursor.getLong(
                                cursor.getColumnIndex(
                                    MediaStore.MediaColumns.HEIGHT
                                )
                            ),
                        )
                    )
                }
            }
            return@withContext mediaList
        }

    /**
     * Fills thumbnail, latest type and count from the album's media query; a null cursor or one
     * with no rows returns the album unchanged.
     */
    private suspend fun setAlbumAttrs(context: Context, album: Album, albumId: Long?): Album {
        var result = album
        queryForMedia(context, albumId)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val mediaType: MediaType =
                    if ((cursor.getInt(
                            cursor.getColumnIndex(
                                MediaStore.Files.FileColumns.MEDIA_TYPE
                            )
                        ) == MEDIA_TYPE_IMAGE)
                    ) MediaType.PHOTO else MediaType.VIDEO
                result = result.copy(
                    thumbnailUri = ContentUris.withAppendedId(
                        baseUri,
                        cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    ),
                    latestFileType = mediaType,
                    photoCount = cursor.count
                )
            }
        }
        return result
    }

    /**
     * Projects only bucket id and name and applies no MIME filter, so a bucket whose files are all
     * excluded still gets an album, left unchanged by setAlbumAttrs.
     */
    private suspend fun queryForAlbums(context: Context): Cursor? {
        return executeQuery(
            context,
            baseUri,
            arrayOf<String>(bucketId, bucketDisplayName),
            "${MediaStore.Files.FileColumns.MEDIA_TYPE} =? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE}=?",
            arrayOf<String>(
                MEDIA_TYPE_IMAGE.toString(),
                MEDIA_TYPE_VIDEO.toString()
            ),
        )
    }

    private suspend fun queryForMedia(
        context: Context,
        albumId: Long?,
        offset: Int? = null,
        limit: Int? = null
    ): Cursor? {

        // Selection text and arguments grow in step so each ? meets its argument: with albumId 42
        // the arguments are "42", MEDIA_TYPE_VIDEO, MEDIA_TYPE_IMAGE, then one MIME type per
        // excluded extension.
        var selection = ""
        val selectionArgs = ArrayList<String>()

        if (albumId != null) {
            // The trailing AND joins this bucket test to the media-type group; it comes first
            // because its argument is added first.
            selection += "$bucketId =? AND "
            selectionArgs.add(albumId.toString())
        }

        selection += "( ${MediaStore.Files.FileColumns.MEDIA_TYPE} =? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} =? )"
        selectionArgs.add(MEDIA_TYPE_VIDEO.toString())
        selectionArgs.add(MEDIA_TYPE_IMAGE.toString())

        // Each resolvable extension ANDs one MIME_TYPE != ? clause; extensions sharing a MIME type
        // just repeat the same clause.
        unSupportedExtension.forEach {
            val mime: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
            mime?.let {
                selection += " AND ${MediaStore.MediaColumns.MIME_TYPE} != ?"
                selectionArgs.add(it)
            }
        }

        // The descending DATE_ADDED sort is what setAlbumAttrs relies on for the newest item and
        // what getMediaForAlbum pages through.
        return executeQuery(
            context,
            baseUri,
            arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                mediaDuration,
            ),
            selection = selection,
            selectionArgs = selectionArgs.toTypedArray(),
            sortColumn = arrayOf(MediaStore.MediaColumns.DATE_ADDED),
            sortDirection = SortDirection.DIRECTION_DESC,
            limit = limit,
            offset = offset
        )
    }
}
