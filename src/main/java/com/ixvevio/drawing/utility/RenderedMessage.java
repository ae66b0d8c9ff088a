/*
 * A logged message that also carries the render context, fixed at construction, for receivers that
 * draw in response.
 */
package com.ixvevio.drawing.utility;

import com.ixvevio.core.utility.messaging.LoggedMessageBase;
import com.ixvevio.drawing.common.IRenderContext2D;

public class RenderedMessage extends LoggedMessageBase
{
    private final IRenderContext2D renderContext;
    
    public RenderedMessage(Object sender, IRenderContext2D renderContext)
    {
        super(sender);
        this.renderContext = renderContext;
    }
    
    public final IRenderContext2D getRenderContext()
    {
        return renderContext;
    }
}
