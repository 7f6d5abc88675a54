/*
 * Marker callable type, used as the base of the setter interface.
 */
package properties

import kotlin.reflect.KCallable

public interface PropertyMarker<V> : KCallable<V>
