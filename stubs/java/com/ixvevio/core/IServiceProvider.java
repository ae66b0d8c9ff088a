// Stand-in for the missing part of the com.ixvevio charting library: interface IServiceProvider.
package com.ixvevio.core;

public interface IServiceProvider {
    IServiceContainer getServices();
}
