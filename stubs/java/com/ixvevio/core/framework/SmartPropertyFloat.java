// Stand-in for the missing part of the com.ixvevio charting library: a float value holder that tells a listener when its value changes; a weak value is a default that a strong value overrides.
package com.ixvevio.core.framework;

public class SmartPropertyFloat {
    public interface IPropertyChangeListener {
        void onPropertyChanged(float oldValue, float newValue);
    }

    private final IPropertyChangeListener listener;
    private float value;
    private boolean hasStrongValue;

    public SmartPropertyFloat(IPropertyChangeListener listener) {
        this(listener, 0f);
    }

    public SmartPropertyFloat(IPropertyChangeListener listener, float defaultValue) {
        this.listener = listener;
        this.value = defaultValue;
    }

    public float getValue() {
        return value;
    }

    public void setWeakValue(float newValue) {
        if (!hasStrongValue) {
            setValue(newValue);
        }
    }

    public void setStrongValue(float newValue) {
        hasStrongValue = true;
        setValue(newValue);
    }

    private void setValue(float newValue) {
        final float oldValue = value;
        value = newValue;
        if (listener != null && oldValue != newValue) {
            listener.onPropertyChanged(oldValue, newValue);
        }
    }
}
