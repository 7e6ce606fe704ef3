/*
 * Maps the app's media work onto storage folders. These are external files or cache directories
 * that fall back to the internal cache, named subfolders created on demand, a public Movies folder
 * for shared videos, and internal folders for downloaded models. Video, sound and image-video
 * names come from a second-resolution timestamp, so names made in the same second coincide.
 * copyFile and storeThumbnail log failures and still return their target. copyShareFileToSD ends
 * by handing the copied file to the media scanner through the shared connection field.
 */
package com.torrozo.videoeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.torrozo.videoeditor.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class FileUtil {

    public static final String IMAGE_EXTENSION = ".jpg";
    public static final String VIDEO_EXTENSION = ".mp4";
    public static final String RAW_SOUND_EXTENSION = ".raw";
    public static final String AUDIO_EXTENSION = ".mp3";
    private static final String IMAGE_VIDEO_PREFIX = "VIDIMG_";
    private static final String VIDEO_PREFIX = "VID_";
    private static final String SOUND_PREFIX = "REC_";
    private static final String SHARE_STORAGE = "Filmr";
    private static final String GIF_FOLDER_PREFIX = "gif";
    private static final String GIF_STORY_FOLDER = "gifstory";
    private static final String THUMBNAILS_FOLDER = "thumbnails";
    private static final String WORK_FOLDER = "work";
    private static final String DOWNLOAD = "download";
    private static final String UPLOAD = "upload";
    private static final String MUSIC = "music";
    private static final String WATERMARK_NAME = "watermark.png";
    private static final String MODELS = "models";
    /**
     * kk is the hour from 1 to 24, giving names like VID_yyyyMMdd_kkmmss.mp4.
     */
    private static final String SHARE_NAME_PATTERN = "yyyyMMdd'_'kkmmss";
    private static final SimpleDateFormat shareNameFormat = new SimpleDateFormat(SHARE_NAME_PATTERN, Locale.US);

    /**
     * Holds the scanner connection of the latest share while its scan runs; onScanCompleted clears
     * it only if no newer share has replaced it.
     */
    private static MediaScannerConnection connection;

    /**
     * createTempFile inserts a unique part between IMG_ and .jpg, so repeated calls do not
     * collide.
     */
    public static File createImageFile(Context context) throws IOException {
        return File.createTempFile("IMG_", IMAGE_EXTENSION, FileUtil.getCacheDir(context));
    }

    /**
     * Prefers the app's external files directory when storage is mounted. mkdirs returns false for
     * an existing folder, so only a folder that is still missing gets logged. A null external dir
     * falls back to the internal cache directory, not the internal files directory.
     */
    private static File getFilesDir(Context context) {
        File dir = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            dir = context.getExternalFilesDir(null);
            if (dir != null && !dir.mkdirs()) {
                if (!dir.exists()) {
                    Timber.e(new Exception("Failed to create directory"));
                }
            }
        } else {
            Timber.e(new Exception("External storage is not mounted READ/WRITE."));
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * Same steps as getFilesDir, but for the external cache directory, with the same
     * internal-cache fallback.
     */
    private static File getCacheDir(Context context) {
        File dir = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            dir = context.getExternalCacheDir();
            if (dir != null && !dir.mkdirs()) {
                if (!dir.exists()) {
                    Timber.e(new Exception("Failed to create directory"));
                }
            }
        } else {
            Timber.e(new Exception("External storage is not mounted READ/WRITE."));
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    public static File getMusicCacheDir(Context context) {
        return getCacheDirByName(context, MUSIC);
    }

    public static File getDownloadCacheDir(Context context) {
        return getCacheDirByName(context, DOWNLOAD);
    }

    public static File getUploadDir(Context context) {
        return getFilesDirByName(context, UPLOAD);
    }

    /**
     * Creates the named subfolder on first use; a failed mkdirs is not reported, so the returned
     * folder may not exist.
     */
    private static File getCacheDirByName(Context context, String name) {
        String path = getCacheDir(context).getPath() + "/" + name;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File getFilesDirByName(Context context, String name) {
        String path = getFilesDir(context).getPath() + "/" + name;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getWorkFolder(Context context) {
        return getFilesDirByName(context, WORK_FOLDER);
    }

    public static File getThumbnailsFolder(Context context) {
        return getFilesDirByName(context, THUMBNAILS_FOLDER);
    }

    /**
     * Empties the work folder before new work. File.delete does not remove non-empty subfolders
     * such as gif folders, so those stay in place.
     */
    public static File prepareWorkFolder(Context context) {
        File workFolder = getWorkFolder(context);
        File files[] = workFolder.listFiles();
        for (File file : files) {
            file.delete();
        }
        return workFolder;
    }

    public static File getGifFolder(Context context, long timestamp) {
        // Example: timestamp 1500 gives the folder work/gif1500, created if missing.
        File dir = new File(getWorkFolder(context), GIF_FOLDER_PREFIX + timestamp);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getGifStoryFolder(Context context) {
        File dir = new File(getWorkFolder(context), GIF_STORY_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * getGifFolder recreates a missing folder, so the result reports whether the emptied folder
     * was removed. Files go first because File.delete fails on a non-empty directory.
     */
    public static boolean deleteGifFolder(Context context, long timestamp) {
        File gifFolder = getGifFolder(context, timestamp);
        File[] files = gifFolder.listFiles();
        if (files != null && files.length > 0) {
            for (File file : gifFolder.listFiles()) {
                file.delete();
            }
        }
        return gifFolder.delete();
    }

    /**
     * Builds the path only; the file exists only after copyWatermarkToCache has written it.
     */
    public static File getWatermark(Context context) {
        File watermark = new File(getFilesDir(context) + "/" + WATERMARK_NAME);
        return watermark;
    }

    /**
     * Decodes the watermark asset and writes it once as PNG into the files directory, reusing it
     * on later calls. Returns null if decoding or writing fails. The bitmap is recycled in every
     * case, since it is needed only for the write.
     */
    public static File copyWatermarkToCache(Context context) {
        Bitmap bitmap = null;
        File resultFile = null;
        try {
            resultFile = getWatermark(context);
            if (resultFile.exists()) {
                return resultFile;
            }
            try {
                bitmap = BitmapFactory.decodeStream(context.getAssets().open(WATERMARK_NAME));
                try {
                    storeImage(bitmap, resultFile);
                    Timber.i(resultFile.getPath() + " successfully copied");
                } catch (Exception e) {
                    Timber.i("Error when coping watermark file from assets to working folder: " + e.getMessage());
                    resultFile = null;
                }
            } catch (Exception e) {
                Timber.i("Error when coping watermark file from assets to working folder: " + e.getMessage());
                resultFile = null;
            }
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return resultFile;
    }

    public static File copyFile(File file, String newFilePath, String newFileName) {
        File newFile = new File(newFilePath, newFileName);
        copyFile(file, newFile);
        return newFile;
    }

    /**
     * Copies in 10000-byte chunks after creating the parent folders. Any error is logged and
     * swallowed, and newFile is still returned, possibly missing or partial, so callers should
     * check it.
     */
    public static File copyFile(File file, File newFile) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(file);
            newFile.getParentFile().mkdirs();
            byte[] buffer = new byte[10000];
            int read;
            out = new FileOutputStream(newFile);
            while ((read = in.read(buffer)) > -1) {
                out.write(buffer, 0, read);
            }
            Timber.i(newFile.getPath() + " successfully copied");
        } catch (Exception e) {
            Timber.i("Error when coping file: " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Timber.e(e);
            }
        }
        return newFile;
    }

    /**
     * newFileName is a relative key that must contain a separator (see createVideoDirFromKey); its
     * folders are created under the download cache before the copy.
     */
    public static void copyFileToDownload(Context context, File file, String newFileName) {
        createVideoDirFromKey(context, newFileName);
        copyFile(file, getDownloadCacheDir(context).getPath(), newFileName);
    }

    /**
     * Copies a finished video into the public Movies/Filmr folder under a fresh timestamp name,
     * then asks the media scanner to index it. Nothing happens if external storage is not mounted.
     */
    public static void copyShareFileToSD(File file) {
        File shareSteyDir = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            shareSteyDir = getShareSteyDir();
        } else {
            Timber.e(new Exception("External storage is not mounted READ/WRITE."));
        }
        if (shareSteyDir == null) {
            return;
        }

        String fileName = createSteyVideoName();

        copyFile(file, shareSteyDir.getPath(), fileName);
        File shareSteyFile = new File(shareSteyDir, fileName);


        // The one-element array lets the anonymous client reach its own connection, which is not
        // yet assigned when the client object is built.
        final MediaScannerConnection[] scanner = new MediaScannerConnection[1];
        connection = scanner[0] = new MediaScannerConnection(App.getContext(), new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                Timber.i("onMediaScannerConnected");
                // scanFile needs a live connection, so it starts from this callback rather than
                // right after connect().
                scanner[0].scanFile(shareSteyFile.getPath(), null);
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                Timber.i("onScanCompleted: %s", path);
                // Disconnects after the single scan, and clears the static field only if it still
                // points at this connection.
                scanner[0].disconnect();
                if (connection == scanner[0]) {
                    connection = null;
                }

            }
        });

        scanner[0].connect();
    }

    public static String createShareSteyFileAbsPath() {
        return getShareSteyDir().getAbsolutePath() + "/" + createSteyVideoName();
    }

    /**
     * Each path gets an index suffix, e.g. 2 files give ..._0.mp4 and ..._1.mp4, so paths made
     * within one second stay distinct; nothing is created on disk.
     */
    public static String[] createShareSteyFilesAbsPaths(int filesCount) {
        String[] files = new String[filesCount];
        for (int i = 0; i < filesCount; i++) {
            files[i] = getShareSteyDir().getAbsolutePath() + "/" + createSteyVideoName(String.format("_%d", i));
        }
        return files;
    }

    public static String createVideoAbsPath() {
        String absPath = getWorkFolder(App.getContext()).getAbsolutePath() + "/" + createSteyVideoName();
        return absPath;
    }

    public static String createSteyVideoName() {
        return createSteyVideoName("");
    }

    public static String createSteyVideoName(String suffix) {
        String fileName = VIDEO_PREFIX + shareNameFormat.format(new Date(System.currentTimeMillis())) + suffix + VIDEO_EXTENSION;
        return fileName;
    }

    public static String createSteySoundRecordName() {
        String fileName = SOUND_PREFIX + shareNameFormat.format(new Date(System.currentTimeMillis())) + RAW_SOUND_EXTENSION;
        return fileName;
    }

    public static String createImageVideoAbsPath() {
        String absPath = getWorkFolder(App.getContext()).getAbsolutePath() + "/" + createImageVideoName();
        return absPath;
    }


    private static String createImageVideoName() {
        String fileName = IMAGE_VIDEO_PREFIX + shareNameFormat.format(new Date(System.currentTimeMillis())) + VIDEO_EXTENSION;
        return fileName;
    }

    /**
     * Creates the folders of a relative key under the download cache; e.g. a/b/v.mp4 creates
     * download/a/b. The key must contain a separator, because lastIndexOf otherwise returns -1 and
     * substring(0, -1) throws. Returns false if the folders already exist.
     */
    public static boolean createVideoDirFromKey(Context context, String key) {
        int index = key.lastIndexOf(File.separator);
        File dir = new File(getDownloadCacheDir(context), key.substring(0, index));
        return dir.mkdirs();
    }

    /**
     * Zero-pads to three digits: 7 gives 007.jpg, 42 gives 042.jpg, and 123 stays 123.jpg; values
     * of 1000 and up get no padding.
     */
    public static String createFormattedImageName(int i) {
        StringBuilder stringBuilder = new StringBuilder();
        if (i < 100) {
            stringBuilder.append("0");
        }
        if (i < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(i);
        stringBuilder.append(IMAGE_EXTENSION);
        return stringBuilder.toString();
    }

    public static File getDownloadedVideoFile(Context context, String path) {
        return new File(getDownloadCacheDir(context), path);
    }

    /**
     * The public Movies/Filmr folder. mkdirs is false when the folder already exists, so only a
     * folder still missing afterwards is logged. The folder is returned either way.
     */
    public static File getShareSteyDir() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), SHARE_STORAGE);
        if (!mediaStorageDir.mkdirs()) {
            if (!mediaStorageDir.exists()) {
                Timber.e(new Exception("Failed to create directory"));
            }
        }
        return mediaStorageDir;
    }

    public static String getThumbnailPath(Context context, String filePath, String... last) {
        return getThumbnailsFolder(context).getAbsolutePath() + "/" + getThumbnailName(filePath, last);
    }

    /**
     * Only the first extra argument is used: a.mp4 with 3 gives a.mp4_thumb_3.png, and without it
     * a.mp4_thumb_.png. filePath is appended verbatim, so separators in it lead into subfolders of
     * the thumbnails folder.
     */
    public static String getThumbnailName(String filePath, String... last) {
        return filePath + "_thumb" + (last.length > 0 ? "_" + last[0] : "_") + ".png";
    }

    /**
     * Returns the thumbnail path even when saving failed, so the file may be absent.
     */
    public static String storeThumbnail(Context context, Bitmap thumbnail, String filePath, String... last) {
        File pictureFile = new File(getThumbnailPath(context, filePath, last));
        try {
            storeImage(thumbnail, pictureFile);
        } catch (IOException e) {
            Timber.i("Error on saving thumbnail!");
        }
        return pictureFile.getAbsolutePath();
    }

    /**
     * Always writes PNG, whatever the file's extension, and PNG ignores the quality 0 argument. A
     * null file is logged and skipped without writing.
     */
    public static void storeImage(Bitmap bitmap, File pictureFile) throws FileNotFoundException, IOException {
        if (pictureFile == null) {
            Timber.d("Error creating media file, check storage permissions: ");
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
            fos.close();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Lives in internal storage under files/download, separate from the external download cache
     * used by getDownloadCacheDir.
     */
    public static File getModelsDownloadsDir(Context context) {
        File parent = context.getFilesDir();
        File dir = new File(parent, DOWNLOAD);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File getModelsDir(Context context) {
        File parent = context.getFilesDir();
        File dir = new File(parent, MODELS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns handles for each name inside models/dirName, in the same order; only the folder is
     * created, not the files.
     */
    public static File[] getModelFiles(Context context, String dirName, String... names) {
        File models = getModelsDir(context);
        File modelFolder = new File(models, dirName);
        if (!modelFolder.exists()){
            modelFolder.mkdirs();
        }
        File[] result = new File[names.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new File(modelFolder, names[i]);
        }
        return result;
    }

    public static File getModelsList(Context context, String fileName) {
        File models = getModelsDir(context);
        return new File(models, fileName);
    }

    /**
     * True only when every path exists; with no paths it returns true.
     */
    public static boolean areExist(String... filePaths) {
        for (int i = 0; i < filePaths.length; i++) {
            if (!new File(filePaths[i]).exists()) {
                return false;
            }
        }
        return true;
    }
}
