/*
 * Declares a range of comparable values bounded by its start and inclusive end.
 */
package ranges

public interface ClosedRange<T : Comparable<T>> {
    public val start: T
    public val endInclusive: T
}
