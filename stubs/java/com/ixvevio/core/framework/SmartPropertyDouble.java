// Stand-in for the missing part of the com.ixvevio charting library: a double value holder that tells a listener when its value changes; a weak value is a default that a strong value overrides.
package com.ixvevio.core.framework;

public class SmartPropertyDouble {
    public interface IPropertyChangeListener {
        void onPropertyChanged(double oldValue, double newValue);
    }

    private final IPropertyChangeListener listener;
    private double value;
    private boolean hasStrongValue;

    public SmartPropertyDouble(IPropertyChangeListener listener) {
        this(listener, 0d);
    }

    public SmartPropertyDouble(IPropertyChangeListener listener, double defaultValue) {
        this.listener = listener;
        this.value = defaultValue;
    }

    public double getValue() {
        return value;
    }

    public void setWeakValue(double newValue) {
        if (!hasStrongValue) {
            setValue(newValue);
        }
    }

    public void setStrongValue(double newValue) {
        hasStrongValue = true;
        setValue(newValue);
    }

    private void setValue(double newValue) {
        final double oldValue = value;
        value = newValue;
        if (listener != null && oldValue != newValue) {
            listener.onPropertyChanged(oldValue, newValue);
        }
    }
}
