/*
 * Exposes three top-level factory functions for the pattern, color and gradient view models, each
 * delegating straight to its matching create...VM function.
 */
package io.invideo.shared.features.editorGfx.di

import io.invideo.shared.features.editorGfx.presentation.ColorViewModel
import io.invideo.shared.features.editorGfx.presentation.GradientViewModel
import io.invideo.shared.features.editorGfx.presentation.PatternViewModel

fun createPatternViewModel(): PatternViewModel = createPatternVM()

fun createColorViewModel(): ColorViewModel = createColorVM()

fun createGradientViewModel(): GradientViewModel = createGradientVM()
