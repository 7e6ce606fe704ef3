// Part of the local stand-in server (see LocalServer.kt): a template's layout, a JSON file under
// stubs/localserver/files/templates, is served with its "/files/..." media links made addresses on this server, as the
// catalogues' links are.
package io.invideo.localserver

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import java.io.File

internal class TemplateLayouts(private val dataDir: File, private val address: String) {

    /** The layout, or null when there is none. */
    fun answer(path: String): JsonElement? {
        val root = File(dataDir, "files/templates").canonicalFile
        val file = File(root, path.substringAfterLast('/')).canonicalFile
        if (file.parentFile != root || !file.isFile) return null
        return Json.parseToJsonElement(file.readText().replace("\"/files/", "\"$address/files/"))
    }
}
