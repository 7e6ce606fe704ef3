/*
 * A mutable row whose defaults describe a new project. @JvmOverloads gives Java a constructor for
 * every leading run of parameters, and ProjectSettingsHelper uses one to rebuild a row from its
 * id, name, size and location alone.
 */
package com.torrozo.videoeditor.model

import com.torrozo.videoeditor.util.Const

/**
 * One project of the project list (table projects): its name, size, location and settings, and the project
 * itself with its parts once they are loaded.
 */
class ProjectModel @JvmOverloads constructor(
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
    var startTransitionMs: Int = Const.Default.DEFAULT_TRANSITION_LEN_MS,
    var endTransitionMs: Int = Const.Default.DEFAULT_TRANSITION_LEN_MS,
    project: Project? = null
) {
    /**
     * A null argument is replaced through Project.getProject(false), so this property is never
     * null.
     */
    var project: Project = project ?: Project.getProject(false)
}
