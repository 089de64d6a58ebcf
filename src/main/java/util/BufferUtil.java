/*
 * Views byte data as floats in the native byte order.
 */
package util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class BufferUtil {
    /**
     * The bytes in the platform's native order, seen as floats, as GL reads vertex arrays.
     */
    public static FloatBuffer asFloatBuffer(ByteBuffer bytes) {
        // order() also changes the byte order of the buffer that was passed in.
        return bytes.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
