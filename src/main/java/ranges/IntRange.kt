/*
 * Int progression with step 1, exposed as a closed range whose start and end are the progression's
 * first and last.
 */
package ranges

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {

    override val start: Int
        get() = first
    override val endInclusive: Int
        get() = last

    override fun isEmpty(): Boolean = first > last

    /**
     * Any two empty ranges are equal whatever their bounds, so EMPTY (1..0) equals 5..2.
     */
    override fun equals(other: Any?): Boolean {
        if (other is IntRange) {
            return if (isEmpty() && other.isEmpty())
                true
            else
                first == other.first && last == other.last
        }
        return false
    }

    /**
     * Every empty range hashes to -1 to agree with equals; otherwise first 2 and last 5 give
     * 2*31+5 = 67.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else first * 31 + last

    override fun toString(): String = "$first..$last"


    companion object {
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
