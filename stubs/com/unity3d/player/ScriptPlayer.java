// Stands in for the Unity engine's game: plays a script of what the game would do (messages and calls into the bridge com.ew.unity.android, taps, time) and prints every answer the app sends back.
package com.unity3d.player;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;

import com.ew.unity.android.MessageFlow;
import com.ew.unity.android.NativeDataCreator;
import com.ew.unity.android.NativeDataWriter;
import com.ew.unity.android.UnityAgent;
import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.proxy.UnityAgentProxyCollection;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One command a line ('#' starts a comment):
 * message ID STATE [PAYLOAD]  PAYLOAD a string, or a JSON array of field values in read order
 *                             (string, integer, boolean, null = null string; an array = an array
 *                             of nested data, each element an array/object of fields or a single
 *                             value; an object = one nested data, its values in order)
 * call NAME [ARGS]            a method of the proxy UnityAgent holds; ARGS in parameter order
 *                             (the activity and the callback are given), the last takes the rest
 *                             of the line; a NativeDataCreator is a JSON array as above
 * click VIEW_ID_NAME, back, wait SECONDS, open URI|CLASS [key=value ...], launch (lines before a
 *                             launch line run before the app starts),
 * screenshot FILE.png         (relative to the script's folder)
 */
public final class ScriptPlayer {
    /**
     * What the player needs from the Android host that runs the app.
     */
    public interface Host {
        Activity currentActivity();

        /**
         * The windows a tap can reach, top first (dialogs, then the current activity).
         */
        List<View> roots();

        /**
         * Starts the launcher activity again.
         */
        void launch();

        void idleFor(long millis);

        /**
         * Runs what is due on the main looper, and starts and ends the activities the app started
         * and finished meanwhile.
         */
        void settle();

        Application app();
    }

    private final Host mHost;
    private final File mDir;
    private final Gson mGson = new GsonBuilder().serializeNulls().create();

    public ScriptPlayer(Host host, File dir) {
        mHost = host;
        mDir = dir;
    }

    public void play(List<String> lines) {
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("[script] " + line);
            try {
                run(line);
            } catch (Throwable t) {
                Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
                System.out.println("[script] error: " + cause);
                cause.printStackTrace(System.out);
            }
            mHost.settle();
        }
    }

    private void run(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "message": message(rest); break;
            case "call": call(rest); break;
            case "click": click(rest); break;
            case "back": activity().onBackPressed(); break;
            case "wait": mHost.idleFor(Math.round(Double.parseDouble(rest) * 1000)); break;
            case "open": open(rest); break;
            case "launch": mHost.launch(); break;
            case "screenshot": screenshot(rest); break;
            default: throw new IllegalArgumentException("unknown command " + parts[0]);
        }
    }

    private Activity activity() {
        Activity activity = mHost.currentActivity();
        if (activity == null) {
            throw new IllegalStateException("no activity is running");
        }
        return activity;
    }

    private void message(String rest) {
        String[] parts = rest.split("\\s+", 3);
        int id = Integer.parseInt(parts[0]);
        int state = Integer.parseInt(parts[1]);
        String payload = parts.length > 2 ? parts[2] : null;
        boolean taken = payload != null && payload.startsWith("[")
                ? MessageFlow.onMessage(id, state, encode(JsonParser.parseString(payload).getAsJsonArray()))
                : MessageFlow.onMessage(id, state, payload);
        System.out.println(taken ? "[unity] message " + id + " " + state + " reached the app's receiver"
                : "[script] no receiver for message " + id);
    }

    /**
     * The fields in read order, as NativeDataWriter writes them.
     */
    private static byte[] encode(JsonArray fields) {
        NativeDataWriter writer = new NativeDataWriter();
        for (JsonElement field : fields) {
            writeValue(writer, field);
        }
        byte[] bytes = writer.getBytes();
        writer.destroy();
        return bytes;
    }

    private static void writeValue(NativeDataWriter writer, JsonElement value) {
        if (value.isJsonNull()) {
            writer.writeString(null);
        } else if (value.isJsonArray()) {
            writer.write(value.getAsJsonArray().size());
            for (JsonElement element : value.getAsJsonArray()) {
                writeNested(writer, element);
            }
        } else if (value.isJsonObject()) {
            writeNested(writer, value);
        } else {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                writer.write(primitive.getAsBoolean());
            } else if (primitive.isNumber()) {
                BigDecimal number = primitive.getAsBigDecimal();
                if (number.stripTrailingZeros().scale() > 0) {
                    writer.write(number.floatValue());
                } else if (number.compareTo(BigDecimal.valueOf(Integer.MIN_VALUE)) >= 0
                        && number.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0) {
                    writer.write(number.intValue());
                } else {
                    writer.write(number.longValue());
                }
            } else {
                writer.writeString(primitive.getAsString());
            }
        }
    }

    /**
     * As NativeDataWriter.writeNativeData: a presence flag, then the fields.
     */
    private static void writeNested(NativeDataWriter writer, JsonElement data) {
        writer.write(!data.isJsonNull());
        if (data.isJsonArray()) {
            for (JsonElement field : data.getAsJsonArray()) {
                writeValue(writer, field);
            }
        } else if (data.isJsonObject()) {
            for (JsonElement field : data.getAsJsonObject().asMap().values()) {
                writeValue(writer, field);
            }
        } else if (!data.isJsonNull()) {
            writeValue(writer, data);
        }
    }

    private void call(String rest) throws Exception {
        UnityAgentProxyCollection proxy = UnityAgent.getInstance().getProxy();
        if (proxy == null) {
            throw new IllegalStateException("no proxy: UnityAgent.replaceAllProxy was not called");
        }
        String[] parts = rest.split("\\s+", 2);
        String name = parts[0];
        String text = parts.length > 1 ? parts[1] : "";
        List<int[]> tokens = tokenize(text);
        Method method = pick(name, tokens.size());
        Class<?>[] types = method.getParameterTypes();
        Type[] genericTypes = method.getGenericParameterTypes();
        int count = scriptParams(method);
        Object[] args = new Object[types.length];
        int tokenIndex = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Activity.class) {
                args[i] = activity();
            } else if (types[i] == UnityAgentCallback.class) {
                args[i] = (UnityAgentCallback<Object>) data ->
                        System.out.println("[unity] answer " + name + " " + mGson.toJson(data));
            } else {
                String token = null;
                if (tokenIndex < tokens.size()) {
                    int[] span = tokens.get(tokenIndex);
                    token = tokenIndex == count - 1 ? text.substring(span[0]).trim() : text.substring(span[0], span[1]);
                }
                args[i] = convert(token, types[i], genericTypes[i]);
                tokenIndex++;
            }
        }
        Object result = method.invoke(proxy, args);
        if (method.getReturnType() != void.class) {
            System.out.println("[unity] return " + name + " " + mGson.toJson(result));
        }
    }

    private static int scriptParams(Method method) {
        int count = 0;
        for (Class<?> type : method.getParameterTypes()) {
            if (type != Activity.class && type != UnityAgentCallback.class) {
                count++;
            }
        }
        return count;
    }

    /**
     * Among overloads: the one taking exactly n arguments, else the smallest taking more, else
     * the largest.
     */
    private static Method pick(String name, int n) {
        Method best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Method method : UnityAgentProxyCollection.class.getMethods()) {
            int count = scriptParams(method);
            int score = count >= n ? count - n : 1000 + n - count;
            if (method.getName().equals(name) && score < bestScore) {
                best = method;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("the proxy has no method " + name);
        }
        return best;
    }

    /**
     * Spans of the arguments: a JSON object, array or string is one argument, anything else ends
     * at white space.
     */
    private static List<int[]> tokenize(String text) {
        List<int[]> tokens = new ArrayList<>();
        int n = text.length();
        int i = 0;
        while (true) {
            while (i < n && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            if (i >= n) {
                return tokens;
            }
            int start = i;
            char first = text.charAt(i);
            if (first == '{' || first == '[' || first == '"') {
                int depth = 0;
                boolean inString = false;
                for (; i < n; i++) {
                    char c = text.charAt(i);
                    if (inString) {
                        if (c == '\\') {
                            i++;
                        } else if (c == '"') {
                            inString = false;
                        }
                    } else if (c == '"') {
                        inString = true;
                    } else if (c == '{' || c == '[') {
                        depth++;
                    } else if (c == '}' || c == ']') {
                        depth--;
                    }
                    if (depth == 0 && !inString) {
                        i++;
                        break;
                    }
                }
            } else {
                while (i < n && !Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
            }
            tokens.add(new int[]{start, Math.min(i, n)});
        }
    }

    private Object convert(String token, Class<?> type, Type genericType) {
        if (type == NativeDataCreator.class) {
            return new NativeDataCreator(token == null ? null : encode(JsonParser.parseString(token).getAsJsonArray()));
        }
        if (token == null) {
            if (type.isPrimitive()) {
                return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0);
            }
            return type == List.class ? new ArrayList<>() : null;
        }
        if (type == String.class) {
            return token.equals("null") ? null : token.startsWith("\"") ? JsonParser.parseString(token).getAsString() : token;
        }
        if (type == int.class) {
            return Integer.parseInt(token);
        }
        if (type == long.class) {
            return Long.parseLong(token);
        }
        if (type == float.class) {
            return Float.parseFloat(token);
        }
        if (type == double.class) {
            return Double.parseDouble(token);
        }
        if (type == boolean.class) {
            return Boolean.parseBoolean(token);
        }
        return mGson.fromJson(token, genericType);
    }

    private void click(String name) {
        Activity activity = activity();
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(name, "id", "android");
        }
        View view = null;
        for (View root : mHost.roots()) {
            view = id == 0 ? null : root.findViewById(id);
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on screen");
        }
        view.performClick();
    }

    /**
     * As a link or another app would: an intent from outside the running activities (a service
     * class is started as a service). Values that look like integers or booleans are put as such.
     * A class with a static show(Context, CALLBACK) is opened through it, with a callback that
     * prints each call.
     */
    private void open(String rest) throws Exception {
        String[] parts = rest.split("\\s+");
        String target = parts[0];
        Application app = mHost.app();
        String packageName = app.getPackageName();
        Intent intent;
        Class<?> type = null;
        if (target.contains(":")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        } else {
            String className = target.startsWith(".") ? packageName + target
                    : target.contains(".") ? target : packageName + "." + target;
            intent = new Intent().setClassName(packageName, className);
            type = Class.forName(className);
            for (Method show : type.getMethods()) {
                Class<?>[] params = show.getParameterTypes();
                if (show.getName().equals("show") && Modifier.isStatic(show.getModifiers()) && params.length == 2
                        && params[0] == Context.class && params[1].isInterface()) {
                    show.invoke(null, app, Proxy.newProxyInstance(params[1].getClassLoader(), new Class<?>[]{params[1]},
                            (proxy, method, args) -> {
                                System.out.println("[script] " + params[1].getSimpleName() + " " + method.getName());
                                return null;
                            }));
                    return;
                }
            }
        }
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            String key = parts[i].substring(0, eq);
            String value = parts[i].substring(eq + 1);
            if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        if (type != null && Service.class.isAssignableFrom(type)) {
            app.startService(intent);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * The current activity with the dialogs over it, each dialog centred.
     */
    private void screenshot(String name) throws IOException {
        Activity activity = activity();
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> roots = mHost.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                int mode = root == decor ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
                root.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            canvas.save();
            canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File(name);
        if (!file.isAbsolute()) {
            file = new File(mDir, name);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[script] saved " + file + " (" + width + "x" + height + ")");
    }
}
