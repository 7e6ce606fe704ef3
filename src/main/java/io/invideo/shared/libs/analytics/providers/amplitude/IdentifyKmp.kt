/*
 * Wraps one Amplitude Identify in a chainable builder of user-property operations. Every public
 * method forwards its property and value to the matching Identify call and returns this same
 * instance, so calls can be strung together and all land in one shared Identify. Scalar overloads
 * pass the value straight through. Each list variant goes through a private helper per operation,
 * which wraps the list in a JSONArray first. userPropertiesOperations reads the recorded
 * operations back as plain Kotlin maps and lists through the JSON helpers, or as null when nothing
 * has been recorded.
 */
package io.invideo.shared.libs.analytics.providers.amplitude

import com.amplitude.api.Identify
import org.json.JSONArray
import org.json.JSONObject

/**
 * A new instance starts with an empty Identify; the class itself sends nothing anywhere and only
 * records operations until identify or userPropertiesOperations is read.
 */
class IdentifyKmp {

    /**
     * Every method mutates this one object in place instead of building a new one, so an
     * IdentifyKmp shared between callers collects all of their calls. Internal visibility keeps
     * the raw Identify reachable from code in the same module, while outside callers see only the
     * wrapper methods and userPropertiesOperations.
     */
    internal val identify = Identify()

    // SetOnce (Boolean)
    fun setOnce(property: String, value: Boolean): IdentifyKmp {
        // Kotlin picks this overload from the static type of value, so a Boolean reaches Identify
        // unchanged. Any rule about repeated or conflicting operations on the same property is
        // whatever Identify applies.
        identify.setOnce(property, value)
        // Returning this rather than a new wrapper is what lets a chain such as setOnce("a",
        // true).set("b", 1) write both operations into the same identify.
        return this
    }

    // SetOnce (Double)
    fun setOnce(property: String, value: Double): IdentifyKmp {
        identify.setOnce(property, value)
        return this
    }

    // SetOnce (Float)
    fun setOnce(property: String, value: Float): IdentifyKmp {
        // Float has its own overload, so a Float reaches Identify's float variant here instead of
        // being widened to Double by this wrapper.
        identify.setOnce(property, value)
        return this
    }

    // SetOnce (Int)
    fun setOnce(property: String, value: Int): IdentifyKmp {
        // An Int literal such as 5 resolves to this overload; write 5L to reach the Long overload
        // instead.
        identify.setOnce(property, value)
        return this
    }

    // SetOnce (Long)
    fun setOnce(property: String, value: Long): IdentifyKmp {
        identify.setOnce(property, value)
        return this
    }

    // SetOnce (String)
    fun setOnce(property: String, value: String): IdentifyKmp {
        identify.setOnce(property, value)
        return this
    }

    // SetOnce (List<Boolean>)
    fun setOnceBooleanList(property: String, values: List<Boolean>): IdentifyKmp {
        // List variants carry the element type in their names because overloads that differed only
        // in List's type argument would erase to the same JVM signature and fail to compile.
        return setOnceInternal(property, values)
    }

    // SetOnce (List<Double>)
    fun setOnceDoubleList(property: String, values: List<Double>): IdentifyKmp {
        return setOnceInternal(property, values)
    }

    // SetOnce (List<Float>)
    fun setOnceFloatList(property: String, values: List<Float>): IdentifyKmp {
        return setOnceInternal(property, values)
    }

    // SetOnce (List<Int>)
    fun setOnceIntList(property: String, values: List<Int>): IdentifyKmp {
        return setOnceInternal(property, values)
    }

    // SetOnce (List<Long>)
    fun setOnceLongList(property: String, values: List<Long>): IdentifyKmp {
        return setOnceInternal(property, values)
    }

    // SetOnce (List<String>)
    fun setOnceStringList(property: String, values: List<String>): IdentifyKmp {
        return setOnceInternal(property, values)
    }

    // SetOnce (Internal)
    private fun setOnceInternal(property: String, values: Collection<*>): IdentifyKmp {
        // One helper serves all six typed setOnce list methods because JSONArray accepts any
        // Collection. For example, setOnceIntList("ids", listOf(1, 2)) records the array [1, 2]
        // under ids. An empty list is still forwarded, as an empty JSONArray.
        identify.setOnce(property, JSONArray(values))
        return this
    }

    // Set (Boolean)
    fun set(property: String, value: Boolean): IdentifyKmp {
        // The non-null parameter types mean Kotlin callers cannot pass null for the property or
        // the value of any method here.
        identify.set(property, value)
        return this
    }

    // Set (Double)
    fun set(property: String, value: Double): IdentifyKmp {
        identify.set(property, value)
        return this
    }

    // Set (Float)
    fun set(property: String, value: Float): IdentifyKmp {
        identify.set(property, value)
        return this
    }

    // Set (Int)
    fun set(property: String, value: Int): IdentifyKmp {
        identify.set(property, value)
        return this
    }

    // Set (Long)
    fun set(property: String, value: Long): IdentifyKmp {
        identify.set(property, value)
        return this
    }

    // Set (String)
    fun set(property: String, value: String): IdentifyKmp {
        identify.set(property, value)
        return this
    }

    // Set (List<Boolean>)
    fun setBooleanList(property: String, values: List<Boolean>): IdentifyKmp {
        // Uses the same JSONArray path as the setOnce lists and differs only in the Identify
        // operation it calls.
        return setInternal(property, values)
    }

    // Set (List<Double>)
    fun setDoubleList(property: String, values: List<Double>): IdentifyKmp {
        return setInternal(property, values)
    }

    // Set (List<Float>)
    fun setFloatList(property: String, values: List<Float>): IdentifyKmp {
        return setInternal(property, values)
    }

    // Set (List<Int>)
    fun setIntList(property: String, values: List<Int>): IdentifyKmp {
        return setInternal(property, values)
    }

    // Set (List<Long>)
    fun setLongList(property: String, values: List<Long>): IdentifyKmp {
        return setInternal(property, values)
    }

    // Set (List<String>)
    fun setStringList(property: String, values: List<String>): IdentifyKmp {
        return setInternal(property, values)
    }

    // Set (Internal)
    private fun setInternal(property: String, values: Collection<*>): IdentifyKmp {
        // The whole list goes to Identify in one call as a single JSONArray value, not as one call
        // per element.
        identify.set(property, JSONArray(values))
        return this
    }

    // Add (Double)
    fun add(property: String, value: Double): IdentifyKmp {
        // add has overloads only for Double, Float, Int, Long and String; there is no Boolean or
        // list form, so such values cannot be passed to add through this wrapper.
        identify.add(property, value)
        return this
    }

    // Add (Float)
    fun add(property: String, value: Float): IdentifyKmp {
        identify.add(property, value)
        return this
    }

    // Add (Int)
    fun add(property: String, value: Int): IdentifyKmp {
        identify.add(property, value)
        return this
    }

    // Add (Long)
    fun add(property: String, value: Long): IdentifyKmp {
        identify.add(property, value)
        return this
    }

    // Add (String)
    fun add(property: String, value: String): IdentifyKmp {
        identify.add(property, value)
        return this
    }

    // Append (Boolean)
    fun append(property: String, value: Boolean): IdentifyKmp {
        // This scalar form forwards a single value. To pass several values in one operation, use
        // the appendXxxList methods, which send them together as one JSONArray.
        identify.append(property, value)
        return this
    }

    // Append (Double)
    fun append(property: String, value: Double): IdentifyKmp {
        identify.append(property, value)
        return this
    }

    // Append (Float)
    fun append(property: String, value: Float): IdentifyKmp {
        identify.append(property, value)
        return this
    }

    // Append (Int)
    fun append(property: String, value: Int): IdentifyKmp {
        identify.append(property, value)
        return this
    }

    // Append (Long)
    fun append(property: String, value: Long): IdentifyKmp {
        identify.append(property, value)
        return this
    }

    // Append (String)
    fun append(property: String, value: String): IdentifyKmp {
        identify.append(property, value)
        return this
    }

    // Append (List<Boolean>)
    fun appendBooleanList(property: String, values: List<Boolean>): IdentifyKmp {
        return appendInternal(property, values)
    }

    // Append (List<Double>)
    fun appendDoubleList(property: String, values: List<Double>): IdentifyKmp {
        return appendInternal(property, values)
    }

    // Append (List<Float>)
    fun appendFloatList(property: String, values: List<Float>): IdentifyKmp {
        return appendInternal(property, values)
    }

    // Append (List<Int>)
    fun appendIntList(property: String, values: List<Int>): IdentifyKmp {
        return appendInternal(property, values)
    }

    // Append (List<Long>)
    fun appendLongList(property: String, values: List<Long>): IdentifyKmp {
        return appendInternal(property, values)
    }

    // Append (List<String>)
    fun appendStringList(property: String, values: List<String>): IdentifyKmp {
        return appendInternal(property, values)
    }

    // Append (Internal)
    private fun appendInternal(property: String, values: Collection<*>): IdentifyKmp {
        // Wraps the list the same way as setInternal, but hands it to Identify.append.
        identify.append(property, JSONArray(values))
        return this
    }

    // Prepend (Boolean)
    fun prepend(property: String, value: Boolean): IdentifyKmp {
        // Like the other scalar forwarders, the value passes through unchanged and the result is
        // this instance.
        identify.prepend(property, value)
        return this
    }

    // Prepend (Double)
    fun prepend(property: String, value: Double): IdentifyKmp {
        identify.prepend(property, value)
        return this
    }

    // Prepend (Float)
    fun prepend(property: String, value: Float): IdentifyKmp {
        identify.prepend(property, value)
        return this
    }

    // Prepend (Int)
    fun prepend(property: String, value: Int): IdentifyKmp {
        identify.prepend(property, value)
        return this
    }

    // Prepend (Long)
    fun prepend(property: String, value: Long): IdentifyKmp {
        identify.prepend(property, value)
        return this
    }

    // Prepend (String)
    fun prepend(property: String, value: String): IdentifyKmp {
        identify.prepend(property, value)
        return this
    }

    // Prepend (List<Boolean>)
    fun prependBooleanList(property: String, values: List<Boolean>): IdentifyKmp {
        return prependInternal(property, values)
    }

    // Prepend (List<Double>)
    fun prependDoubleList(property: String, values: List<Double>): IdentifyKmp {
        return prependInternal(property, values)
    }

    // Prepend (List<Float>)
    fun prependFloatList(property: String, values: List<Float>): IdentifyKmp {
        return prependInternal(property, values)
    }

    // Prepend (List<Int>)
    fun prependIntList(property: String, values: List<Int>): IdentifyKmp {
        return prependInternal(property, values)
    }

    // Prepend (List<Long>)
    fun prependLongList(property: String, values: List<Long>): IdentifyKmp {
        return prependInternal(property, values)
    }

    // Prepend (List<String>)
    fun prependStringList(property: String, values: List<String>): IdentifyKmp {
        return prependInternal(property, values)
    }

    // Prepend (Internal)
    private fun prependInternal(property: String, values: Collection<*>): IdentifyKmp {
        // Shares the list handling of the other Internal helpers: one JSONArray built from the
        // caller's list, passed in a single call.
        identify.prepend(property, JSONArray(values))
        return this
    }

    // PreInsert (Boolean)
    fun preInsert(property: String, value: Boolean): IdentifyKmp {
        // Forwards to Identify.preInsert with the value unchanged, as the other scalar methods do.
        identify.preInsert(property, value)
        return this
    }

    // PreInsert (Double)
    fun preInsert(property: String, value: Double): IdentifyKmp {
        identify.preInsert(property, value)
        return this
    }

    // PreInsert (Float)
    fun preInsert(property: String, value: Float): IdentifyKmp {
        identify.preInsert(property, value)
        return this
    }

    // PreInsert (Int)
    fun preInsert(property: String, value: Int): IdentifyKmp {
        identify.preInsert(property, value)
        return this
    }

    // PreInsert (Long)
    fun preInsert(property: String, value: Long): IdentifyKmp {
        identify.preInsert(property, value)
        return this
    }

    // PreInsert (String)
    fun preInsert(property: String, value: String): IdentifyKmp {
        identify.preInsert(property, value)
        return this
    }

    // PreInsert (List<Boolean>)
    fun preInsertBooleanList(property: String, values: List<Boolean>): IdentifyKmp {
        return preInsertInternal(property, values)
    }

    // PreInsert (List<Double>)
    fun preInsertDoubleList(property: String, values: List<Double>): IdentifyKmp {
        return preInsertInternal(property, values)
    }

    // PreInsert (List<Float>)
    fun preInsertFloatList(property: String, values: List<Float>): IdentifyKmp {
        return preInsertInternal(property, values)
    }

    // PreInsert (List<Int>)
    fun preInsertIntList(property: String, values: List<Int>): IdentifyKmp {
        return preInsertInternal(property, values)
    }

    // PreInsert (List<Long>)
    fun preInsertLongList(property: String, values: List<Long>): IdentifyKmp {
        return preInsertInternal(property, values)
    }

    // PreInsert (List<String>)
    fun preInsertStringList(property: String, values: List<String>): IdentifyKmp {
        return preInsertInternal(property, values)
    }

    // PreInsert (Internal)
    private fun preInsertInternal(property: String, values: Collection<*>): IdentifyKmp {
        // The list becomes one JSONArray and goes to Identify.preInsert in a single call.
        identify.preInsert(property, JSONArray(values))
        return this
    }

    // PostInsert (Boolean)
    fun postInsert(property: String, value: Boolean): IdentifyKmp {
        // Forwards to Identify.postInsert with the value unchanged and returns this to keep the
        // chain going.
        identify.postInsert(property, value)
        return this
    }

    // PostInsert (Double)
    fun postInsert(property: String, value: Double): IdentifyKmp {
        identify.postInsert(property, value)
        return this
    }

    // PostInsert (Float)
    fun postInsert(property: String, value: Float): IdentifyKmp {
        identify.postInsert(property, value)
        return this
    }

    // PostInsert (Int)
    fun postInsert(property: String, value: Int): IdentifyKmp {
        identify.postInsert(property, value)
        return this
    }

    // PostInsert (Long)
    fun postInsert(property: String, value: Long): IdentifyKmp {
        identify.postInsert(property, value)
        return this
    }

    // PostInsert (String)
    fun postInsert(property: String, value: String): IdentifyKmp {
        identify.postInsert(property, value)
        return this
    }

    // PostInsert (List<Boolean>)
    fun postInsertBooleanList(property: String, values: List<Boolean>): IdentifyKmp {
        return postInsertInternal(property, values)
    }

    // PostInsert (List<Double>)
    fun postInsertDoubleList(property: String, values: List<Double>): IdentifyKmp {
        return postInsertInternal(property, values)
    }

    // PostInsert (List<Float>)
    fun postInsertFloatList(property: String, values: List<Float>): IdentifyKmp {
        return postInsertInternal(property, values)
    }

    // PostInsert (List<Int>)
    fun postInsertIntList(property: String, values: List<Int>): IdentifyKmp {
        return postInsertInternal(property, values)
    }

    // PostInsert (List<Long>)
    fun postInsertLongList(property: String, values: List<Long>): IdentifyKmp {
        return postInsertInternal(property, values)
    }

    // PostInsert (List<String>)
    fun postInsertStringList(property: String, values: List<String>): IdentifyKmp {
        return postInsertInternal(property, values)
    }

    // PostInsert (Internal)
    private fun postInsertInternal(property: String, values: Collection<*>): IdentifyKmp {
        // The list becomes one JSONArray and goes to Identify.postInsert in a single call.
        identify.postInsert(property, JSONArray(values))
        return this
    }

    // Remove (Boolean)
    fun remove(property: String, value: Boolean): IdentifyKmp {
        // The value goes to Identify.remove exactly as given, with no conversion by this wrapper.
        identify.remove(property, value)
        return this
    }

    // Remove (Double)
    fun remove(property: String, value: Double): IdentifyKmp {
        identify.remove(property, value)
        return this
    }

    // Remove (Float)
    fun remove(property: String, value: Float): IdentifyKmp {
        identify.remove(property, value)
        return this
    }

    // Remove (Int)
    fun remove(property: String, value: Int): IdentifyKmp {
        identify.remove(property, value)
        return this
    }

    // Remove (Long)
    fun remove(property: String, value: Long): IdentifyKmp {
        identify.remove(property, value)
        return this
    }

    // Remove (String)
    fun remove(property: String, value: String): IdentifyKmp {
        identify.remove(property, value)
        return this
    }

    // Remove (List<Boolean>)
    fun removeBooleanList(property: String, values: List<Boolean>): IdentifyKmp {
        return removeInternal(property, values)
    }

    // Remove (List<Double>)
    fun removeDoubleList(property: String, values: List<Double>): IdentifyKmp {
        return removeInternal(property, values)
    }

    // Remove (List<Float>)
    fun removeFloatList(property: String, values: List<Float>): IdentifyKmp {
        return removeInternal(property, values)
    }

    // Remove (List<Int>)
    fun removeIntList(property: String, values: List<Int>): IdentifyKmp {
        return removeInternal(property, values)
    }

    // Remove (List<Long>)
    fun removeLongList(property: String, values: List<Long>): IdentifyKmp {
        return removeInternal(property, values)
    }

    // Remove (List<String>)
    fun removeStringList(property: String, values: List<String>): IdentifyKmp {
        return removeInternal(property, values)
    }

    // Remove (Internal)
    private fun removeInternal(property: String, values: Collection<*>): IdentifyKmp {
        // A list passed to remove is sent as one JSONArray, as in the other list helpers.
        identify.remove(property, JSONArray(values))
        return this
    }

    // Unset
    fun unset(property: String): IdentifyKmp {
        // Takes only the property name, so unlike the other operations it needs no overload per
        // value type.
        identify.unset(property)
        return this
    }

    // Clear all
    fun clearAll(): IdentifyKmp {
        // Forwards to Identify.clearAll on the same object and still returns this, so a chain can
        // continue after it.
        identify.clearAll()
        return this
    }

    /**
     * Recomputed on every read from the current state of identify, so a read in the middle of a
     * chain reflects only the calls made up to that point.
     */
    val userPropertiesOperations: Map<*, *>?
        get() {
            // The raw operations JSONObject from Identify is only read here, never changed.
            val operations = identify.userPropertiesOperations
            // An empty JSONObject becomes null, so a fresh IdentifyKmp with no recorded calls
            // returns null instead of an empty map.
            return if (operations.length() == 0) {
                null
            } else {
                // toMap builds new HashMaps and ArrayLists at every level, so edits to the
                // returned map do not reach identify. Example: after set("plan", "pro") and
                // setIntList("ids", listOf(1, 2)), both calls went through identify.set. The
                // result holds one operation entry whose inner map maps plan to "pro" and ids to
                // the list [1, 2].
                operations.toMap()
            }
        }
}
