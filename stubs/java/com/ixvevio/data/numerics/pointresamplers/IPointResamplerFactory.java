// Stand-in for the missing part of the com.ixvevio charting library: gives the resampler for a pair of X and Y value types.
package com.ixvevio.data.numerics.pointresamplers;

public interface IPointResamplerFactory {
    IPointResampler get(Class<?> xType, Class<?> yType);
}
