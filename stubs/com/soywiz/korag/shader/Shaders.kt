// Stands in for KorGE/korlibs 3.x (korag.shader): shaders kept as their GLSL text, uniforms and
// variable types.
package com.soywiz.korag.shader

import com.soywiz.korag.AG

enum class VarType(val elementCount: Int) {
    TextureUnit(1), Float1(1), Float2(2), Float3(3), Float4(4), Mat2(4), Mat3(9), Mat4(16), Int1(1), Bool1(1)
}

open class Variable(val name: String, val type: VarType)
class Uniform(name: String, type: VarType) : Variable(name, type) {
    override fun equals(other: Any?) = other is Uniform && other.name == name && other.type == type
    override fun hashCode() = name.hashCode() * 31 + type.hashCode()
    override fun toString() = "Uniform($name, $type)"
}

open class Shader(val stm: Stm) {
    /**
     * Joins raw GLSL lines, whereas korag builds shaders from a statement tree and generates the
     * GLSL from it.
     */
    constructor(vararg glsl: String) : this(Stm(glsl.joinToString("\n")))
}

/** A shader body: its GLSL source. */
class Stm(val glsl: String)

class FragmentShader(stm: Stm) : Shader(stm) {
    constructor(vararg glsl: String) : this(Stm(glsl.joinToString("\n")))
    constructor(base: Stm, glsl: String) : this(Stm(base.glsl + "\n" + glsl))
}

class VertexShader(stm: Stm) : Shader(stm) {
    constructor(vararg glsl: String) : this(Stm(glsl.joinToString("\n")))
}

class Program(val vertex: VertexShader, val fragment: FragmentShader, val name: String = "program")

/** Stores a texture unit for [uniform] in these values and returns it. */
fun AG.UniformValues.storageForTextureUnit(uniform: Uniform, unit: AG.TextureUnit = AG.TextureUnit()): AG.TextureUnit {
    this[uniform] = unit
    return unit
}
