/*
 * Checks, without opening the editor, the mapping rules the clip panel uses. Saved panel states
 * are mapped to clip tools and back again. The menu adapter keeps or clears its selection as tools
 * are picked and the menu is replaced. The volume tool converts a clip volume to its display
 * scale. The Robolectric runner supplies the Android classes the adapter and fragment need, and
 * Koin is stopped after every test.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx

import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.AudioPropertyType
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyAdapter
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.imageToolsMenu
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.videoToolsMenu
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.volume.MediaVolumeFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.toAudioPropertyType
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.toMediaLevelProperty
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.toPanelStateProperty
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelProperty
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Rules the clip panel rests on: which tool a saved panel state reopens, how the menu keeps its
 * selection, and the scale the volume tool converts between.
 */
@RunWith(RobolectricTestRunner::class)
class MediaGfxRulesTest {

    @After
    fun tearDown() {
        // Koin's context is global to the process, so it is stopped here to let the next test
        // start a fresh one instead of finding one still running.
        stopKoin()
    }

    @Test
    fun savedPanelStatesReopenTheirOwnToolAndOthersNone() {
        // filter keeps the entries' declaration order, so the expected list below must follow the
        // order in which PanelProperty declares them.
        val clipTools = PanelProperty.entries.filter { it.toMediaLevelProperty() != null }
        assertEquals(
            listOf(PanelProperty.FILTER, PanelProperty.EFFECT, PanelProperty.ADJUSTMENT, PanelProperty.GRAIN,
                PanelProperty.MASK, PanelProperty.VOLUME, PanelProperty.SPEED, PanelProperty.TURN),
            clipTools
        )
        // Each clip tool must map back to the same panel state. The !! cannot throw because the
        // filter above kept only entries with a non-null mapping.
        clipTools.forEach { assertEquals(it, it.toMediaLevelProperty()!!.toPanelStateProperty()) }
        // one-shot actions and defocus are never saved as the open tool
        assertEquals(PanelProperty.NONE, MediaLevelPropertyType.SPLIT.toPanelStateProperty())
        // Split and defocus both map to NONE, so reopening a saved panel never starts a one-shot
        // action or defocus.
        assertEquals(PanelProperty.NONE, MediaLevelPropertyType.DEFOCUS.toPanelStateProperty())
        // an audio clip's panel reopens only its volume or speed tool
        assertEquals(AudioPropertyType.SPEED, PanelProperty.SPEED.toAudioPropertyType())
        // Filter has no audio counterpart, so it yields null rather than some default audio tool.
        assertNull(PanelProperty.FILTER.toAudioPropertyType())
    }

    @Test
    fun oneShotToolsLeaveNoSelectionAndAReplacedMenuKeepsTheOpenTool() {
        // The click callback is empty because the test drives the adapter directly rather than
        // through taps.
        val adapter = MediaLevelPropertyAdapter {}
        // The menu is loaded first so that every item selected below is one of its rows.
        adapter.updateDataSet(videoToolsMenu.toMutableList())
        adapter.updateCurrentSelectedItem(videoToolsMenu.first { it.toolType == MediaLevelPropertyType.SPEED })
        assertEquals(MediaLevelPropertyType.SPEED, adapter.getSelectedItem()?.toolType)

        // Picking a one-shot tool such as Duplicate clears the selection instead of keeping Speed.
        adapter.updateCurrentSelectedItem(videoToolsMenu.first { it.toolType == MediaLevelPropertyType.DUPLICATE })
        assertNull(adapter.getSelectedItem())

        // Grain is selected while the video menu is loaded, and the menu is then swapped for the
        // image menu.
        adapter.updateCurrentSelectedItem(videoToolsMenu.first { it.toolType == MediaLevelPropertyType.GRAIN })
        // the image menu has no speed or volume, so grain sits at another position there
        adapter.updateDataSet(imageToolsMenu.toMutableList())
        // The selection survives the swap by tool type, not by list index, because Grain sits at a
        // different index in the image menu.
        assertEquals(MediaLevelPropertyType.GRAIN, adapter.getSelectedItem()?.toolType)
    }

    @Test
    fun theVolumeToolShowsTheClipsVolumeOnItsHundredScale() {
        // The applied volume is the clip volume times 100, so 0.25 shows as 25. The second case
        // shows that isBaseMedia does not change the scale: 1 becomes 100.
        assertEquals(25f, MediaVolumeFragment.newInstance(0.25f, isBaseMedia = true).appliedVolume, 0.0001f)
        assertEquals(100f, MediaVolumeFragment.newInstance(1f, isBaseMedia = false).appliedVolume, 0.0001f)
    }
}
