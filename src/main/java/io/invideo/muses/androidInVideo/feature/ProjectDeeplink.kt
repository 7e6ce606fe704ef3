package io.invideo.muses.androidInVideo.feature

import android.net.Uri
import androidx.navigation.navOptions
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.slideUpAnimation
import io.invideo.shared.libs.timelineinteraction.data.MediaSelectionMode

object ProjectDeeplink {

    /**
     * Query parameter names used in the built URIs; note that TEMPLATE_ID maps to the plain key
     * "id".
     */
    const val CATEGORY_ID = "categoryId"
    const val CATEGORY_NAME = "categoryName"
    const val TEMPLATE_ID = "id"
    const val TEMPLATE_NAME = "templateName"
    const val TEMPLATE_LAYOUT_URL = "templateLayoutUrl"
    const val TEMPLATE_VIDEO_PATH = "videoPath"

    /**
     * Every value is passed through Uri.encode so reserved characters cannot split the query. For
     * example, a templateName of "A&B" becomes "A%26B".
     */
    fun navigateToTemplatePreview(
        templateName: String,
        videoPath: String,
        id: String,
        templateLayoutUrl: String,
        categoryId: String
    ) = NavigateTo.DeepLink(
        "invideo://templatePreviewFragment?$TEMPLATE_NAME=${Uri.encode(templateName)}&$TEMPLATE_VIDEO_PATH=${Uri.encode(videoPath)}&$TEMPLATE_ID=${Uri.encode(id)}&$TEMPLATE_LAYOUT_URL=${Uri.encode(templateLayoutUrl)}&$CATEGORY_ID=${Uri.encode(categoryId)}",
        navOptions {
            slideUpAnimation()
        }
    )

    /**
     * The ids are inserted without encoding, so they must already be valid inside a query string.
     */
    fun navigateToTimelineScreen(projectId: String, timelineId: String) =
        NavigateTo.DeepLink(
            "invideo://timelinePanelScreen?projectId=$projectId&timelineId=$timelineId",
            navOptions {
                slideUpAnimation()
            }
        )

    fun navigateToViewAllInCategory(categoryId: String, categoryName: String) = NavigateTo.DeepLink(
        "invideo://templateCategoryViewAllFragment?" +
                "$CATEGORY_ID=${Uri.encode(categoryId)}&$CATEGORY_NAME=${Uri.encode(categoryName)}",
        navOptions {
            slideUpAnimation()
        }
    )

    fun navigateToSubscription(planIds: String? = null, source: String) = NavigateTo.DeepLink(
        "invideo://paywallScreen1/?planIds=$planIds&source=$source",
        navOptions {
            slideUpAnimation()
        }
    )

    /**
     * Passes no navOptions, so this is the one destination opened without slideUpAnimation.
     */
    fun navigateToSettings() = NavigateTo.DeepLink(
        "invideo://settingScreen"
    )

    fun navigateToMediaTests() = NavigateTo.DeepLink(
        "invideo://testSelectionFragment",
        navOptions {
            slideUpAnimation()
        }
    )

    /**
     * selectionMode travels as the enum's ordinal. It defaults to MULTIPLE's position in
     * MediaSelectionMode, so reordering that enum changes the value sent.
     */
    fun navigateToMediaSelection(selectionMode: Int = MediaSelectionMode.MULTIPLE.ordinal) =
        NavigateTo.DeepLink(
            "invideo://mediaSelection/?selectionMode=$selectionMode",
            navOptions {
                slideUpAnimation()
            }
        )
}
