package io.invideo.muses.androidInvideo.feature.editorGfx.utils

import androidx.navigation.navOptions
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.slideUpAnimation

object EditorGfxNavDeeplink {
    /**
     * A null textContent goes into the URI as the text "null", as Kotlin string concatenation
     * does; the value is not URL-encoded here.
     */
    fun navigateToAddTextScreen(
        textContent: String? = null
    ): NavigateTo.DeepLink =
        NavigateTo.DeepLink(
            "invideo://addTextScreen?textContent=" + textContent,
            navOptions {
                // Popping inclusively to this same destination removes any copy already open, so
                // the new one replaces it instead of stacking.
                popUpTo(R.id.addTextScreen) {
                    inclusive = true
                }
                slideUpAnimation()
            }
        )

    fun navigateToFontListScreen(
        fontId: String?
    ): NavigateTo.DeepLink =
        NavigateTo.DeepLink(
            "invideo://fontListScreen?fontId=" + fontId,
            navOptions {
                popUpTo(R.id.fontListScreen) {
                    inclusive = true
                }
                slideUpAnimation()
            }
        )

    fun openBackgroundMenu(): NavigateTo.DeepLink =
        deepLinkToBackgroundMenu

    fun openGlobalSettings(): NavigateTo.DeepLink =
        deepLinkToGlobalSettings

    fun openTextColorMenu(): NavigateTo.DeepLink =
        deepLinkToTextColorMenu

    /**
     * Unlike the other links there is no popUpTo, so the paywall is pushed on top of the current
     * stack; a null planIds appears as "null".
     */
    fun navigateToSubscription(
        planIds: String? = null,
        source: String
    ) =
        NavigateTo.DeepLink(
            "invideo://paywallScreen1/?planIds=$planIds&source=$source",
            navOptions {
                slideUpAnimation()
            }
        )

    fun navigateToPlayScreen(): NavigateTo.DeepLink = deepLinkToPlayScreen

    /**
     * Built once when the object initialises, so each call returns the same instance.
     */
    private val deepLinkToPlayScreen = NavigateTo.DeepLink(
        "invideo://playScreen",
        navOptions {
            popUpTo(R.id.playScreen) {
                inclusive = true
            }
            slideUpAnimation()
        }
    )

    private val deepLinkToBackgroundMenu = NavigateTo.DeepLink(
        "invideo://backgroundMenu",
        navOptions {
            popUpTo(R.id.backgroundMenu) {
                inclusive = true
            }
            slideUpAnimation()
        }
    )

    private val deepLinkToGlobalSettings = NavigateTo.DeepLink(
        "invideo://globalSettings",
        navOptions {
            popUpTo(R.id.globalSettings) {
                inclusive = true
            }
            slideUpAnimation()
        }
    )

    private val deepLinkToTextColorMenu = NavigateTo.DeepLink(
        "invideo://textColorMenu",
        navOptions {
            popUpTo(R.id.textColorMenu) {
                inclusive = true
            }
            slideUpAnimation()
        }
    )


}
