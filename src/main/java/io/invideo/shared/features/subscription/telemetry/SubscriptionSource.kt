package io.invideo.shared.features.subscription.telemetry

/**
 * Each entry needs a label in SubscriptionTelemetry.getAnalyticsParams. That when has no else
 * branch, so a new entry here does not compile until its label is added. Renaming an entry leaves
 * the logged label unchanged, and entry order plays no part in the mapping.
 */
enum class SubscriptionSource {
    /**
     * ONBOARDING - Any paywall triggered while the user onboarding.
     */
    ONBOARDING,

    /**
     * PROJECT_OPEN - Any paywall triggered while opening project from home screen or session close screen.
     */
    PROJECT_OPEN,

    /**
     * SETTINGS - Any paywall triggered from the settings screen.
     */
    SETTINGS,

    /**
     * HOME_SCREEN - Any paywall triggered while user on home screen.
     */
    HOME_SCREEN,

    /**
     * EDITOR_PRO_BUTTON - Any paywall triggered from pro button on editor screen.
     */
    EDITOR_PRO_BUTTON,

    /**
     * EDITOR_PRO_FEATURE - Any paywall triggered from a pro feature on editor screen.
     */
    EDITOR_PRO_FEATURE,

    /**
     * MEDIA_EDITING_PROPERTIES - Any paywall triggered from main properties.
     */
    MEDIA_EDITING_PROPERTIES,

    /**
     * PIP - Any paywall triggered from PiP feature.
     */
    PIP,

    /**
     * TEXT - Any paywall triggered from text feature.
     */
    TEXT,

    /**
     * EXPORT - Any paywall triggered from export screen of editor.
     */
    EXPORT,

    /**
     * MUSIC - Any paywall triggered from music feature.
     */
    MUSIC,

    /**
     * NEW_SESSION - Any paywall triggered from new session screen on home screen.
     */
    NEW_SESSION,

    /**
     * PROJECT_CREATE - Any paywall triggered from project create popup.
     */
    PROJECT_CREATE,

    /**
     * SHARE_PRO_BUTTON - Any paywall triggered from pro button on preview page from home screen or session close screen.
     */
    SHARE_PRO_BUTTON,

    /**
     * WATERMARK_CANVAS - Any paywall triggered from watermark canvas screen.
     */
    WATERMARK_CANVAS,

    /**
     * DEEPLINK - Any paywall triggered from deeplink.
     */
    DEEPLINK;
}
