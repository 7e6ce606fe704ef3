/*
 * Binds Protracker.effect_t1_e7 to one receiver, giving a function value of arity two over
 * Protracker and Int.
 */
package com.soywiz.korau.mod

import kotlin.jvm.internal.FunctionReferenceImpl

internal class EffectT1E7Reference(receiver: Any?) : FunctionReferenceImpl(2, receiver, Protracker::class.java, "effect_t1_e7", "effect_t1_e7(Lcom/soywiz/korau/mod/Protracker;I)V", 0), Function2<Protracker, Int, Unit> {
    /**
     * The result is Unit, so the call runs only for what effect_t1_e7 changes.
     */
    override fun invoke(p1: Protracker, p2: Int) {
        (this.receiver as Protracker).effect_t1_e7(p1, p2)
    }
}
