// Stand-in for the missing part of the com.ixvevio charting library: class ResizedMessage.
package com.ixvevio.charting.utility;

public class ResizedMessage {
}
