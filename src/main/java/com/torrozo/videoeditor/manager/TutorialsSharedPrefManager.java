/*
 * Keeps one-time flags, one per tutorial screen or hint, that record whether each has been shown,
 * stored in a private SharedPreferences file. init opens that file and hands it to CachedValue. It
 * then builds one CachedValue<Boolean> per key constant and registers each in a set. Each pair of
 * public methods either marks its flag true or reads it back, and clear deletes every registered
 * value. init must run before any other method: until then every flag field and the set are null,
 * and any call throws NullPointerException.
 */
package com.torrozo.videoeditor.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrozo.videoeditor.util.CachedValue;

import java.util.HashSet;
import java.util.Set;

/**
 * init and clear are the only methods marked as overrides of Manager; all tutorial-specific
 * methods sit outside that contract.
 */
public class TutorialsSharedPrefManager implements Manager {

    /**
     * Name of the preference file opened in init; changing it makes init open a different file, so
     * flags saved under the old name would no longer be read through this class.
     */
    private static final String NAME = "tutorialsSharedPrefs";
    /**
     * Each of these strings is handed as the key to exactly one CachedValue in init, and they are
     * public so other code can use the same strings.
     */
    public static final String WELCOME_TUTORIAL_KEY = "tutorial_welcome";
    public static final String CAMERA_RECORD_TUTORIAL_KEY = "tutorial_camera";
    public static final String CAMERA_NEXT_TUTORIAL_KEY = "tutorial_camera_next";
    public static final String CAMERA_COUNTER_TUTORIAL_KEY = "tutorial_camera_counter";
    public static final String CAMERA_AR_FIND_SURFACE_TUTORIAL_KEY = "tutorial_camera_ar_find_surface";
    public static final String CAMERA_AR_ADD_TUTORIAL_KEY = "tutorial_camera_ar_add";
    public static final String CAMERA_AR_ZOOM_TUTORIAL_KEY = "tutorial_camera_ar_zoom";
    public static final String CAMERA_AR_DRAG_TUTORIAL_KEY = "tutorial_camera_ar_drag";
    public static final String CAMERA_AR_ROTATE_TUTORIAL_KEY = "tutorial_camera_ar_rotate";
    public static final String CAMERA_AR_DELETE_TUTORIAL_KEY = "tutorial_camera_ar_delete";
    public static final String ALBUM_TAB_TUTORIAL_KEY = "tutorial_album_tab";
    public static final String VIDEO_TAB_TUTORIAL_KEY = "tutorial_video_tab";
    public static final String MUSIC_TAB_TUTORIAL_KEY = "tutorial_music_tab";
    public static final String FORMAT_TAB_TUTORIAL_KEY = "tutorial_format_tab";
    public static final String SHARE_TAB_TUTORIAL_KEY = "tutorial_share_tab";
    public static final String TRIM_CLIP_TUTORIAL_KEY = "tutorial_trim_clip";
    public static final String TRIM_MUSIC_TUTORIAL_KEY = "tutorial_trim_music";
    public static final String EDIT_OPTIONS_TUTORIAL_KEY = "tutorial_edit_options";
    public static final String REARRANGE_CLIPS_TUTORIAL_KEY = "tutorial_rearrange_clips";
    public static final String REARRANGE_MUSIC_TUTORIAL_KEY = "tutorial_rearrange_music";
    public static final String ADD_MUSIC_TUTORIAL_KEY = "tutorial_add_music";
    public static final String INSTA_STORIES_TUTORIAL_KEY = "tutorial_insta_stories";
    public static final String REMOVE_WATERMARK_TUTORIAL_KEY = "tutorial_remove_watermark";

    /**
     * Assigned in init and used there only to pass the preferences to CachedValue.initialize; no
     * other method in this class reads it.
     */
    private SharedPreferences sp;

    /**
     * One field per key constant, each null until init assigns it; the setters and getters below
     * dereference these directly, with no null check.
     */
    private CachedValue<Boolean> welcomeTutorialIsShown;
    private CachedValue<Boolean> cameraRecordTutorialIsShown;
    private CachedValue<Boolean> cameraNextTutorialIsShown;
    private CachedValue<Boolean> cameraCounterTutorialIsShown;
    private CachedValue<Boolean> cameraArFindSurfaceTutorialIsShown;
    private CachedValue<Boolean> cameraArAddTutorialIsShown;
    private CachedValue<Boolean> cameraArZoomTutorialIsShown;
    private CachedValue<Boolean> cameraArDragTutorialIsShown;
    private CachedValue<Boolean> cameraArRotateTutorialIsShown;
    private CachedValue<Boolean> cameraArDeleteTutorialIsShown;
    private CachedValue<Boolean> albumTabTutorialIsShown;
    private CachedValue<Boolean> videoTabTutorialIsShown;
    private CachedValue<Boolean> musicTabTutorialIsShown;
    private CachedValue<Boolean> formatTabTutorialIsShown;
    private CachedValue<Boolean> shareTabTutorialIsShown;
    private CachedValue<Boolean> trimClipTutorialIsShown;
    private CachedValue<Boolean> trimMusicTutorialIsShown;
    private CachedValue<Boolean> editOptionsTutorialIsShown;
    private CachedValue<Boolean> rearrangeClipsTutorialIsShown;
    private CachedValue<Boolean> rearrangeMusicTutorialIsShown;
    private CachedValue<Boolean> addMusicTutorialIsShown;
    private CachedValue<Boolean> instaStoriesTutorialIsShown;
    private CachedValue<Boolean> removeWatermarkTutorialIsShown;

    /**
     * Every flag built in init is also added here, so clear can reach them all without naming each
     * field. A new flag must be both assigned to its field and added to this set, or clear will
     * skip it.
     */
    private Set<CachedValue> cachedValues;

    /**
     * Each call replaces the preference handle, every flag object and the set with new ones. Any
     * CachedValue a caller obtained earlier is no longer the one these methods use.
     */
    @Override
    public void init(Context context) {

        // MODE_PRIVATE limits the file to this app; the same name always yields the same file, so
        // flags written in one run are read back by init in the next.
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);

        // This static call is made before any CachedValue below is constructed. Keeping it first
        // means every value is created after CachedValue has been given the preferences.
        CachedValue.initialize(sp);
        // A fresh set on each init call, so clear only reaches the values built by the most recent
        // init.
        cachedValues = new HashSet<>();

        // Each line assigns the field and adds the same object to the set in one expression. All
        // 23 entries pass false as the second argument and Boolean.class to match the Boolean type
        // argument.
        cachedValues.add(welcomeTutorialIsShown = new CachedValue<>(WELCOME_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(cameraRecordTutorialIsShown = new CachedValue<>(CAMERA_RECORD_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(cameraNextTutorialIsShown = new CachedValue<>(CAMERA_NEXT_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(cameraCounterTutorialIsShown = new CachedValue<>(CAMERA_COUNTER_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(cameraArFindSurfaceTutorialIsShown = new CachedValue<>(CAMERA_AR_FIND_SURFACE_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(cameraArAddTutorialIsShown = new CachedValue<>(CAMERA_AR_ADD_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(cameraArZoomTutorialIsShown = new CachedValue<>(CAMERA_AR_ZOOM_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(cameraArDragTutorialIsShown = new CachedValue<>(CAMERA_AR_DRAG_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(cameraArRotateTutorialIsShown = new CachedValue<>(CAMERA_AR_ROTATE_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(cameraArDeleteTutorialIsShown = new CachedValue<>(CAMERA_AR_DELETE_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(albumTabTutorialIsShown = new CachedValue<>(ALBUM_TAB_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(videoTabTutorialIsShown = new CachedValue<>(VIDEO_TAB_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(musicTabTutorialIsShown = new CachedValue<>(MUSIC_TAB_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(formatTabTutorialIsShown = new CachedValue<>(FORMAT_TAB_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(shareTabTutorialIsShown = new CachedValue<>(SHARE_TAB_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(trimClipTutorialIsShown = new CachedValue<>(TRIM_CLIP_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(trimMusicTutorialIsShown = new CachedValue<>(TRIM_MUSIC_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(editOptionsTutorialIsShown = new CachedValue<>(EDIT_OPTIONS_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(rearrangeClipsTutorialIsShown = new CachedValue<>(REARRANGE_CLIPS_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(rearrangeMusicTutorialIsShown = new CachedValue<>(REARRANGE_MUSIC_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(addMusicTutorialIsShown = new CachedValue<>(ADD_MUSIC_TUTORIAL_KEY, false, Boolean.class));
        cachedValues.add(instaStoriesTutorialIsShown = new CachedValue<>(INSTA_STORIES_TUTORIAL_KEY, false, Boolean.class));
        // Last of the 23 registrations; the set now holds exactly the objects the 23 fields point
        // to.
        cachedValues.add(removeWatermarkTutorialIsShown = new CachedValue<>(REMOVE_WATERMARK_TUTORIAL_KEY, false, Boolean.class));
    }

    /**
     * Setters only ever write true; no method in this class writes false, so the only way to undo
     * a flag from here is clear.
     */
    public void setWelcomeTutorialIsShown() {
        welcomeTutorialIsShown.setValue(true);
    }

    /**
     * getValue yields a Boolean that is unboxed to boolean on return, so a null result would throw
     * NullPointerException here and in every getter below.
     */
    public boolean isWelcomeTutorialShown() {
        return welcomeTutorialIsShown.getValue();
    }

    /**
     * Same write-true pattern as the welcome flag, for the camera record key; each setter touches
     * only its own field, so flags are independent of one another.
     */
    public void setCameraRecordTutorialIsShown() {
        cameraRecordTutorialIsShown.setValue(true);
    }

    public boolean isCameraRecordTutorialShown() {
        return cameraRecordTutorialIsShown.getValue();
    }

    public void setCameraNextTutorialIsShown() {
        cameraNextTutorialIsShown.setValue(true);
    }

    public boolean isCameraNextTutorialShown() {
        return cameraNextTutorialIsShown.getValue();
    }

    public void setCameraCounterTutorialIsShown() {
        cameraCounterTutorialIsShown.setValue(true);
    }

    public boolean isCameraCounterTutorialShown() {
        return cameraCounterTutorialIsShown.getValue();
    }

    /**
     * First of the six camera AR flags, which follow the same set-then-read pattern under their
     * own keys.
     */
    public void setCameraArFindSurfaceTutorialIsShown() {
        cameraArFindSurfaceTutorialIsShown.setValue(true);
    }

    public boolean isCameraArFindSurfaceTutorialShown() {
        return cameraArFindSurfaceTutorialIsShown.getValue();
    }

    public void setCameraArAddTutorialIsShown() {
        cameraArAddTutorialIsShown.setValue(true);
    }

    public boolean isCameraArAddTutorialShown() {
        return cameraArAddTutorialIsShown.getValue();
    }

    public void setCameraArZoomTutorialIsShown() {
        cameraArZoomTutorialIsShown.setValue(true);
    }

    public boolean isCameraArZoomTutorialShown() {
        return cameraArZoomTutorialIsShown.getValue();
    }

    public void setCameraArDragTutorialIsShown() {
        cameraArDragTutorialIsShown.setValue(true);
    }

    public boolean isCameraArDragTutorialShown() {
        return cameraArDragTutorialIsShown.getValue();
    }

    public void setCameraArRotateTutorialIsShown() {
        cameraArRotateTutorialIsShown.setValue(true);
    }

    public boolean isCameraArRotateTutorialShown() {
        return cameraArRotateTutorialIsShown.getValue();
    }

    public void setCameraArDeleteTutorialIsShown() {
        cameraArDeleteTutorialIsShown.setValue(true);
    }

    public boolean isCameraArDeleteTutorialShown() {
        return cameraArDeleteTutorialIsShown.getValue();
    }

    public void setAlbumTabTutorialIsShown() {
        albumTabTutorialIsShown.setValue(true);
    }

    public boolean isAlbumTabTutorialShown() {
        return albumTabTutorialIsShown.getValue();
    }

    public void setVideoTabTutorialIsShown() {
        videoTabTutorialIsShown.setValue(true);
    }

    public boolean isVideoTabTutorialShown() {
        return videoTabTutorialIsShown.getValue();
    }

    /**
     * The extra T in this name and the next two setter names is part of the public API, so callers
     * must spell them this way; renaming them means updating every caller.
     */
    public void setMusicTabTTutorialIsShown() {
        musicTabTutorialIsShown.setValue(true);
    }

    /**
     * The getter name has no extra T, so the music tab setter and getter names do not mirror each
     * other.
     */
    public boolean isMusicTabTutorialShown() {
        return musicTabTutorialIsShown.getValue();
    }

    /**
     * Writes true to the format tab flag read by isFormatTabTutorialShown below.
     */
    public void setFormatTabTTutorialIsShown() {
        formatTabTutorialIsShown.setValue(true);
    }

    public boolean isFormatTabTutorialShown() {
        return formatTabTutorialIsShown.getValue();
    }

    /**
     * Writes true to the share tab flag read by isShareTabTutorialShown below.
     */
    public void setShareTabTTutorialIsShown() {
        shareTabTutorialIsShown.setValue(true);
    }

    public boolean isShareTabTutorialShown() {
        return shareTabTutorialIsShown.getValue();
    }

    public void setTrimClipTutorialIsShown() {
        trimClipTutorialIsShown.setValue(true);
    }

    public boolean isTrimClipTutorialShown() {
        return trimClipTutorialIsShown.getValue();
    }

    public void setTrimMusicTutorialIsShown() {
        trimMusicTutorialIsShown.setValue(true);
    }

    public boolean isTrimMusicTutorialShown() {
        return trimMusicTutorialIsShown.getValue();
    }

    public void setEditOptionsTutorialIsShown() {
        editOptionsTutorialIsShown.setValue(true);
    }

    public boolean isEditOptionsTutorialShown() {
        return editOptionsTutorialIsShown.getValue();
    }

    public void setRearrangeClipsTutorialIsShown() {
        rearrangeClipsTutorialIsShown.setValue(true);
    }

    public boolean isRearrangeClipsTutorialShown() {
        return rearrangeClipsTutorialIsShown.getValue();
    }

    public void setRearrangeMusicTutorialIsShown() {
        rearrangeMusicTutorialIsShown.setValue(true);
    }

    public boolean isRearrangeMusicTutorialShown() {
        return rearrangeMusicTutorialIsShown.getValue();
    }

    public void setAddMusicTutorialIsShown() {
        addMusicTutorialIsShown.setValue(true);
    }

    public boolean isAddMusicTutorialShown() {
        return addMusicTutorialIsShown.getValue();
    }

    public void setInstaStoriesTutorialIsShown() {
        instaStoriesTutorialIsShown.setValue(true);
    }

    public boolean isInstaStoriesTutorialShown() {
        return instaStoriesTutorialIsShown.getValue();
    }

    /**
     * The last pair follows the same pattern: write true once, then read it back with the unboxing
     * noted above.
     */
    public void setRemoveWatermarkTutorialIsShown() {
        removeWatermarkTutorialIsShown.setValue(true);
    }

    public boolean isRemoveWatermarkTutorialShown() {
        return removeWatermarkTutorialIsShown.getValue();
    }

    /**
     * Removes every value registered in the set rather than writing false to each. What a deleted
     * value reads as afterwards is up to CachedValue.
     */
    @Override
    public void clear() {
        // HashSet iteration order is unspecified, so the deletes run in no fixed order. Calling
        // clear before init throws NullPointerException because the set is still null.
        for (CachedValue v: cachedValues) {
            // delete is called on the same objects the fields point to, so the flags cleared here
            // are the ones the getters read.
            v.delete();
        }
    }
}
