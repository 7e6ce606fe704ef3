/*
 * Provides infix helpers that add or replace entries in immutable lists of uniforms and
 * animations, matched by key.
 */
@file:JvmName("ShaderKt")

package io.invideo.shared.libs.graphics.rendernode

import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.ShaderProperty

/**
 * Drops every entry with the same key, then appends the new one, so it ends up last; for example,
 * [a, b] addOrReplace a' gives [b, a'].
 */
infix fun List<Shader.Uniform>.addOrReplace(uniform: Shader.Uniform) =
    this.filter { it.key != uniform.key }.toMutableList().apply { add(uniform) }.toList()


/**
 * This is the same add-or-replace, matched on property.key; the receiver list is left unchanged.
 */
infix fun List<Animation<ShaderProperty>>.addOrReplace(animation: Animation<ShaderProperty>) =
    this.filter { it.property.key != animation.property.key }.toMutableList().apply { add(animation) }.toList()
