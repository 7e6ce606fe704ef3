package com.torrozo.videoeditor.model

/**
 * One project of the project list (table projects): its name, size, location and settings, and the project
 * itself with its parts once they are loaded.
 */
class ProjectModel(
    var idProject: Int = 0,
    var nameProject: String = "",
    var size: Int = 0,
    var localization: String = "",
    var aspectRatio: Float = AspectRatioModel.getDefaultAspectRatio().value,
    var isNoCrop: Boolean = false,
    var filter: Int = Filter.NONE.id,
    var isTurnOffWatermark: Boolean = false,
    var shiftX: Float = 0f,
    var shiftY: Float = 0f,
    var startTransition: Int = TransitionType.NONE.ordinal,
    var endTransition: Int = TransitionType.NONE.ordinal,
    var startTransitionMs: Int = 0,
    var endTransitionMs: Int = 0,
    project: Project? = null
) {
    var project: Project = project ?: Project.getProject(false)
}
