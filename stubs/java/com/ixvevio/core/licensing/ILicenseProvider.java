// Stand-in for the missing part of the com.ixvevio charting library: something that applies the licence check result to an object.
package com.ixvevio.core.licensing;

public interface ILicenseProvider {
    void validate(Object parameter);
}
