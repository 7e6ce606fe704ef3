/*
 * Shows the device's photo and video albums as swipeable tabs, lets the user pick several items,
 * and imports the picks into the current project as video parts. onCreateView builds the pager,
 * tab strip and selection manager, and onActivityCreated starts an album load whose listener fills
 * the adapter. Each selection change shows or hides the OK button. OK hands the selected files to
 * ImportFilesAsyncTask, which transcodes or wraps them in a background task under a wake lock,
 * adds the results to the project and sends the next-screen action. A global layout listener shows
 * the album tab tutorial once the layout has run.
 */
package com.torrozo.videoeditor.gallery;

import android.graphics.Point;
import android.os.Bundle;
import android.os.PowerManager;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.android.design.SlidingTabLayout;
import com.android.design.ViewPagerFixed;
import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.async.IAsyncTask;
import com.torrozo.videoeditor.async.SteyAsyncTask;
import com.torrozo.videoeditor.editscreen.TopbarCallback;
import com.torrozo.videoeditor.editscreen.tabs.EditScreenTopbar;
import com.torrozo.videoeditor.editscreen.tabs.EditScreen_tutorialHelper;
import com.torrozo.videoeditor.fragments.ActionFragment;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.AlbumInfo;
import com.torrozo.videoeditor.model.AspectRatio;
import com.torrozo.videoeditor.model.MediaFileInfo;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.model.VideoPart;
import com.torrozo.videoeditor.transcoding.NoResourcesForCreateCodecException;
import com.torrozo.videoeditor.transcoding.ProgressListener;
import com.torrozo.videoeditor.transcoding.Transcoder;
import com.torrozo.videoeditor.transcoding.UnsupportedFormatException;
import com.torrozo.videoeditor.transcoding.Utils;
import com.torrozo.videoeditor.util.DialogUtil;
import com.torrozo.videoeditor.util.FileUtil;
import com.torrozo.videoeditor.util.Logger;
import com.torrozo.videoeditor.util.MultiProgressCounter;
import com.torrozo.videoeditor.util.NoSpaceAvailableException;
import com.torrozo.videoeditor.util.OneAudioPlayer;
import com.torrozo.videoeditor.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Must show external storage videos & photos from all albums.
 */
public class GalleryFragment extends ActionFragment implements View.OnClickListener {

    private ViewPagerFixed mAlbumsPager;
    private GalleryPagerAdapter mGalleryPagerAdapter;
    private SlidingTabLayout mSlidingTabs;
    private View mBtnOk;
    /**
     * Tracks the OK button's current target state so showOkBtn only animates on a real change;
     * newInstance starts it at false.
     */
    private boolean isBtnOkVisible;
    /**
     * Holds only the read side of the selection; the same SelectedItemsManager instance is also
     * given to the pager adapter, so both share one selection.
     */
    private ISelectedItemsManager mSelectedItemsManager;

    /**
     * Filled lazily by getProject and reused after that.
     */
    Project mProject;
    private TopbarCallback mTopbarCallback;
    /**
     * Stays false until a tutorial attempt in the global layout listener finishes without
     * throwing.
     */
    private boolean isScreenLayoutInitialized;

    /**
     * Arguments are attached only when extras is not null; the action listener receives the back
     * and next actions this fragment sends.
     */
    public static GalleryFragment newInstance(Bundle extras, ActionListener actionListener) {
        GalleryFragment f = new GalleryFragment();

        f.isBtnOkVisible = false;
        if (extras != null) {
            f.setArguments(extras);
        }
        f.setActionListener(actionListener);
        return f;
    }

    @Override
    public String getFragmentTag() {
        return GalleryFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_gallery, container, false);
        v.findViewById(R.id.b_cancel).setOnClickListener(this);
        mBtnOk = v.findViewById(R.id.ok);
        mBtnOk.setOnClickListener(this);

        // The manager is built with the count of videos the data manager already holds. Its
        // listener hears every selection change, so the OK button appears once one item is
        // selected and hides when the count drops to zero.
        SelectedItemsManager selectedItemsManager = new SelectedItemsManager(App.get().dataManager.getSteyVideos().size());
        selectedItemsManager.addItemsSelectionChangesListener(new ItemsSelectionChangesListener() {
            @Override
            public void onSelectionChanged(int selectedItemsCount) {
                showOkBtn(selectedItemsCount > 0);
            }
        });
        mSelectedItemsManager = selectedItemsManager;

        mAlbumsPager = (ViewPagerFixed) v.findViewById(R.id.albums_pager);
        // The adapter receives the same manager instance, so selections made on any album page
        // land in one shared selection.
        mGalleryPagerAdapter = new GalleryPagerAdapter(getChildFragmentManager(), selectedItemsManager, getContext().getResources().getString(R.string.gallery));
        mAlbumsPager.setAdapter(mGalleryPagerAdapter);
        mAlbumsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Timber.d("onPageSelected " + position);
                // The adapter may have no fragment yet for this position, in which case there is
                // nothing to notify; otherwise the album page is told it is now on screen.
                Fragment fragment = mGalleryPagerAdapter.getFragment(position);
                if (fragment == null) {
                    return;
                }
                GalleryAlbumFragment albumFragment = (GalleryAlbumFragment) fragment;
                albumFragment.onFragmentDisplayed();
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });

        mSlidingTabs = (SlidingTabLayout) v.findViewById(R.id.sliding_tabs);
        mSlidingTabs.setDistributeEvenly(false);
        mSlidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.colorPrimary));
        mSlidingTabs.setCustomTabView(R.layout.gallery_album_name_view, R.id.album_name);
        // Binds the tabs to the still empty pager; loadAlbumsInfoListener binds them again once
        // albums arrive.
        mSlidingTabs.setViewPager(mAlbumsPager);

        isScreenLayoutInitialized = false;
        AppBarLayout appBarLayout = (AppBarLayout) v.findViewById(R.id.appBarLayout);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.topbar);
        mTopbarCallback = new EditScreenTopbar(toolbar, appBarLayout);

        // The listener stays registered and runs on every layout pass; isScreenLayoutInitialized
        // limits the tutorial to the first pass that completes.
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        Logger.logContentView("Gallery");

        return v;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Album loading starts here, after onCreateView, because its listener writes into the
        // adapter and tabs created there.
        loadAlbums();

        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_cancel:
                onAction(ActionId.ACTION_FRAGMENT_BACK);
                break;
            case R.id.ok:
                // Import uses the manager's selection as it stands when OK is pressed.
                List<MediaFileInfo> selectedFiles = mSelectedItemsManager.getSelectedItems();
                importFiles(selectedFiles);
                break;
        }
    }

    private void showOkBtn(boolean show) {

        // Calls with the same state return early so the slide animation is not restarted on every
        // selection change.
        if(isBtnOkVisible == show){
            return;
        }

        isBtnOkVisible = show;
        if (show) {
            // The button first snaps to transparent at the bottom edge of the fragment view, then
            // slides up by its own height while fading in over 150 ms. Hiding reverses the slide
            // and fade but leaves the view visible.
            mBtnOk.animate().alpha(0).setDuration(0);
            mBtnOk.setY(getView().getHeight());
            mBtnOk.setVisibility(View.VISIBLE);
            mBtnOk.animate().y(getView().getHeight() - mBtnOk.getHeight()).alpha(1).setDuration(150);
        } else {
            mBtnOk.animate().y(getView().getHeight()).alpha(0).setDuration(150);
        }
    }

    private void loadAlbums() {
        // The task runs asynchronously, and its result comes back through loadAlbumsInfoListener.
        LoadAlbumInfoTask loadAlbumInfoTask = new LoadAlbumInfoTask(getContext());
        loadAlbumInfoTask.setListener(loadAlbumsInfoListener);
        loadAlbumInfoTask.execute();
    }

    IAsyncTask<List<AlbumInfo>> loadAlbumsInfoListener = new IAsyncTask<List<AlbumInfo>>() {

        @Override
        public void onSuccess(List<AlbumInfo> albumInfoList) {
            Timber.d("loadAlbumsInfoListener onSuccess() " + albumInfoList.size());
            // setViewPager is called again after the adapter gets the albums so the tab strip is
            // rebuilt from the new pages.
            mGalleryPagerAdapter.setAlbums(albumInfoList);
            mSlidingTabs.setViewPager(mAlbumsPager);
        }

        @Override
        public void onFail(String errorsMsg) {
        }

    };

    @Override
    public boolean onBackPressed() {
        // Back is always consumed here and turned into the back action for the listener.
        onAction(ActionId.ACTION_FRAGMENT_BACK);
        return true;
    }

    private void showTutorial(){
        // The tutorial is shown only while the preferences say it has not been shown; the helper
        // anchors it to the coordinator layout and the top bar.
        if (!App.get().tutorialsSPManager.isAlbumTabTutorialShown()) {
            ViewGroup coordinatorLayout = (ViewGroup) getView().findViewById(R.id.coordinatorLayout);
            EditScreen_tutorialHelper helper = new EditScreen_tutorialHelper(getContext(), mTopbarCallback, coordinatorLayout);
            helper.showAlbumTabTutorial();
        }
    }

    Project getProject() {
        // Loads the project through Project.loadProject on first use only; later calls return the
        // cached instance.
        if (null == mProject) {
            Timber.d("mProject == null, load project from db");
            mProject = Project.loadProject();
        }
        return mProject;
    }

    //+++ Multiple items import
    protected void importFiles(List<MediaFileInfo> selectedFiles) {
        ImportFilesAsyncTask task = new ImportFilesAsyncTask(selectedFiles);
        task.execute();
    }

    /**
     * Imports the selected media in the background. onPreExecute takes a wake lock and opens a
     * progress dialog scaled from 0 to MAX_PROGRESS, and backgroundTask turns each file into a
     * VideoPart. The success, error and cancel paths all go through onTranscodeFinised to close
     * the dialog and release the lock.
     */
    private class ImportFilesAsyncTask extends SteyAsyncTask<Void, Integer, List<VideoPart>> {
        /**
         * Scale of the progress dialog; overall progress fractions are multiplied by it.
         */
        private static final int MAX_PROGRESS = 100;
        /**
         * Tag for the wake lock held during the import.
         */
        private static final String STEY_LOCK = "STEY_LOCK";

        PowerManager.WakeLock wakeLock;
        List<MediaFileInfo> mSelectedFiles;
        /**
         * Combines per-file progress into one overall fraction, with one slot per selected file
         * indexed by its position in mSelectedFiles.
         */
        MultiProgressCounter mProgressCounter;

        public ImportFilesAsyncTask(List<MediaFileInfo> selectedFiles) {
            this.mSelectedFiles = selectedFiles;
            mProgressCounter = new MultiProgressCounter(mSelectedFiles.size());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            wakeLock = SystemUtils.acquireWakeLock(getContext(), STEY_LOCK);
            Logger.i("ImportFilesAsyncTask: showProgress");
            showProgress(false, false, R.string.importing_video, MAX_PROGRESS, null);
            setDialogProgress(0);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is already scaled to 0..MAX_PROGRESS by backgroundTask.
            setDialogProgress(values[0]);
        }

        @Override
        protected List<VideoPart> backgroundTask(Void... params) throws Throwable {
            logImagesVsVideosCount(mSelectedFiles);

            // First pass, before any transcoding: reads each video's real resolution into its
            // MediaFileInfo and gives every file a duration weight, so overall progress is correct
            // from the start. Only videos that will be transcoded use their real duration; videos
            // used as-is get 2 and images get 3000, the same 3000 ms an image part is given.
            for (int i = 0; i < mSelectedFiles.size(); i++) {
                MediaFileInfo mediaInfo = mSelectedFiles.get(i);
                int partDurationMs = 0;
                if (mediaInfo.isVideo()) {
                    Point resolution = Utils.getVideoResolution(mediaInfo.path);
                    mediaInfo.width = resolution.x;
                    mediaInfo.height = resolution.y;
                    if (needToTranscode(mediaInfo)) {
                        partDurationMs = mediaInfo.durationMs;
                    } else {
                        partDurationMs = 2;
                    }
                }else {
                    partDurationMs = 3000;
                }
                // Guards against a transcoded video whose durationMs is zero or negative; such a
                // part is weighted as 1000.
                if (partDurationMs <= 0) {
                    Timber.e(new Exception("Incorrect initialization!"));
                    partDurationMs = 1000;
                }
                mProgressCounter.onProgressUpdate(i, 0L, partDurationMs);
            }

            List<VideoPart> newVideoParts = new ArrayList<>();
            // Second pass does the work in list order; partNumber is a final copy of i so the
            // progress callbacks can use it.
            for (int i = 0; i < mSelectedFiles.size(); i++) {
                final int partNumber = i;
                MediaFileInfo mediaFileInfo = mSelectedFiles.get(i);
                VideoPart videoPart = null;
                if (mediaFileInfo.isVideo()) {
                    // needToTranscode relies on the width and height written in the first pass.
                    if (needToTranscode(mediaFileInfo)) {
                        videoPart = resizeVideo(mediaFileInfo, new ProgressListener() {
                            @Override
                            public void onProgress(float percent) {
                                mProgressCounter.onProgressUpdate(partNumber, percent);
                                // getProgressPercent is a fraction, so 0.42 becomes 42 on the
                                // 0..100 dialog scale.
                                publishProgress((int) (mProgressCounter.getProgressPercent() * MAX_PROGRESS));
                            }
                        });
                    } else {
                        // Videos that do not exceed the 720 limit in both dimensions are used
                        // directly, without transcoding.
                        videoPart = new VideoPart(mediaFileInfo, 0);
                    }

                    // Turns the source rotation the opposite way: 90 gives 270, 270 gives 90, and
                    // 0 gives 0 because 360 % 360 is 0.
                    int r = mediaFileInfo.rotation;
                    videoPart.setRotation((360 - r) % 360);
                } else if (mediaFileInfo.isImage()) {
                    videoPart = transcodeImage(mediaFileInfo, new ProgressListener() {
                        @Override
                        public void onProgress(float percent) {
                            mProgressCounter.onProgressUpdate(partNumber, percent);
                            publishProgress((int) (mProgressCounter.getProgressPercent() * MAX_PROGRESS));
                        }
                    });
                }
                // File.length() is 0 for both an empty and a missing file, so either outcome is
                // logged and left out of the result instead of failing the whole import.
                if (videoPart.getFile().length() > 0) {
                    videoPart.setCoverPath(null);
                    // Takes the smaller of the part's stored duration and the duration probed from
                    // the file. If that is 0, the audio player is asked instead, and the stored
                    // value is replaced only by a positive result.
                    long originalDuration = Math.min(videoPart.getOriginalDurationMs(), Utils.getDuration(videoPart.getAbsolutePath()));
                    if (originalDuration == 0) {
                        originalDuration = OneAudioPlayer.getInstance().getDuration(videoPart.getAbsolutePath());
                    }
                    if (originalDuration > 0) {
                       videoPart.setOriginalDuration(originalDuration);
                    }
                    newVideoParts.add(videoPart);
                }else {
                    Timber.e(new Exception("Import media checking: empty of non-existent file"));
                }
                // Marks the part complete even when it was dropped, so overall progress still
                // reaches the end.
                mProgressCounter.onProgressUpdate(partNumber, 1.0f);
                publishProgress((int) (mProgressCounter.getProgressPercent() * MAX_PROGRESS));
            }
            return newVideoParts;
        }

        @Override
        protected void onSuccess(List<VideoPart> newVideoParts) {
            // The new parts go into the project and each is saved through the data manager. The
            // stored last_tab value is then cleared before the next-screen action is sent.
            getProject().addVideoParts(newVideoParts);
            for (int i = 0; i < newVideoParts.size(); i++) {
                VideoPart videoPart = newVideoParts.get(i);
                App.get().dataManager.updateSteyPart(videoPart);
            }

            App.get().removeVal("last_tab");

            Timber.d("addVideoParts() %d: " + getProject().getVideoParts(), getProject().getVideoParts().size());
            // The dialog and wake lock are released before navigating away.
            onTranscodeFinised();
            onAction(ActionId.ACTION_FRAGMENT_NEXT);
        }

        @Override
        protected void onError(Throwable ex) {
            Timber.d("onError()");
            deleteResultVideoIfExists();
            onTranscodeFinised();
            // A codec shortage and a lack of storage each get their own message; any other failure
            // gets the generic import error.
            if (ex instanceof NoResourcesForCreateCodecException) {
                // Show only this message instead of an error
                DialogUtil.alert(GalleryFragment.this.getContext(), R.string.not_sufficient_codec_resource_error, true, null);
            } else if (ex instanceof NoSpaceAvailableException) {
                DialogUtil.alert(GalleryFragment.this.getContext(), R.string.not_enough_memory, true, null);
            } else {
                DialogUtil.alert(GalleryFragment.this.getContext(), R.string.error_on_import_photo, true, null);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            deleteResultVideoIfExists();
            onTranscodeFinised();
            Logger.logUserAction("cancelled importing media from gallery");
        }

        /**
         * Shared by the success, error and cancel paths so the wake lock taken in onPreExecute is
         * released whenever the task ends.
         */
        private void onTranscodeFinised() {
            hideProgress();
            SystemUtils.releseWakeLock(wakeLock);
        }

        private void deleteResultVideoIfExists() {
            Timber.d("deleteResultVideoIfExists()");
        }

        private VideoPart transcodeImage(MediaFileInfo mediaFileInfo, ProgressListener listener)
                throws NoResourcesForCreateCodecException, UnsupportedFormatException, IOException, Exception {
            // Adds the image as a 3000 ms part to the project from Project.getProject(false) and
            // sets the project's aspect ratio from that part. The transcoder then renders the
            // project into a new file, and the part is pointed at that file with the project's
            // output size.
            Project mProject = Project.getProject(false);
            VideoPart videoPart = new VideoPart(mediaFileInfo, 0);
            int r = mediaFileInfo.rotation;
            videoPart.setRotation((360 - r) % 360);
            videoPart.setOriginalDuration(3000L);

            mProject.setAspectRatio(videoPart.getAspectRatio());
            mProject.addVideoPart(videoPart);
            String outFilePath = FileUtil.createImageVideoAbsPath();

            Transcoder transcoder = new Transcoder();
            transcoder.setOutFilePath(outFilePath);
            transcoder.setProgressListener(listener);
            transcoder.transcodeImage(mProject);

            videoPart.setVideoFile(new File(outFilePath), mProject.getProjectVideoWidth(), mProject.getProjectVideoHeight());
            videoPart.setRotation(0); // rotation is already applied
            return videoPart;
        }

        private VideoPart resizeVideo(MediaFileInfo mediaFileInfo, ProgressListener listener)
                throws NoResourcesForCreateCodecException, UnsupportedFormatException, IOException, Exception {
            // Picks the aspect ratio closest to the video's probed width and height, adds the
            // video to the project from Project.getProject(false) and transcodes that project into
            // a new file. The result is a fresh VideoPart for the output file, sized to the
            // project's video dimensions and keeping the source part's duration.
            Project mProject = Project.getProject(false);
            AspectRatio aspectRatio = AspectRatio.getClosestRatio(mediaFileInfo.width, mediaFileInfo.height);
            mProject.setAspectRatio(aspectRatio);

            VideoPart videoPart = new VideoPart(mediaFileInfo, 0);
            mProject.addVideoPart(videoPart);
            String outFilePath = FileUtil.createVideoAbsPath();

            Transcoder transcoder = new Transcoder();
            transcoder.setOutFilePath(outFilePath);
            transcoder.setProgressListener(listener);
            transcoder.transcodeProject(mProject);

            VideoPart resultVideo = new VideoPart(0, new File(outFilePath), mProject.getProjectVideoWidth(), mProject.getProjectVideoHeight(), videoPart.getOriginalDurationMs(), false);
            return resultVideo;
        }

        /**
         * Both dimensions must exceed 720: 1920x1080 is transcoded, while 1280x720 is not because
         * its height is not above 720.
         */
        private boolean needToTranscode(MediaFileInfo mediaFileInfo) {
            return mediaFileInfo.width > 720 && mediaFileInfo.height > 720;
        }

        private void logImagesVsVideosCount(List<MediaFileInfo> selectedFiles) {
            // Files that are neither video nor image count toward neither total.
            int imageCount = 0;
            int videoCount = 0;

            for (MediaFileInfo mediaFileInfo : selectedFiles) {
                if (mediaFileInfo.isVideo()) {
                    videoCount++;
                } else if (mediaFileInfo.isImage()) {
                    imageCount++;
                }
            }

            Logger.logNumOfVideosImagesImportedEvent(videoCount, imageCount);
        }
    }

    /**
     * Any exception from showTutorial is logged and leaves the flag false, so the tutorial is
     * tried again on the next layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            if (!isScreenLayoutInitialized) {
                try {
                    showTutorial();
                    isScreenLayoutInitialized = true;
                }catch (Exception ex) {
                    Timber.e(ex);
                }
            }
        }
    };

}
