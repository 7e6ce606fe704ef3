/*
 * Keeps one listener per exact action class, and a second set for the same class replaces the
 * first.
 */
package io.invideo.shared.features.timeline.presentation.transactionlistener

import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import kotlin.reflect.KClass

/**
 * Maps timeline action classes to the [TransactionListener] that handles their transactions.
 */
class TransactionListenerRegistry {
    private val map = hashMapOf<KClass<out TimelineAction>, TransactionListener<*>>()

    /**
     * This cast is unchecked. It holds because set only stores a listener typed for its own key
     * class, and get returns null for a class with no listener.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T : TimelineAction> get(actionKClass: KClass<out T>): TransactionListener<T>? =
        map[actionKClass] as TransactionListener<T>?

    operator fun <T : TimelineAction> set(
        actionKClass: KClass<T>,
        listener: TransactionListener<T>
    ) {
        map[actionKClass] = listener
    }

    operator fun <T : TimelineAction> contains(actionKClass: KClass<T>) =
        map.contains(actionKClass)

}
