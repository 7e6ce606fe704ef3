/*
 * Turns shader resource maps into a list of GfxShaderInfo, each pairing a GLSL entry with decoded
 * graphics data, and runs as a SuspendUseCase on the disk dispatcher. execute branches on the
 * shader kind. SINGLE builds one entry from fixed keys. CHAINED reads a JSON spec file and builds
 * one entry per key pair it lists. Every lookup goes through two maps: resources turns a key into
 * an identifier, and downloadMap turns that identifier into a local file path.
 */
package io.invideo.shared.libs.gfxservice.domain

import com.soywiz.korio.file.std.localVfs
import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.data.ShaderKind
import io.invideo.shared.libs.timelineinteraction.data.GfxShaderInfo
import io.invideo.shared.libs.timelineinteraction.data.ShaderGraphicsData
import kotlinx.serialization.json.Json

class ShaderInfoUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val json: Json,
) : SuspendUseCase<ShaderInfoUseCase.Param, List<GfxShaderInfo>>(
    dispatcher = appDispatchers.disk,
    crashReporter = crashReporter
) {

    /**
     * resources maps keys such as "glsl", "gfx" or "res_map" to identifiers, and downloadMap maps
     * those identifiers to local paths opened with localVfs.
     */
    data class Param(
        val shaderKind: ShaderKind,
        val resources: Map<String, String>,
        val downloadMap: Map<String, String>
    )

    override suspend fun execute(parameter: Param): List<GfxShaderInfo> {
        val resourceMap = parameter.resources
        val downloadMap = parameter.downloadMap

        return when (parameter.shaderKind) {
            ShaderKind.SINGLE -> {
                listOf(
                    getShaderInfo(
                        SHADER_URL_KEY,
                        GFX_URL_KEY,
                        resourceMap,
                        downloadMap,
                        json
                    )
                )
            }

            ShaderKind.CHAINED -> {
                // getValue throws NoSuchElementException if "res_map" is missing from resources or
                // its identifier is missing from downloadMap; the file at that path is decoded as
                // a ShaderSpecMap.
                downloadMap.getValue(resourceMap.getValue(CHAINED_RES_MAP_KEY)).let { resMap ->
                    val specMap: ShaderSpecMap = json.decodeFromString(
                        deserializer = ShaderSpecMap.serializer(),
                        string = localVfs(resMap).readString()
                    )
                    // The result follows the order of the "shader_map" list, and an empty list
                    // gives an empty result.
                    specMap.shaderSpecKeys.map {
                        getShaderInfo(
                            glslUrlKey = it.glslKey,
                            gfxUrlKey = it.gfxSpecKey,
                            resourceMap = resourceMap,
                            downloadMap = downloadMap,
                            json = json
                        )
                    }
                }
            }

            // UNKNOWN fails here rather than yielding an empty list.
            ShaderKind.UNKNOWN -> throw IllegalArgumentException("Unknown shader type cannot be parsed")
        }
    }

    private suspend fun getShaderInfo(
        glslUrlKey: String,
        gfxUrlKey: String?,
        resourceMap: Map<String, String>,
        downloadMap: Map<String, String>,
        json: Json
    ): GfxShaderInfo {
        // The GLSL entry is required: a missing key at either step throws. The stored value is the
        // downloadMap path itself, not the file's contents.
        val glsl = downloadMap.getValue(resourceMap.getValue(glslUrlKey))

        // Graphics data is optional. A null key or a missing entry in either map falls back to a
        // default ShaderGraphicsData(). Only a file that is present gets read, and malformed JSON
        // in it throws.
        val gfxData: ShaderGraphicsData = downloadMap[resourceMap[gfxUrlKey]]?.let { gfxUrl ->
            localVfs(gfxUrl).readString().let { gfxString ->
                json.decodeFromString(
                    deserializer = ShaderGraphicsData.serializer(),
                    string = gfxString
                )
            }
        } ?: ShaderGraphicsData()

        return GfxShaderInfo(glsl, gfxData)
    }
}
