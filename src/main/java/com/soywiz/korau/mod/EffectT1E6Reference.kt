/*
 * Binds Protracker.effect_t1_e6 to one receiver as a Function2 that takes a Protracker and an Int.
 */
package com.soywiz.korau.mod

import kotlin.jvm.internal.FunctionReferenceImpl

internal class EffectT1E6Reference(receiver: Any?) : FunctionReferenceImpl(2, receiver, Protracker::class.java, "effect_t1_e6", "effect_t1_e6(Lcom/soywiz/korau/mod/Protracker;I)V", 0), Function2<Protracker, Int, Unit> {
    /**
     * The receiver is cast on every call rather than once at construction.
     */
    override fun invoke(p1: Protracker, p2: Int) {
        (this.receiver as Protracker).effect_t1_e6(p1, p2)
    }
}
