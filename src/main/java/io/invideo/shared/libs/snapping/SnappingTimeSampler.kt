package io.invideo.shared.libs.snapping

import com.soywiz.kds.DoubleDeque
import com.soywiz.klock.DateTime
import com.soywiz.klock.TimeSpan
import com.soywiz.korma.geom.Point
import kotlin.math.abs

/**
 * This class aids to calculate the average speed and acceleration of movements (rotations, transformations) on a scene
 * for a specific time window.
 */
class SnappingTimeSampler(var timeWindow: TimeSpan) {

	/**
	 * Number of samples on the deques.
	 */
	internal var nsamples = 0

	/**
	 * Read only once a sample exists, so the epoch value never enters a delta.
	 */
	internal var lastTime = DateTime.EPOCH

	internal val lastPoint = Point()

	/**
	 * The list of points visited sequentially.
	 */
	internal val pointsXY = DoubleDeque()

	/**
	 * List of the times corresponding to each point.
	 */
	internal val times = DoubleDeque()

	/**
	 * Cache of the deltas (|a - b|) of the accelerations calculated from speeds.
	 */
	internal val deltaAccelerations = DoubleDeque()

	/**
	 * Cache of the deltas (d / t) of the speeds calculated from distances.
	 */
	internal val deltaSpeeds = DoubleDeque()

	/**
	 * Cache of the deltas of the distances between each point.
	 */
	internal val deltaDistances = DoubleDeque()

	/**
	 * Cache of the deltas between times of each point.
	 */
	internal val deltaTimes = DoubleDeque()

	/**
	 * Number of samples available.
	 */
	fun numSamples(): Int = nsamples

	/**
	 * Returns the average speed.
	 */
	fun averageSpeed(): Double = if (deltaSpeeds.size == 0) 0.0 else deltaSpeeds.sum() / deltaSpeeds.size

	/**
	 * Returns the average acceleration.
	 */
	fun averageAcceleration(): Double = if (deltaAccelerations.size == 0) 0.0 else deltaAccelerations.sum() / deltaAccelerations.size

	/**
	 * Adds a new time sample.
	 */
	fun addSample(pos: Point, time: DateTime = DateTime.now()) {
		// Distance between this point and the previous point.
		if (nsamples >= 1) {
			val deltaDistance = Point.distance(lastPoint, pos)
			// Equal timestamps make this zero; the previous speed (or zero) is then reused.
			val deltaTime = (time - lastTime).seconds
			deltaDistances.add(deltaDistance)
			deltaTimes.add(deltaTime)
			deltaSpeeds.add(
				if (deltaTime != 0.0) deltaDistance / deltaTime
				else if (deltaSpeeds.isEmpty()) 0.0 else deltaSpeeds.last
			)
		}
		// Delta from the speeds instead of the absolute values.
		if (nsamples >= 2) {
			// Acceleration is the absolute change between the last two speeds, not divided by
			// time: 10 then 4 gives 6.
			deltaAccelerations.add(abs(deltaSpeeds.last - deltaSpeeds[deltaSpeeds.size - 2]))
		}
		// Copied so later changes to the caller's point do not alter it.
		lastPoint.copyFrom(pos)
		pointsXY.add(pos.x)
		pointsXY.add(pos.y)
		times.add(time.unixMillisDouble)
		lastTime = time
		nsamples++
		removeOldSamples()
	}

	/**
	 * Removes samples older than the time window.
	 */
	private fun removeOldSamples() {
		// The newest sample has age zero, so it stays unless timeWindow is negative.
		while (!times.isEmpty() && (lastTime - DateTime.fromUnix(times.first)) > timeWindow) {
			removeFirstSample()
		}
	}

	/**
	 * Remove the oldest sample in the queues.
	 */
	private fun removeFirstSample() {
		// Each point takes two entries, x then y.
		if (!pointsXY.isEmpty()) {
			pointsXY.removeFirst(); pointsXY.removeFirst()
		}
		if (!times.isEmpty()) {
			times.removeFirst()
		}
		if (!deltaDistances.isEmpty()) {
			deltaDistances.removeFirst()
		}
		if (!deltaTimes.isEmpty()) {
			deltaTimes.removeFirst()
		}
		if (!deltaSpeeds.isEmpty()) {
			deltaSpeeds.removeFirst()
		}
		if (!deltaAccelerations.isEmpty()) {
			deltaAccelerations.removeFirst()
		}
		// Every deque loses its front entry, keeping times at nsamples, speeds at one fewer and
		// accelerations at two fewer.
		nsamples--
	}
}
