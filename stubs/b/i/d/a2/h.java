// Stand-in for a helper class the shrinker placed in b.i.d.a2 (the ironSource SDK's): the one flag the ads SDK's version check reads.
package b.i.d.a2;

import java.util.concurrent.atomic.AtomicBoolean;

public class h {
    public static final AtomicBoolean a = new AtomicBoolean();
}
