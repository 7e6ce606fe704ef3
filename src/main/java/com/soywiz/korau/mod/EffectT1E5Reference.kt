/*
 * Binds Protracker.effect_t1_e5 to one receiver as a two-argument function value that returns
 * Unit.
 */
package com.soywiz.korau.mod

import kotlin.jvm.internal.FunctionReferenceImpl

internal class EffectT1E5Reference(receiver: Any?) : FunctionReferenceImpl(2, receiver, Protracker::class.java, "effect_t1_e5", "effect_t1_e5(Lcom/soywiz/korau/mod/Protracker;I)V", 0), Function2<Protracker, Int, Unit> {
    /**
     * Forwards p1 and p2 in order to effect_t1_e5 on the cast receiver.
     */
    override fun invoke(p1: Protracker, p2: Int) {
        (this.receiver as Protracker).effect_t1_e5(p1, p2)
    }
}
