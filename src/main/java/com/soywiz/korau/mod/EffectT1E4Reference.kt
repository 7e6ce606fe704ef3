/*
 * Binds Protracker.effect_t1_e4 to one receiver, so a caller holding only a Function2 can run it.
 */
package com.soywiz.korau.mod

import kotlin.jvm.internal.FunctionReferenceImpl

internal class EffectT1E4Reference(receiver: Any?) : FunctionReferenceImpl(2, receiver, Protracker::class.java, "effect_t1_e4", "effect_t1_e4(Lcom/soywiz/korau/mod/Protracker;I)V", 0), Function2<Protracker, Int, Unit> {
    /**
     * A receiver that is not a Protracker fails here with ClassCastException.
     */
    override fun invoke(p1: Protracker, p2: Int) {
        (this.receiver as Protracker).effect_t1_e4(p1, p2)
    }
}
