// Stand-in for the missing part of the com.ixvevio charting library: a value holder that tells a listener when its value changes; a "weak" value is a default that a "strong" (user-set) value overrides.
package com.ixvevio.core.framework;

public class SmartProperty<T> {
    public interface IPropertyChangeListener {
        void onPropertyChanged(Object oldValue, Object newValue);
    }

    private final IPropertyChangeListener listener;
    private T value;
    private boolean hasStrongValue;

    public SmartProperty(IPropertyChangeListener listener) {
        this(listener, null);
    }

    public SmartProperty(IPropertyChangeListener listener, T defaultValue) {
        this.listener = listener;
        this.value = defaultValue;
    }

    /** Second argument order used by the error-bar series: starts from the current value of another property. */
    public SmartProperty(SmartProperty<T> initialValueFrom, IPropertyChangeListener listener) {
        this(listener, initialValueFrom.getValue());
    }

    public T getValue() {
        return value;
    }

    public void setWeakValue(T newValue) {
        if (!hasStrongValue) {
            setValue(newValue);
        }
    }

    public void setStrongValue(T newValue) {
        hasStrongValue = true;
        setValue(newValue);
    }

    private void setValue(T newValue) {
        final T oldValue = value;
        value = newValue;
        if (listener != null && (oldValue == null ? newValue != null : !oldValue.equals(newValue))) {
            listener.onPropertyChanged(oldValue, newValue);
        }
    }
}
