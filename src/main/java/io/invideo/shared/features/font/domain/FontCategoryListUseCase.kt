/*
 * Builds the font category list shown to the user by combining the repository's recent-font count
 * with its loaded categories. Each time either flow emits, the latest pair is merged: the Recent
 * and All entries are put at the front of a successful list, and a failed load passes through as
 * the same error. The constants give those two entries their ids and display names.
 */
package io.invideo.shared.features.font.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.font.domain.data.FontCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class FontCategoryListUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val fontRepository: IFontRepository,
) : FlowUseCase<Unit, List<FontCategory>>(appDispatchers.disk, crashReporter) {

    // Prepends "Recent" (only when there are recent fonts) and "All" to the loaded categories.
    override fun execute(parameters: Unit): Flow<Result<List<FontCategory>, Throwable>> {
        // combine emits nothing until both flows have emitted at least once.
        return combine(
            fontRepository.getRecentFontsCount(),
            fontRepository.getFontCategories(),
        ) { recentCount, result ->
            when (result) {
                is Ok -> {
                    // The loaded list is copied, so inserting at the front leaves the repository's
                    // list untouched.
                    result.value.toMutableList().apply {
                        if (recentCount > 0) {
                            add(
                                0, FontCategory(
                                    RECENT_CATEGORY_ID,
                                    RECENT_CATEGORY,
                                )
                            )
                            // Example: loaded [A, B] with a count of 3 gives [Recent, All, A, B],
                            // and a count of 0 gives [All, A, B].
                            add(1, FontCategory(ALL_CATEGORY_ID, ALL_CATEGORY))
                        } else {
                            add(
                                0, FontCategory(
                                    ALL_CATEGORY_ID,
                                    ALL_CATEGORY
                                )
                            )
                        }
                    }.let { categories ->
                        Ok(categories)
                    }
                }
                is Err -> result
            }
        }
    }

    companion object {
        const val RECENT_CATEGORY = "Recent"
        const val RECENT_CATEGORY_ID = "RECENT"
        const val ALL_CATEGORY = "All"
        const val ALL_CATEGORY_ID = "ALL"
    }
}
