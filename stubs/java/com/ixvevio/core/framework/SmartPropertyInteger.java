// Stand-in for the missing part of the com.ixvevio charting library: a int value holder that tells a listener when its value changes; a weak value is a default that a strong value overrides.
package com.ixvevio.core.framework;

public class SmartPropertyInteger {
    public interface IPropertyChangeListener {
        void onPropertyChanged(int oldValue, int newValue);
    }

    private final IPropertyChangeListener listener;
    private int value;
    private boolean hasStrongValue;

    public SmartPropertyInteger(IPropertyChangeListener listener) {
        this(listener, 0);
    }

    public SmartPropertyInteger(IPropertyChangeListener listener, int defaultValue) {
        this.listener = listener;
        this.value = defaultValue;
    }

    public int getValue() {
        return value;
    }

    public void setWeakValue(int newValue) {
        if (!hasStrongValue) {
            setValue(newValue);
        }
    }

    public void setStrongValue(int newValue) {
        hasStrongValue = true;
        setValue(newValue);
    }

    private void setValue(int newValue) {
        final int oldValue = value;
        value = newValue;
        if (listener != null && oldValue != newValue) {
            listener.onPropertyChanged(oldValue, newValue);
        }
    }
}
