/*
 * Static entry points that forward each call unchanged to Comparisons: comparing by a chain of
 * selector functions, comparing two Comparables, and obtaining a raw Comparator.
 */
package app.comparison;

import java.util.Comparator;

import app.functions.Function1;

public final class ComparatorUtils extends ComparisonsBase {
	public static int compareWithSelectors(Object a, Object b, Function1... selectors) {
        return Comparisons.compareWithSelectors(a, b, selectors);
	}

	public static int compare(Comparable a, Comparable b) {
        return Comparisons.compare(a, b);
	}

	public static Comparator comparator() {
        return Comparisons.comparator();
	}
}
