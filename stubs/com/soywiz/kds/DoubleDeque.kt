// Stands in for KorGE/korlibs 3.x (kds): com.soywiz.kds.DoubleDeque, a double-ended queue of Double.
package com.soywiz.kds

class DoubleDeque : TGenDeque<Double>() {
    fun sum(): Double {
        var total = 0.0
        for (index in 0 until size) total += this[index]
        return total
    }
}
