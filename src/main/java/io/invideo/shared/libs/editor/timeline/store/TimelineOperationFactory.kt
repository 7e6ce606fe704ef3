/*
 * Maps each timeline action type to the one operation object that carries it out, building every
 * operation up front with the helper operations it needs passed into its constructor. A caller
 * builds the factory once with an UndoRedo and a TimelineOperationConfig, then hands each incoming
 * action to getBaseOperationFor, which looks up the action's runtime class and returns the same
 * operation instance on every call for that class. The UndoRedo reaches only the undo and redo
 * operations, while the config goes only to the entries that take it, such as clip adding,
 * voice-over, base media adding, trimming, replacing and speed changes. A companion-scoped infix
 * to takes the place of the standard pair builder, so each entry's operation is checked at compile
 * time against its action type.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.store.actions.AddAnimationAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddLayerTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyAdjustmentAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyAllBalanceAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyBackgroundAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyBgBlurAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyDefocusAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyEffectAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyFilterAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyFlipAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyGrainAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyMaskAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyRotateAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTextPropertyAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTransitionAction
import io.invideo.shared.libs.editor.timeline.store.actions.AudioPropUpdateAction
import io.invideo.shared.libs.editor.timeline.store.actions.ChangeSpeedTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.DeleteClipTimeLineAction
import io.invideo.shared.libs.editor.timeline.store.actions.DiscardVoiceOverTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.DuplicateClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.HideCanvasTextAction
import io.invideo.shared.libs.editor.timeline.store.actions.MoveBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.MoveClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.RedoAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveAdjustmentAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveAnimationAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveBackgroundAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveDefocusAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveEffectAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveFilterAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveGrainAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveMaskAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveTransitionAction
import io.invideo.shared.libs.editor.timeline.store.actions.ReplaceClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ResizeCanvasAction
import io.invideo.shared.libs.editor.timeline.store.actions.RestoreNonTransientTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ReverseClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.SetInitialTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.SplitClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.StartDragNonBaseClipAction
import io.invideo.shared.libs.editor.timeline.store.actions.StartTrimTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.StartVoiceOverTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TransformClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TrimClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.UndoAction
import io.invideo.shared.libs.editor.timeline.store.actions.UpdateAnimationAction
import io.invideo.shared.libs.editor.timeline.store.actions.UpdateBgBlurIntensityAction
import io.invideo.shared.libs.editor.timeline.store.actions.UpdateGfxIntensityAction
import io.invideo.shared.libs.editor.timeline.store.actions.UpdateTransitionAction
import io.invideo.shared.libs.editor.timeline.store.actions.VideoPropUpdateAction
import io.invideo.shared.libs.editor.timeline.store.operations.AddAnimationOperation
import io.invideo.shared.libs.editor.timeline.store.operations.AddBaseMediaAtIndexOp
import io.invideo.shared.libs.editor.timeline.store.operations.AddBaseMediaTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.AddClipTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.AddClipToLayerOp
import io.invideo.shared.libs.editor.timeline.store.operations.AddLayerTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.AddNonBaseMediaClipOp
import io.invideo.shared.libs.editor.timeline.store.operations.AddVoiceOverOp
import io.invideo.shared.libs.editor.timeline.store.operations.ApplyAdjustmentOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ApplyAllBalanceOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ApplyBackgroundOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ApplyBgBlurOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ApplyDefocusOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ApplyEffectOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ApplyFilterOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ApplyFlipOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ApplyGrainOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ApplyMaskOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ApplyRotateOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ApplyTextPropertyOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ApplyTransitionOperation
import io.invideo.shared.libs.editor.timeline.store.operations.AudioPropUpdateOperation
import io.invideo.shared.libs.editor.timeline.store.operations.BaseTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ChangeSpeedTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.DeleteBaseMediaOp
import io.invideo.shared.libs.editor.timeline.store.operations.DeleteClipOp
import io.invideo.shared.libs.editor.timeline.store.operations.DeleteClipTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.DiscardVoiceOverTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.DuplicateClipTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.HideCanvasTextOperation
import io.invideo.shared.libs.editor.timeline.store.operations.MoveBaseMediaTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.MoveClipTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.RedoOperation
import io.invideo.shared.libs.editor.timeline.store.operations.RemoveAdjustmentOp
import io.invideo.shared.libs.editor.timeline.store.operations.RemoveAnimationOp
import io.invideo.shared.libs.editor.timeline.store.operations.RemoveAnimationOperation
import io.invideo.shared.libs.editor.timeline.store.operations.RemoveBackgroundOperation
import io.invideo.shared.libs.editor.timeline.store.operations.RemoveDefocusOperation
import io.invideo.shared.libs.editor.timeline.store.operations.RemoveEffectOperation
import io.invideo.shared.libs.editor.timeline.store.operations.RemoveFilterOperation
import io.invideo.shared.libs.editor.timeline.store.operations.RemoveGrainOperation
import io.invideo.shared.libs.editor.timeline.store.operations.RemoveMaskOperation
import io.invideo.shared.libs.editor.timeline.store.operations.RemoveTransitionOp
import io.invideo.shared.libs.editor.timeline.store.operations.RemoveTransitionOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ReplaceClipTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ResizeCanvasOperation
import io.invideo.shared.libs.editor.timeline.store.operations.RestoreNonTransientTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.ReverseClipTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.SetInitialTimelineOp
import io.invideo.shared.libs.editor.timeline.store.operations.SplitClipTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.StartDragNonBaseClipOperation
import io.invideo.shared.libs.editor.timeline.store.operations.StartTrimTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.StartVoiceOverTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.TransformClipTimelineOp
import io.invideo.shared.libs.editor.timeline.store.operations.TrimClipTimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.UndoOperation
import io.invideo.shared.libs.editor.timeline.store.operations.UpdateAnimationOp
import io.invideo.shared.libs.editor.timeline.store.operations.UpdateAnimationOperation
import io.invideo.shared.libs.editor.timeline.store.operations.UpdateAnimationTimeOp
import io.invideo.shared.libs.editor.timeline.store.operations.UpdateBgBlurIntensityOperation
import io.invideo.shared.libs.editor.timeline.store.operations.UpdateClipTimeOp
import io.invideo.shared.libs.editor.timeline.store.operations.UpdateGfxIntensityOperation
import io.invideo.shared.libs.editor.timeline.store.operations.UpdateRenderNodeSpeedOp
import io.invideo.shared.libs.editor.timeline.store.operations.UpdateRenderNodeTimeOp
import io.invideo.shared.libs.editor.timeline.store.operations.UpdateTransitionOp
import io.invideo.shared.libs.editor.timeline.store.operations.UpdateTransitionOperation
import io.invideo.shared.libs.editor.timeline.store.operations.UpdateTransitionTimeOp
import io.invideo.shared.libs.editor.timeline.store.operations.VideoPropUpdateOperation
import io.invideo.shared.libs.editor.timeline.store.undoredo.UndoRedo
import kotlin.reflect.KClass

/**
 * Holds the action-to-operation table for one timeline store. Neither constructor parameter is
 * kept as a property: both are read only while the map below is being initialised. So changing the
 * UndoRedo or config afterwards needs a new factory. Every action class dispatched through this
 * factory must appear as a key in the map; nothing else is registered later.
 */
class TimelineOperationFactory(undoRedo: UndoRedo, config: TimelineOperationConfig) {

    /**
     * Built eagerly, once per factory, with one operation per action class. Each entry constructs
     * its own helper operations rather than sharing them. For example, seven entries each create a
     * separate DeleteBaseMediaOp, and the MoveBaseMedia entry creates two UpdateTransitionTimeOp
     * instances. Keys are exact KClass objects, so a subclass of a listed action is not found.
     * mapOf keeps the last value for a repeated key, so registering the same action class twice
     * silently drops the earlier operation. The pairs use the companion's to, which ties each
     * operation's accepted action type to its key at compile time.
     */
    private val map = mapOf(
        SetInitialTimelineAction::class to SetInitialTimelineOp(),
        AddClipTimelineAction::class to AddClipTimelineOperation(
            addNonBaseMediaClipOp = AddNonBaseMediaClipOp(AddClipToLayerOp()),
            addVoiceOverOp = AddVoiceOverOp(config),
            config = config
        ),
        AddLayerTimelineAction::class to AddLayerTimelineOperation(),
        DeleteClipTimeLineAction::class to DeleteClipTimelineOperation(
            deleteBaseMediaOp = DeleteBaseMediaOp(
                UpdateTransitionTimeOp(
                    removeTransitionOp = RemoveTransitionOp(),
                    updateTransitionOp = UpdateTransitionOp(),
                )
            ),
            deleteClipOp = DeleteClipOp(),
        ),
        AddBaseMediaTimelineAction::class to AddBaseMediaTimelineOperation(
            addBaseMediaAtIndexOp = AddBaseMediaAtIndexOp(),
            config = config
        ),
        ApplyMaskAction::class to ApplyMaskOperation(),
        RemoveMaskAction::class to RemoveMaskOperation(),
        ApplyAdjustmentAction::class to ApplyAdjustmentOperation(),
        ApplyEffectAction::class to ApplyEffectOperation(),
        StartVoiceOverTimelineAction::class to StartVoiceOverTimelineOperation(AddVoiceOverOp(config)),
        MoveBaseMediaTimelineAction::class to MoveBaseMediaTimelineOperation(
            addBaseMediaAtIndexOp = AddBaseMediaAtIndexOp(),
            deleteBaseMediaOp = DeleteBaseMediaOp(
                updateTransitionTimeOp = UpdateTransitionTimeOp(
                    removeTransitionOp = RemoveTransitionOp(),
                    updateTransitionOp = UpdateTransitionOp(),
                )
            ),
            updateTransitionTimeOp = UpdateTransitionTimeOp(
                removeTransitionOp = RemoveTransitionOp(),
                updateTransitionOp = UpdateTransitionOp(),
            ),
        ),
        MoveClipTimelineAction::class to MoveClipTimelineOperation(
            addClipToLayerOp = AddClipToLayerOp(),
            deleteClipOp = DeleteClipOp(),
        ),
        ApplyBackgroundAction::class to ApplyBackgroundOperation(),
        ApplyFilterAction::class to ApplyFilterOperation(),
        ApplyGrainAction::class to ApplyGrainOperation(),
        RemoveAdjustmentAction::class to RemoveAdjustmentOp(),
        ApplyTextPropertyAction::class to ApplyTextPropertyOperation(),
        StartTrimTimelineAction::class to StartTrimTimelineOperation(
            updateClipTimeOp = UpdateClipTimeOp(DeleteBaseMediaOp(
                    UpdateTransitionTimeOp(
                        updateTransitionOp = UpdateTransitionOp(),
                        removeTransitionOp = RemoveTransitionOp(),
                    )),
                AddBaseMediaAtIndexOp(),
                config
            ),
            updateRenderNodeTimeOp = UpdateRenderNodeTimeOp(),
            config = config
        ),
        TrimClipTimelineAction::class to TrimClipTimelineOperation(
            updateRenderNodeTimeOp = UpdateRenderNodeTimeOp(),
            updateClipTimeOp = UpdateClipTimeOp(DeleteBaseMediaOp(
                    UpdateTransitionTimeOp(RemoveTransitionOp(), UpdateTransitionOp())
                ),
                AddBaseMediaAtIndexOp(), config
            ),
            updateTransitionTimeOp = UpdateTransitionTimeOp(
                updateTransitionOp = UpdateTransitionOp(),
                removeTransitionOp = RemoveTransitionOp(),
            ),
            updateAnimationTimeOp = UpdateAnimationTimeOp(
                removeAnimationOp = RemoveAnimationOp(),
            )
        ),
        DuplicateClipTimelineAction::class to DuplicateClipTimelineOperation(
            addBaseMediaAtIndexOp = AddBaseMediaAtIndexOp(),
            addNonBaseMediaClipOp = AddNonBaseMediaClipOp(AddClipToLayerOp())
        ),
        SplitClipTimelineAction::class to SplitClipTimelineOperation(
            deleteBaseMediaOp = DeleteBaseMediaOp(
                updateTransitionTimeOp = UpdateTransitionTimeOp(
                    updateTransitionOp = UpdateTransitionOp(),
                    removeTransitionOp = RemoveTransitionOp(),
                )
            ),
            addBaseMediaAtIndexOp = AddBaseMediaAtIndexOp(),
            updateRenderNodeTimeOp = UpdateRenderNodeTimeOp(),
            updateTransitionOp = UpdateTransitionOp(),
            updateAnimationTimeOp = UpdateAnimationTimeOp(RemoveAnimationOp()),
            removeAnimationOp = RemoveAnimationOp(),
        ),
        RemoveEffectAction::class to RemoveEffectOperation(),
        RemoveFilterAction::class to RemoveFilterOperation(),
        RemoveBackgroundAction::class to RemoveBackgroundOperation(),
        VideoPropUpdateAction::class to VideoPropUpdateOperation(),
        TransformClipTimelineAction::class to TransformClipTimelineOp(),
        ApplyRotateAction::class to ApplyRotateOperation(),
        ApplyDefocusAction::class to ApplyDefocusOperation(),
        RemoveGrainAction::class to RemoveGrainOperation(),
        RemoveDefocusAction::class to RemoveDefocusOperation(),
        AudioPropUpdateAction::class to AudioPropUpdateOperation(),
        ApplyTransitionAction::class to ApplyTransitionOperation(),
        ReplaceClipTimelineAction::class to ReplaceClipTimelineOperation(
            deleteBaseMediaOp = DeleteBaseMediaOp(
                updateTransitionTimeOp = UpdateTransitionTimeOp(
                    updateTransitionOp = UpdateTransitionOp(),
                    removeTransitionOp = RemoveTransitionOp(),
                )
            ),
            addBaseMediaAtIndexOp = AddBaseMediaAtIndexOp(),
            addClipToLayerOp = AddClipToLayerOp(),
            config = config
        ),
        RemoveTransitionAction::class to RemoveTransitionOperation(RemoveTransitionOp()),
        UpdateTransitionAction::class to UpdateTransitionOperation(UpdateTransitionOp()),
        ApplyFlipAction::class to ApplyFlipOperation(),
        ChangeSpeedTimelineAction::class to ChangeSpeedTimelineOperation(
            updateRenderNodeSpeedOp = UpdateRenderNodeSpeedOp(),
            updateClipTimeOp = UpdateClipTimeOp(
                DeleteBaseMediaOp(UpdateTransitionTimeOp(
                    updateTransitionOp = UpdateTransitionOp(),
                    removeTransitionOp = RemoveTransitionOp(),
                )),
                AddBaseMediaAtIndexOp(), config
            ),
            updateTransitionTimeOp = UpdateTransitionTimeOp(
                updateTransitionOp = UpdateTransitionOp(),
                removeTransitionOp = RemoveTransitionOp(),
            ),
            updateAnimationTimeOp = UpdateAnimationTimeOp(
                removeAnimationOp = RemoveAnimationOp()
            )
        ),
        UpdateGfxIntensityAction::class to UpdateGfxIntensityOperation(),
        UndoAction::class to UndoOperation(undoRedo),
        RedoAction::class to RedoOperation(undoRedo),
        DiscardVoiceOverTimelineAction::class to DiscardVoiceOverTimelineOperation(
            deleteClipOp = DeleteClipOp()
        ),
        ResizeCanvasAction::class to ResizeCanvasOperation(),
        ApplyBgBlurAction::class to ApplyBgBlurOperation(),
        UpdateBgBlurIntensityAction::class to UpdateBgBlurIntensityOperation(),
        RestoreNonTransientTimelineAction::class to RestoreNonTransientTimelineOperation(),
        HideCanvasTextAction::class to HideCanvasTextOperation(),
        ApplyAllBalanceAction::class to ApplyAllBalanceOperation(),
        StartDragNonBaseClipAction::class to StartDragNonBaseClipOperation(
            deleteClipOp = DeleteClipOp()
        ),
        ReverseClipTimelineAction::class to ReverseClipTimelineOperation(),
        AddAnimationAction::class to AddAnimationOperation(),
        RemoveAnimationAction::class to RemoveAnimationOperation(
            removeAnimationOp = RemoveAnimationOp(),
        ),
        UpdateAnimationAction::class to UpdateAnimationOperation(
            updateAnimationOp = UpdateAnimationOp(),
        ),
    )

    /**
     * Returns the registered operation for the action's exact runtime class; the action itself is
     * not passed to the operation here. The caller runs it afterwards. The unchecked cast is
     * suppressed because the map's value type has lost the specific action type of each entry. Its
     * correctness rests on how the map was built: the companion's to only accepts an operation
     * that takes the key's action type or a supertype. Calling it twice with actions of the same
     * class returns the same instance both times.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : TimelineAction> getBaseOperationFor(action: T): BaseTimelineOperation<T, *> {
        // Generic type arguments are erased at run time, so this cast checks only that the value
        // is a BaseTimelineOperation, not its action type. If the action's class has no entry, map
        // lookup yields null. The cast to a non-null type then throws instead of returning null,
        // so an unregistered action fails here rather than later. Example: passing an UndoAction
        // looks up UndoAction::class and returns the UndoOperation built with this factory's
        // undoRedo.
        return map[action::class] as BaseTimelineOperation<T, *>
    }

    /**
     * Declaring this to inside the companion puts it in the class body's implicit receiver scope.
     * Calls to `x to y` in the map initializer therefore resolve to it ahead of the imported
     * standard-library to, without needing a different name. The bound B :
     * BaseTimelineOperation<in A, *> means an entry such as ApplyMaskAction::class to
     * ApplyMaskOperation() compiles only if ApplyMaskOperation accepts ApplyMaskAction or one of
     * its supertypes. A mismatched pairing is rejected by the compiler rather than surfacing at
     * the unchecked cast in getBaseOperationFor. Being private, the override does not leak outside
     * this class.
     */
    private companion object {
        /**
         * A small shortcut for creating a [Pair] while allowing [that] to infer it's type from
         * the expected type of the [Pair].
         */
        private infix fun <A : TimelineAction, B : BaseTimelineOperation<in A, *>> KClass<A>.to(
            that: B
        ): Pair<KClass<A>, B> =
            Pair(this, that)
    }
}
