// Stand-in for the missing part of the com.ixvevio charting library: the licence check. This stand-in holds no key, so no licence is ever valid.
package com.ixvevio.core.licensing;

public abstract class Credentials {
    protected final boolean isLicenseValid() {
        return false;
    }
}
