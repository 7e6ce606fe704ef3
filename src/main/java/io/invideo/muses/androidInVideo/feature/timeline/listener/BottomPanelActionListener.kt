package io.invideo.muses.androidInVideo.feature.timeline.listener

/** Handles open operations for the editor panels */
interface BottomPanelActionListener {
    /**
     * Each method opens a screen or panel and takes no arguments.
     */
    fun openBackGroundPanel()
    fun openMediaSelection()
    fun openMusicSelection()
    fun openOverLayScreen()
    fun openScreenFormatPanel()
    fun openStickerScreen()
    fun openTextEditor()
    fun openVoiceOver()
}
