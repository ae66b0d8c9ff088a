// Stand-in for the missing part of the com.ixvevio charting library: the chart's message bus; parts of the chart publish messages that others act on.
package com.ixvevio.core.utility.messaging;

public interface IEventAggregator {
    void publish(LoggedMessageBase message);
}
