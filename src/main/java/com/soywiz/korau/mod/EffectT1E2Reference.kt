/*
 * Binds Protracker.effect_t1_e2 to one receiver, so it can be passed around as
 * Function2<Protracker, Int, Unit>.
 */
package com.soywiz.korau.mod

import kotlin.jvm.internal.FunctionReferenceImpl

internal class EffectT1E2Reference(receiver: Any?) : FunctionReferenceImpl(2, receiver, Protracker::class.java, "effect_t1_e2", "effect_t1_e2(Lcom/soywiz/korau/mod/Protracker;I)V", 0), Function2<Protracker, Int, Unit> {
    /**
     * Both arguments pass through unchanged to effect_t1_e2 on the bound receiver.
     */
    override fun invoke(p1: Protracker, p2: Int) {
        (this.receiver as Protracker).effect_t1_e2(p1, p2)
    }
}
