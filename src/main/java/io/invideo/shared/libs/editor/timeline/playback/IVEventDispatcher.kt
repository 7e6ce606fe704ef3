/*
 * Joins resource and playback dispatch into one interface to implement.
 */
package io.invideo.shared.libs.editor.timeline.playback

interface IVEventDispatcher: ResourceEventDispatcher, VideoEventDispatcher {}
