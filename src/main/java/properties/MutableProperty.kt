/*
 * Adds a setter, callable with one value, to a delegated property over Any.
 */
package properties

public interface MutableProperty : DelegatedProperty<Any>, PropertyInfo<Any> {
    public val setter: Setter<*>

    public interface Setter<V> : PropertyMarker<V>, Function1<V, Unit>
}
