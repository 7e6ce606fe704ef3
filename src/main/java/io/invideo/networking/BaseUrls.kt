/*
 * One base URL per remote service, so callers pick a whole environment at once rather than setting
 * each service's host separately.
 */
package io.invideo.networking

data class BaseUrls(
  val invideo: String,
  val appleMusic: String,
  val audioSelection: String,
  val authLegacy: String,
  val editorGfx: String,
  val epidemicApi: String,
  val font: String,
  val mediaGfx: String,
  val sticker: String,
  val subscription: String,
  val syncDetails: String,
  val auth: String,
  val ivMobile: String,
  val refreshAuthToken: String,
  val template: String,
)
