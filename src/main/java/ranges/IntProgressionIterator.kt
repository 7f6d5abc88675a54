/*
 * Walks an int progression from first toward last by step, returning last itself before stopping.
 * hasMore is fixed up front from the sign of step, so an empty progression starts with current
 * already at last.
 */
package ranges

class IntProgressionIterator(first: Int, val last: Int, val step: Int) : IntIterator() {
    var hasMore: Boolean = if (step > 0) first <= last else first >= last

    var current = if (hasMore) first else last

    override fun hasNext(): Boolean = hasMore

    override fun nextInt(): Int {
        val value = current
        // For first 1, last 3, step 1 this returns 1, 2, 3, then throws on the next call.
        if (value == last) {
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        } else {
            current += step
        }
        return value
    }
}
