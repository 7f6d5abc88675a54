/*
 * Adds const and lateinit flags to a callable, with a nested accessor type.
 */
package properties

import kotlin.reflect.KCallable

public interface PropertyInfo<V> : KCallable<V> {
    public val isConst: Boolean
    public val isLateinit: Boolean


    public interface Accessor<V> : KCallable<V>
}
