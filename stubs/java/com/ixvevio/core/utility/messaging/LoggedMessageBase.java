// Stand-in for the missing part of the com.ixvevio charting library: the base of the messages published on the event aggregator; it records who sent it.
package com.ixvevio.core.utility.messaging;

public class LoggedMessageBase {
    private final Object sender;

    public LoggedMessageBase(Object sender) {
        this.sender = sender;
    }

    public final Object getSender() {
        return sender;
    }
}
