/*
 * Each save reads the current project's row from the data manager, changes one field and writes
 * the whole row back. Because of this, a save applies to whichever project is current when it is
 * called. Transitions are stored as the enum ordinal plus an int length, and the filter as its id.
 * Compiled output paths are joined by newlines into one preference string whose key includes the
 * current project id.
 */
package com.torrozo.videoeditor.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.manager.FiltersManager;
import com.torrozo.videoeditor.util.Const;

/**
 * The current project's settings, kept in its row of the project list (ProjectModel); the paths of its
 * compiled output in the app's preferences, under the Const.Project key and the project's id.
 */
public final class ProjectSettingsHelper {
    /**
     * Paths must not contain a newline, or loading splits them apart.
     */
    private static final String PATHS_SEPARATOR = "\n";

    private ProjectSettingsHelper() {}

    private static SharedPreferences sp() {
        return App.get().projectSp;
    }

    private static String outFileKey() {
        // The key changes with the current project id, so paths saved for one project are not seen
        // after switching to another.
        return Const.Project.OUT_FILE_NAME_KEY + App.get().dataManager.getCurrentId();
    }

    private static ProjectModel model() {
        return App.get().dataManager.getSteyProjectModel();
    }

    private static void save(ProjectModel model) {
        App.get().dataManager.updateSteyProject(model);
    }

    public static AspectRatio loadAspectRatio() {
        return AspectRatio.getClosestRatio(model().getAspectRatio());
    }

    public static void saveAspectRatio(AspectRatio aspectRatio) {
        ProjectModel model = model();
        model.setAspectRatio(aspectRatio.getWidthToHeightAspectRatio());
        save(model);
    }

    public static boolean loadRewardedVideoShown() {
        // This flag is stored in the row's turnOffWatermark field, so saving it also sets what
        // isTurnOffWatermark reports.
        return model().isTurnOffWatermark();
    }

    public static void saveRewardedVideoShown(boolean shown) {
        ProjectModel model = model();
        model.setTurnOffWatermark(shown);
        save(model);
    }

    public static boolean loadNoCrop() {
        return model().isNoCrop();
    }

    public static void saveNoCrop(boolean noCrop) {
        ProjectModel model = model();
        model.setNoCrop(noCrop);
        save(model);
    }

    public static float loadShiftX() {
        return model().getShiftX();
    }

    public static void saveShiftX(float shiftX) {
        ProjectModel model = model();
        model.setShiftX(shiftX);
        save(model);
    }

    public static float loadShiftY() {
        return model().getShiftY();
    }

    public static void saveShiftY(float shiftY) {
        ProjectModel model = model();
        model.setShiftY(shiftY);
        save(model);
    }

    public static Transition loadStartTransition() {
        ProjectModel model = model();
        // The stored number is the ordinal, so reordering TransitionType changes what saved rows
        // load, and a number outside its range throws.
        return new Transition(TransitionType.values()[model.getStartTransition()], model.getStartTransitionMs());
    }

    public static void saveStartTransition(Transition transition) {
        ProjectModel model = model();
        model.setStartTransition(transition.getType().ordinal());
        // The length is narrowed to int to fit the row's field.
        model.setStartTransitionMs((int) transition.getLengthMs());
        save(model);
    }

    public static Transition loadEndTransition() {
        ProjectModel model = model();
        return new Transition(TransitionType.values()[model.getEndTransition()], model.getEndTransitionMs());
    }

    public static void saveEndTransition(Transition transition) {
        ProjectModel model = model();
        model.setEndTransition(transition.getType().ordinal());
        model.setEndTransitionMs((int) transition.getLengthMs());
        save(model);
    }

    /**
     * The project keeps its filter's id; the filter is the one of the filters list with that id.
     */
    public static Filter loadFilter() {
        int id = model().getFilter();
        // A new FiltersManager is built over the app's assets on each call.
        for (Filter filter : new FiltersManager(App.get().getAssets()).getFiltersList()) {
            if (filter.getId() == id) return filter;
        }
        return Filter.NONE;
    }

    public static void saveFilter(Filter filter) {
        ProjectModel model = model();
        model.setFilter(filter.getId());
        save(model);
    }

    public static void saveCompiledProjectPath(String... paths) {
        // apply() writes asynchronously, but the in-memory preferences already hold the new value
        // when it returns.
        sp().edit().putString(outFileKey(), TextUtils.join(PATHS_SEPARATOR, paths)).apply();
    }

    public static String[] loadCompiledProjectPath() {
        String paths = sp().getString(outFileKey(), "");
        // When nothing was saved, the result is an empty array rather than one empty path.
        return paths.isEmpty() ? new String[0] : paths.split(PATHS_SEPARATOR);
    }

    public static void clearCompiledProjectPath() {
        sp().edit().remove(outFileKey()).apply();
    }

    /**
     * The current project's settings go back to a new project's; its name, size and location stay.
     */
    public static void clearProjectSettings() {
        ProjectModel model = model();
        // The four-argument overload leaves every other field at its new-project default,
        // including the project taken from Project.getProject(false).
        save(new ProjectModel(model.getIdProject(), model.getNameProject(), model.getSize(), model.getLocalization()));
        // The output paths are cleared too, under the same current-id key.
        clearCompiledProjectPath();
    }
}
