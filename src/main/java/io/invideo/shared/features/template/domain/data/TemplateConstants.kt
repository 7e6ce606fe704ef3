/*
 * The platform range is read once, when the object is initialized.
 */
package io.invideo.shared.features.template.domain.data

object TemplateConstants {
    val supportedVersions = platformSupportedVer
}
