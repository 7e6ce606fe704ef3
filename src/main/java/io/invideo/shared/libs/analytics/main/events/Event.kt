/*
 * Defines every tracked analytics event as a subtype of one sealed class. Each subtype carries the
 * properties of one user action and returns its matching EventName constant from eventName().
 * Because each subtype is @Serializable, its constructor properties become payload fields through
 * kotlinx.serialization, and @SerialName replaces the key wherever the sent name differs from the
 * Kotlin name, such as keys with spaces, capitals or snake_case. Events with no data are plain
 * classes, except TapCamera, which is an object. PushUserPropertyFilmrEvent keeps its map out of
 * serialization and merges it into the result of the inherited buildParamsMap() instead.
 */
package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Being sealed, the set of subtypes is fixed at compile time, so a when over an Event can be
 * exhaustive without an else branch. Every subtype shown here overrides eventName(), and a new
 * event should follow the same pattern.
 */
sealed class Event : AbstractEvent() {

    /**
     * The keys "num of media" and "user status" contain spaces, while source and type keep their
     * property names. All four properties are non-null and have no defaults, so each one is
     * required when an instance is built or decoded.
     */
    @Serializable
    data class AddMediaFilmr(
        @SerialName(value = "num of media")
        val numOfMedia: Int,
        val source: String,
        val type: String,
        @SerialName(value = "user status")
        val userStatus: String,
    ) : Event() {
        override fun eventName() = EventName.ADD_MEDIA_FILMR
    }

    /**
     * optionClick is the only property, and it is sent under the key "option click".
     */
    @Serializable
    data class AddMoreMediaPopup(
        @SerialName(value = "option click")
        val optionClick: String,
    ) : Event() {
        override fun eventName() = EventName.ADD_MORE_MEDIA_POPUP
    }

    /**
     * Only musicLayer is renamed, to "music_layer"; the other keys stay in camelCase, for example
     * isFavorite. isFavorite is a String while replace is a Boolean. No parameter has a default,
     * so callers must pass null explicitly for any value they do not know.
     */
    @Serializable
    data class AddMusicFilmr(
        @SerialName("music_layer") val musicLayer: Int?,
        val tab: String?,
        val library: String?,
        val theme: String?,
        val isFavorite: String?,
        val replace: Boolean?,
    ) : Event() {
        override fun eventName(): EventName = EventName.ADD_MUSIC_FILMR
    }

    /**
     * Carries the same six properties and keys as AddMusicFilmr, and differs only in the EventName
     * it returns. Editing one payload without the other makes the two events report different
     * shapes.
     */
    @Serializable
    data class AddMusicFilmrEditor(
        @SerialName("music_layer")
        val musicLayer: Int?,
        val tab: String?,
        val library: String?,
        val theme: String?,
        val isFavorite: String?,
        val replace: Boolean?,
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.ADD_MUSIC_FILMR_EDITOR
        }
    }

    /**
     * Unlike AddPipFilmrEditor below, this variant also records extension. All three fields are
     * nullable.
     */
    @Serializable
    data class AddPipFilmr(
        val source: String?,
        val type: String?,
        val extension: String?,
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.ADD_PIP_FILMR
        }
    }

    @Serializable
    data class AddPipFilmrEditor(
        val source: String?,
        val type: String?,
    ) : Event() {
        override fun eventName() = EventName.ADD_PIP_FILMR_EDITOR
    }

    /**
     * A plain class rather than a data class or object. With no properties, each instance is equal
     * only to itself.
     */
    @Serializable
    class AddTextFilmr : Event() {
        override fun eventName() = EventName.ADD_TEXT_FILMR
    }

    /**
     * searchKeyword goes out under "search keyword"; replace is a nullable Boolean, as in the
     * music events.
     */
    @Serializable
    data class AddStickerFilmr(
        @SerialName("search keyword")
        val searchKeyword: String?,
        val replace: Boolean?,
    ) : Event() {
        override fun eventName() = EventName.ADD_STICKER_FILMR
    }

    /************************ Filmr Events ************************/

    @Serializable
    data class AddVoiceoverFilmr(
        val duration: Double?
    ) : Event() {
        /**
         * The payload is a single nullable Double, duration, under its own property name.
         */
        override fun eventName() = EventName.ADD_VOICEOVER_FILMR
    }

    @Serializable
    data class ApplyAdjustmentFilmr(
        val mediaType: String?,
        val type: String?,
        val intensity: Double?
    ) : Event() {
        override fun eventName() = EventName.APPLY_ADJUSTMENT_FILMR
    }

    @Serializable
    data class ApplyAdjustmentFilmrEditor(
        val mediaType: String?,
        val type: String?,
        val intensity: Double?,
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_ADJUSTMENT_FILMR_EDITOR
    }

    /**
     * ApplyEffectFilmr, ApplyEffectFilmrEditor, ApplyFiltersFilmr and ApplyFiltersFilmrEditor
     * share the same five nullable fields. Only the returned EventName tells them apart.
     */
    @Serializable
    data class ApplyEffectFilmr(
        val mediaType: String?,
        val applyAll: String?,
        val name: String?,
        val tab: String?,
        val intensity: Double?,
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_EFFECT_FILMR
    }

    /**
     * The explicit public modifiers match Kotlin's default visibility, so this type is exactly as
     * visible as its unmarked siblings.
     */
    @Serializable
    public data class ApplyEffectFilmrEditor public constructor(
        public val mediaType: String?,
        public val applyAll: String?,
        public val name: String?,
        public val tab: String?,
        public val intensity: Double?,
    ) : Event() {
        /**
         * This constant puts EDITOR before FILMR, unlike most editor variants in this file, which
         * end in _FILMR_EDITOR. ApplyFiltersFilmrEditor uses the same EDITOR-before-FILMR order.
         */
        override fun eventName(): EventName = EventName.APPLY_EFFECT_EDITOR_FILMR
    }

    @Serializable
    public data class ApplyFiltersFilmr public constructor(
        public val mediaType: String?,
        public val applyAll: String?,
        public val name: String?,
        public val tab: String?,
        public val intensity: Double?,
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_FILTERS_FILMR
    }

    @Serializable
    data class ApplyFiltersFilmrEditor(
        val mediaType: String?,
        val applyAll: String?,
        val name: String?,
        val tab: String?,
        val intensity: Double?,
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.APPLY_FILTERS_EDITOR_FILMR
        }
    }

    /**
     * amount and intensity are separate nullable Doubles, sent as two distinct keys.
     */
    @Serializable
    data class ApplyGrainsFilmr(
        val mediaType: String?,
        val amount: Double?,
        val intensity: Double?,
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.APPLY_GRAINS_FILMR
        }
    }

    @Serializable
    data class ApplyGrainsFilmrEditor(
        val mediaType: String?,
        val amount: Double?,
        val intensity: Double?,
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_GRAINS_FILMR_EDITOR
    }

    /**
     * The name goes out under the capitalised key "Name". It is non-null, unlike most string
     * properties in this file.
     */
    @Serializable
    data class ApplyInAnimationFilmr(
        @SerialName("Name") val name: String
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_IN_ANIMATION_FILMR
    }

    /**
     * Has the same payload shape as ApplyInAnimationFilmr but reports a different EventName.
     */
    @Serializable
    data class ApplyOutAnimationFilmr(
        @SerialName("Name") val name: String
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_OUT_ANIMATION_FILMR
    }

    /**
     * Unlike the effect and filter events, this one has no mediaType or tab; it has category and a
     * nullable duration instead.
     */
    @Serializable
    public data class ApplyTransitionFilmr(
        public val applyAll: String?,
        public val name: String?,
        public val category: String?,
        public val duration: Double?,
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_TRANSITION_FILMR
    }

    @Serializable
    public data class ApplyTransitionFilmrEditor(
        public val applyAll: String?,
        public val name: String?,
        public val category: String?,
        public val duration: Double?,
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_TRANSITION_FILMR_EDITOR
    }

    @Serializable
    data class ApplyTurnFilmr(
        val mediaType: String?,
        val type: String?,
    ) : Event() {
        override fun eventName(): EventName =
            EventName.APPLY_TURN_FILMR
    }

    /**
     * muted is a String here but a Boolean in ApplyVolumeFilmrEditor, so the two events serialize
     * the flag as different types.
     */
    @Serializable
    data class ApplyVolumeFilmr(
        val mediaType: String?,
        val applyAll: String?,
        val muted: String?,
        val volumeLevel: Double?,
    ) : Event() {
        override fun eventName(): EventName =
            EventName.APPLY_VOLUME_FILMR
    }

    @Serializable
    data class ApplyVolumeFilmrEditor(
        val mediaType: String?,
        val applyAll: String?,
        val muted: Boolean?,
        val volumeLevel: Double?,
    ) : Event() {
        override fun eventName() = EventName.APPLY_VOLUME_FILMR_EDITOR
    }

    @Serializable
    data class ChangeBackgroundFilmr(
        val type: String?,
    ) : Event() {
        override fun eventName() = EventName.CHANGE_BACKGROUND_FILMR
    }

    /**
     * The class name has no Filmr suffix, yet it returns CHANGE_ELEMENT_SPEED_FILMR.
     */
    @Serializable
    data class ChangeElementSpeed(
        val mediaType: String?,
    ) : Event() {
        override fun eventName() = EventName.CHANGE_ELEMENT_SPEED_FILMR
    }

    /**
     * fontName is serialized under the shorter key "font".
     */
    @Serializable
    data class ChangeFontTypeFilmr(@SerialName("font") val fontName: String?) : Event() {
        override fun eventName() = EventName.CHANGE_FONT_TYPE_FILMR
    }

    @Serializable
    data class ChangeFontSizeFilmr(val size: Int?) : Event() {
        override fun eventName() = EventName.CHANGE_FONT_SIZE_FILMR
    }

    /**
     * Has no properties, so the chosen color is not part of the payload; only eventName()
     * identifies the event.
     */
    @Serializable
    class ChangeFontColorFilmr : Event() {
        override fun eventName() = EventName.CHANGE_FONT_COLOR_FILMR
    }

    @Serializable
    data class ChangeFontAlignmentFilmr(val alignment: String?) : Event() {
        override fun eventName() = EventName.CHANGE_FONT_ALIGNMENT_FILMR
    }

    @Serializable
    class ChooseATemplate : Event() {
        override fun eventName() = EventName.CHOOSE_A_TEMPLATE
    }

    @Serializable
    class ChooseMedia : Event() {
        override fun eventName() = EventName.CHOOSE_MEDIA
    }

    /**
     * source is sent under "via", the same key used by ClickSignUp, LoginSuccess, LoginFailure,
     * SignUpSuccess and SignUpFailure.
     */
    @Serializable
    data class ClickLogin(
        @SerialName("via") val source: String,
    ) : Event() {
        override fun eventName() = EventName.CLICK_LOGIN_FILMR
    }

    @Serializable
    class ClickPersonaSurvey : Event() {
        override fun eventName() = EventName.CLICK_PERSONA_SURVEY
    }

    @Serializable
    class ClickProjectsTab : Event() {
        override fun eventName() = EventName.CLICK_PROJECTS_TAB_FILMR
    }

    @Serializable
    data class ClickSignUp(
        @SerialName(value = "via") val source: String,
    ) : Event() {

        override fun eventName() = EventName.CLICK_SIGNUP_FILMR
    }

    @Serializable
    class ClickTemplatesTab : Event() {

        override fun eventName() = EventName.CLICK_TEMPLATES_TAB_FILMR
    }

    /**
     * action is a required String, and the only key is its property name.
     */
    @Serializable
    data class CompareBeforeAfter(
        val action: String,
    ) : Event() {

        override fun eventName() = EventName.COMPARE_BEFORE_AFTER_FILMR
    }

    /**
     * Has the same two nullable fields as DeleteElementFilmr below, and returns the
     * editor-specific constant.
     */
    @Serializable
    data class DeleteElementEditorFilmr(val mediaType : String?, val method : String?) : Event() {

        override fun eventName() = EventName.DELETE_ELEMENT_EDITOR_FILMR
    }

    // +++++ MEDIA +++++
    @Serializable
    data class DeleteElementFilmr(val mediaType: String?, val method: String?) : Event() {
        override fun eventName() = EventName.DELETE_ELEMENT_FILMR
    }


    /**
     * The empty parentheses declare an explicit no-argument constructor. It behaves the same as
     * the bare class form used by the other events without a payload.
     */
    @Serializable
    class DragToSwapFilmr() : Event() {
        override fun eventName() = EventName.DRAG_TO_SWAP_FILMR
    }

    /**
     * layerNumber is a non-null Int, whereas DuplicateElementFilmrEditor records only mediaType.
     */
    @Serializable
    data class DuplicateElementFilmr(val mediaType: String?, val layerNumber: Int) : Event() {
        override fun eventName() = EventName.DUPLICATE_ELEMENT_FILMR
    }

    @Serializable
    data class DuplicateElementFilmrEditor(
        val mediaType: String?
    ) : Event() {
        override fun eventName(): EventName = EventName.DUPLICATE_ELEMENT_FILMR_EDITOR
    }

    @Serializable
    class EditTextFilmr : Event() {
        override fun eventName(): EventName = EventName.EDIT_TEXT_FILMR
    }

    /**
     * editorVariant is required under the key "Editor Variant". LoadFilmr uses the same key but
     * allows null.
     */
    @Serializable
    data class EditorExperimentFilmr(
        @SerialName("Editor Variant") val editorVariant: String
    ) : Event() {
        override fun eventName(): EventName = EventName.EDITOR_EXPERIMENT_FILMR
    }

    /**
     * Unlike ExportCancel, all three fields are nullable here, and there are no creation-source or
     * template keys.
     */
    @Serializable
    data class ExportCancelInitial(
        val project: String?,
        val fps: String?,
        val resolution: String?,
    ) : Event() {
        override fun eventName() = EventName.RENDER_CANCEL_INITIAL
    }

    /**
     * ExportCancel, ExportFail and ExportProject share one payload shape. project, fps and
     * resolution are required Strings, and the three nullable template fields go out under
     * "Creation Source", "Template ID" and "Category Number". Note that templateCategoryId is sent
     * as "Category Number".
     */
    @Serializable
    data class ExportCancel(
        val project: String,
        val fps: String,
        val resolution: String,
        @SerialName("Creation Source")
        val creationSource: String?,
        @SerialName("Template ID")
        val templateId: String?,
        @SerialName("Category Number")
        val templateCategoryId: String?,
    ) : Event() {
        override fun eventName() = EventName.RENDER_CANCEL
    }

    @Serializable
    data class ExportFail(
        val project: String,
        val fps: String,
        val resolution: String,
        @SerialName("Creation Source")
        val creationSource: String?,
        @SerialName("Template ID")
        val templateId: String?,
        @SerialName("Category Number")
        val templateCategoryId: String?
    ) : Event() {
        /**
         * Has the same payload as ExportCancel and reports RENDER_FAIL.
         */
        override fun eventName() = EventName.RENDER_FAIL
    }

    @Serializable
    data class ExportProject(
        val project: String,
        val fps: String,
        val resolution: String,
        @SerialName("Creation Source")
        val creationSource: String?,
        @SerialName("Template ID")
        val templateId: String?,
        @SerialName("Category Number")
        val templateCategoryId: String?
    ) : Event() {
        /**
         * Has the same payload as ExportCancel and ExportFail, but returns EXPORT_VIDEO, not a
         * RENDER_ constant.
         */
        override fun eventName() = EventName.EXPORT_VIDEO
    }

    /**
     * Every key is set explicitly. Most keys repeat the property name, but projectId is sent as
     * "project" and userStatus as "user status". fps is an Int here, while the export events above
     * send it as a String, and isGif is a String, not a Boolean.
     */
    @Serializable
    data class ExportVideoOldFilmr(
        @SerialName("project") val projectId: String,
        @SerialName("added") val added: String,
        @SerialName("resolution") val resolution: String,
        @SerialName("user status")
        val userStatus: String,
        @SerialName("is gif") val isGif: String,
        @SerialName("fps") val fps: Int,
    ) : Event() {
        override fun eventName() = EventName.EXPORT_VIDEO_OLD_FILMR
    }

    
    // FilmR Free Trial Success Event
    @Serializable
    data class FreeTrialSuccessFilmr(
        @SerialName("amount")
        val amount: Double,
        @SerialName("currency")
        val currencyCode: String,
        @SerialName("plan")
        val plan: String,
        @SerialName("gateway")
        val gateway: String
    ) : Event() {
        
        /**
         * The payload keys are amount, currency (from currencyCode), plan and gateway, and all
         * four are required. The constant returned has no FILMR suffix, unlike
         * FREE_TRIAL_FAIL_FILMR.
         */
        override fun eventName(): EventName {
            return EventName.FREE_TRIAL_SUCCESS
        }
    }
    
    // FilmR Favourite Music Event
    @Serializable
    data class FavouriteMusicFilmr(
        val library: String?,
        val theme: String?
    ) : Event() {
        
        /**
         * library and theme use the same keys and nullability as in AddMusicFilmr.
         */
        override fun eventName(): EventName {
            return EventName.FAVOURITE_MUSIC_FILMR
        }
    }

    // FilmR Free Trial Fail Event
    @Serializable
    data class FreeTrialFailFilmr(
        @SerialName("plan")
        val plan: String,
        @SerialName("gateway")
        val gateway: String
    ) : Event() {
        
        override fun eventName(): EventName {
            return EventName.FREE_TRIAL_FAIL_FILMR
        }
    }

    /**
     * Marked internal, so code outside this module cannot construct it.
     */
    @Serializable
    internal data class LoadFilmr(

        @SerialName("Editor Variant")
        val editorVariant: String?
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.LOAD_FILMR
        }
    }

    /**
     * LoginSuccess and LoginFailure carry only the required "via" source. Both are internal to the
     * module.
     */
    @Serializable
    internal data class LoginSuccess(

        @SerialName("via")
        val source: String
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.LOGIN_SUCCESS_FILMR
        }
    }

    @Serializable
    internal data class LoginFailure(

        @SerialName("via")
        val source: String
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.LOGIN_FAILURE_FILMR
        }
    }

    @Serializable
    internal data class MoveElementFilmr(

        val mediaType: String?

    ) : Event() {
        override fun eventName(): EventName {
            return EventName.MOVE_ELEMENT_FILMR
        }
    }

    /**
     * source goes out under the capitalised key "Source", while the login events use "via".
     * creationSource is required here but nullable in the export events.
     */
    @Serializable
    data class OpenEditorFilmr(
        @SerialName("Source") public val source: String,
        @SerialName("project") public val projectId: String,
        @SerialName("Creation Source") public val creationSource: String,
        @SerialName("Template ID") public val templateId: String?,
        @SerialName("Category Number") public val templateCategoryId: String?,
    ): Event() {
        override fun eventName(): EventName = EventName.OPEN_EDTIOR_FILMR
    }

    @Serializable
    class PausePreviewFilmr : Event() {
        override fun eventName(): EventName = EventName.PAUSE_PREVIEW_FILMR
    }

    @Serializable
    class PersonaSurveyTriggeredFilmr : Event() {
        override fun eventName(): EventName = EventName.PERSONA_SURVEY_TRIGGERED_FILMR
    }

    @Serializable
    class PreviewFilmr : Event() {
        override fun eventName(): EventName = EventName.PREVIEW_FILMR
    }

    /**
     * The keys are capitalised and contain spaces, and all three values must be non-null.
     */
    @Serializable
    data class PreviewTemplate(
        @SerialName("Template ID")
        val templateId: String, // Template ID
        @SerialName("Category")
        val category: String, // Template Category name
        @SerialName("Category Number")
        val categoryNumber: String, // Template Category number
    ): Event() {
        override fun eventName(): EventName = EventName.PREVIEW_TEMPLATE_FILMR

    }

    @Serializable
    data class RearrangeTimelineElementFilmr(
        val mediaType: String?,
    ): Event() {
        override fun eventName(): EventName  = EventName.REARRANGE_TIMELINE_ELEMENT_FILMR
    }

    @Serializable
    data class PushUserPropertyFilmrEvent(
        // Map of key -> value
        @Transient
        val userProperties: Map<String, Any>? = null
    ) : Event() {
        override fun eventName(): EventName = EventName.PUSH_USER_PROPERTY_FILMR

        /**
         * Starts from the parent's map, treating null as empty, then adds userProperties. Map.plus
         * lets entries on the right replace equal keys, so a user property overrides a parent
         * parameter with the same name. For example, a parent map {"a" to 1} plus userProperties
         * {"a" to 2, "b" to 3} gives {"a" to 2, "b" to 3}. When the merged map is empty, the
         * method returns null rather than an empty map.
         */
        override fun buildParamsMap(): Map<String, Any>? {
            // Build our custom parameters and merge in with super's params
            val topLevelParams = userProperties ?: emptyMap()
            return super.buildParamsMap().orEmpty().plus(topLevelParams).ifEmpty { null }
        }
    }

    /**
     * gateway is the only field and it is required.
     */
    @Serializable
    data class SeeFeaturesFilmr(
        val gateway: String,
    ) : Event() {
        override fun eventName(): EventName = EventName.SEE_FEATURES_FILMR
    }

    @Serializable
    class RedoFilmr : Event() {
        override fun eventName(): EventName = EventName.REDO_FILMR
    }

    /**
     * Both fields are nullable and keep their property names as keys.
     */
    @Serializable
    data class SearchElementFilmr(
        val type: String?,
        val keyword: String?,
    ) : Event() {
        override fun eventName(): EventName = EventName.SEARCH_ELEMENT_FILMR
    }

    /**
     * screenName is sent under its camelCase property name, and the returned constant has no FILMR
     * suffix.
     */
    @Serializable
    data class ScreenView(
        val screenName: String?,
    ) : Event() {
        override fun eventName(): EventName = EventName.SCREEN_VIEW
    }

    /**
     * lockClipSupport is a required Boolean under "Lock Clip Support". The other three keys match
     * PreviewTemplate.
     */
    @Serializable
    data class SelectTemplate(
        @SerialName("Template ID")
        val templateId : String,
        @SerialName("Category")
        val category : String,
        @SerialName("Category Number")
        val categoryNumber : String,
        @SerialName("Lock Clip Support")
        val lockClipSupport: Boolean,
    ) : Event() {
        override fun eventName(): EventName = EventName.SELECT_TEMPLATE_FILMR
    }

    /**
     * ShareVideo, ShareVideoFail and ShareVideoSuccess carry identical nullable fields, project,
     * fps, resolution and medium. They differ only in the EventName they return.
     */
    @Serializable
    data class ShareVideo(
        val project: String?,
        val fps: String?,
        val resolution: String?,
        val medium: String?
    ) : Event() {
        override fun eventName(): EventName = EventName.SHARE_VIDEO_FILMR
    }

    @Serializable
    data class ShareVideoFail(
        val project: String?,
        val fps: String?,
        val resolution: String?,
        val medium: String?
    ) : Event() {
        override fun eventName(): EventName = EventName.SHARE_VIDEO_FAIL_FILMR
    }

    @Serializable
    data class ShareVideoSuccess(
        val project: String?,
        val fps: String?,
        val resolution: String?,
        val medium: String?
    ) : Event() {
        override fun eventName(): EventName = EventName.SHARE_VIDEO_SUCCESS_FILMR
    }

    /**
     * This is the only login or sign-up event with a second field, name, which is sent as "User
     * Name".
     */
    @Serializable
    data class SignUpSuccess(
        @SerialName("via") val source: String,
        @SerialName("User Name") val name: String
    ) : Event() {

        override fun eventName() = EventName.SIGNUP_SUCCESS_FILMR

    }

    @Serializable
    data class SignUpFailure(
        @SerialName("via") val source: String
    ) : Event() {

        override fun eventName() = EventName.SIGNUP_FAILURE_FILMR

    }

    /**
     * splitTime and layerNumber are non-null, so a split cannot be reported without both.
     * SplitElementFilmrEditor records only mediaType.
     */
    @Serializable
    data class SplitElementFilmr(
        val mediaType: String?,
        val splitTime: Double,
        val layerNumber: Int
    ) : Event() {

        override fun eventName() = EventName.SPLIT_ELEMENT_FILMR

    }

    /**
     * event properties:
     * - mediaType
     */
    @Serializable
    data class SplitElementFilmrEditor(
        val mediaType: String?
    ) : Event() {
        override fun eventName(): EventName = EventName.SPLIT_ELEMENT_FILMR_EDITOR
    }


    /**
     * event properties:
     * - amount
     * - currency
     * - plan
     * - gateway
     */
    @Serializable
    data class StartSubscriptionFilmr(
        val amount: Double,
        @SerialName("currency")
        val currencyCode: String,
        val plan: String,
        val gateway: String
    ) : Event() {
        override fun eventName(): EventName = EventName.START_SUBSCRIPTION_FILMR
    }

    /**
     * event properties:
     * - isEditorUsingStateManagement
     */
    @Serializable
    data class StateManagementExperimentFilmr(
        val isEditorUsingStateManagement: Boolean,
    ) : Event() {
        override fun eventName(): EventName = EventName.STATE_MANAGEMENT_EXPERIMENT_FILMR
    }

    // Subscription failure for the given plan and gateway
    @Serializable
    data class SubscriptionFailFilmr(
        val plan: String,
        val gateway: String,
    ) : Event() {
        override fun eventName(): EventName = EventName.SUBSCRIBE_FAIL_FILMR
    }

    // Subscription switch to the given plan and gateway
    @Serializable
    data class SwitchPlanFilmr(
        val plan: String,
        val gateway: String,
    ) : Event() {
        override fun eventName(): EventName = EventName.SWITCH_PLAN_FILMR
    }

    /**
     * from and to are nullable Strings, the same shape as ToggleCanvasSizeFilmr, but this class
     * reports a different EventName.
     */
    @Serializable
    data class SwitchDimensionFilmr(
        val from: String?,
        val to: String?,
    ) : Event() {
        override fun eventName(): EventName = EventName.SWITCH_DIMENSION_FILMR
    }

    @Serializable
    object TapCamera : Event() {
        override fun eventName(): EventName {
            return EventName.TAP_CAMERA_FILMR
        }
    }

    @Serializable
    class TapAnimateFilmr : Event() {
        override fun eventName(): EventName {
            return EventName.TAP_ANIMATE_FILMR
        }
    }

    /**
     * Has the three template keys of ExportProject but no fps or resolution. project is required.
     */
    @Serializable
    data class TapExport(
        val project: String,
        @SerialName("Creation Source") val creationSource: String?,
        @SerialName("Template ID") val templateId: String?,
        @SerialName("Category Number") val templateCategoryId: String?,
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.TAP_EXPORT
        }
    }

    /**
     * project is nullable here but required in TapExport, and there are no template fields.
     */
    @Serializable
    data class TapExportOldFilmr(
        val project: String?,
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.TAP_EXPORT_OLD_FILMR
        }
    }

    @Serializable
    data class TapProjectFilmr(
        val project: String,
    ) : Event() {
        override fun eventName(): EventName = EventName.TAP_PROJECT_FILMR
    }

    @Serializable
    class TapReplaceButtonFilmr : Event() {
        override fun eventName(): EventName = EventName.TAP_REPLACE_BUTTON_FILMR
    }

    /**
     * The keys "From" and "To" are capitalised and the values are required, unlike the lowercase,
     * nullable pair in SwitchDimensionFilmr.
     */
    @Serializable
    data class TapReplaceFilmr(
        @SerialName("From")
        val from: String,
        @SerialName("To")
        val to: String,
    ) : Event() {
        override fun eventName(): EventName = EventName.TAP_REPLACE_FILMR
    }

    @Serializable
    data class TapStartFreeTrialFilmr(
        val plan: String,
        val gateway: String
    ) : Event() {
        override fun eventName(): EventName = EventName.TAP_START_FREE_TRIAL_FILMR
    }

    /**
     * Uses the same required plan and gateway Strings as TapStartFreeTrialFilmr,
     * SubscriptionFailFilmr, SwitchPlanFilmr and UpgradeSubscriptionFilmr.
     */
    @Serializable
    data class TapSubscriptionFilmr(val plan: String, val gateway: String) :
        Event() {
        override fun eventName() = EventName.TAP_SUBSCRIPTION_FILMR
    }

    @Serializable
    data class ToggleCanvasSizeFilmr(val from: String?, val to: String?) :
        Event() {
        override fun eventName() = EventName.TOGGLE_CANVAS_SIZE_FILMR
    }

    /**
     * source is nullable here, unlike the required "via" source in the login events, and it keeps
     * its own name as the key.
     */
    @Serializable
    data class TriggerPaywall(val source: String?) :
        Event() {
        override fun eventName() = EventName.TRIGGER_PAYWALL_FILMR
    }

    /**
     * Both fields are free-form nullable Strings; the class places no limit on which values handle
     * may take.
     */
    @Serializable
    data class TrimElementFilmr(
        val mediaType: String?,
        val handle: String?,

    ) : Event() {
        override fun eventName(): EventName = EventName.TRIM_ELEMENT_FILMR
    }

    @Serializable
    data class TwoFingerActionFilmr(
        val mediaType: String?,
        ) : Event() {
        override fun eventName(): EventName = EventName.TWO_FINGER_ACTION_FILMR
    }

    /**
     * Like DragToSwapFilmr, it has an explicit empty constructor and carries no fields.
     */
    @Serializable
    class UndoFilmr() : Event() {
        override fun eventName(): EventName = EventName.UNDO_FILMR
    }

    @Serializable
    data class UpgradeSubscriptionFilmr(
        val plan: String,
        val gateway: String
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.UPGRADE_SUBSCRIPTION_FILMR
        }
    }

    /**
     * These keys use snake_case (num_of_media, user_status, is_rearranged), while AddMediaFilmr
     * uses spaces. userStatus is an Int? here but a String in AddMediaFilmr. type, source and
     * extension are lists, and nothing in this class ties their lengths to numOfMedia.
     */
    @Serializable
    data class UploadMediaFilmr(
        @SerialName("num_of_media")
        val numOfMedia: Int?,
        @SerialName("user_status")
        val userStatus: Int?,
        @SerialName("is_rearranged")
        val isRearranged: String?,
        val type: List<String>?,
        val source: List<String>?,
        val extension: List<String>?
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.UPLOAD_MEDIA_FILMR
        }
    }

    /**
     * Matches UploadMediaFilmr except that it has no extension list. The explicit constructor
     * keyword changes nothing.
     */
    @Serializable
    data class UploadMediaFilmrEditor constructor(
        @SerialName("num_of_media")
        val numOfMedia: Int?,
        @SerialName("user_status")
        val userStatus: Int?,
        @SerialName("is_rearranged")
        val isRearranged: String?,
        val type: List<String>?,
        val source: List<String>?
    ) : Event() {
        override fun eventName(): EventName = EventName.UPLOAD_MEDIA_FILMR_EDITOR
    }

    /**
     * Uses the same "Category" and "Category Number" keys as PreviewTemplate but has no template
     * ID, and both values are required.
     */
    @Serializable
    data class ViewAllTemplates constructor(
        @SerialName("Category")
        val category: String,
        @SerialName("Category Number")
        val categoryNumber: String
    ) : Event() {
        override fun eventName(): EventName = EventName.VIEW_ALL_TEMPLATES_FILMR
    }

    /**
     * zoomType is the only field and is sent under its camelCase property name.
     */
    @Serializable
    data class ZoomInOutTimelineFilmr(
        val zoomType: String?,
    ) : Event() {
        override fun eventName(): EventName =
            EventName.ZOOM_IN_OUT_TIMELINE_FILMR
    }
}
