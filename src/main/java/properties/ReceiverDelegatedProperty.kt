/*
 * Models a property read from a receiver T, with a per-receiver delegate and a getter that takes
 * the receiver.
 */
package properties

public interface ReceiverDelegatedProperty<T, V> : PropertyInfo<V>, Function1<T, V> {
    public fun getDelegate(receiver: T): Any?

    public val getter: ReceiverGetter<T, V>

    public interface ReceiverGetter<T, V> : PropertyInfo.Accessor<V>, Function1<T, V>
}
