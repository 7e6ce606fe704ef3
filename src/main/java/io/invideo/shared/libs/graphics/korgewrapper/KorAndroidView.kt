/*
 * Hosts a Korge renderer inside a GL surface view that loadModule creates and unloadModule tears
 * down. loadModule builds and starts the renderer, lets subclasses set up players, then attaches
 * the surface view. unloadModule destroys the renderer and detaches the view. The moduleLoaded
 * flag makes repeated calls of either method do nothing.
 */
package io.invideo.shared.libs.graphics.korgewrapper

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.soywiz.korgw.BaseAndroidGameWindow
import com.soywiz.korio.file.std.cleanUpResourcesVfs

import io.invideo.shared.libs.graphics.renderer.IVModule
import io.invideo.shared.libs.graphics.renderer.PlayerCacheConfig
import io.invideo.shared.libs.graphics.renderer.RendererConfiguration
import io.invideo.shared.libs.graphics.rendernode.Identifier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class KorAndroidView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Set only by loadModule, so reading it before the first load throws.
     */
    protected lateinit var renderer: KorgeRenderer

    private var moduleLoaded = false

    private var mGLView:GLSurfaceView? = null

    open fun performPlayerInitialization(config:RendererConfiguration, baseLayerPlayerCacheConfigId:Identifier?) {}

    /**
     * Passed to the surface view as its frame callback; subclasses override it.
     */
    open fun onDrawFrame():Boolean {
        return true
    }

    fun unloadModule() {
        if(moduleLoaded) {
            renderer.destroy()
            val view = mGLView
            // Cleared before removal so the renderer's lambdas stop reaching this view: invalidate
            // becomes a no-op and requireNotNull would throw.
            mGLView = null
            cleanUpResourcesVfs()
            // The view must be removed on the main thread
            CoroutineScope(Dispatchers.Main).launch {
                view?.let {
                    this@KorAndroidView.removeView(it)
                }
            }
            moduleLoaded = false
        }
    }

    fun loadModule(module: IVModule, baseLayerPlayerCacheConfigId:Identifier?) {
        if (!moduleLoaded) {
            println("load module")
            renderer = KorgeRenderer(
                context,
                module.config,
                null,
                { mGLView?.invalidate() } ,
                { requireNotNull(mGLView) })
            renderer.runMain()
            performPlayerInitialization(module.config, baseLayerPlayerCacheConfigId)
            mGLView = IVKorgwSurfaceView(this, context, renderer.gameWindow as BaseAndroidGameWindow,::onDrawFrame)

            this.addView(mGLView!!)
            moduleLoaded=true
        }
    }

    fun queueEvent(runnable: Runnable) {
        // Silently dropped when no module is loaded.
        mGLView?.queueEvent(runnable)
    }

    companion object {
        val BASE_LAYER_PLAYER_CACHE_CONFIG_ID = Identifier.from("base_layer_player_cache_config_id")
        val PLAYERS_CONFIG_MAP : Map<String, PlayerCacheConfig> = mapOf(
            Pair(BASE_LAYER_PLAYER_CACHE_CONFIG_ID.value, PlayerCacheConfig(3))
        )
    }
}
