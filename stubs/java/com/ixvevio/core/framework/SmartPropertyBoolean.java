// Stand-in for the missing part of the com.ixvevio charting library: a boolean value holder that tells a listener when its value changes; a weak value is a default that a strong value overrides.
package com.ixvevio.core.framework;

public class SmartPropertyBoolean {
    public interface IPropertyChangeListener {
        void onPropertyChanged(boolean oldValue, boolean newValue);
    }

    private final IPropertyChangeListener listener;
    private boolean value;
    private boolean hasStrongValue;

    public SmartPropertyBoolean(IPropertyChangeListener listener) {
        this(listener, false);
    }

    public SmartPropertyBoolean(IPropertyChangeListener listener, boolean defaultValue) {
        this.listener = listener;
        this.value = defaultValue;
    }

    public boolean getValue() {
        return value;
    }

    public void setWeakValue(boolean newValue) {
        if (!hasStrongValue) {
            setValue(newValue);
        }
    }

    public void setStrongValue(boolean newValue) {
        hasStrongValue = true;
        setValue(newValue);
    }

    private void setValue(boolean newValue) {
        final boolean oldValue = value;
        value = newValue;
        if (listener != null && oldValue != newValue) {
            listener.onPropertyChanged(oldValue, newValue);
        }
    }
}
