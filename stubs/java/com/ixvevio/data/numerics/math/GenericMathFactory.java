// Stand-in for the missing part of the com.ixvevio charting library: class GenericMathFactory,
// which gives the IMath for a value class.
package com.ixvevio.data.numerics.math;

import java.util.Date;

public final class GenericMathFactory {
    private GenericMathFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Comparable<T>> IMath<T> create(Class<T> type) {
        if (type == Double.class) return (IMath<T>) new DoubleMath();
        if (type == Float.class) return (IMath<T>) new FloatMath();
        if (type == Integer.class) return (IMath<T>) new IntegerMath();
        if (type == Long.class) return (IMath<T>) new LongMath();
        if (type == Short.class) return (IMath<T>) new ShortMath();
        if (type == Byte.class) return (IMath<T>) new ByteMath();
        if (type == Date.class) return (IMath<T>) new DateMath();
        throw new UnsupportedOperationException("No math for " + type);
    }

    private abstract static class MathBase<T extends Comparable<T>> implements IMath<T> {
        @Override
        public T inc(T value) {
            return fromDouble(toDouble(value) + 1d);
        }

        @Override
        public T add(T a, T b) {
            return fromDouble(toDouble(a) + toDouble(b));
        }

        @Override
        public T mult(T value, int factor) {
            return fromDouble(toDouble(value) * factor);
        }

        @Override
        public T min(T a, T b) {
            return a.compareTo(b) <= 0 ? a : b;
        }

        @Override
        public T max(T a, T b) {
            return a.compareTo(b) >= 0 ? a : b;
        }

        @Override
        public int compare(T a, T b) {
            return a.compareTo(b);
        }
    }

    private static final class DoubleMath extends MathBase<Double> {
        public Double getMinValue() { return -Double.MAX_VALUE; }
        public Double getMaxValue() { return Double.MAX_VALUE; }
        public Double getZeroValue() { return 0d; }
        public Double fromDouble(double value) { return value; }
        public double toDouble(Double value) { return value; }
    }

    private static final class FloatMath extends MathBase<Float> {
        public Float getMinValue() { return -Float.MAX_VALUE; }
        public Float getMaxValue() { return Float.MAX_VALUE; }
        public Float getZeroValue() { return 0f; }
        public Float fromDouble(double value) { return (float) value; }
        public double toDouble(Float value) { return value; }
    }

    private static final class IntegerMath extends MathBase<Integer> {
        public Integer getMinValue() { return Integer.MIN_VALUE; }
        public Integer getMaxValue() { return Integer.MAX_VALUE; }
        public Integer getZeroValue() { return 0; }
        public Integer fromDouble(double value) { return (int) value; }
        public double toDouble(Integer value) { return value; }
    }

    private static final class LongMath extends MathBase<Long> {
        public Long getMinValue() { return Long.MIN_VALUE; }
        public Long getMaxValue() { return Long.MAX_VALUE; }
        public Long getZeroValue() { return 0L; }
        public Long fromDouble(double value) { return (long) value; }
        public double toDouble(Long value) { return value; }
    }

    private static final class ShortMath extends MathBase<Short> {
        public Short getMinValue() { return Short.MIN_VALUE; }
        public Short getMaxValue() { return Short.MAX_VALUE; }
        public Short getZeroValue() { return 0; }
        public Short fromDouble(double value) { return (short) value; }
        public double toDouble(Short value) { return value; }
    }

    private static final class ByteMath extends MathBase<Byte> {
        public Byte getMinValue() { return Byte.MIN_VALUE; }
        public Byte getMaxValue() { return Byte.MAX_VALUE; }
        public Byte getZeroValue() { return 0; }
        public Byte fromDouble(double value) { return (byte) value; }
        public double toDouble(Byte value) { return value; }
    }

    private static final class DateMath extends MathBase<Date> {
        public Date getMinValue() { return new Date(Long.MIN_VALUE); }
        public Date getMaxValue() { return new Date(Long.MAX_VALUE); }
        public Date getZeroValue() { return new Date(0L); }
        public Date fromDouble(double value) { return new Date((long) value); }
        public double toDouble(Date value) { return value.getTime(); }
    }
}
