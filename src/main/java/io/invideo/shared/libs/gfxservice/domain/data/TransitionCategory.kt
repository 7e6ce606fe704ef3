/*
 * Groups Transition entries under a category id and name for GfxCategory, with constants for a
 * none category.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class TransitionCategory(
    override val id: String,
    override val name: String,
    override val gfxData: List<Transition>
) : GfxCategory() {

    companion object {
        const val TRANSITION_CATEGORY_NONE_ID = "CAT_NONE"
        const val NONE_CATEGORY_NAME = "None"
    }
}
