package io.invideo.shared.libs.graphics.rendernode

/**
 * Marks classes that are meant to be used only from tests.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
internal annotation class TestingOnly
