/*
 * Pairs a value t with a key u; instances order only by comparing u.
 */
package io.invideo.shared.libs.editor.timeline.playback

class CompRes<T, U : Comparable<U>>(val t: T, val u: U) :
    Comparable<CompRes<T, U>> {
    override fun compareTo(other: CompRes<T, U>): Int {
        return u.compareTo(other = other.u)
    }
}
