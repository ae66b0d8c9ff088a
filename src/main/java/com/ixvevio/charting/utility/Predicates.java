/*
 * Holds one shared, stateless Predicate instance that selects an axis exactly when its
 * getIsPrimaryAxis returns true.
 */
package com.ixvevio.charting.utility;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Predicate;

public final class Predicates {

  public static final Predicate<IAxis> PRIMARY_AXIS_PREDICATE = new Predicate<IAxis>() {
    @Override
    public boolean select(final IAxis x) {
      return x.getIsPrimaryAxis();
    }
  };
}
