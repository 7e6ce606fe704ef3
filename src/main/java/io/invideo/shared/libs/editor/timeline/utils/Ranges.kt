package io.invideo.shared.libs.editor.timeline.utils

/**
 * Smallest range covering both, even when they are disjoint: 1..3 union 5..7 gives 1..7.
 */
internal fun <T : Comparable<T>> ClosedRange<T>.union(range: ClosedRange<T>) =
    (if (this.start < range.start) this.start else range.start)..(if (this.endInclusive > range.endInclusive) this.endInclusive else range.endInclusive)

/**
 * Overlap needs positive length: 1..5 with 3..9 gives 3..5, while 1..5 with 5..9 only touches and
 * gives null.
 */
internal fun <T : Comparable<T>> ClosedRange<T>.intersection(range: ClosedRange<T>): ClosedRange<T>? {
    val startComparison = range.start.compareTo(this.start)
    val endComparison = range.endInclusive.compareTo(this.endInclusive)
    // One range fully contains the other
    if (startComparison <= 0 && endComparison >= 0) {
        return this.start..this.endInclusive
    }
    if (startComparison >= 0 && endComparison <= 0) {
        return range.start..range.endInclusive
    }
    val start = if (startComparison <= 0) this.start else range.start
    val end = if (endComparison >= 0) this.endInclusive else range.endInclusive
    // A single shared point counts as no overlap unless one range contains the other.
    return if (start < end) {
        start..end
    } else {
        null
    }
}

/**
 * Same rule as intersection: ranges that only touch at one end do not intersect.
 */
internal fun <T : Comparable<T>> ClosedRange<T>.intersects(range: ClosedRange<T>): Boolean {
    val startComparison = range.start.compareTo(this.start)
    val endComparison = range.endInclusive.compareTo(this.endInclusive)
    // One range fully contains the other
    if (startComparison <= 0 && endComparison >= 0 || startComparison >= 0 && endComparison <= 0) {
        return true
    }
    val start = if (startComparison <= 0) this.start else range.start
    val end = if (endComparison >= 0) this.endInclusive else range.endInclusive
    return !(start >= end)
}

/**
 * Both ends are inclusive, so equal ranges contain each other.
 */
internal fun <T : Comparable<T>> ClosedRange<T>.contains(range: ClosedRange<T>): Boolean {
    return this.start <= range.start && range.endInclusive <= this.endInclusive
}

/**
 * Checks whether the given [element]
 * strictly falls within the range defined by this range,
 * excluding the endpoints.
 *
 * For example:
 * - `1..10 exclusively contains 5` → `true` (as `5` is inside the range, not on its edges)
 * - `1..10 exclusively contains 10` → `false` (as `10` equals the end value)
 * - `1..10 exclusively contains 0` → `false` (as `0` is below the start)
 */
fun <T : Comparable<T>> ClosedRange<T>.containsElementExclusively(element: T): Boolean {
    return start < element && element < endInclusive
}
