/*
 * Copies a collection's elements into an array without relying on the reported size. Each function
 * walks the iterator and grows or trims the array when the real count differs from size. The
 * one-argument form returns one shared zero-length array for empty input. The two-argument form
 * fills the caller's array when it is large enough, and otherwise makes a new array.
 */
package collectionutil

/**
 * Having length zero, this array can be handed to every caller without copying.
 */
private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any?>(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0)
        return EMPTY_ARRAY

    val it = collection.iterator()
    if (!it.hasNext()) return EMPTY_ARRAY

    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext())
                return result

            // The collection holds more elements than reported: grow by about half
            var newLen = (i * 3 + 1).ushr(1)
            // When i*3+1 overflows, the shift can give a length not above i; the length is then
            // capped at Int.MAX_VALUE - 2, and an array already that long cannot grow.
            if (newLen <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newLen = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newLen)
        } else if (!it.hasNext()) {
            // The iterator ended early, so the array is trimmed to the i elements read: size 5
            // with only 3 elements gives a length-3 copy.
            return result.copyOf(i)
        }
    }
}

/**
 * The result keeps the given array's runtime component type. If elements remain in the given array
 * after the last one, the next slot is set to null.
 */
fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) array[0] = null
    } else {
        val it = collection.iterator()
        if (it.hasNext()) {
            // Reflection gives the new array the caller's component type: size 4 with a length-2
            // array yields a new length-4 array.
            var result = if (size <= array.size) array
            else
                java.lang.reflect.Array.newInstance(
                    array.javaClass.componentType,
                    size
                ) as Array<Any?>

            var i = 0
            while (true) {
                result[i++] = it.next()
                if (i >= result.size) {
                    if (!it.hasNext())
                        return result

                    // The collection holds more elements than reported: grow by about half
                    var newLen = (i * 3 + 1).ushr(1)
                    if (newLen <= i) {
                        if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        newLen = Int.MAX_VALUE - 2
                    }
                    result = result.copyOf(newLen)
                } else if (!it.hasNext()) {
                    // Mark the end of the elements when the given array was filled in place
                    if (result === array) {
                        array[i] = null
                        return array
                    }
                    // A newly made array that proved too long is trimmed to i.
                    return result.copyOf(i)
                }
            }
        }
        // Reached when size was nonzero but the iterator was empty, so it is handled like empty
        // input.
        if (array.isNotEmpty()) array[0] = null
    }
    return array
}
