/*
 * Converts between Java numbers and little-endian byte arrays; each static method works alone,
 * through a ByteBuffer set to little-endian order, except ByteArrayToUShort, which builds its
 * value by shifting and masking.
 */
package com.dalnevel.algorithm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteConverter {

    public static float ByteArrayToFloat(byte[] byteArray) {
        ByteBuffer buf = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        byte[] realValue = new byte[4];
        // Only the first four bytes are read; a shorter array makes arraycopy throw.
        System.arraycopy(byteArray, 0, realValue, 0, 4);
        return ByteBuffer.wrap(realValue).order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }

    public static int ByteArrayToInt(byte[] byteArray) {
        ByteBuffer buf = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        byte[] realValue = new byte[4];
        System.arraycopy(byteArray, 0, realValue, 0, 4);
        return ByteBuffer.wrap(realValue).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    public static int ByteArrayToShort(byte[] byteArray) {
        ByteBuffer buf = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        byte[] realValue = new byte[2];
        System.arraycopy(byteArray, 0, realValue, 0, 2);
        // The short is sign-extended into the int, so bytes FF FF give -1.
        return ByteBuffer.wrap(realValue).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    public static int ByteArrayToUShort(byte[] byteArray) {
        // Here byteArray[0] is the high byte: {0x01, 0x02} gives 2, then 2 | 256 = 258.
        int snippet = byteArray[1];
        snippet &= 0xff;
        snippet |= ((int)byteArray[0] << 8);
        // Clears the upper bits left by sign extension when byteArray[0] is negative.
        snippet &= 0xffff;
        return snippet;
    }

    public static byte[] FloatToByteArray(float value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putFloat(value);
        return byteBuffer.array();
    }

    public static byte[] IntToByteArray(int value){
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(value);
        return byteBuffer.array();
    }

    public static byte[] ShortArrayToByteArray(short[] values) {
        ByteBuffer buffer = ByteBuffer.allocate(2 * values.length);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // The short view takes the buffer's byte order when created, so order() must be set first.
        buffer.asShortBuffer().put(values);
        return buffer.array();
    }

    public static byte[] ShortToByteArray(short value) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.putShort(value);
        return buffer.array();
    }

}
