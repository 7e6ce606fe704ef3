/*
 * Loads one page of image and video entries from the device's external media store in a background
 * task and passes them to a listener. backgroundTask takes the last seen id, a row limit and an
 * optional folder name. It queries rows with smaller ids, newest first, and builds a MediaFileInfo
 * for each row with its size, rotation, and either a thumbnail path for images or a duration for
 * videos. onSuccess and onError then turn the list, a null result or a thrown error into a call on
 * the listener set through setListener.
 */
package com.torrozo.videoeditor.gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.async.IAsyncTask;
import com.torrozo.videoeditor.async.SteyAsyncTask;
import com.torrozo.videoeditor.model.MediaFileInfo;
import com.torrozo.videoeditor.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LoadMediaInfoTask extends SteyAsyncTask<String, Void, List<MediaFileInfo>> {

    private static final String TAG = LoadMediaInfoTask.class.getSimpleName();

    /**
     * Used for the content resolver queries and for the error message strings.
     */
    private final Context context;
    /**
     * Optional; if it is never set, results and errors are only logged or dropped.
     */
    private IAsyncTask<List<MediaFileInfo>> listener;

    public LoadMediaInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected List<MediaFileInfo> backgroundTask(String... params) throws Throwable {
        // The params are the upper bound id, the row limit and an optional bucket name. For
        // example ("1000", "50") returns at most 50 rows with ids 999 and below.
        String lastVideoId = params[0];
        String limit = params[1];

        Timber.d(TAG + ": running LoadMediaInfoTask, lastId = " + lastVideoId + ", limit = " + limit);

        String[] projections = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.WIDTH,
                MediaStore.Files.FileColumns.HEIGHT,
                MediaStore.Files.FileColumns.ORIENTATION
        };
        String selection;
        String[] selectionArgs;
        // The third argument adds a bucket filter, so selectionArgs gains one slot and the order
        // of the placeholders changes to match.
        if (params.length > 2) {

            // a third parameter restricts the query to one bucket (folder)
            selectionArgs = new String[]{lastVideoId, params[2], String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
            selection = MediaStore.Files.FileColumns._ID + " < ?" +
                    " AND " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " = ?" +
                    " AND ("
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?"
                    + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?)";
        }
        else {
            selectionArgs = new String[]{lastVideoId, String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
            selection = MediaStore.Files.FileColumns._ID + " < ?" +
                    " AND ("
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ? "
                    + "OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?)";
        }

        Uri uri = MediaStore.Files.getContentUri("external");

        Cursor cursor = null;
        try {
            // Rows are sorted by id descending with the limit appended, so passing the smallest id
            // of one page as lastVideoId fetches the next page.
            cursor = context.getContentResolver().query(uri, projections, selection, selectionArgs,
                    MediaStore.Files.FileColumns._ID + " DESC LIMIT " + limit);
            // A null cursor gives a null result, which onSuccess reports as no data.
            if (cursor == null) return null;

            int camrecs = cursor.getCount();
            List<MediaFileInfo> out = new ArrayList<>(camrecs);

            // An empty page also returns null rather than an empty list, so the listener gets
            // onFail instead of an empty onSuccess.
            if (!cursor.moveToFirst()) return null;

            do {
                long videoId = cursor.getLong(0);
                String path = cursor.getString(1);
                long dateTaken = cursor.getLong(2);

                int mediaType = cursor.getInt(3);
                String mimeType = cursor.getString(4);

                int width = -1;
                int height = -1;

                String widthStr = cursor.getString(6);
                String heightStr = cursor.getString(7);
                // Rotation is read from the file for every row, whatever its media type.
                int rotation = SystemUtils.getExifOrientation2(path);

                try {
                    // A null or non-numeric column makes Integer.valueOf throw. If width parses
                    // but height fails, width keeps its parsed value and height stays -1, unless
                    // the image fallback below overwrites both.
                    width = Integer.valueOf(widthStr);
                    height = Integer.valueOf(heightStr);

                    Timber.d(TAG + ": ok w: " + width + " h: " + height);
                }
                catch (Exception e) {

                    Timber.d(TAG + ": Exception on file: " + path);
                    e.printStackTrace();

                    // for images, fall back to reading the size from the file itself
                    if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                        File file = new File(path);
                        if (file.exists() && file.length() > 0) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Only the image header is decoded, so no pixel memory is allocated;
                            // if decoding fails, BitmapFactory reports -1 for outWidth and
                            // outHeight.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);
                            width = options.outWidth;
                            height = options.outHeight;

                            Timber.d(TAG + " decoded BitmapFactory.Options: w: " + width + " h: " + height);
                        }
                    }
                }

                MediaFileInfo info = new MediaFileInfo();
                info.id = videoId;
                info.path = path;
                info.mediaType = mediaType;
                info.mimeType = mimeType;
                info.width = width;
                info.height = height;

                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {

                    // The mini thumbnail is looked up by the row id; the cursor is closed whether
                    // or not a row was found.
                    Cursor thumbnailsCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(), videoId,
                            MediaStore.Images.Thumbnails.MINI_KIND, new String[]{MediaStore.Images.Thumbnails.DATA});

                    if (thumbnailsCursor != null) {
                        if (thumbnailsCursor.moveToFirst()) {
                            info.thumbPath = thumbnailsCursor.getString(0);
                        }
                        thumbnailsCursor.close();
                    }

                    // With no thumbnail on record, the full image path is used as the thumbnail.
                    if (info.thumbPath == null) {
                        info.thumbPath = path;
                    }
                } else {
                    // Duration comes from a separate video table query keyed by the same id; if no
                    // row matches, durationMs keeps its default.
                    Cursor videoWhichHoldsDurationCursor = context.getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Video.Media.DURATION},
                            MediaStore.Video.VideoColumns._ID + " = ?",
                            new String[]{String.valueOf(info.id)}, null);

                    if (videoWhichHoldsDurationCursor != null) {
                        if (videoWhichHoldsDurationCursor.moveToFirst()) {
                            info.durationMs = videoWhichHoldsDurationCursor.getInt(0);
                        }
                        videoWhichHoldsDurationCursor.close();
                    }
                }
                info.rotation = rotation;

                out.add(info);

            } while (cursor.moveToNext());
            return out;
        } finally {
            // The finally block closes the main cursor on every exit, including the early null
            // returns and thrown exceptions, which propagate out of backgroundTask.
            if (cursor != null) cursor.close();
        }
    }

    @Override
    protected void onError(Throwable t) {
        // Any failure is logged and reported with one generic error string, not with the
        // exception's message.
        Timber.e(t);
        if (listener != null) listener.onFail(context.getString(R.string.error_occurred));
    }

    @Override
    protected void onSuccess(List<MediaFileInfo> result) {
        if (listener != null) {
            // A null result covers both a missing cursor and an empty page.
            if (result == null) {
                listener.onFail(context.getString(R.string.no_data));
            } else {
                listener.onSuccess(result);
            }
        }
    }

    public void setListener(IAsyncTask<List<MediaFileInfo>> listener) {
        this.listener = listener;
    }
}
