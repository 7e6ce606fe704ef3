/*
 * Binds Protracker.effect_t1_e8 to one receiver as a Function2 value with the same shape as the
 * other bindings.
 */
package com.soywiz.korau.mod

import kotlin.jvm.internal.FunctionReferenceImpl

internal class EffectT1E8Reference(receiver: Any?) : FunctionReferenceImpl(2, receiver, Protracker::class.java, "effect_t1_e8", "effect_t1_e8(Lcom/soywiz/korau/mod/Protracker;I)V", 0), Function2<Protracker, Int, Unit> {
    /**
     * Delegates to effect_t1_e8 on the bound receiver, passing both arguments unchanged.
     */
    override fun invoke(p1: Protracker, p2: Int) {
        (this.receiver as Protracker).effect_t1_e8(p1, p2)
    }
}
