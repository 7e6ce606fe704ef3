@file:JvmName("BaseUrlsKt")

package io.invideo.networking

/**
 * Several fields share one host (invideo, audioSelection, authLegacy, syncDetails and
 * refreshAuthToken all use the same API host), so moving that host means editing each of those
 * fields. appleMusic and sticker match the other sets, while epidemicApi uses the sandbox host.
 */
val stagingBaseUrls = BaseUrls(
  invideo = "https://stage-api.studio.example",
  appleMusic = "https://api.music.apple.com",
  audioSelection = "https://stage-api.studio.example",
  authLegacy = "https://stage-api.studio.example",
  editorGfx = "https://stage-mobile.studio.example",
  epidemicApi = "https://partner-content-api-sandbox.epidemicsound.com",
  font = "https://stage-mobile.studio.example",
  mediaGfx = "https://stage-mobile.studio.example",
  sticker = "https://api.giphy.com/v1/stickers",
  subscription = "https://stage-payments.studio.example",
  syncDetails = "https://stage-api.studio.example",
  auth = "https://stage-auth.studio.example",
  ivMobile = "https://stage-mobile.studio.example",
  refreshAuthToken = "https://stage-api.studio.example",
  template = "https://stage-mobile.studio.example",
)

/**
 * Uses the same appleMusic and sticker hosts as the staging and pre-production sets; epidemicApi
 * uses the non-sandbox host, and the mobile-host fields (editorGfx, font, mediaGfx, ivMobile,
 * template) share one host.
 */
val prodBaseUrls = BaseUrls(
  invideo = "https://api.studio.example",
  appleMusic = "https://api.music.apple.com",
  audioSelection = "https://api.studio.example",
  authLegacy = "https://api.studio.example",
  editorGfx = "https://mobile.studio.example",
  epidemicApi = "https://partner-content-api.epidemicsound.com",
  font = "https://mobile.studio.example",
  mediaGfx = "https://mobile.studio.example",
  sticker = "https://api.giphy.com/v1/stickers",
  subscription = "https://payments.studio.example",
  syncDetails = "https://api.studio.example",
  auth = "https://auth.studio.example",
  ivMobile = "https://mobile.studio.example",
  refreshAuthToken = "https://api.studio.example",
  template = "https://mobile.studio.example",
)

/**
 * Mixes environments: the API-host fields use the pre-production host, but editorGfx, font,
 * mediaGfx, ivMobile and template reuse the staging mobile host, epidemicApi the sandbox host, and
 * auth and refreshAuthToken the same hosts as prodBaseUrls. subscription goes to the
 * pre-production API host rather than a payments host.
 */
val preProdBaseUrls = BaseUrls(
  invideo = "https://preprod-api.studio.example",
  appleMusic = "https://api.music.apple.com",
  audioSelection = "https://preprod-api.studio.example",
  authLegacy = "https://preprod-api.studio.example",
  editorGfx = "https://stage-mobile.studio.example",
  epidemicApi = "https://partner-content-api-sandbox.epidemicsound.com",
  font = "https://stage-mobile.studio.example",
  mediaGfx = "https://stage-mobile.studio.example",
  sticker = "https://api.giphy.com/v1/stickers",
  subscription = "https://preprod-api.studio.example",
  syncDetails = "https://preprod-api.studio.example",
  auth = "https://auth.studio.example",
  ivMobile = "https://stage-mobile.studio.example",
  refreshAuthToken = "https://api.studio.example",
  template = "https://stage-mobile.studio.example",
)

/**
 * The system property that points every base URL at one local server, e.g.
 * `-Dinvideo.localServer=http://localhost:8080`.
 */
const val LOCAL_SERVER_PROPERTY = "invideo.localServer"

/**
 * Every service on the one server, each under the path of its field's name
 * (http://localhost:8080/auth, http://localhost:8080/font, ...).
 */
fun localBaseUrls(server: String) = BaseUrls(
  invideo = "$server/invideo",
  appleMusic = "$server/appleMusic",
  audioSelection = "$server/audioSelection",
  authLegacy = "$server/authLegacy",
  editorGfx = "$server/editorGfx",
  epidemicApi = "$server/epidemicApi",
  font = "$server/font",
  mediaGfx = "$server/mediaGfx",
  sticker = "$server/sticker",
  subscription = "$server/subscription",
  syncDetails = "$server/syncDetails",
  auth = "$server/auth",
  ivMobile = "$server/ivMobile",
  refreshAuthToken = "$server/refreshAuthToken",
  template = "$server/template",
)

/**
 * The environment's base URLs, or the local server's when [LOCAL_SERVER_PROPERTY] names one.
 */
fun selectBaseUrls(
  environmentUrls: BaseUrls,
  localServer: String? = System.getProperty(LOCAL_SERVER_PROPERTY),
): BaseUrls = if (localServer.isNullOrBlank()) environmentUrls else localBaseUrls(localServer.trimEnd('/'))
