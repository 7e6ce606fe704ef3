package io.invideo.shared.features.timeline.presentation.statemanagement

import io.invideo.shared.libs.graphics.rendernode.Identifier

/**
 * Holds the current editor state and stored Selected states keyed by clip type. The map keeps at
 * most one Selected state per clip type, so only one panel state is remembered for each type.
 */
internal class StateManagementProvider {
    internal var currentState: EditorState = EditorState.Standby
        private set
    private val stateMap = mutableMapOf<SelectedClipType, EditorState.Selected>()

    internal fun setState(state: EditorState) {
        // If there was a previous Selected state present then keep it in the state map for later reuse
        val prevSelected = currentState as? EditorState.Selected
        // Leaving a Selected state drops every stored entry and keeps only that state. Stored
        // states of other clip types are lost at this point.
        prevSelected?.let {
            stateMap.clear()
            stateMap[prevSelected.clipType] = prevSelected
        }

        // Assigned last because prevSelected has to be read from the outgoing state first.
        currentState = state
    }

    /**
     * GLOBAL ignores identifier and stateProperty. STANDBY ignores every argument. Every Selected
     * clip type starts with panel behaviour SHOW.
     */
    internal fun stateFromSelectedClipType(
        identifier: Identifier,
        selectedClipType: SelectedClipType,
        offset: Double = 0.0,
        stateProperty: ClipStateProperty = ClipStateProperty.NONE,
    ): EditorState {
        return when (selectedClipType) {
            SelectedClipType.VIDEO,
            SelectedClipType.IMAGE,
            SelectedClipType.GIF,
            SelectedClipType.MUSIC,
            SelectedClipType.VOICEOVER,
            SelectedClipType.TEXT -> EditorState.Selected(
                identifier = identifier,
                clipType = selectedClipType,
                property = stateProperty,
                panelBehaviour = PanelBehaviour.SHOW,
                offset = offset
            )
            SelectedClipType.GLOBAL -> EditorState.Global(
                property = GlobalStateProperty.NONE,
                offset = offset
            )
            SelectedClipType.STANDBY -> EditorState.Standby
        }
    }

    /**
     * Does not change currentState; the caller must pass the result to setState. Transition and
     * Global inputs are returned unchanged. So is Selected when the current state is Transition or
     * Global. Only the Standby input writes to stateMap.
     */
    internal fun computeState(receivedState: EditorState): EditorState {
        var newState: EditorState = receivedState
        when (receivedState) {
            is EditorState.Selected -> {
                when (currentState) {
                    is EditorState.Standby -> {
                        /** Default state entering from Standby state. Tap on Clip from Standby
                        state shows panel & attaches Selected:identifier. If the state map holds
                        an entry for the clip type, then compute the new state from it.
                        TODO(what about multiple open panels, right now only 1 panel per clip type is supported) */
                        newState = when {
                            // Here currentState is Standby, not Selected, so
                            // computeNewSelectedState takes its else branch. That branch reuses
                            // the stored state only when the identifier matches.
                            stateMap[receivedState.clipType] != null -> computeNewSelectedState(receivedState)
                            else -> receivedState
                        }
                    }
                    is EditorState.Transition -> {
                        /** State transitions Standby to Global */
                    }
                    is EditorState.Global -> {
                        /** State transitions Global to Selected */
                    }
                    is EditorState.Selected -> {
                        /** Branch computes transition of Selected -> Selected */
                        newState = computeNewSelectedState(receivedState)
                    }
                }
            }
            is EditorState.Transition -> {
                /** Tap on Clip from Standby state, triggers UI transition from Standby to Selected */
            }
            is EditorState.Global -> {
                /** Tap on Global|Background from Standby state, triggers UI transition from Standby
                to Global, Tracks UI state & provides control to Global panel. */
            }
            is EditorState.Standby -> {
                /** Transition from Selected & Global back to Standby, move the current active Selected state
                to the state map for later reuse */
                when (val prevState = currentState) {
                    is EditorState.Global -> {
                        /** Dismiss current Global state & move to Standby */
                    }
                    is EditorState.Selected -> {
                        /** Dismiss current Selected state & move to Standby, But ALSO update Selected
                        Stack with prevState */
                        stateMap[prevState.clipType] = prevState
                    }
                    else -> {}
                }
            }
        }
        return newState
    }

    /**
     * Panel behaviour depends on the current state. Re-tapping the same clip gives NONE, and
     * another clip of the same type gives UPDATE. A different clip type gives SWAP, and any
     * non-Selected current state gives SHOW.
     */
    private fun computeNewSelectedState(intermediateState: EditorState.Selected): EditorState.Selected {
        val currentSelected = currentState as? EditorState.Selected
        if (currentSelected != null) {
            // Check if receivedState is intersecting with currentState.
            // If it's same then keep the current state without panel behaviour
            // TODO(decide if currentSelected identifier comparison needs to resolve to primary?)
            return if (
                currentSelected.identifier == intermediateState.identifier
            ) {
                // Keeps the current property and offset unchanged. Only the panel behaviour is
                // cleared.
                currentSelected.copy(
                    panelBehaviour = PanelBehaviour.NONE
                )
            }
            // If currentSelected:identifier is not same as received state but the ClipType is,
            // then update with the current property & offset
            else if (currentSelected.clipType == intermediateState.clipType) {
                // Keeps the new identifier and clip type but carries over the current property and
                // offset.
                intermediateState.copy(
                    property = currentSelected.property,
                    panelBehaviour = PanelBehaviour.UPDATE,
                    offset = currentSelected.offset
                )
            }
            // Deals with ActionToolbar to ActionToolbar radial swaps
            // Propagate currentState.property incase the received clip type supports it,
            // otherwise reuse the stored state of the same clip if there is one
            else {
                // Determine current panel mode and new panel mode
                var newState = when (currentSelected.property == ClipStateProperty.NONE) {
                    // With no property open, a stored state is restored only if it belongs to the
                    // tapped clip. A stored state for another clip of the same type is ignored.
                    true -> when (val retrievedState = stateMap[intermediateState.clipType]) {
                        // Check if stored state clip is same as selected clip
                        // Found already present clip corresponding to tapped clip. So use this state
                        // and propagate its property
                        // TODO(need an extra guard here, perhaps a additional clip glow
                        // animation, so as not to mislead the user as to which clip has been
                        // selected)
                        is EditorState.Selected -> when (retrievedState.identifier == intermediateState.identifier) {
                            true -> retrievedState
                            else -> intermediateState
                        }
                        else -> intermediateState
                    }
                    // Propagate currentState property only if next state intersects with current states
                    // clip type available properties
                    false -> when (intermediateState
                        .clipType.properties.contains(currentSelected.property)) {
                        // The property is carried only when the new clip type lists it among its
                        // properties. Otherwise the received property is kept.
                        true -> intermediateState.copy(property = currentSelected.property)
                        else -> intermediateState
                    }
                }
                // Every result of this branch gets SWAP, including a restored stored state.
                newState.copy(panelBehaviour = PanelBehaviour.SWAP)
            }
        } else {
            // Check if there is a stored state for the clip type in the state map
            // If there is and it has a matching Identifier, then show it,
            // else show the received state
            val stack = stateMap[intermediateState.clipType]
            // Every outcome here gets SHOW. The stored state wins only when its identifier matches
            // the received one.
            return when (stack != null) {
                true -> when (stack.identifier == intermediateState.identifier) {
                    true -> stack.copy(panelBehaviour = PanelBehaviour.SHOW)
                    else -> intermediateState.copy(panelBehaviour = PanelBehaviour.SHOW)
                }
                else -> intermediateState.copy(panelBehaviour = PanelBehaviour.SHOW)
            }
        }
    }
}
