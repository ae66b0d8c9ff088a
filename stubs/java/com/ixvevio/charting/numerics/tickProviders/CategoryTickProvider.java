// Stand-in for the missing part of the com.ixvevio charting library: class
// CategoryTickProvider. Ticks are placed as by NumericTickProvider.
package com.ixvevio.charting.numerics.tickProviders;

public class CategoryTickProvider extends NumericTickProvider {
}
