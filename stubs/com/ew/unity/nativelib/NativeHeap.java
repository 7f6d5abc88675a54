// Stands in for the native library of the Unity bridge (com.ew.unity.android): the memory behind its pointers and its typed stream format.
package com.ew.unity.nativelib;

import com.google.gson.JsonPrimitive;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A stream is a sequence of values, each a type tag then the value (big-endian). Byte arrays,
 * int arrays and float arrays carry an int length first, where -1 means null; strings are UTF-8
 * byte arrays.
 */
final class NativeHeap {
    static final byte BYTE = 'B', SHORT = 'S', INT = 'I', LONG = 'J', FLOAT = 'F', DOUBLE = 'D',
            BYTES = 'b', INT_ARRAY = 'i', FLOAT_ARRAY = 'f';

    private static final Map<Long, Object> sObjects = new ConcurrentHashMap<>();
    private static final AtomicLong sNext = new AtomicLong(1);

    private NativeHeap() {
    }

    static long alloc(Object object) {
        long ptr = sNext.getAndIncrement();
        sObjects.put(ptr, object);
        return ptr;
    }

    static <T> T get(long ptr, Class<T> type) {
        Object object = sObjects.get(ptr);
        if (!type.isInstance(object)) {
            throw new IllegalStateException("bad native pointer " + ptr);
        }
        return type.cast(object);
    }

    static void free(long ptr) {
        sObjects.remove(ptr);
    }

    static String typeName(byte tag) {
        switch (tag) {
            case BYTE: return "byte";
            case SHORT: return "short";
            case INT: return "int";
            case LONG: return "long";
            case FLOAT: return "float";
            case DOUBLE: return "double";
            case BYTES: return "bytes";
            case INT_ARRAY: return "int[]";
            case FLOAT_ARRAY: return "float[]";
            default: return "unknown type " + tag;
        }
    }

    /**
     * The values of a stream as a flat JSON-like list (byte arrays as strings), for printing.
     */
    static String describe(ByteBuffer in) {
        int size = in.remaining();
        StringBuilder out = new StringBuilder("[");
        try {
            while (in.hasRemaining()) {
                if (out.length() > 1) {
                    out.append(',');
                }
                byte tag = in.get();
                switch (tag) {
                    case BYTE: out.append(in.get()); break;
                    case SHORT: out.append(in.getShort()); break;
                    case INT: out.append(in.getInt()); break;
                    case LONG: out.append(in.getLong()); break;
                    case FLOAT: out.append(in.getFloat()); break;
                    case DOUBLE: out.append(in.getDouble()); break;
                    case BYTES: {
                        int len = in.getInt();
                        if (len < 0) {
                            out.append("null");
                        } else {
                            byte[] bytes = new byte[len];
                            in.get(bytes);
                            out.append(new JsonPrimitive(new String(bytes, StandardCharsets.UTF_8)));
                        }
                        break;
                    }
                    case INT_ARRAY:
                    case FLOAT_ARRAY: {
                        int len = in.getInt();
                        if (len < 0) {
                            out.append("null");
                            break;
                        }
                        out.append('[');
                        for (int i = 0; i < len; i++) {
                            out.append(i > 0 ? "," : "").append(tag == INT_ARRAY ? in.getInt() : in.getFloat());
                        }
                        out.append(']');
                        break;
                    }
                    default:
                        return "<" + size + " bytes>";
                }
            }
        } catch (BufferUnderflowException e) {
            return "<" + size + " bytes>";
        }
        return out.append(']').toString();
    }
}
