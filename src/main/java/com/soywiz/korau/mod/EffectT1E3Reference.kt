/*
 * Binds Protracker.effect_t1_e3 to one receiver as a function of arity two, matching the
 * descriptor given to FunctionReferenceImpl.
 */
package com.soywiz.korau.mod

import kotlin.jvm.internal.FunctionReferenceImpl

internal class EffectT1E3Reference(receiver: Any?) : FunctionReferenceImpl(2, receiver, Protracker::class.java, "effect_t1_e3", "effect_t1_e3(Lcom/soywiz/korau/mod/Protracker;I)V", 0), Function2<Protracker, Int, Unit> {
    /**
     * Calls effect_t1_e3 on the receiver captured at construction, not on p1.
     */
    override fun invoke(p1: Protracker, p2: Int) {
        (this.receiver as Protracker).effect_t1_e3(p1, p2)
    }
}
