/*
 * Lists the analytics event names a subclass of AbstractEvent can return from eventName(). Each
 * constant carries the exact string that eventKey returns. That string, not the constant's name,
 * is what eventKey exposes, so renaming a constant stays local, but editing a key string changes
 * the reported event name.
 */
package io.invideo.shared.libs.analytics.main.events

/**
 * The key strings follow no single case or word-order style, so each must be copied exactly when
 * adding or matching an event.
 */
enum class EventName(val key: String) {
    SCREEN_VIEW("screen view"),
    UPLOAD_MEDIA_FILMR("upload media filmr"),
    /**
     * Constants named with EDITOR reuse the plain sibling's key plus a _DEBUG suffix. For example,
     * UPLOAD_MEDIA_FILMR_EDITOR gives 'upload media filmr_DEBUG', and ADD_MUSIC_FILMR_EDITOR gives
     * 'add music filmr_DEBUG'.
     */
    UPLOAD_MEDIA_FILMR_EDITOR("upload media filmr_DEBUG"),
    ADD_MUSIC_FILMR("add music filmr"),
    ADD_MUSIC_FILMR_EDITOR("add music filmr_DEBUG"),
    ADD_TEXT_FILMR("add text filmr"),
    EDIT_TEXT_FILMR("edit text filmr"),

    /**
     * Each font change has its own key, rather than one key with a parameter naming the change.
     */
    CHANGE_FONT_COLOR_FILMR("change font color filmr"),
    CHANGE_FONT_TYPE_FILMR("change font type filmr"),
    CHANGE_FONT_SIZE_FILMR("change font size filmr"),
    CHANGE_FONT_ALIGNMENT_FILMR("change font alignment filmr"),

    FAVOURITE_MUSIC_FILMR("favourite music filmr"),
    ADD_VOICEOVER_FILMR("add voiceover filmr"),
    ADD_STICKER_FILMR("add sticker filmr"),
    ADD_PIP_FILMR("add pip filmr"),
    ADD_PIP_FILMR_EDITOR("add pip filmr_DEBUG"),
    CHANGE_BACKGROUND_FILMR("change background filmr"),

    APPLY_EFFECT_FILMR("apply effect filmr"),
    APPLY_EFFECT_EDITOR_FILMR("apply effect filmr_DEBUG"),
    APPLY_TRANSITION_FILMR("apply transition filmr"),
    APPLY_TRANSITION_FILMR_EDITOR("apply transition filmr_DEBUG"),
    APPLY_FILTERS_FILMR("apply filters filmr"),
    APPLY_FILTERS_EDITOR_FILMR("apply filters filmr_DEBUG"),
    APPLY_ADJUSTMENT_FILMR("apply adjustment filmr"),
    APPLY_ADJUSTMENT_FILMR_EDITOR("apply adjustment filmr_DEBUG"),
    APPLY_GRAINS_FILMR("apply grains filmr"),
    APPLY_GRAINS_FILMR_EDITOR("apply grains filmr_DEBUG"),
    APPLY_VOLUME_FILMR("apply volume filmr"),
    APPLY_VOLUME_FILMR_EDITOR("apply volume filmr_DEBUG"),
    APPLY_TURN_FILMR("apply turn filmr"),

    DRAG_TO_SWAP_FILMR("drag to swap filmr"),
    DELETE_ELEMENT_FILMR("delete element filmr"),
    DELETE_ELEMENT_EDITOR_FILMR("delete element filmr_DEBUG"),
    DUPLICATE_ELEMENT_FILMR("duplicate element filmr"),
    DUPLICATE_ELEMENT_FILMR_EDITOR("duplicate element filmr_DEBUG"),
    SPLIT_ELEMENT_FILMR("split element filmr"),
    SPLIT_ELEMENT_FILMR_EDITOR("split element filmr_DEBUG"),
    UNDO_FILMR("undo filmr"),
    REDO_FILMR("redo filmr"),
    SWITCH_DIMENSION_FILMR("switch dimension filmr"),
    TWO_FINGER_ACTION_FILMR("two finger action filmr"),
    MOVE_ELEMENT_FILMR("move element filmr"),
    TOGGLE_CANVAS_SIZE_FILMR("toggle canvas size filmr"),
    PREVIEW_FILMR("preview filmr"),
    PAUSE_PREVIEW_FILMR("pause preview filmr"),

    TRIM_ELEMENT_FILMR("trim element filmr"),
    /**
     * Keys may contain a slash, as in 'zoom in/out timeline filmr', and nothing here escapes it.
     */
    ZOOM_IN_OUT_TIMELINE_FILMR("zoom in/out timeline filmr"),
    REARRANGE_TIMELINE_ELEMENT_FILMR("rearrange timeline element filmr"),

    SEARCH_ELEMENT_FILMR("search element filmr"),
    COMPARE_BEFORE_AFTER_FILMR("compare before/after filmr"),
    CHANGE_ELEMENT_SPEED_FILMR("change element speed filmr"),
    TRIGGER_PAYWALL_FILMR("trigger paywall filmr"),

    TAP_EXPORT("tap export filmr"),
    EXPORT_VIDEO("export a video filmr"),
    /**
     * Word order varies within this group. RENDER_FAIL ends in 'Fail Filmr', while RENDER_CANCEL
     * starts with 'Cancel', and RENDER_CANCEL_INITIAL adds 'Initially' after 'Filmr'.
     */
    RENDER_FAIL("Render Fail Filmr"),
    RENDER_CANCEL("Cancel Render Filmr"),
    RENDER_CANCEL_INITIAL("Cancel Render Filmr Initially"),
    SHARE_VIDEO_FILMR("share video filmr"),
    SHARE_VIDEO_FAIL_FILMR("share video fail filmr"),
    SHARE_VIDEO_SUCCESS_FILMR("share video success filmr"),

    /**
     * Both persona constants use JTBD in their keys rather than the word persona, so searching
     * keys by the constant's name misses them.
     */
    PERSONA_SURVEY_TRIGGERED_FILMR("JTBD Survey Triggered Filmr"),
    CLICK_PERSONA_SURVEY("Click JTBD Survey"),

    TAP_CAMERA_FILMR("Tap Camera Filmr"),

    /**
     * Signup and login outcomes are separate success and failure keys, not one key with a result
     * parameter.
     */
    SIGNUP_SUCCESS_FILMR("Signup success Filmr"),
    SIGNUP_FAILURE_FILMR("Signup failed Filmr"),
    LOGIN_SUCCESS_FILMR("Login success Filmr"),
    LOGIN_FAILURE_FILMR("Login failed Filmr"),
    CLICK_SIGNUP_FILMR("Click signup Filmr"),
    CLICK_LOGIN_FILMR("Click login Filmr"),

    LOAD_FILMR("Load Filmr"),
    TAP_PROJECT_FILMR("Tap Project Filmr"),

    EDITOR_EXPERIMENT_FILMR("Editor Experiment Filmr"),

    ADD_MEDIA_FILMR("Add Media Filmr"),

    /**
     * These keys use the same words as TAP_EXPORT and EXPORT_VIDEO above but in title case, such
     * as 'Tap Export Filmr' against 'tap export filmr'. They are therefore distinct strings.
     */
    EXPORT_VIDEO_OLD_FILMR("Export a Video Filmr"),
    TAP_EXPORT_OLD_FILMR("Tap Export Filmr"),
    ADD_MORE_MEDIA_POPUP("add more media popup"),

    CLICK_TEMPLATES_TAB_FILMR("Click on templates tab Filmr"),
    PREVIEW_TEMPLATE_FILMR("Preview Template Filmr"),
    VIEW_ALL_TEMPLATES_FILMR("View All Templates Filmr"),
    SELECT_TEMPLATE_FILMR("Select Template Filmr"),
    CLICK_PROJECTS_TAB_FILMR("Click on projects tab Filmr"),
    TAP_REPLACE_BUTTON_FILMR("Tap Replace Button Filmr"),
    TAP_REPLACE_FILMR("Tap Replace Filmr"),

    TAP_START_FREE_TRIAL_FILMR("Tap Start Free Trial Filmr"),
    FREE_TRIAL_SUCCESS("Free Trial Success Filmr"),
    FREE_TRIAL_FAIL_FILMR("Free Trial Fail Filmr"),
    /**
     * This key says 'Subscribe', while START_SUBSCRIPTION_FILMR's key says 'Subscription'.
     */
    TAP_SUBSCRIPTION_FILMR("Tap Subscribe Filmr"),
    START_SUBSCRIPTION_FILMR("Start Subscription Filmr"),
    SUBSCRIBE_FAIL_FILMR("Subscribe Fail Filmr"),
    UPGRADE_SUBSCRIPTION_FILMR("UPGRADE Subscription Filmr"),
    SWITCH_PLAN_FILMR("Switch plan Filmr"),
    SEE_FEATURES_FILMR("See Features Filmr"),

    OPEN_EDTIOR_FILMR("Open Editor Filmr"),

    CHOOSE_MEDIA("Choose Media Filmr"),
    CHOOSE_A_TEMPLATE("Choose a Template Filmr"),
    TAP_ANIMATE_FILMR("Tap animate filmr"),
    APPLY_IN_ANIMATION_FILMR("Apply in animation filmr"),
    APPLY_OUT_ANIMATION_FILMR("Apply out animation filmr"),

    /**
     * This is an ordinary event key. EventAnalytics.setUserProperties takes a map and a tracker
     * class and never uses this name.
     */
    PUSH_USER_PROPERTY_FILMR("Push user property Filmr"),

    /**
     * The last constant has no trailing comma, so any constant added after it needs a comma placed
     * here first.
     */
    STATE_MANAGEMENT_EXPERIMENT_FILMR("State Management Experiment Filmr")
}
