/*
 * Checks the font and gfx services against a local HTTP server that answers fixed JSON for some
 * paths and a 404 for all others, while recording every requested path. startServer saves the
 * networking base-URL system property and points it at this server, and tearDown puts the old
 * value back or clears it. The test seeds a font in the cache database so that it can show which
 * fonts come from the cache and which from the network. It then fetches an animation and a
 * transition, writes the transition's resources as local files, and maps them into shader data.
 */
package io.invideo.shared.libs.gfxservice

import com.github.michaelbull.result.unwrap
import com.sun.net.httpserver.HttpServer
import io.invideo.networking.LOCAL_SERVER_PROPERTY
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.FontEntity
import io.invideo.shared.libs.fontservice.di.fontServiceModule
import io.invideo.shared.libs.fontservice.domain.FetchFontUseCase
import io.invideo.shared.libs.gfxservice.di.gfxServiceModule
import io.invideo.shared.libs.gfxservice.domain.FetchAnimationUseCase
import io.invideo.shared.libs.gfxservice.domain.FetchTransitionUseCase
import io.invideo.shared.libs.gfxservice.domain.TransitionGfxMapUseCase
import io.invideo.shared.libs.gfxservice.domain.data.Animation
import io.invideo.shared.libs.koin.koinInstance
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class GfxAndFontServiceTest {

    private lateinit var server: HttpServer
    /**
     * Holds the property's earlier value, or null if it was unset, so tearDown can return it to
     * that state.
     */
    private var previousServer: String? = null
    /**
     * The test compares this list with the expected paths to prove that a cached font made no
     * request.
     */
    private val requested = mutableListOf<String>()

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        val answers = mapOf(
            "/font/api/fonts/f2" to """{"id":"f2","path":"http://files/f2.ttf","family":"Serif","sub_family":"Bold","category_id":"c1","is_pro":true}""",
            "/mediaGfx/api/transitions/chain" to """{"id":"chain","name":"Chain","thumb_url":"t.png","is_pro":true,"shader_type":"chained",
                "resources":{"res_map":"u/map.json","wipe":"u/wipe.glsl","wipe_gfx":"u/wipe.json","fade":"u/fade.glsl"}}""",
            "/mediaGfx/api/animations/pop" to """{"id":"pop","name":"Pop","thumb_url":"p.png","type":"IN",
                "properties":[{"property_name":"scaleX","bezier_curve":"0,0,1,1","delta":0.5}]}""",
        )
        // The root context catches every path, and a path not in answers gets a 404 with a JSON
        // error body.
        server.createContext("/") { exchange ->
            requested += exchange.requestURI.path
            val body = answers[exchange.requestURI.path]
            val bytes = (body ?: """{"message":"not found"}""").toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        previousServer = System.getProperty(LOCAL_SERVER_PROPERTY)
        // The services under test send their requests to this server because of this property.
        System.setProperty(LOCAL_SERVER_PROPERTY, "http://localhost:${server.address.port}")
    }

    @After
    fun tearDown() {
        previousServer?.let { System.setProperty(LOCAL_SERVER_PROPERTY, it) } ?: System.clearProperty(LOCAL_SERVER_PROPERTY)
        server.stop(0)
        stopKoin()
    }

    @Test
    fun fontsAndGfxComeFromTheCacheOrTheServer() = runBlocking {
        loadKoinModules(listOf(fontServiceModule, gfxServiceModule))
        // Seeding f1 in the cache means fetching it can be answered without the network.
        koinInstance.get<CacheDatabase>().fontEntityQueries.insertFont(
            FontEntity("f1", "http://files/f1.ttf", "Sans", null, "c1", "Regular", false),
        )
        val fetchFont = koinInstance.get<FetchFontUseCase>()

        assertEquals("Sans", fetchFont(FetchFontUseCase.Param("f1")).unwrap().family)
        val remoteFont = fetchFont(FetchFontUseCase.Param("f2")).unwrap()
        assertEquals("Serif" to true, remoteFont.family to remoteFont.isPro)
        // Only f2 reached the server, which shows that f1 came from the cache.
        assertEquals(listOf("/font/api/fonts/f2"), requested)

        val animation = koinInstance.get<FetchAnimationUseCase>()(FetchAnimationUseCase.Param("pop")).unwrap()
        assertEquals(Animation.Type.IN, animation.type)
        assertEquals(0.5f, animation.properties.single().delta)

        val transition = koinInstance.get<FetchTransitionUseCase>()(FetchTransitionUseCase.Param("chain")).unwrap()
        val dir = RuntimeEnvironment.getApplication().filesDir
        // Each resource URL maps to a local file named after the text following its first '/', so
        // "u/map.json" is written as map.json in filesDir.
        val downloads = mapOf(
            "u/map.json" to """{"shader_map":[{"program":"wipe","spec":"wipe_gfx"},{"program":"fade"}]}""",
            "u/wipe.glsl" to "void main() {}",
            "u/wipe.json" to """{"uniforms":["progress"]}""",
            "u/fade.glsl" to "void main() {}",
        ).mapValues { (url, content) -> File(dir, url.substringAfter('/')).apply { writeText(content) }.absolutePath }

        // The use case reads res_map's shader_map in order. wipe names the spec wipe_gfx and gets
        // its uniforms. fade has no spec and ends up with an empty uniform list.
        val model = koinInstance.get<TransitionGfxMapUseCase>()(
            TransitionGfxMapUseCase.Param(transition, downloads, duration = 0.8),
        ).unwrap()

        assertEquals(listOf(downloads.getValue("u/wipe.glsl"), downloads.getValue("u/fade.glsl")), model.shadersData.map { it.glslFilePath })
        assertEquals(listOf(listOf("progress"), emptyList()), model.shadersData.map { it.gfxData.uniforms })
        // isPro is taken from the transition's is_pro field in the JSON.
        assertTrue(model.isPro)

        val missing = koinInstance.get<FetchTransitionUseCase>()(FetchTransitionUseCase.Param("unknown"))
        // component2 is the error side of the Result. The 404 for "unknown" makes it non-null.
        assertTrue(missing.component2() != null)
    }
}
