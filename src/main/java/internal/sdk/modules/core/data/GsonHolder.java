package internal.sdk.modules.core.data;

import com.google.gson.Gson;

/**
 * The one Gson instance the SDK parses and writes its JSON with.
 */
public class GsonHolder {
    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }
}
