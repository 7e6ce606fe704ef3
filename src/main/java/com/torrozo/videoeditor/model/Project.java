/*
 * Holds one editing project: its ordered video, audio and text parts plus settings (aspect ratio,
 * start/end transitions, filter, watermark, crop and shift) and a cached flag for whether pro-only
 * features are used. Project registers itself as the update listener of every part and transition
 * it holds, reacts to each event (clearing the stored compiled output paths, fitting transitions,
 * re-checking the pro flag) and then forwards it to its own listener lists. List changes go
 * through the add, delete and set methods so that wiring and VIDEO_LIST, AUDIO_LIST or TEXT_LIST
 * events happen. save, saveAudios, saveTexts and delete write to or clear App's dataManager and
 * ProjectSettingsHelper, and loadProject reads back through dataManager.
 */
package com.torrozo.videoeditor.model;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.util.Const;
import com.torrozo.videoeditor.interfaces.MediaPartUpdateListener;
import com.torrozo.videoeditor.interfaces.ProjectUpdateListener;
import com.torrozo.videoeditor.interfaces.ProjectUpdateListener.UpdateType;
import com.torrozo.videoeditor.interfaces.TextPartUpdateListener;
import com.torrozo.videoeditor.interfaces.TransitionUpdateListener;
import com.torrozo.videoeditor.view.TransitionsSelectorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

import static com.torrozo.videoeditor.model.MediaType.AUDIO;
import static com.torrozo.videoeditor.model.MediaType.VIDEO;

/**
 * Project is the only listener it installs on its parts and transitions, so every part or
 * transition event passes through the onUpdate, onStartUpdating and onEndUpdating overloads below
 * before any outside listener sees it.
 */
public class Project implements MediaPartUpdateListener<MediaPart>, TransitionUpdateListener, TextPartUpdateListener {
    /**
     * Order here is playback order and the index used by getVideoPart, moveItem and
     * checkTransitions; stays null until setVideoParts or the first addVideoPart call.
     */
    private List<VideoPart> videoParts;
    private List<AudioPart> audioParts;
    private List<TextPart> textParts;
    private AspectRatio aspectRatio;
    private Transition startTransition;
    private Transition endTransition;
    private Filter filter;
    /**
     * Read by isWatermarkTurnedOff; written by getProject, turnOffWatermark and save.
     */
    private boolean turnOffWatermark;
    private boolean noCrop;
    private float shiftX;
    private float shiftY;

    /**
     * Cached result of checkIfProRequired; only updateIsProRequired writes it, so reading it is
     * cheap but it must be refreshed after any change that can affect it.
     */
    private boolean isProRequired;
    /**
     * Each listener list stays null until its first add call, which is why every dispatch loop
     * checks for null before iterating.
     */
    private List<ProjectUpdateListener> projectUpdateListeners;
    private List<MediaPartUpdateListener<VideoPart>> videoPartUpdateListeners;
    private List<MediaPartUpdateListener<AudioPart>> audioPartUpdateListeners;
    private List<TransitionUpdateListener> transitionUpdateListeners;
    private List<TextPartUpdateListener> textPartUpdateListeners;

    private Playlist playlist;// Plays list from the current project
    /**
     * Built lazily by getTransitionsProvider and kept for the life of this project.
     */
    private TransitionsProvider transitionsProvider;

    /**
     * Private so instances come only from getProject, which always sets every setting field before
     * returning.
     */
    private Project() {
    }

    /**
     * With fullInit true, each setting is read through ProjectSettingsHelper; otherwise defaults
     * are used: Const aspect ratio and filter, watermark on, crop on, zero shift and fresh
     * Transition objects. Part lists stay null in both cases and must be supplied with the set or
     * add methods.
     */
    public static Project getProject(boolean fullInit) {
        Project project = new Project();
        //init project
        if (fullInit) {
            project.aspectRatio = ProjectSettingsHelper.loadAspectRatio();
            project.turnOffWatermark = ProjectSettingsHelper.loadRewardedVideoShown();
            project.noCrop = ProjectSettingsHelper.loadNoCrop();
            project.shiftX = ProjectSettingsHelper.loadShiftX();
            project.shiftY = ProjectSettingsHelper.loadShiftY();
            project.startTransition = ProjectSettingsHelper.loadStartTransition();
            project.endTransition = ProjectSettingsHelper.loadEndTransition();
            project.filter = ProjectSettingsHelper.loadFilter();
        } else {
            project.aspectRatio = Const.Default.ASPECT_RATIO_MODEL.getAspectRatio();
            project.turnOffWatermark = false;
            project.noCrop = false;
            project.shiftX = 0;
            project.shiftY = 0;
            project.startTransition = new Transition();
            project.endTransition = new Transition();
            project.filter = Const.Default.DEFAULT_PROJECT_FILTER;
        }

        // Runs after filter and both transitions are assigned, because checkIfProRequired reads
        // them; the change flag it returns is ignored here since no listener can be registered
        // yet.
        project.updateIsProRequired();

        return project;
    }


    /**
     * The Playlist is created once and registered for project, video-part and audio-part events in
     * the same step, so later calls return the same wired instance without adding duplicate
     * listeners.
     */
    public Playlist getPlaylist() {
        if (playlist == null) {
            playlist = new Playlist(this);
            addProjectUpdateListener(playlist);
            addVideoPartUpdateListener(playlist);
            addAudioPartUpdateListener(playlist);
        }
        return playlist;
    }

    Transition getStartTransition() {
        return startTransition;
    }

    Transition getEndTransition() {
        return endTransition;
    }

    /**
     * Lazily created on first request; the provider receives this project, so it is tied to this
     * instance.
     */
    public TransitionsProvider getTransitionsProvider() {
        if (transitionsProvider == null) {
            transitionsProvider = new TransitionsProvider(this);
        }
        return transitionsProvider;
    }

    //------------------COMMON-----------------------

    public MediaPart getMediaPart(int position, MediaType mediaType) {
        // Any type other than VIDEO is resolved to the audio list, so callers must pass VIDEO or
        // AUDIO.
        return mediaType == VIDEO ? getVideoPart(position) : getAudioPart(position);
    }

    //used to iterate through all media parts
    public List<? extends MediaPart> getMediaParts(MediaType mediaType) {
        return mediaType == VIDEO ? getVideoParts() : getAudioParts();
    }

    public int getMediaPartsSize(MediaType mediaType) {
        return getMediaParts(mediaType).size();
    }

    //----------------------VIDEO------------------------

    public List<VideoPart> getVideoParts() {
        return videoParts;
    }

    /**
     * Only the upper bound is checked: a position at or past the end logs an
     * IndexOutOfBoundsException and returns null, which callers such as deleteVideoPart then pass
     * on, while a negative position reaches List.get and throws.
     */
    public VideoPart getVideoPart(int position) {
        if (position >= videoParts.size()) {
            Timber.e(new IndexOutOfBoundsException("out of bounds exception!"));
            return null;
        }
        return videoParts.get(position);
    }

    /**
     * Looks up by indexOf, so it depends on the part's equals and returns -1 if the part is not in
     * its list.
     */
    public int getPartPosition(MediaPart mediaPart) {
        return mediaPart.isVideo() ? getVideoParts().indexOf(mediaPart) : getAudioParts().indexOf(mediaPart);
    }

    public int getPartPosition(TextPart textPart) {
        return getTextParts().indexOf(textPart);
    }

    /**
     * Null-safe, unlike most methods here, because the audio list may never have been created.
     */
    public boolean hasAudioParts() {
        return audioParts != null && !audioParts.isEmpty();
    }

    /**
     * Stores the caller's list reference as is, without reassigning ids, then wires every part to
     * this project before the VIDEO_LIST event so listeners see fully wired parts.
     */
    public void setVideoParts(List<VideoPart> videoParts) {
        this.videoParts = videoParts;

        for (VideoPart videoPart : videoParts) {
            onMediaPartAdded(videoPart);
        }

        onVideosListUpdate();

        // setVideoParts is the only method that attaches the project to the start and end
        // transitions, so transition events from them reach this project only after it has run.
        startTransition.setTransitionUpdateListener(this);
        endTransition.setTransitionUpdateListener(this);
    }

    /**
     * Creates the list on first use; the new part gets an id equal to its index at append time.
     */
    public void addVideoPart(VideoPart videoPart) {
        if (videoParts == null) videoParts = new ArrayList<>();
        addVideoPartInternal(videoPart);
        onVideosListUpdate();
    }

    /**
     * Fires a single VIDEO_LIST event after all parts are appended, not one per part.
     */
    public void addVideoParts(List<VideoPart> videoParts) {
        if (this.videoParts == null) this.videoParts = new ArrayList<>();

        for (VideoPart videoPart : videoParts) {
            addVideoPartInternal(videoPart);
        }

        onVideosListUpdate();
    }

    /**
     * The id is taken from the size before adding, so appending to a list of 3 parts gives id 3;
     * ids are not renumbered by moves or deletes, and save reassigns them from list order.
     */
    private void addVideoPartInternal(VideoPart videoPart) {
        videoPart.setId(videoParts.size());
        videoParts.add(videoPart);
        onMediaPartAdded(videoPart);
    }

    /**
     * Beyond the part itself, a video part's own transition is also wired, so a transition change
     * on any part reaches onUpdate and onTransitionTypeUpdate here.
     */
    public void onMediaPartAdded(MediaPart mediaPart) {
        mediaPart.setMediaPartUpdateListener(this);
        if (mediaPart.isVideo()) {
            VideoPart videoPart = (VideoPart) mediaPart;
            videoPart.getTransition().setTransitionUpdateListener(this);
        }
    }

    public void deleteVideoPart(int position) {
        deleteVideoPart(getVideoPart(position));
    }

    /**
     * The part's onDelete runs before it leaves the list, then listeners get VIDEO_LIST; the part
     * must be non-null, as getVideoPart returns null for a bad index.
     */
    public void deleteVideoPart(VideoPart videoPart) {
        videoPart.onDelete();
        videoParts.remove(videoPart);
        onVideosListUpdate();
    }

    //--------------------------AUDIO----------------------------

    public List<AudioPart> getAudioParts() {
        return audioParts;
    }

    /**
     * Same upper-bound-only check as getVideoPart; the audio list must already exist or size()
     * throws.
     */
    public AudioPart getAudioPart(int position) {
        if (position >= audioParts.size()) {
            Timber.e(new IndexOutOfBoundsException("out of bounds exception!"));
            return null;
        }
        return audioParts.get(position);
    }

    public void setAudioParts(List<AudioPart> audioParts) {
        this.audioParts = audioParts;

        for (AudioPart audioPart : audioParts) {
            onMediaPartAdded(audioPart);
        }

        onAudiosListUpdate();
    }

    /**
     * Unlike videos there is no batch add; each call assigns id = current size, wires the part and
     * fires AUDIO_LIST.
     */
    public void addAudioPart(AudioPart audioPart) {
        if (audioParts == null) audioParts = new ArrayList<>();
        audioPart.setId(audioParts.size());
        audioParts.add(audioPart);
        onMediaPartAdded(audioPart);
        onAudiosListUpdate();
    }

    public void deleteAudioPart(int position) {
        deleteAudioPart(getAudioPart(position));
    }

    public void deleteAudioPart(AudioPart audioPart) {
        audioPart.onDelete();
        audioParts.remove(audioPart);
        onAudiosListUpdate();
    }

    //---------------------------MEDIA---------------------------

    public void deleteMediaPart(MediaPart mediaPart) {
        // Dispatches on the part's own isVideo or isAudio; a part that reports neither is left
        // untouched.
        if (mediaPart.isVideo()) {
            deleteVideoPart((VideoPart) mediaPart);
        } else if (mediaPart.isAudio()) {
            deleteAudioPart((AudioPart) mediaPart);
        }
    }


    /**
     * Reorders in place without any list-update event and without changing ids; the caller is
     * responsible for notifying if needed.
     */
    public void moveItem(int indexToMove, int destinationIndex, MediaType mediaType) {
        List mediaParts = getMediaParts(mediaType);
        moveProjectItem(mediaParts, indexToMove, destinationIndex);
    }

    /**
     * Text parts keep their list index in posInList, so after a move every index between the two
     * ends must be rewritten.
     */
    public void moveTextItem(int indexToMove, int destinationIndex) {
        List textParts = getTextParts();
        moveProjectItem(textParts, indexToMove, destinationIndex);

        // The range covers both ends inclusively: moving 3 to 1 refreshes indices 1 to 3, passing
        // an exclusive end of 4.
        refreshTextPartsPositions(Math.min(indexToMove, destinationIndex), Math.max(indexToMove, destinationIndex) + 1);
    }

    /**
     * Moves one element by adjacent swaps so items in between shift by one: moving index 1 to 3 in
     * [A,B,C,D] swaps (1,2) giving [A,C,B,D], then (2,3) giving [A,C,D,B].
     */
    private void moveProjectItem(List items, int indexToMove, int destinationIndex) {
        if (indexToMove < destinationIndex) {
            // Moving down
            for (int i = indexToMove; i < destinationIndex; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            // Moving up
            for (int i = indexToMove; i > destinationIndex; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
    }

    /**
     * Split pos in relation to the duration of the given media part. (is not relative to the entire project)
     */
    public void splitPart(float splitPos, int audioId, MediaType mediaType) {
        // audioId is used as a list position for either media type; the copy is built from the
        // base before either half is trimmed, so both start from the same unsplit state.
        MediaPart mediaPartBase = getMediaPart(audioId, mediaType);
        MediaPart splitPart = mediaType == VIDEO ? new VideoPart((VideoPart) mediaPartBase) : new AudioPart((AudioPart) mediaPartBase);
        mediaPartBase.splitPartStart(splitPos);
        splitPart.splitPartEnd(splitPos);
        // The second half goes directly after the original; no id is assigned, no part listener is
        // wired and no list event is sent here.
        if (mediaType == VIDEO)
            getVideoParts().add(audioId + 1, (VideoPart) splitPart);
        else
            getAudioParts().add(audioId + 1, (AudioPart) splitPart);
    }

    //--------------------------------TEXT--------------------------------
    public List<TextPart> getTextParts() {
        return textParts;
    }

    /**
     * No bounds check here: a bad index throws from List.get rather than returning null as the
     * media getters do.
     */
    public TextPart getTextPart(int position) {
        return textParts.get(position);
    }

    /**
     * Wires each text part, then fires TEXT_LIST, which also re-checks the pro flag since fonts
     * may be pro.
     */
    public void setTextParts(List<TextPart> textParts) {
        this.textParts = textParts;

        for (TextPart textPart : textParts)
            onTextPartAdded(textPart);

        onTextListUpdate();
    }

    /**
     * Position -1 means append at the end.
     */
    public void addTextPart(TextPart textPart) {
        addTextPart(-1, textPart);
    }

    /**
     * Shared by addTextPart and duplicateTextPart; creates the list lazily and fires a single
     * TEXT_LIST event.
     */
    private void addTextPart(int position, TextPart textPart) {
        if (textParts == null) textParts = new ArrayList<>();
        addTextPartInternal(position, textPart);

        onTextListUpdate();
    }

    /**
     * The copy is inserted right after the source, so duplicating position 2 puts the copy at 3
     * and shifts later parts down by one.
     */
    public TextPart duplicateTextPart(int position) {
        TextPart textPart = new TextPart(getTextPart(position));
        addTextPart(position + 1, textPart);
        return textPart;
    }

    /**
     * Adds a default text part at the end and returns it so the caller can edit it straight away.
     */
    public TextPart addNewTextPart() {
        TextPart textPart = TextPart.getDefaultTextPart();
        addTextPart(textPart);
        return textPart;
    }

    /**
     * A negative position is turned into the current size before appending, so refreshing from
     * position updates just the new last part; an insert instead refreshes from the insert point
     * to the end, since all later parts moved down.
     */
    private void addTextPartInternal(int position, TextPart textPart) {
        if (position >= 0) {
            textParts.add(position, textPart);
        } else {
            position = textParts.size();
            textParts.add(textPart);
        }

        refreshTextPartsPositions(position);

        onTextPartAdded(textPart);
    }

    /**
     * Text parts only get the project as listener; unlike video parts there is no transition to
     * wire.
     */
    public void onTextPartAdded(TextPart textPart) {
        textPart.setTextPartUpdateListener(this);
    }

    public void deleteTextPart(int position) {
        deleteTextPart(textParts.get(position));
    }

    /**
     * The index is captured before removal because parts after it shift up by one and must be
     * renumbered from that index; the part must be in the list, as indexOf gives -1 otherwise.
     */
    public void deleteTextPart(TextPart textPart) {
        textPart.onDelete();
        int index = textParts.indexOf(textPart);
        textParts.remove(textPart);
        refreshTextPartsPositions(index);
        onTextListUpdate();
    }

    // Refresh text positions in list. This is required if text was duplicated or deleted
    private void refreshTextPartsPositions(int startPosition) {
        refreshTextPartsPositions(startPosition, getTextParts().size());
    }

    // Refresh text positions in list. This is required if text was duplicated or deleted
    private void refreshTextPartsPositions(int startPosition, int endPosition) {
        // End is exclusive; each part's posInList is set to its current list index.
        for (int i = startPosition; i < endPosition; i++) {
            TextPart textPart = getTextPart(i);
            textPart.setPosInList(i);
        }
    }

    //----------------------------SETTINGS-------------------------------

    public void noCrop(boolean noCrop) {
        // Only clears the compiled output paths; no project event is fired for crop or shift
        // changes.
        removeCompiledProjectPath();
        this.noCrop = noCrop;
    }

    public boolean isNoCrop() {
        return noCrop;
    }

    public void setShiftX(float shiftX) {
        removeCompiledProjectPath();
        this.shiftX = shiftX;
    }

    public float getShiftX() {
        return shiftX;
    }

    public void setShiftY(float shiftY) {
        removeCompiledProjectPath();
        this.shiftY = shiftY;
    }

    public float getShiftY() {
        return shiftY;
    }

    //---------------------------ASPECT RATIO---------------------------------
    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /**
     * The compiled output paths are cleared inside onProjectUpdate, so a new ratio also drops any
     * previous compiled output paths.
     */
    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        onProjectUpdate(UpdateType.ASPECT_RATIO);
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        onProjectUpdate(UpdateType.PROJECT_FILTER);
        // PROJECT_FILTER always fires, while PRO_STATE fires only when the recomputed flag differs
        // from the cached one.
        if (updateIsProRequired()) { // Update pro status if pro state of filter was changed
            onProjectUpdate(UpdateType.PRO_STATE);
        }
    }

    public boolean isProRequired() {
        return isProRequired;
    }

    // Returns true if pro status was changed and needs to report to listeners
    private boolean updateIsProRequired() {
        boolean required = checkIfProRequired();
        if (required != isProRequired) {
            isProRequired = required;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks in order filter, text fonts, start and end transitions, then between-part
     * transitions, returning true on the first pro item; filter and both transitions must be
     * non-null.
     */
    private boolean checkIfProRequired() {
        // Check filter
        if (filter.isPro()) return true;

        // Check text fonts
        if (getTextParts() != null) {
            for (TextPart textPart : getTextParts()) {
                if (textPart.getFont().isFont_pro()) return true;
            }
        }

        // Check transitions
        if (getStartTransition().getType().isPro()) return true;
        if (getEndTransition().getType().isPro()) return true;

        // Check transitions between parts
        if (getVideoParts() != null && getVideoParts().size() > 1) {
            for (int i = 0; i < getVideoParts().size() - 1; i++) {
                Transition transition = getVideoPart(i).getTransition();
                if (transition.getType().isPro()) return true;
            }
        }

        return false;
    }

    //---------------------------VIDEO RES---------------------------------
    // to adjust the video resolution to project aspect ratio
    public int getProjectVideoWidth() {
        // Width and height come from AspectRatio defaults for the current ratio, not from the
        // source media.
        return AspectRatio.getDefaultWidth(aspectRatio);
    }

    public int getProjectVideoHeight() {
        return AspectRatio.getDefaultHeight(aspectRatio);
    }

    public boolean isWatermarkTurnedOff() {
        return turnOffWatermark;
    }

    /**
     * Order matters: the compiled output paths are cleared, the flag set and saved, and only then
     * is WATERMARK_TURNED_OFF sent.
     */
    public void turnOffWatermark(boolean turnOffWatermark) {
        removeCompiledProjectPath();
        this.turnOffWatermark = turnOffWatermark;
        saveWatermarmarkTurnedOff();
        onProjectUpdate(UpdateType.WATERMARK_TURNED_OFF);
    }

    private void saveWatermarmarkTurnedOff() {
        ProjectSettingsHelper.saveRewardedVideoShown(turnOffWatermark);
    }

    //----------------------------PROJECT PATH-------------------------------
    public void setCompiledProjectPath(String... paths) {
        // Accepts several paths as the compiled output; calcExpectedCompiledSizeBytes sums their
        // file lengths.
        ProjectSettingsHelper.saveCompiledProjectPath(paths);
    }

    public String[] getCompiledProjectPath() {
        return ProjectSettingsHelper.loadCompiledProjectPath();
    }

    public void removeCompiledProjectPath() {
        ProjectSettingsHelper.clearCompiledProjectPath();
    }

    //Calculate expected compiled project size in MB
    public double calcExpectedCompiledSizeMBytes(long duration) {
        // Converts with 1024 twice, so 11,250,000 bytes gives about 10.73 MB.
        return calcExpectedCompiledSizeBytes(duration) / 1024. / 1024.;
    }

    //Calculate expected compiled project size in Bytes
    public long calcExpectedCompiledSizeBytes(long duration) {
        //Get compiled video size
        long expectedTotalCompileSize = 0;
        // File.length is 0 for a missing file, so stale paths contribute nothing and, if every
        // file is missing, the duration estimate is used.
        String[] compiledPaths = getCompiledProjectPath();
        for (int i = 0; i < compiledPaths.length; i++) {
            File compiledFile = new File(compiledPaths[i]);
            expectedTotalCompileSize += compiledFile.length();
        }

        // If no compiled file return size based on duration
        if (expectedTotalCompileSize == 0) {
            // Falls back to a linear estimate: a duration of 10000 gives 10000 * 1125000 / 1000 =
            // 11,250,000 bytes.
            expectedTotalCompileSize = duration * 1125000 / 1000;
        }
        return expectedTotalCompileSize;
    }

    //----------------------------STORAGE------------------------------

    /**
     * Bytes the project's media files take on the device.
     */
    public long calcStorageRequiredInBytes() {
        // Sums File.length over every part of each media type whose list exists; missing files
        // count as 0 bytes.
        long bytes = 0;
        for (MediaType mediaType : MediaType.values()) {
            if (getMediaParts(mediaType) == null) continue;
            for (MediaPart mediaPart : getMediaParts(mediaType)) {
                bytes += mediaPart.getFile().length();
            }
        }
        return bytes;
    }

    /**
     * Reads the project through dataManager.getSteyProject rather than ProjectSettingsHelper.
     */
    public static Project loadProject() {
        return App.get().dataManager.getSteyProject();
    }

    /**
     * Static helper: the part's id is the current count of stored parts of its type, so with 4
     * stored audios the new one gets id 4 before updateSteyPart is called.
     */
    public static void addPartToProject(MediaPart mediaPart) {
        List mediaParts = mediaPart.getType() == AUDIO ? App.get().dataManager.getSteyAudios() : App.get().dataManager.getSteyVideos();
        int index = mediaParts.size();
        mediaPart.setId(index);
        App.get().dataManager.updateSteyPart(mediaPart);
    }

    /**
     * Settings go to ProjectSettingsHelper first; then stored videos are deleted and rewritten one
     * by one with ids set to their list index, so ids match list order after saving.
     */
    public void save() {
        ProjectSettingsHelper.saveAspectRatio(getAspectRatio());
        ProjectSettingsHelper.saveRewardedVideoShown(turnOffWatermark);
        ProjectSettingsHelper.saveNoCrop(noCrop);
        ProjectSettingsHelper.saveShiftX(getShiftX());
        ProjectSettingsHelper.saveShiftY(getShiftY());
        ProjectSettingsHelper.saveStartTransition(getStartTransition());
        ProjectSettingsHelper.saveEndTransition(getEndTransition());
        ProjectSettingsHelper.saveFilter(getFilter());

        App.get().dataManager.deleteSteyVideos();
        List<VideoPart> videoParts = getVideoParts();
        for (int i = 0; i < videoParts.size(); i++) {
            VideoPart videoPart = videoParts.get(i);

            videoPart.setId(i);
            App.get().dataManager.updateSteyPart(videoPart);
        }

        // Both saveAudios and saveTexts need their lists to exist, as they call size() without a
        // null check.
        saveAudios();

        saveTexts();
    }

    /**
     * Same delete-then-rewrite pattern as videos, renumbering audio ids 0..n-1 from list order.
     */
    public void saveAudios() {
        App.get().dataManager.deleteSteyAudios();
        List<AudioPart> audioParts = getAudioParts();
        for (int i = 0; i < audioParts.size(); i++) {
            AudioPart audioPart = audioParts.get(i);

            audioPart.setId(i);
            App.get().dataManager.updateSteyPart(audioPart);
        }
    }

    /**
     * Renumbers text ids from list order the same way; posInList is kept separately by
     * refreshTextPartsPositions.
     */
    public void saveTexts() {
        App.get().dataManager.deleteSteyTexts();
        List<TextPart> textParts = getTextParts();
        for (int i = 0; i < textParts.size(); i++) {
            TextPart textPart = textParts.get(i);

            textPart.setId(i);
            App.get().dataManager.updateSteyPart(textPart);
        }
    }

    //Delete all parts within project
    public void delete() {
        // The video list must exist here, while audio and text lists are null-checked; stored data
        // and settings are cleared before PROJECT_DELETED is sent.
        videoParts.clear();
        App.get().dataManager.deleteSteyVideos();
        if (audioParts != null) audioParts.clear();
        App.get().dataManager.deleteSteyAudios();
        if (textParts != null) textParts.clear();
        App.get().dataManager.deleteSteyTexts();

        ProjectSettingsHelper.clearProjectSettings();

        onProjectUpdate(UpdateType.PROJECT_DELETED);
    }

    //-------------------------REFRESH PROJECT IF MEDIA FILES WERE DELETED

    public void refresh() {
        // Videos are always refreshed, audio only when the list is non-empty, since the audio list
        // may be null.
        refreshParts(VIDEO);
        if (hasAudioParts()) {
            refreshParts(AUDIO);
        }
    }

    // Removes parts whose files no longer exist
    private void refreshParts(MediaType mediaType) {
        // Uses the list iterator so parts can be removed while looping; each removed part gets
        // onDelete first.
        List<? extends MediaPart> mediaParts = getMediaParts(mediaType);
        boolean needRefresh = false;

        Iterator<? extends MediaPart> iterator = mediaParts.listIterator();
        while (iterator.hasNext()) {
            MediaPart mediaPart = iterator.next();
            if (!mediaPart.getFile().exists()) {
                mediaPart.onDelete();
                iterator.remove();
                needRefresh = true;
            }
        }

        if (needRefresh) {
            // If every video was removed no VIDEO_LIST event is sent; with audio, or with videos
            // left, the matching list event fires.
            if (mediaType == VIDEO && getVideoParts().isEmpty()) return;
            onMediaListUpdated(mediaType);
        }
    }

    // ------------------------ON UPDATE---------------------------
    @Override
    public void onUpdate(MediaPartUpdateType updateType, MediaPart mediaPart) {
        // Timing, speed and rotation changes clear the compiled output paths; other update types
        // are only forwarded.
        switch (updateType) {
            case START_TIME:
                removeCompiledProjectPath();
                break;
            case END_TIME:
                removeCompiledProjectPath();
                break;
            case SPEED:
                removeCompiledProjectPath();
                break;
            case ROTATION:
                removeCompiledProjectPath();
                break;
        }
        // Listeners are chosen by the part's type, so video listeners never see audio events; a
        // type other than VIDEO or AUDIO throws in getMediaPartUpdateListeners.
        List<? extends MediaPartUpdateListener> mediaPartUpdateListeners = getMediaPartUpdateListeners(mediaPart.getType());
        if (mediaPartUpdateListeners == null) return;
        for (MediaPartUpdateListener mediaPartUpdateListener : mediaPartUpdateListeners) {
            mediaPartUpdateListener.onUpdate(updateType, mediaPart);
        }
    }

    @Override
    public void onStartUpdating(MediaPartUpdateType updateType, MediaPart mediaPart) {
        // Same clearing as onUpdate, done at the start of a drag so compiled output paths are
        // dropped even before the edit ends.
        switch (updateType) {
            case START_TIME:
                removeCompiledProjectPath();
                break;
            case END_TIME:
                removeCompiledProjectPath();
                break;
            case SPEED:
                removeCompiledProjectPath();
                break;
            case ROTATION:
                removeCompiledProjectPath();
                break;
        }

        List<? extends MediaPartUpdateListener> mediaPartUpdateListeners = getMediaPartUpdateListeners(mediaPart.getType());
        if (mediaPartUpdateListeners == null) return;
        for (MediaPartUpdateListener mediaPartUpdateListener : mediaPartUpdateListeners) {
            mediaPartUpdateListener.onStartUpdating(updateType, mediaPart);
        }
    }

    @Override
    public void onEndUpdating(MediaPartUpdateType updateType, MediaPart mediaPart) {
        // After a start, end, speed or split change of a video part its duration in the project
        // changes, so checkTransitions fits the neighbouring transitions before listeners are told
        // the edit ended.
        switch (updateType) {
            case START_TIME:
                removeCompiledProjectPath();
                if (mediaPart.isVideo()) {
                    VideoPart videoPart = (VideoPart) mediaPart;
                    checkTransitions(videoPart);
                }
                break;
            case END_TIME:
                removeCompiledProjectPath();
                if (mediaPart.isVideo()) {
                    VideoPart videoPart = (VideoPart) mediaPart;
                    checkTransitions(videoPart);
                }
                break;
            case SPEED:
                removeCompiledProjectPath();
                if (mediaPart.isVideo()) {
                    VideoPart videoPart = (VideoPart) mediaPart;
                    checkTransitions(videoPart);
                }
                break;
            case ROTATION:
                removeCompiledProjectPath();
                break;
            case SPLIT:
                removeCompiledProjectPath();
                if (mediaPart.isVideo()) {
                    VideoPart videoPart = (VideoPart) mediaPart;
                    checkTransitions(videoPart);
                }
                break;
        }

        // Forwarded after checkTransitions, so listeners see any shortened or reset transition
        // along with the end of the edit.
        List<? extends MediaPartUpdateListener> mediaPartUpdateListeners = getMediaPartUpdateListeners(mediaPart.getType());
        if (mediaPartUpdateListeners == null) return;
        for (MediaPartUpdateListener mediaPartUpdateListener : mediaPartUpdateListeners) {
            mediaPartUpdateListener.onEndUpdating(updateType, mediaPart);
        }
    }

    // Called after updating start time, end time, speed or split of a video part
    private void checkTransitions(VideoPart videoPart) {
        // Counts how much of this part each adjoining transition uses and, if that does not fit in
        // the part's duration, shortens or resets the end transition first and then the start one.
        int partPosition = getPartPosition(videoPart);
        boolean isFirstPart = (partPosition == 0);

        // For the first part the start side is the project start transition; otherwise it is the
        // previous part's transition, which sits between that part and this one.
        Transition transition = isFirstPart ? getStartTransition() : getVideoPart(partPosition - 1).getTransition();

        // Value is in milliseconds; the project start transition counts fully, while a
        // between-part transition counts half against this part.
        long transitionLengthSeconds = (isFirstPart ? transition.getLengthMs() : transition.getLengthMs() / 2); // Transition effect length within this part in ms

        // NONE and video-type transitions take no time inside this part, so they count as 0.
        if (transition.getType() == TransitionType.NONE || transition.getType().isVideo()) {
            transitionLengthSeconds = 0;
        }

        // The last part's end side is the project end transition; any other part uses its own
        // transition, halved.
        boolean isLastPart = (partPosition == (getMediaPartsSize(VIDEO) - 1));

        Transition endTransition = isLastPart ? getEndTransition() : videoPart.getTransition();
        long endTransitionLengthSeconds = (isLastPart ? endTransition.getLengthMs() : endTransition.getLengthMs() / 2); // Transition effect length within this part in ms

        if (endTransition.getType() == TransitionType.NONE || endTransition.getType().isVideo()) {
            endTransitionLengthSeconds = 0;
        }

        // Example: a 3000 ms middle part with a 2000 ms previous transition (1000 here) and a 4000
        // ms own transition (2000 here) gives 3000, which is not strictly greater than 3000, so
        // fitting continues.
        long partLengthSeconds = videoPart.getDurationInProjectMs();

        if (partLengthSeconds > (transitionLengthSeconds + endTransitionLengthSeconds))
            return; // There is enough time to cover both transitions effects

        // At first - check if we can reduce end transition length !
        if (endTransitionLengthSeconds > 0) {
            // Loop through all values from current till zero
            for (int i = TransitionsSelectorView.TransitionLength.findByLenMs(endTransition.getLengthMs()).ordinal(); i >= 0; i--) {

                // Steps through TransitionLength ordinals from the current length's ordinal down
                // to 0, testing each length in turn.
                TransitionsSelectorView.TransitionLength transitionLength = TransitionsSelectorView.TransitionLength.valueOf(i); // Get next transition length
                long newEndTransitionLengthSeconds = transitionLength.getLenMs();
                // Accepted when the candidate's share plus the start share is strictly below the
                // part length; in the 3000 ms example a candidate passes when half of it plus 1000
                // is under 3000, so the current 4000 fails and the loop moves on.
                if (partLengthSeconds > (newEndTransitionLengthSeconds / (isLastPart ? 1 : 2) +
                        transitionLengthSeconds)) { // We can reduce end transition length and display the whole effect

                    // Update value
                    endTransition.setLengthMs(transitionLength.getLenMs());

                    // Once the end transition fits, the start transition is left unchanged.
                    return;
                }
            }

            // Not enough part length to fit even minimal length transition effect !
            // Just reset transition type to...none (default)
            endTransition.setType(TransitionType.NONE);
            // When no length fits, the end transition is reset to NONE with 2000 ms, and its share
            // becomes 0 so the start check below uses the full part length.
            endTransition.setLengthMs(2000);
            endTransitionLengthSeconds = 0;
        }

        // Reduce start transition length if end transition can't be reduced more
        if (transitionLengthSeconds > 0) {
            // Loop through all values from current till zero
            for (int i = TransitionsSelectorView.TransitionLength.findByLenMs(transition.getLengthMs()).ordinal(); i >= 0; i--) {

                // Same search for the start side, now measured against the end share, which is 0
                // if the end transition was just reset.
                TransitionsSelectorView.TransitionLength transitionLength = TransitionsSelectorView.TransitionLength.valueOf(i); // Get next transition length
                long newTransitionLengthSeconds = transitionLength.getLenMs();
                if (partLengthSeconds > (newTransitionLengthSeconds / (isFirstPart ? 1 : 2) +
                        endTransitionLengthSeconds)) { // We can reduce start transition length and display the whole effect

                    // Update value
                    transition.setLengthMs(transitionLength.getLenMs());

                    return;
                }
            }

            // Not enough part length to fit even minimal length transition effect !
            // Just reset transition type to...none (default)
            transition.setType(TransitionType.NONE);
            // Reset like the end transition when even the last candidate fails.
            transition.setLengthMs(2000);
        }

    }


    /**
     * Maps AUDIO and VIDEO to their lists, which may be null; any other type throws a
     * RuntimeException.
     */
    private List<? extends MediaPartUpdateListener> getMediaPartUpdateListeners(MediaType mediaType) {
        if (mediaType == AUDIO) {
            return audioPartUpdateListeners;
        } else if (mediaType == VIDEO) {
            return videoPartUpdateListeners;
        } else {
            throw new RuntimeException("Unsupported type");
        }
    }


    /**
     * Duplicates are not filtered, so registering the same listener twice delivers each event
     * twice.
     */
    public void addVideoPartUpdateListener(MediaPartUpdateListener<VideoPart> videoPartUpdateListener) {
        if (videoPartUpdateListeners == null) videoPartUpdateListeners = new ArrayList<>();
        videoPartUpdateListeners.add(videoPartUpdateListener);
    }

    public void addAudioPartUpdateListener(MediaPartUpdateListener<AudioPart> audioPartUpdateListener) {
        if (audioPartUpdateListeners == null) audioPartUpdateListeners = new ArrayList<>();
        audioPartUpdateListeners.add(audioPartUpdateListener);
    }

    public void removeVideoPartUpdateListener(MediaPartUpdateListener mediaPartUpdateListener) {
        if (videoPartUpdateListeners != null)
            videoPartUpdateListeners.remove(mediaPartUpdateListener);
    }

    public void removeAudioPartUpdateListener(MediaPartUpdateListener mediaPartUpdateListener) {
        if (audioPartUpdateListeners != null)
            audioPartUpdateListeners.remove(mediaPartUpdateListener);
    }

//-----------------------------------TRANSITION LISTENERS---------------------

    @Override
    public void onUpdate(TransitionUpdateType updateType, Transition transition) {
        // A length or type change of any wired transition clears the compiled output paths before
        // forwarding.
        switch (updateType) {
            case LENGTH_MS:
                removeCompiledProjectPath();
                break;
            case TYPE:
                removeCompiledProjectPath();
                break;
        }
        if (transitionUpdateListeners == null) return;
        for (TransitionUpdateListener transitionUpdateListener : transitionUpdateListeners) {
            transitionUpdateListener.onUpdate(updateType, transition);
        }
    }

    /**
     * Text timing drags clear the compiled output paths at the start of the edit, matching media
     * parts.
     */
    @Override
    public void onStartUpdating(TextPartUpdateType updateType, TextPart textPart) {
        switch (updateType) {
            case START_TIME:
                removeCompiledProjectPath();
                break;
            case END_TIME:
                removeCompiledProjectPath();
                break;
        }
        if (textPartUpdateListeners == null) return;
        for (TextPartUpdateListener textPartUpdateListener : textPartUpdateListeners) {
            textPartUpdateListener.onStartUpdating(updateType, textPart);
        }
    }

    @Override
    public void onEndUpdating(TextPartUpdateType updateType, TextPart textPart) {
        // Only START_TIME and END_TIME clear the compiled output paths here; other text edit types
        // are just forwarded.
        switch (updateType) {
            case START_TIME:
                removeCompiledProjectPath();
                break;
            case END_TIME:
                removeCompiledProjectPath();
                break;
        }

        if (textPartUpdateListeners == null) return;


        for (TextPartUpdateListener textPartUpdateListener : textPartUpdateListeners) {
            textPartUpdateListener.onEndUpdating(updateType, textPart);
        }
    }

    @Override
    public void onTransitionTypeUpdate(TransitionType oldType, TransitionType newType) {
        // Listeners are told first; the pro flag is only recomputed when the old and new types
        // differ in pro status, since otherwise it cannot change.
        if (transitionUpdateListeners == null) return;
        for (TransitionUpdateListener transitionUpdateListener : transitionUpdateListeners) {
            transitionUpdateListener.onTransitionTypeUpdate(oldType, newType);
        }

        // Check if pro requirement has changed
        if (oldType.isPro() != newType.isPro() && updateIsProRequired()) {
            onProjectUpdate(UpdateType.PRO_STATE);
        }
    }


    public void addTransitionUpdateListener(TransitionUpdateListener transitionUpdateListener) {
        if (transitionUpdateListeners == null) transitionUpdateListeners = new ArrayList<>();
        transitionUpdateListeners.add(transitionUpdateListener);
    }

    public void removeTransitionUpdateListener(TransitionUpdateListener transitionUpdateListener) {
        if (transitionUpdateListeners == null) return;
        transitionUpdateListeners.remove(transitionUpdateListener);
    }

    //-------------------------TEXT LISTENERS-------------------------------------------------

    @Override
    public void onUpdate(TextPartUpdateType type, TextPart textPart) {
        // Any text update clears the compiled output paths, whatever its type.
        removeCompiledProjectPath();
        if (textPartUpdateListeners == null) return;
        for (TextPartUpdateListener textPartUpdateListener : textPartUpdateListeners) {
            textPartUpdateListener.onUpdate(type, textPart);
        }

        // If font or text appearance was changed, then pro status could change
        if ((type == TextPartUpdateType.FONT || type == TextPartUpdateType.TEXT_APPEARANCE) && updateIsProRequired()) {
            // Only FONT and TEXT_APPEARANCE updates re-check the pro flag, since the check reads
            // each text part's font.
            onProjectUpdate(UpdateType.PRO_STATE);
        }
    }

    public void addTextPartUpdateListener(TextPartUpdateListener textPartUpdateListener) {
        if (textPartUpdateListeners == null) textPartUpdateListeners = new ArrayList<>();
        textPartUpdateListeners.add(textPartUpdateListener);
    }

    public void removeTextPartUpdateListener(TextPartUpdateListener textPartUpdateListener) {
        if (textPartUpdateListeners == null) return;
        textPartUpdateListeners.remove(textPartUpdateListener);
    }


    // ----------------------------LIST UPDATE--------------------------

    public void onTextListUpdate() {
        // Text list changes can add or remove pro fonts, so the pro flag is re-checked after
        // TEXT_LIST goes out.
        onProjectUpdate(UpdateType.TEXT_LIST);
        if (updateIsProRequired()) {
            onProjectUpdate(UpdateType.PRO_STATE);
        }
    }

    /**
     * Audio changes never affect the pro flag, as checkIfProRequired does not read audio parts.
     */
    public void onAudiosListUpdate() {
        onProjectUpdate(UpdateType.AUDIO_LIST);
    }

    public void onVideosListUpdate() {
        onProjectUpdate(UpdateType.VIDEO_LIST);
    }

    public void onMediaListUpdated(MediaType mediaType) {
        if (mediaType == VIDEO) {
            onVideosListUpdate();
        } else if (mediaType == AUDIO) {
            onAudiosListUpdate();
        }
    }


    //----------------------------PROJECT UPDATE---------------

    private void onProjectUpdate(UpdateType updateType) {
        // Every project event clears the compiled output paths first, even when no listener is
        // registered.
        removeCompiledProjectPath();
        if (projectUpdateListeners == null) return;
        for (ProjectUpdateListener projectUpdateListener : projectUpdateListeners) {
            projectUpdateListener.onProjectUpdate(updateType, this);
        }
    }

    public void addProjectUpdateListener(ProjectUpdateListener projectUpdateListener) {
        if (projectUpdateListeners == null) projectUpdateListeners = new ArrayList<>();
        projectUpdateListeners.add(projectUpdateListener);
    }

    /**
     * Package-private, unlike the add method, so only classes in the model package can unregister
     * project listeners.
     */
    void removeProjectUpdateListener(ProjectUpdateListener projectUpdateListener) {
        if (projectUpdateListeners == null) return;
        projectUpdateListeners.remove(projectUpdateListener);
    }

    //----------------------------Export video for Instagram-------------------------
    public int getInstagramVideoSize() { // width and height
        // A fixed 720 is used as both width and height, independent of the project's aspect ratio.
        return 720;
    }
}
