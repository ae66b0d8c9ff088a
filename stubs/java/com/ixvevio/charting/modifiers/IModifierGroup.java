// Stand-in for the missing part of the com.ixvevio charting library: interface IModifierGroup.
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.core.framework.IHitTestable;

public interface IModifierGroup extends IChartModifier {
    IChartModifier getChildModifierByTag(String arg0);
    ChartModifierCollection getChildModifiers();
    IHitTestable getEventsSource();
    String getMotionEventGroup();
    void setChildModifiers(ChartModifierCollection arg0);
    String setMotionEventGroup(String arg0);
}
