// Stands in for the native library of the Unity bridge: the natives of com.ew.unity.android.NativeDataReader (format: NativeHeap).
package com.ew.unity.nativelib;

import com.ew.unity.android.NativeDataReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Reads past the end give the default (0, false, null or the given default); a value of another
 * type than the one asked for is an error.
 */
@Implements(NativeDataReader.class)
public class ShadowNativeDataReader {
    /**
     * The stream positioned at the value, or null at the end.
     */
    private static ByteBuffer next(long ptr, byte tag) {
        ByteBuffer in = NativeHeap.get(ptr, ByteBuffer.class);
        if (!in.hasRemaining()) {
            return null;
        }
        byte found = in.get(in.position());
        if (found != tag) {
            throw new IllegalStateException("native data: " + NativeHeap.typeName(tag) + " asked at offset "
                    + in.position() + ", " + NativeHeap.typeName(found) + " written");
        }
        in.get();
        return in;
    }

    @Implementation
    protected long nCreateNativeReader(byte[] bytes) {
        return NativeHeap.alloc(ByteBuffer.wrap(bytes.clone()));
    }

    @Implementation
    protected void nDestroy(long ptr) {
        NativeHeap.free(ptr);
    }

    @Implementation
    protected byte nReadByte(long ptr) {
        return nReadByte(ptr, (byte) 0);
    }

    @Implementation
    protected byte nReadByte(long ptr, byte defVal) {
        ByteBuffer in = next(ptr, NativeHeap.BYTE);
        return in == null ? defVal : in.get();
    }

    @Implementation
    protected byte[] nReadBytes(long ptr) {
        ByteBuffer in = next(ptr, NativeHeap.BYTES);
        int len = in == null ? -1 : in.getInt();
        if (len < 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        in.get(bytes);
        return bytes;
    }

    @Implementation
    protected double nReadDouble(long ptr) {
        return nReadDouble(ptr, 0);
    }

    @Implementation
    protected double nReadDouble(long ptr, double defVal) {
        ByteBuffer in = next(ptr, NativeHeap.DOUBLE);
        return in == null ? defVal : in.getDouble();
    }

    @Implementation
    protected float nReadFloat(long ptr) {
        return nReadFloat(ptr, 0);
    }

    @Implementation
    protected float nReadFloat(long ptr, float defVal) {
        ByteBuffer in = next(ptr, NativeHeap.FLOAT);
        return in == null ? defVal : in.getFloat();
    }

    @Implementation
    protected float[] nReadFloatArray(long ptr) {
        ByteBuffer in = next(ptr, NativeHeap.FLOAT_ARRAY);
        int len = in == null ? -1 : in.getInt();
        if (len < 0) {
            return null;
        }
        float[] values = new float[len];
        for (int i = 0; i < len; i++) {
            values[i] = in.getFloat();
        }
        return values;
    }

    @Implementation
    protected int nReadInt(long ptr) {
        return nReadInt(ptr, 0);
    }

    @Implementation
    protected int nReadInt(long ptr, int defVal) {
        ByteBuffer in = next(ptr, NativeHeap.INT);
        return in == null ? defVal : in.getInt();
    }

    @Implementation
    protected int[] nReadIntArray(long ptr) {
        ByteBuffer in = next(ptr, NativeHeap.INT_ARRAY);
        int len = in == null ? -1 : in.getInt();
        if (len < 0) {
            return null;
        }
        int[] values = new int[len];
        for (int i = 0; i < len; i++) {
            values[i] = in.getInt();
        }
        return values;
    }

    @Implementation
    protected long nReadLong(long ptr) {
        return nReadLong(ptr, 0);
    }

    @Implementation
    protected long nReadLong(long ptr, long defVal) {
        ByteBuffer in = next(ptr, NativeHeap.LONG);
        return in == null ? defVal : in.getLong();
    }

    @Implementation
    protected short nReadShort(long ptr) {
        return nReadShort(ptr, (short) 0);
    }

    @Implementation
    protected short nReadShort(long ptr, short defVal) {
        ByteBuffer in = next(ptr, NativeHeap.SHORT);
        return in == null ? defVal : in.getShort();
    }
}
