/*
 * Turns a shader description into a render filter. Construction declares one uniform per described
 * entry, giving float entries their values and texture entries an empty texture unit.
 * storeTextureBitmap loads each texture entry's image, and it must finish before rendering for
 * those textures to be bound. Each render pass runs the subclass hook, then the parent update,
 * then binds the loaded bitmaps to their texture units.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korag.AG
import com.soywiz.korag.DefaultShaders
import com.soywiz.korag.shader.FragmentShader
import com.soywiz.korag.shader.Uniform
import com.soywiz.korag.shader.storageForTextureUnit
import com.soywiz.korge.render.RenderContext
import com.soywiz.korge.view.filter.ShaderFilter
import com.soywiz.korim.bitmap.Bitmap
import com.soywiz.korim.bitmap.slice
import com.soywiz.korim.format.readBitmap
import com.soywiz.korio.file.std.localVfs
import io.invideo.shared.libs.graphics.renderer.resources.ivResourceCache
import io.invideo.shared.libs.graphics.renderer.resources.ivResources
import io.invideo.shared.libs.graphics.rendernode.Shader
import kotlin.reflect.KMutableProperty0

open class BaseShaderFilter(
    private val fragmentShader: Shader,
    private val glslString: String
) : ShaderFilter() {
    /**
     * Keyed by uniform name, so getUniform and updateUniforms can find the Uniform objects created
     * in init.
     */
    private val uniformsMap: HashMap<String, Uniform> = HashMap()
    /**
     * Filled only by storeTextureBitmap; until it runs this is empty and texture units stay
     * unbound.
     */
    private val bitmapMap: HashMap<String, Bitmap> = HashMap()
    override val programProvider: ProgramProvider = object : BaseProgramProvider() {
        override val fragment = FragmentShader(DefaultShaders.FRAGMENT_SOLID_COLOR.stm, glslString)
    }

    init {
        fragmentShader.uniforms.forEach { shaderUniform ->
            val key = shaderUniform.key
            val value = shaderUniform.value
            val uniform = Uniform(key, shaderUniform.getShaderVarType())
            uniformsMap[key] = uniform
            // Texture entries get a fresh texture unit whose texture is assigned later in
            // updateUniforms.
            when (value) {
                is Shader.Value.FloatValue -> uniforms[uniform] = value.toArray()
                is Shader.Value.TextureValue -> uniforms.storageForTextureUnit(
                    uniform,
                    AG.TextureUnit()
                )
            }
        }
    }

    /**
     * The getter reads only the first float of the stored array, the setter always stores a single
     * float, and an unknown key throws.
     */
    fun getUniform(key: String): KMutableProperty0<Double> = object {
        var value: Double
            get() = uniforms[uniformsMap[key]!!].let {
                (it as FloatArray)[0].toDouble()
            }
            set(value) {
                uniforms[uniformsMap[key]!!] =
                    Shader.Value.FloatValue.Float1(value.toFloat()).toArray()
            }
    }::value

    suspend fun storeTextureBitmap() {
        fragmentShader.uniforms.filter {
            it.value is Shader.Value.TextureValue
        }.forEach { uniform ->
            val key = uniform.key
            val value = uniform.value as Shader.Value.TextureValue
            val imgPath = value.imgPathLocal
            // Suspends while the bitmap is read from the local file system through the cache
            // lookup for imgPath.
            val bitmap = ivResourceCache { localVfs(value.imgPathLocal).readBitmap() }
                .getValue(ivResources(), imgPath).get()
            bitmapMap[key] = bitmap
        }
    }

    override fun updateUniforms(ctx: RenderContext, filterScale: Double) {
        // The hook runs first, so values a subclass writes are in place before the parent update.
        baseUpdateUniforms(ctx)
        super.updateUniforms(ctx, filterScale)
        bitmapMap.forEach { (key, bitmap) ->
            uniformsMap[key]?.let { uniform ->
                (uniforms[uniform] as? AG.TextureUnit)?.let {
                    // The bitmap is turned into a GPU texture by the render context's texture
                    // manager on every pass.
                    it.texture =
                        ctx.agBitmapTextureManager.getTexture(bitmap.slice()).base.base
                }
            }
        }
    }

    /**
     * Empty by default; override it to write uniform values every frame.
     */
    open fun baseUpdateUniforms(ctx: RenderContext) {
        // Hook for subclasses to update their uniforms before rendering
    }
}
