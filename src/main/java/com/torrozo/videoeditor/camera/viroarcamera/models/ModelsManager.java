/*
 * Keeps an Android list of AR models in step with a Firebase realtime database, and downloads
 * model files and icons from Firebase Storage under the "models_android" folder. init() signs in
 * anonymously if needed and stores the storage root and the list listener. It delivers the cached
 * list first, then every server update, and each update is filtered and written back to the cache.
 * loadModel() downloads only the files missing on disk through the file load(), reporting
 * progress, completion and errors to a LoadModelListener. Both load methods use mStorageRef, which
 * init() sets only once a user is signed in, so init() must have run that far first.
 */
package com.torrozo.videoeditor.camera.viroarcamera.models;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.util.FileUtil;
import com.torrozo.videoeditor.util.GlideApp;
import com.torrozo.videoeditor.util.MultiProgressCounter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class ModelsManager implements ModelIconLoader {

    /**
     * Name passed to FileUtil.getModelsList to locate the JSON cache that cacheModelsList writes
     * and loadModelsListFromCache reads.
     */
    private final String MODELS_LIST_JSON_FILE_NAME = "models_list";

    /**
     * Root of all storage lookups; null until init() has a signed-in user, so any load call made
     * before that throws.
     */
    private StorageReference mStorageRef;
    private FirebaseAuth mAuth;
    private ModelsListListener mModelsListListener;
    /**
     * Rebuilt from scratch on every database change; the previous list object is dropped, not
     * changed in place.
     */
    private List<ViroArModel> mModelsList;


    /**
     * Two passes when nobody is signed in: the first pass only signs in, and the callback calls
     * init() again, which then takes the signed-in branch.
     */
    public void init(final ModelsListListener modelsListListener) {

        mAuth = FirebaseAuth.getInstance();
        if (mAuth.getCurrentUser() == null) {
            signIn(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        init(modelsListListener);
                    }
                    else {
                        // On sign-in failure the error is only logged, and the listener gets
                        // neither onLoaded nor onError.
                        Timber.e(task.getException());
                    }
                }
            });

        }
        else {

            mModelsListListener = modelsListListener;

            // Create a storage reference from our app
            final FirebaseStorage storage = FirebaseStorage.getInstance();
            mStorageRef = storage.getReference().child("models_android");

            // The cached list reaches the listener before any network data, flagged
            // fromCache=true; it is empty when no cache exists yet or the cache cannot be read.
            mModelsListListener.onLoaded(loadModelsListFromCache(App.getContext()), true);

            // Loading ViroArModels list
            DatabaseReference modelsListRef =
                    FirebaseDatabase.getInstance().getReference("ModelsListAndroid");
            // A value listener stays attached, so onDataChange runs once for the current data and
            // again on every later change, each time delivering a fresh list with fromCache=false.
            modelsListRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    mModelsList = new ArrayList<>();
                    for (DataSnapshot modelSnapshot: dataSnapshot.getChildren()) {
                        ViroArModel model = parseModel(modelSnapshot);
                        // Test models are dropped here, so they reach neither the listener nor the
                        // cache.
                        if (!model.isTestModel()) {
                            mModelsList.add(model);
                        }
                    }

                    // Written before the listener is called, so the next start's cached list
                    // matches what was last delivered.
                    cacheModelsList(App.getContext(), mModelsList);

                    mModelsListListener.onLoaded(mModelsList, false);
                }

                private ViroArModel parseModel(DataSnapshot modelSnapshot) {
                    ViroArModel model = modelSnapshot.getValue(ViroArModel.class);
                    return model;
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Exception e = error.toException();
                    // Database cancellation is passed on as an exception; no list is delivered for
                    // that event.
                    mModelsListListener.onError(e);
                }
            });

        }

    }

    // load model icon from storage into the image view
    @Override
    public void load(final Context context, final String path, final ImageView imageView) {

        // Icon paths are resolved under mStorageRef, so the path must already include the model
        // directory, as getModelIconPath() provides.
        final StorageReference iconRef = mStorageRef.child(path);
        // With no signed-in user it signs in and retries the same call; a failed sign-in only
        // logs, and the image view stays untouched.
        if (mAuth.getCurrentUser() == null) {
            signIn(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        load(context, path, imageView);
                    }
                    else {
                        Timber.e(task.getException());
                    }
                }
            });

        }
        else {
            Timber.d("load: %s", path);

            GlideApp.with(context)
                    .load(iconRef)
                    .into(imageView);
        }
    }

    /**
     * Creates a short-lived manager and downloads the files of the first server model; the cached
     * delivery is skipped, and each later database change starts this again.
     */
    public static void loadFirstModel(Context context){
        // load ar object
        final ModelsManager mm = new ModelsManager();
        mm.init(new ModelsListListener() {
            @Override
            public void onLoaded(List<ViroArModel> modelsList, boolean fromCache) {
                if (!fromCache) {

                    if (modelsList.isEmpty()) {
                        Timber.e(new Exception("Loaded empty ModelsList! Check server!"));
                    }
                    else {
                        // Only index 0 is used; models after the first are not downloaded here.
                        mm.loadModel(context, modelsList.get(0), new ModelsManager.LoadModelListener() {
                            @Override
                            public void onLoaded(ViroArModel model) {

                                Timber.d("onLoaded: %s", model.toString());
                            }

                            @Override
                            public void onError(List<Exception> exceptions) {
                                for (Exception exc : exceptions) {
                                    Timber.e(exc);
                                }
                            }

                            @Override
                            public void onProgressUpdate(float progress) {
                                Timber.d("Loading...%d", (int) (progress * 100));
                            }
                        });
                    }

                }
            }

            @Override
            public void onError(Exception e) {
                Timber.e(e);
            }
        });

    }

    /**
     * Returns true only when every file already exists, and in that case no download starts and
     * the listener is never called. Otherwise it returns false at once, and the results arrive
     * later through the listener.
     */
    public boolean loadModel(Context context, final ViroArModel model, final LoadModelListener listener) {
        boolean loaded = true;

        String[] modelFilesPaths = new String[model.getModelFilesPaths().size()];
        model.getModelFilesPaths().toArray(modelFilesPaths);
        File[] modelFiles = FileUtil.getModelFiles(context, model.getModelDirPath(), modelFilesPaths);

        // only missing files get downloaded, so completion is counted against them
        int missingFilesCount = 0;
        for (File modelFile : modelFiles) {
            if (!modelFile.exists()) {
                missingFilesCount++;
            }
        }
        // Final copy so the anonymous success listener can compare against the number of downloads
        // actually started.
        final int filesToLoadNum = missingFilesCount;

        final List<String> loadedFiles = new ArrayList<>(modelFiles.length);
        final List<Exception> failsOnLoading = new ArrayList<>(modelFiles.length);
        // Sized by all files, including those already on disk, while only downloading files report
        // progress.
        final MultiProgressCounter progressCounter = new MultiProgressCounter(modelFiles.length);
        for (int i = 0; i < modelFiles.length; i++) {
            final File f = modelFiles[i];
            final int currFileIndex = i;

            if (!f.exists()) {

                loaded = false;

                // Index i selects both the local file and the remote path, so
                // FileUtil.getModelFiles must return files in the same order as
                // getModelFilesPaths().
                load(context, model.getModelFileFullPath(model.getModelFilesPaths().get(i)), f,
                        new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {

                                progressCounter.onProgressUpdate(currFileIndex, taskSnapshot.getBytesTransferred(), taskSnapshot.getTotalByteCount());

                                listener.onProgressUpdate(progressCounter.getProgressPercent());
                            }
                        },
                        new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                loadedFiles.add(f.getName());

                                // Example: three files with one already present gives
                                // filesToLoadNum 2, so onLoaded fires when the second download
                                // succeeds.
                                if (filesToLoadNum == loadedFiles.size()) {

                                    listener.onLoaded(model);
                                }
                            }

                        },
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Errors build up in one list, and onError runs after each failure
                                // with every error so far; a failure means loadedFiles can never
                                // reach filesToLoadNum, so onLoaded will not follow.
                                failsOnLoading.add(e);

                                if (failsOnLoading.size() > 0) {

                                    listener.onError(failsOnLoading);
                                }
                            }
                        });
            }
        }

        return loaded;
    }

    /**
     * Any of the three listeners may be null. The success listener runs only after the file is in
     * place at its final location, and the failure listener covers both download and rename
     * errors.
     */
    public void load(final Context context, final String path, final File file,
                     final OnProgressListener<FileDownloadTask.TaskSnapshot> progressListener,
                     final OnSuccessListener<FileDownloadTask.TaskSnapshot> successListener,
                     final OnFailureListener failureListener) {
        Timber.d("load %s to %s", path, file.getAbsolutePath());

        final StorageReference fileRef = mStorageRef.child(path);

        // Downloading to a random temp name means the target path exists only once the download is
        // complete, because loadModel and isModelLoaded treat a file that exists as fully loaded.
        final File tempFile = new File(FileUtil.getModelsDownloadsDir(context), "fs_" + UUID.randomUUID());

        fileRef.getFile(tempFile).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {

                if (progressListener != null) {
                    progressListener.onProgress(taskSnapshot);
                }
            }
        }).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {

                Timber.d("getFile: onSuccess: %d", taskSnapshot.getTotalByteCount());

                // renaming temp file to original one
                final boolean renamed = tempFile.renameTo(file);
                Timber.d("renamed: " + renamed + " ; " + tempFile.getAbsolutePath() + " -> " + file.getAbsolutePath());

                if (!renamed) {
                    // When the rename fails, the temp file is removed and the caller gets an
                    // IOException that names both paths, not a success.
                    tempFile.delete();
                    if (failureListener != null) {
                        failureListener.onFailure(new IOException("Failed to rename " + tempFile.getAbsolutePath() + " to " + file.getAbsolutePath()));
                    }
                    return;
                }

                if (successListener != null) {
                    successListener.onSuccess(taskSnapshot);
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle failure
                Timber.e(exception);

                // removing temp file due to loading failure
                tempFile.delete();

                if (failureListener != null) {
                    failureListener.onFailure(exception);
                }
            }
        });

    }

    /**
     * Passes the sign-in outcome to the given callback, which may be null, in both the normal and
     * the exceptional path.
     */
    private void signIn(final OnCompleteListener<AuthResult> onCompleteListener) {
        try {
            mAuth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        Timber.d("signInAnonymously:success");
                    }
                    else {
                        Timber.w("signInAnonymously:failure", task.getException());
                    }

                    if (onCompleteListener != null) {
                        // sending callback
                        onCompleteListener.onComplete(task);
                    }
                }
            });
        }
        catch (final Exception e) {
            // If signInAnonymously throws synchronously, the callback still runs, with a task that
            // reports failure and returns the thrown exception from getException().
            if (onCompleteListener != null) {
                onCompleteListener.onComplete(new Task<AuthResult>() {
                    @Override
                    public boolean isComplete() {
                        return false;
                    }

                    @Override
                    public boolean isSuccessful() {
                        return false;
                    }

                    @Override
                    public AuthResult getResult() {
                        return null;
                    }

                    @Override
                    public <X extends Throwable> AuthResult getResult(@NonNull Class<X> aClass) throws X {
                        return null;
                    }

                    @Nullable
                    @Override
                    public Exception getException() {
                        return e;
                    }

                    @NonNull
                    @Override
                    public Task<AuthResult> addOnSuccessListener(@NonNull OnSuccessListener<? super AuthResult> onSuccessListener) {
                        return null;
                    }

                    @NonNull
                    @Override
                    public Task<AuthResult> addOnSuccessListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super AuthResult> onSuccessListener) {
                        return null;
                    }

                    @NonNull
                    @Override
                    public Task<AuthResult> addOnSuccessListener(@NonNull Activity activity, @NonNull OnSuccessListener<? super AuthResult> onSuccessListener) {
                        return null;
                    }

                    @NonNull
                    @Override
                    public Task<AuthResult> addOnFailureListener(@NonNull OnFailureListener onFailureListener) {
                        return null;
                    }

                    @NonNull
                    @Override
                    public Task<AuthResult> addOnFailureListener(@NonNull Executor executor, @NonNull OnFailureListener onFailureListener) {
                        return null;
                    }

                    @NonNull
                    @Override
                    public Task<AuthResult> addOnFailureListener(@NonNull Activity activity, @NonNull OnFailureListener onFailureListener) {
                        return null;
                    }
                });
            }
        }

    }

    /**
     * Serializes the whole list as JSON into the cache file, replacing its contents; a write error
     * is only logged.
     */
    private void cacheModelsList(Context context, List<ViroArModel> modelsList) {
        try (Writer writer = new FileWriter(FileUtil.getModelsList(context, MODELS_LIST_JSON_FILE_NAME))) {
            Gson gson = new GsonBuilder().create();
            gson.toJson(modelsList, writer);
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    /**
     * Never returns null: a missing, unreadable or unparsable cache yields an empty list.
     */
    private List<ViroArModel> loadModelsListFromCache(Context context) {

        List<ViroArModel> modelsList = null;

        final File modelsListFile = FileUtil.getModelsList(context, MODELS_LIST_JSON_FILE_NAME);

        try {
            // On first run it creates an empty cache file and returns an empty list without
            // reading it.
            if (!modelsListFile.exists()) {
                modelsListFile.createNewFile();
                modelsList = new ArrayList<>(0);
                return modelsList;
            }
        } catch (IOException e) {
            Timber.e(e);
        }

        Gson gson = new Gson();

        try (JsonReader reader = new JsonReader(new FileReader(modelsListFile))) {

            // Convert JSON File to Java Object
            final Type type = new TypeToken<List<ViroArModel>>(){}.getType();
            // The TypeToken keeps the element type, so Gson builds ViroArModel objects instead of
            // generic maps.
            modelsList = gson.fromJson(reader, type);
        } catch (Exception e) {
            Timber.e(e);
        }

        if (modelsList == null) {
            modelsList = new ArrayList<>(0);
        }

        return modelsList;
    }

    /**
     * onLoaded runs first with the cached list (fromCache=true), then once per server update
     * (fromCache=false).
     */
    public interface ModelsListListener {
        void onLoaded(List<ViroArModel> modelsList, boolean fromCache);

        void onError(Exception e);
    }

    /**
     * onError can run several times for one loadModel call, once per failed file.
     */
    public interface LoadModelListener {
        void onLoaded(ViroArModel model);

        void onError(List<Exception> exceptions);

        void onProgressUpdate(float progress);
    }
}
