package com.torrozo.videoeditor.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.util.Const;

/**
 * The single project's settings, kept in the app's preferences under the Const.Project keys.
 */
public final class ProjectSettingsHelper {
    private static final String PATHS_SEPARATOR = "\n";
    private static final String FILTER_NAME_SUFFIX = "_name";
    private static final String FILTER_PRO_SUFFIX = "_pro";

    private ProjectSettingsHelper() {}

    private static SharedPreferences sp() {
        return App.get().projectSp;
    }

    public static AspectRatio loadAspectRatio() {
        return AspectRatio.valueOf(sp().getInt(Const.Project.ASPECT_RATIO_KEY, Const.Default.ASPECT_RATIO_MODEL.getAspectRatio().ordinal()));
    }

    public static void saveAspectRatio(AspectRatio aspectRatio) {
        sp().edit().putInt(Const.Project.ASPECT_RATIO_KEY, aspectRatio.ordinal()).apply();
    }

    public static boolean loadRewardedVideoShown() {
        return sp().getBoolean(Const.Project.KEY_REWARDED_VIDEO_SHOWN, false);
    }

    public static void saveRewardedVideoShown(boolean shown) {
        sp().edit().putBoolean(Const.Project.KEY_REWARDED_VIDEO_SHOWN, shown).apply();
    }

    public static boolean loadNoCrop() {
        return sp().getBoolean(Const.Project.NO_CROP_KEY, Const.Default.NO_CROP);
    }

    public static void saveNoCrop(boolean noCrop) {
        sp().edit().putBoolean(Const.Project.NO_CROP_KEY, noCrop).apply();
    }

    public static float loadShiftX() {
        return sp().getFloat(Const.Project.SHIFT_X_KEY, Const.Default.SHIFT_X);
    }

    public static void saveShiftX(float shiftX) {
        sp().edit().putFloat(Const.Project.SHIFT_X_KEY, shiftX).apply();
    }

    public static float loadShiftY() {
        return sp().getFloat(Const.Project.SHIFT_Y_KEY, Const.Default.SHIFT_Y);
    }

    public static void saveShiftY(float shiftY) {
        sp().edit().putFloat(Const.Project.SHIFT_Y_KEY, shiftY).apply();
    }

    public static Transition loadStartTransition() {
        return loadTransition(Const.Project.START_TRANSITION_TYPE_KEY, Const.Project.START_TRANSITION_LEN_MS_KEY);
    }

    public static void saveStartTransition(Transition transition) {
        saveTransition(transition, Const.Project.START_TRANSITION_TYPE_KEY, Const.Project.START_TRANSITION_LEN_MS_KEY);
    }

    public static Transition loadEndTransition() {
        return loadTransition(Const.Project.END_TRANSITION_TYPE_KEY, Const.Project.END_TRANSITION_LEN_MS_KEY);
    }

    public static void saveEndTransition(Transition transition) {
        saveTransition(transition, Const.Project.END_TRANSITION_TYPE_KEY, Const.Project.END_TRANSITION_LEN_MS_KEY);
    }

    public static Filter loadFilter() {
        int id = sp().getInt(Const.Project.FILTER_KEY, Filter.NONE.getId());
        if (id == Filter.NONE.getId()) {
            return Filter.NONE;
        }
        return new Filter(id, sp().getString(Const.Project.FILTER_KEY + FILTER_NAME_SUFFIX, ""),
                sp().getBoolean(Const.Project.FILTER_KEY + FILTER_PRO_SUFFIX, false));
    }

    public static void saveFilter(Filter filter) {
        sp().edit().putInt(Const.Project.FILTER_KEY, filter.getId())
                .putString(Const.Project.FILTER_KEY + FILTER_NAME_SUFFIX, filter.getName())
                .putBoolean(Const.Project.FILTER_KEY + FILTER_PRO_SUFFIX, filter.isPro()).apply();
    }

    public static void saveCompiledProjectPath(String... paths) {
        sp().edit().putString(Const.Project.OUT_FILE_NAME_KEY, TextUtils.join(PATHS_SEPARATOR, paths)).apply();
    }

    public static String[] loadCompiledProjectPath() {
        String paths = sp().getString(Const.Project.OUT_FILE_NAME_KEY, "");
        return paths.isEmpty() ? new String[0] : paths.split(PATHS_SEPARATOR);
    }

    public static void clearCompiledProjectPath() {
        sp().edit().remove(Const.Project.OUT_FILE_NAME_KEY).apply();
    }

    public static void clearProjectSettings() {
        sp().edit().remove(Const.Project.ASPECT_RATIO_KEY).remove(Const.Project.KEY_REWARDED_VIDEO_SHOWN)
                .remove(Const.Project.NO_CROP_KEY).remove(Const.Project.SHIFT_X_KEY).remove(Const.Project.SHIFT_Y_KEY)
                .remove(Const.Project.START_TRANSITION_TYPE_KEY).remove(Const.Project.START_TRANSITION_LEN_MS_KEY)
                .remove(Const.Project.END_TRANSITION_TYPE_KEY).remove(Const.Project.END_TRANSITION_LEN_MS_KEY)
                .remove(Const.Project.FILTER_KEY).remove(Const.Project.FILTER_KEY + FILTER_NAME_SUFFIX)
                .remove(Const.Project.FILTER_KEY + FILTER_PRO_SUFFIX).remove(Const.Project.OUT_FILE_NAME_KEY).apply();
    }

    private static Transition loadTransition(String typeKey, String lengthKey) {
        return new Transition(TransitionType.values()[sp().getInt(typeKey, Const.Default.DEFAULT_TRANSITION_TYPE.ordinal())],
                sp().getLong(lengthKey, Const.Default.DEFAULT_TRANSITION_LEN_MS));
    }

    private static void saveTransition(Transition transition, String typeKey, String lengthKey) {
        sp().edit().putInt(typeKey, transition.getType().ordinal()).putLong(lengthKey, transition.getLengthMs()).apply();
    }
}
