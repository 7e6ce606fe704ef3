/*
 * Builds the gallery's album list from the MediaStore files table on external storage, covering
 * images and videos only. A first query gets the distinct bucket names. A "Gallery" album spanning
 * all media comes first, followed by one album per named bucket in ascending name order. Each
 * album's item count is its query's row count, and its cover is the newest row by id, resolved to
 * a path by setAttributes. Results and failures reach only a listener set with setListener before
 * the task delivers them.
 */
package com.torrozo.videoeditor.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.async.IAsyncTask;
import com.torrozo.videoeditor.async.SteyAsyncTask;
import com.torrozo.videoeditor.model.AlbumInfo;
import com.torrozo.videoeditor.util.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LoadAlbumInfoTask extends SteyAsyncTask<Integer, Void, List<AlbumInfo>> {

    private static final String TAG = "LoadAlbumInfoTask";
    private IAsyncTask<List<AlbumInfo>> listener;
    private final Context context;

    public LoadAlbumInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected List<AlbumInfo> backgroundTask(Integer... params) throws Throwable {
        Timber.d(TAG + ": running LoadAlbumInfoTask");

        String bucName = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;

        // Matches rows whose media type is image or video; its two placeholders take the image
        // type and then the video type.
        final String selectionAllMediaTypes = MediaStore.Files.FileColumns.MEDIA_TYPE + " = ? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?";
        final String[] selectionArgsAllMediaTypes = {
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        };

        // The DISTINCT prefix is placed in the projection so each bucket name comes back once, in
        // column 0.
        final String[] projection = {"DISTINCT " + bucName};
        final Uri uri = MediaStore.Files.getContentUri("external");
        final String sortOrder = bucName + " ASC";
        Cursor curAll = context.getContentResolver().query(uri, projection, selectionAllMediaTypes, selectionArgsAllMediaTypes, sortOrder);
        // Having no cursor or no bucket at all makes the task return null, which onSuccess reports
        // as no data.
        if (null == curAll) {
            return null;
        }
        if (!curAll.moveToFirst()) {
            curAll.close();
            return null;
        }
        // Starts as the bucket count and rises by one when the Gallery album is added; it sizes
        // the list and serves as the denominator in the printed position.
        int howManyBuckets = curAll.getCount();

        // Newest rows come first by id, so the first row of each query supplies the album's cover.
        final String BUCKET_ORDER_BY = MediaStore.Files.FileColumns._ID + " DESC";
        final String[] STORE_THUMBNAIL = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Files.FileColumns.MEDIA_TYPE
        };


        AlbumInfo galleryAlbumInfo = null;

        { // load "All" album
            // The Gallery album counts every image and video and is added only when at least one
            // row exists.
            String selection = selectionAllMediaTypes;
            String bucketId = "Gallery";
            String bucketName = context.getResources().getString(R.string.gallery);

            Cursor cursor = context.getContentResolver().query(uri, STORE_THUMBNAIL, selection, selectionArgsAllMediaTypes, BUCKET_ORDER_BY);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long imageId = cursor.getLong(0);
                    String thumbnailAbsolutePath = cursor.getString(1);
                    int mediaType = cursor.getInt(2);
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.itemCount = cursor.getCount();
                    cursor.close();

                    albumInfo.id = bucketId;
                    albumInfo.albumName = bucketName;

                    setAttributes(albumInfo, imageId, thumbnailAbsolutePath, mediaType);
                    galleryAlbumInfo = albumInfo;
                    howManyBuckets++;
                }
                cursor.close();
            }
        }

        List<AlbumInfo> albums = new ArrayList<>(howManyBuckets);
        if (galleryAlbumInfo != null) {
            albums.add(galleryAlbumInfo);
        }

        // The parentheses keep the bucket test applied to both media types; without them AND would
        // bind first and every video would match. Arguments go bucket name first, then the two
        // types.
        final String selectionEach = bucName + " = ? AND (" + selectionAllMediaTypes + ")";

        do {
            String bucketName = curAll.getString(0);
            // Rows without a bucket name are skipped; in a do-while, continue jumps to moveToNext,
            // so the loop still advances.
            if (bucketName == null) {
                continue;
            }
            System.out.print(curAll.getPosition() + 1 + "/" + howManyBuckets + ": ");
            for (int i = 0; i < curAll.getColumnCount(); i++) {
                System.out.print(curAll.getColumnName(i) + ": " + curAll.getString(i) + ", ");
            }

            AlbumInfo albumInfo = new AlbumInfo();
            String bucketId = bucketName;

            albumInfo.id = bucketId;
            albumInfo.albumName = bucketName;

            final String[] selectionArgs = new String[]{
                    bucketName,
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            };

            // Buckets whose query gives no cursor or no rows are left out of the list.
            Cursor cursor = context.getContentResolver().query(uri, STORE_THUMBNAIL, selectionEach, selectionArgs, BUCKET_ORDER_BY);
            if (null == cursor) {
                continue;
            }
            if (!cursor.moveToFirst()) {
                cursor.close();
                continue;
            }
            long imageId = cursor.getLong(0);
            String thumbnailAbsolutePath = cursor.getString(1);
            int mediaType = cursor.getInt(2);

            albumInfo.itemCount = cursor.getCount();
            cursor.close();

            setAttributes(albumInfo, imageId, thumbnailAbsolutePath, mediaType);
            albums.add(albumInfo);

        } while (curAll.moveToNext());

        curAll.close();

        return albums;
    }

    /**
     * Sets an album's cover. For an image it uses the mini thumbnail path when one exists, else
     * the original file; a video always uses the original path. Rotation is read from the EXIF
     * data of the original file in both cases.
     */
    private void setAttributes(AlbumInfo albumInfo, long imageId, String thumbnailAbsolutePath, int mediaType) throws IOException {
        albumInfo.mediaType = mediaType;
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA};
            Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, projection);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    albumInfo.thumbPath = cursor.getString(0);
                }
                cursor.close();
            }
            if (albumInfo.thumbPath == null) {
                albumInfo.thumbPath = thumbnailAbsolutePath;
            }
        } else {
            // Use original path for video
            albumInfo.thumbPath = thumbnailAbsolutePath;
        }
        albumInfo.rotation = SystemUtils.getExifOrientation2(thumbnailAbsolutePath);
    }

    @Override
    protected void onError(Throwable ex) {
        Timber.e(ex);
        // The listener is optional; without one, errors are only logged.
        if (listener != null) {
            listener.onFail(context.getString(R.string.error_occurred));
        }
    }

    @Override
    protected void onSuccess(List<AlbumInfo> albums) {
        if (listener != null) {
            // A null result, meaning no media buckets were found, is reported as a failure with
            // the no-data message.
            if (albums == null) {
                listener.onFail(context.getString(R.string.no_data));
            } else {
                listener.onSuccess(albums);
            }
        }
    }

    public void setListener(IAsyncTask<List<AlbumInfo>> listener) {
        this.listener = listener;
    }
}
