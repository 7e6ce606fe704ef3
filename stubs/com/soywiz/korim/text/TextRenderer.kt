// Stands in for KorGE/korlibs 3.x (korim.text): the default string text renderer.
package com.soywiz.korim.text

object DefaultStringTextRenderer

val defaultStringTextRenderer = DefaultStringTextRenderer
