/*
 * Serves a fixed, hardcoded animation catalogue through the remote data source interface, so
 * callers get the same response shape as a real source without any network access. getAnimations
 * hands off to a builder that puts two categories together, and each category is built from its
 * own subcategory list. Each call creates new objects, and no state is shared between calls. The
 * bezier strings and delta values are passed through exactly as written; nothing here parses or
 * checks them.
 */
package io.invideo.shared.features.animation.data.sources.remote

import io.invideo.shared.libs.gfxservice.data.sources.remote.AnimationDto
import io.invideo.shared.libs.gfxservice.data.sources.remote.AnimationPropertyDto

class FakeAnimationDataSource : IAnimationRemoteDataSource {
    /**
     * Declared suspend to satisfy the interface, but the body never suspends and returns at once.
     */
    override suspend fun getAnimations(): AnimationResponseDto {
        return getInAnimation()
    }

    /**
     * Despite its name, this returns both categories, In (category_1) first and then Out
     * (category_2); callers receive them in this order.
     */
    private fun getInAnimation(): AnimationResponseDto {
        return AnimationResponseDto(categories = listOf(getInAnimationCategory(), getOutAnimationCategory()))
    }

    @Suppress("MagicNumber")
    private fun getInAnimationCategory(): AnimationCategoryDto {
        // The In category carries two subcategories: Fade (1001) with two animations and Split
        // (1002) with three.
        return AnimationCategoryDto(id = "category_1", name = "In", subCategories = getInAnimationSubCategory())
    }

    @Suppress("MagicNumber")
    private fun getOutAnimationCategory(): AnimationCategoryDto {
        // The Out category carries two subcategories, Fade (1003) and Split (1004), with three
        // animations each.
        return AnimationCategoryDto(id = "category_2", name = "Out", subCategories = getOutAnimationSubCategory())
    }

    private fun getInAnimationSubCategory(): List<AnimationSubCategoryDto> {
        // Local variable names only label values here. What reaches callers is each DTO's id,
        // name, type, properties and the subcategory list it is placed in. Both Fade entries pair
        // OPACITY with TRANSLATE_X, using one shared curve string and deltas of 1 and 1.5.
        val fadeFromLeft = AnimationDto(id = "111", name = "From Left", thumbnailUrl = "https://files.example/s/mask/Mask_Circle.pn",
        type = AnimationDto.Type.IN, properties = listOf(
            AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.OPACITY, bezierCurve = "M0,0 C0.126,0.382 0.282,0.674 0.44,0.822 0.632,1.002 0.818,1 1,1", delta = 1F),
            AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.TRANSLATE_X, bezierCurve = "M0,0 C0.126,0.382 0.282,0.674 0.44,0.822 0.632,1.002 0.818,1 1,1", delta = 1.5F)
        ))
        val fadeFromRight = AnimationDto(id = "112", name = "From Right", thumbnailUrl = "https://files.example/s/mask/Mask_Star.png",
            type = AnimationDto.Type.IN, properties = listOf(
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.OPACITY, bezierCurve = "M0,0 C0.126,0.382 0.282,0.674 0.44,0.822 0.632,1.002 0.818,1 1,1", delta = 1F),
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.TRANSLATE_X, bezierCurve = "M0,0 C0.126,0.382 0.282,0.674 0.44,0.822 0.632,1.002 0.818,1 1,1", delta = 1.5F)
            ))
        val splitFromUp = AnimationDto(id = "113", name = "From Up", thumbnailUrl = "https://files.example/s/mask/Mask_Square.png",
            type = AnimationDto.Type.IN, properties = listOf(
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.OPACITY, bezierCurve = "M0,0 C0.126,0.382 0.282,0.674 0.44,0.822 0.632,1.002 0.818,1 1,1", delta = 1F),
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.TRANSLATE_Y, bezierCurve = "M0,0 C0.126,0.382 0.282,0.674 0.44,0.822 0.632,1.002 0.818,1 1,1", delta = 1.5F)
            ))
        // From Up (113) and From Down (114) differ only in their id, name, thumbnail and the sign
        // of the TRANSLATE_Y delta, 1.5 versus -1.5.
        val splitFromDown = AnimationDto(id = "114", name = "From Down", thumbnailUrl = "https://files.example/s/mask/Mask_Oval.png",
            type = AnimationDto.Type.IN, properties = listOf(
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.OPACITY, bezierCurve = "M0,0 C0.126,0.382 0.282,0.674 0.44,0.822 0.632,1.002 0.818,1 1,1", delta = 1F),
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.TRANSLATE_Y, bezierCurve = "M0,0 C0.126,0.382 0.282,0.674 0.44,0.822 0.632,1.002 0.818,1 1,1", delta = -1.5F)
            ))
        // This is the only In entry with three properties. SCALE_X and SCALE_Y share one curve
        // string and a delta of 5. Its curve strings separate values with commas differently from
        // the other entries and are passed on unchanged.
        val splitZoom = AnimationDto(id = "115", name = "Zoom In", thumbnailUrl = "https://assets.example/Template_Block_Assets/EXPRESSIONS/Solid_Triangle.png",
            type = AnimationDto.Type.IN, properties = listOf(
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.OPACITY, bezierCurve = "M0,C0 0,0 0.20999999999999996,1 1,1", delta = 1F),
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.SCALE_X, bezierCurve = "M0,0,C0.11,0.494,0.192,0.726,0.318,0.852,0.45,0.984,0.504,1,1,1", delta = 5F),
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.SCALE_Y, bezierCurve = "M0,0,C0.11,0.494,0.192,0.726,0.318,0.852,0.45,0.984,0.504,1,1,1", delta = 5F)
            ))
        // The order of this list, and of each animations list inside it, is the order in which
        // callers receive the entries.
        return listOf(
            AnimationSubCategoryDto(id = "1001", name = "Fade", animations = listOf(fadeFromLeft, fadeFromRight)),
            AnimationSubCategoryDto(id = "1002", name = "Split", animations = listOf(splitFromUp, splitFromDown, splitZoom))
        )
    }

    private fun getOutAnimationSubCategory(): List<AnimationSubCategoryDto> {
        // This entry holds only an OPACITY property, which makes it the only single-property
        // animation in the whole catalogue.
        val fadeFromLeft = AnimationDto(id = "501", name = "Out", thumbnailUrl = "https://files.example/s/mask/Mask_Star.png",
            type = AnimationDto.Type.OUT, properties = listOf(
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.OPACITY, bezierCurve = "M0,C0 0.75,0 0.6699999999999999,1 1,1", delta = 1F)
            ))
        // Entries 502 to 505 each use one curve string for both of their properties. 502 and 504
        // are identical except for their id, name and thumbnail.
        val fadeFromRight = AnimationDto(id = "502", name = "To Right", thumbnailUrl = "https://files.example/s/mask/Mask_Oval.png",
            type = AnimationDto.Type.OUT, properties = listOf(
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.OPACITY, bezierCurve = "M0,0 C0.366,0 0.438,0.069 0.575,0.19 0.802,0.39 1,1 1,1", delta = 1F),
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.TRANSLATE_Y, bezierCurve = "M0,0 C0.366,0 0.438,0.069 0.575,0.19 0.802,0.39 1,1 1,1", delta = 1.5F)
            ))
        // 503 is the only Out entry that moves along TRANSLATE_X, and its delta is negative, -1.5.
        val splitFromUp = AnimationDto(id = "503", name = "To Left", thumbnailUrl = "https://assets.example/Template_Block_Assets/EXPRESSIONS/Solid_Triangle.png",
            type = AnimationDto.Type.OUT, properties = listOf(
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.OPACITY, bezierCurve = "M0,0 C0.366,0 0.438,0.069 0.575,0.19 0.802,0.39 1,1 1,1", delta = 1F),
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.TRANSLATE_X, bezierCurve = "M0,0 C0.366,0 0.438,0.069 0.575,0.19 0.802,0.39 1,1 1,1", delta = -1.5F)
            ))
        val splitFromDown = AnimationDto(id = "504", name = "To Down", thumbnailUrl = "https://files.example/s/mask/Mask_Square.png",
            type = AnimationDto.Type.OUT, properties = listOf(
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.OPACITY, bezierCurve = "M0,0 C0.366,0 0.438,0.069 0.575,0.19 0.802,0.39 1,1 1,1", delta = 1F),
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.TRANSLATE_Y, bezierCurve = "M0,0 C0.366,0 0.438,0.069 0.575,0.19 0.802,0.39 1,1 1,1", delta = 1.5F)
            ))
        // 505 mirrors 504 except that the TRANSLATE_Y delta is -1.5 instead of 1.5, the same sign
        // split as 113 and 114.
        val splitZoom = AnimationDto(id = "505", name = "To Up", thumbnailUrl = "https://files.example/s/mask/Mask_Circle.pn",
            type = AnimationDto.Type.OUT, properties = listOf(
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.OPACITY, bezierCurve = "M0,0 C0.366,0 0.438,0.069 0.575,0.19 0.802,0.39 1,1 1,1", delta = 1F),
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.TRANSLATE_Y, bezierCurve = "M0,0 C0.366,0 0.438,0.069 0.575,0.19 0.802,0.39 1,1 1,1", delta = -1.5F)
            ))
        // 506 scales only SCALE_X, with a delta of 0.2 and no SCALE_Y entry, unlike 115, which
        // sets both axes.
        val split = AnimationDto(id = "506", name = "Zoom Out", thumbnailUrl = "https://assets.example/Template_Block_Assets/EXPRESSIONS/Solid_Horizontal_Rectangle.png",
            type = AnimationDto.Type.OUT, properties = listOf(
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.OPACITY, bezierCurve = "M0,C0 0,0 0.20999999999999996,1 1,1", delta = 1F),
                AnimationPropertyDto(propertyName = AnimationPropertyDto.PropertyNameDto.SCALE_X, bezierCurve = "M0,0,C0.11,0.494,0.192,0.726,0.318,0.852,0.45,0.984,0.504,1,1,1", delta = 0.2F)
            ))
        // 506 is declared last but is listed in Fade (1003) after 501 and 502, while Split (1004)
        // holds 503, 504 and 505.
        return listOf(
            AnimationSubCategoryDto(id = "1003", name = "Fade", animations = listOf(fadeFromLeft, fadeFromRight, split)),
            AnimationSubCategoryDto(id = "1004", name = "Split", animations = listOf(splitFromUp, splitFromDown, splitZoom))
        )
    }
}
