/*
 * Wraps one private SharedPreferences file with typed getters and setters. init must run before
 * any other method. It opens the file, hands it to CachedValue, and creates a CachedValue for each
 * key and default, registering each one in cachedValues so clear can delete them all. Tutorial
 * flags and per-video lengths skip CachedValue and use the preferences directly under computed
 * keys.
 */
package com.torrozo.videoeditor.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrozo.videoeditor.util.CachedValue;

import java.util.HashSet;
import java.util.Set;

public class SharedPrefManager implements Manager {
    private static final String NAME = "sharedPrefs";
    private static final String COOKIE = "cookie";
    private static final String SAVE_VIDEO = "save_video";
    private static final String TUTORIAL_REQUIRED_PREFIX = "tutorial_required";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String PROFILE_SCREEN_MODE = "profile_screen_mode"; //list = true
    private static final String LAST_UPLOADING_ID = "last_uploading_id";
    private static final String IS_FB_USER = "is_fb_user";
    private static final String SOFT_UPDATE_COUNT = "soft_update_count";
    private static final String SOFT_UPDATE_DAY_DISPLAY = "soft_update_day_display";
    private static final String VIDEO_PROCESSED = "video_processed";

    private SharedPreferences sp;

    /**
     * Holds every CachedValue created in init, and clear deletes each one. A value created outside
     * init would not be cleared.
     */
    private Set<CachedValue> cachedValues;
    private CachedValue<Boolean> deviceTokenSent;
    private CachedValue<String> cookie;
    private CachedValue<Boolean> saveVideo;
    private CachedValue<Boolean> isListMode;
    private CachedValue<Integer> lastUploadingId;
    private CachedValue<Boolean> isFBUser;
    private CachedValue<Integer> softUpdateCount;
    private CachedValue<Integer> softUpdateDayDisplay;
    private CachedValue<Boolean> videoProcessed;

    @Override
    public void init(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // CachedValue is given the preferences statically before any instance is created below.
        CachedValue.initialize(sp);
        cachedValues = new HashSet<>();
        cachedValues.add(deviceTokenSent = new CachedValue<>(DEVICE_TOKEN, Boolean.class));
        cachedValues.add(cookie = new CachedValue<>(COOKIE, String.class));
        cachedValues.add(saveVideo = new CachedValue<>(SAVE_VIDEO, true, Boolean.class));
        cachedValues.add(isListMode = new CachedValue<>(PROFILE_SCREEN_MODE, false, Boolean.class));
        cachedValues.add(lastUploadingId = new CachedValue<>(LAST_UPLOADING_ID, 0, Integer.class));
        cachedValues.add(isFBUser = new CachedValue<>(IS_FB_USER, false, Boolean.class));
        cachedValues.add(softUpdateCount = new CachedValue<>(SOFT_UPDATE_COUNT, 0, Integer.class));
        cachedValues.add(softUpdateDayDisplay = new CachedValue<>(SOFT_UPDATE_DAY_DISPLAY, 0, Integer.class));
        cachedValues.add(videoProcessed = new CachedValue<>(VIDEO_PROCESSED, false, Boolean.class));
    }

    public void setCookie(String value) {
        cookie.setValue(value);
    }

    public String getCookie() {
        return cookie.getValue();
    }

    public boolean saveVideo() {
        return saveVideo.getValue();
    }

    public void setSaveVideo(boolean enabled) {
        saveVideo.setValue(enabled);
    }

    public void setIsListMode(boolean b) {isListMode.setValue(b); }

    public boolean isListMode() { return isListMode.getValue(); }

    private <T> CachedValue<T> createCachedValue(String key, T defaultValue, Class type) {
        return new CachedValue<>(defaultValue, key, type);
    }

    public boolean isFBUser() {
        return isFBUser.getValue();
    }

    public void setFBUser(boolean fbUser) {
        isFBUser.setValue(fbUser);
    }

    public boolean isTutorialRequired(long tutorialId) {
        // A tutorial is required until setTutorialShown stores any value under its key. The stored
        // false is never read; only the presence of the key counts. Tutorial 7 uses the key
        // tutorial_required7.
        return !sp.contains(TUTORIAL_REQUIRED_PREFIX + tutorialId);
    }

    public void setTutorialShown(long tutorialId) {
        sp.edit().putBoolean(TUTORIAL_REQUIRED_PREFIX + tutorialId, false).apply();
    }

    public void clearDeviceToken() {
        deviceTokenSent.delete();
    }

    public boolean getDeviceTokenSent() {
        return deviceTokenSent.getValue();
    }

    public void setDeviceTokenSent(boolean isSent) {
        deviceTokenSent.setValue(isSent);
    }

    public int createNewUploadingId() {
        // Starting from the default 0, the first id is 1, then 2, and so on.
        int uploadingId = getLastUploadingId() + 1;
        setLastUploadingId(uploadingId);
        return uploadingId;
    }

    public void setLastUploadingId(int id) {
        lastUploadingId.setValue(id);
    }

    public int getLastUploadingId() {
        return lastUploadingId.getValue();
    }

    public void setSoftUpdateCount(int count) {
        softUpdateCount.setValue(count);
    }

    public int getSoftUpdateCount() {
        return softUpdateCount.getValue();
    }

    public void setSoftUpdateDayDisplay(int day) {
        softUpdateDayDisplay.setValue(day);
    }

    public int getSoftUpdateDayDisplay() {
        return softUpdateDayDisplay.getValue();
    }

    /**
     * Removes the login-related values and resets the soft-update counters. isListMode,
     * lastUploadingId and videoProcessed are left as they are.
     */
    public void clearAuth() {
        cookie.delete();
        saveVideo.delete();
        isFBUser.delete();
        softUpdateCount.clear();
        softUpdateDayDisplay.clear();
        clearDeviceToken();
    }

    public void setVideoTotalLength(long videoId, int length) {
        // The key is the bare video id as text, so id 42 is stored under "42". commit writes
        // synchronously, unlike the apply used for tutorial flags.
        sp.edit().putInt(String.valueOf(videoId), length).commit();
    }

    public int getVideoTotalLength(long videoId) {
        // -1 means no length has been stored for this id.
        return sp.getInt(String.valueOf(videoId), -1);
    }

    public void incSoftUpdateCount() {
        // Starting from the default 0, the first call stores 1.
        int lastCount = getSoftUpdateCount();
        setSoftUpdateCount(lastCount + 1);
    }

    @Override
    public void clear() {
        // Tutorial flags and video lengths are stored outside cachedValues, so they survive this
        // loop.
        for (CachedValue cachedValue : cachedValues) {
            cachedValue.delete();
        }
    }

    public void setVideoProcessed(boolean isProcessed) {
        videoProcessed.setValue(isProcessed);
    }

    public boolean isVideoProcessed() {
        return videoProcessed.getValue();
    }
}
