// Shared by the remote-config stand-ins (Firebase, Umeng): reads the start command's online-config file, -Donline.config.
package standin;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineConfigFile {
    private OnlineConfigFile() {
    }

    /**
     * A JSON object (values that aren't strings come back as JSON text) or a .properties file; no
     * values without the property or the file. who names the stand-in in the line printed on failure.
     */
    public static Map<String, String> read(String who) {
        Map<String, String> values = new HashMap<>();
        String path = System.getProperty("online.config");
        if (path == null || path.isEmpty()) return values;
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            if (text.trim().startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, String.valueOf(json.get(key)));
                }
            } else {
                Properties properties = new Properties();
                properties.load(new StringReader(text));
                for (String key : properties.stringPropertyNames()) values.put(key, properties.getProperty(key));
            }
        } catch (IOException | JSONException e) {
            System.out.println("[" + who + "] online.config not read: " + e);
        }
        return values;
    }
}
