// Stand-in for the missing part of the com.ixvevio charting library: class RenderOperationLayers.
package com.ixvevio.charting.visuals.rendering;

public class RenderOperationLayers {
}
