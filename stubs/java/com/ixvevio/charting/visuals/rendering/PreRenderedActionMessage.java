// Stand-in for the missing part of the com.ixvevio charting library: a message asking the renderer to run an action with its render context and asset manager before the next frame.
package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.core.common.Action2;
import com.ixvevio.core.utility.messaging.LoggedMessageBase;

public class PreRenderedActionMessage extends LoggedMessageBase {
    private final Action2 action;

    public PreRenderedActionMessage(Object sender, Action2 action) {
        super(sender);
        this.action = action;
    }

    public final Action2 getAction() {
        return action;
    }
}
