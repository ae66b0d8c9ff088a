// Stand-in for the missing part of the com.ixvevio charting library: a lookup of the services (drawing manager, display metrics, ...) a chart surface offers.
package com.ixvevio.core;

public interface IServiceContainer {
    <T> T getService(Class<T> serviceType);
}
