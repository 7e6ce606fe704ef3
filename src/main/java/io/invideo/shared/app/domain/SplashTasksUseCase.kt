package io.invideo.shared.app.domain

import com.github.michaelbull.result.onSuccess
import com.github.michaelbull.result.unwrap
import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.CheckUserLoginUseCase
import io.invideo.shared.features.subscription.data.mapper.ValidateReceiptDataMapper
import io.invideo.shared.features.subscription.domain.GetReceiptUseCase
import io.invideo.shared.features.subscription.domain.ValidatePurchaseUseCase
import io.invideo.shared.features.subscription.domain.validation.CurrentSubscriptionDetailsUseCase
import io.invideo.shared.features.subscription.presentation.PurchaseSubscriptionViewModel
import io.invideo.shared.libs.session.SubscriptionPreference

/**
 * Runs on the cpu dispatcher handed to the base class.
 */
class SplashTasksUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val checkUserLoginUseCase: CheckUserLoginUseCase,
    private val currentSubscriptionDetailsUseCase: CurrentSubscriptionDetailsUseCase,
    private val getReceiptUseCase: GetReceiptUseCase,
    private val validatePurchaseUseCase: ValidatePurchaseUseCase,
    private val validateReceiptDataMapper: ValidateReceiptDataMapper,
    private val subscriptionPreference: SubscriptionPreference
) : SuspendUseCase<Unit, Boolean>(appDispatchers.cpu, crashReporter) {

    /**
     * unwrap throws when the login check fails, so a failure is not treated as being logged out.
     */
    override suspend fun execute(parameter: Unit): Boolean {
        // Firstly, check whether the user is logged in.
        val loggedIn = checkUserLoginUseCase(Unit).unwrap()

        // If not logged in, we immediately return false. No operations required.
        if (!loggedIn) {
            return false
        }

        // If we're logged in, then fetch the details of the current subscription.
        currentSubscriptionDetailsUseCase(Unit)

        // After that, we check if the iap is linked with the user or not.
        // If not, we fetch the receipt and validate it.
        validateReceipt()

        // Reached whenever logged in, even if fetching details, the receipt or validation failed,
        // since their results are discarded.
        return true
    }

    /**
     * If no in-app purchase is linked with the user, fetches the receipt and
     * passes it to validatePurchaseUseCase.
     */
    private suspend fun validateReceipt() {
        // Once an in-app purchase is linked, no receipt is fetched at all.
        if (subscriptionPreference.isIapLinked()) return

        // Otherwise fetch the receipt and validate it.
        getReceiptUseCase(Unit).onSuccess { receipt ->
            val validateReceiptData = PurchaseSubscriptionViewModel.ValidateReceiptData(receipt, null)
            // If fetching the receipt fails, onSuccess skips mapping and validation without
            // raising any error.
            val validateReceiptRequest = validateReceiptDataMapper.mapToDomain(validateReceiptData)
            validatePurchaseUseCase(validateReceiptRequest)
        }
    }
}
