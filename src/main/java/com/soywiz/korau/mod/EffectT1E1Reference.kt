/*
 * Binds Protracker.effect_t1_e1 to one receiver as a two-argument function value taking a
 * Protracker and an Int.
 */
package com.soywiz.korau.mod

import kotlin.jvm.internal.FunctionReferenceImpl

internal class EffectT1E1Reference(receiver: Any?) : FunctionReferenceImpl(2, receiver, Protracker::class.java, "effect_t1_e1", "effect_t1_e1(Lcom/soywiz/korau/mod/Protracker;I)V", 0), Function2<Protracker, Int, Unit> {
    /**
     * The stored receiver must be a Protracker, or this cast throws.
     */
    override fun invoke(p1: Protracker, p2: Int) {
        (this.receiver as Protracker).effect_t1_e1(p1, p2)
    }
}
