package eventcheck;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The events of the app's event plan (asset "<EAS_APP_ID>.json"), as the event screen last read
 * them.
 */
public class EventCheckRegistry {
    public static final List<EventCheckInfo> checkInfoList = new CopyOnWriteArrayList<>();

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String readString(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
