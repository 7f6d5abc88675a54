package eventcheck;

import java.util.ArrayList;
import java.util.List;

/**
 * An event the app's event plan expects, with the parameters it must carry; isPass is set once
 * the collected events have been checked against it.
 */
public class EventCheckInfo {
    public String eventName;
    public final List<String> parameterNames = new ArrayList<>();
    public boolean isPass;
}
