/*
 * Models a receiverless property that exposes its delegate object and a callable getter.
 */
package properties

public interface DelegatedProperty<V> : PropertyInfo<V>, Function0<V> {
    public val delegate: Any?

    public val getter: DelegatedGetter<V>

    public interface DelegatedGetter<V> : PropertyInfo.Accessor<V>, Function0<V>
}
