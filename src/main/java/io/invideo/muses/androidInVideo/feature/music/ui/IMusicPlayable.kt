/*
 * Declares a playable music preview: selected-id state, preview attributes, waveform data or a
 * default, play toggling and hiding by id.
 */
package io.invideo.muses.androidInvideo.feature.music.ui

interface IMusicPlayable {
    fun getSelectedId(): String?
    fun setSelectedId(selectedId: String?)
    fun setDefaultWaveform()
    fun setPreviewAttrs(previewAttrs: PreviewAttrs)
    fun setWaveform(waveformByteArray: ByteArray)
    fun togglePlay()
    fun hidePreview(deletedId: String)
}
