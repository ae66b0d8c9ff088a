/*
 * Caches an axis's id, title, alignment, direction and role, plus a data value formatted with the
 * axis's label and cursor formats, read from the axis whenever update is called.
 */
package com.ixvevio.charting.visuals.axes;

/**
 * Class, used to handle axis info data, used in tooltips, etc.
 */
public class AxisInfo implements IAxisInfoUpdatable {
	public String axisId;
	public String axisTitle;
	public Comparable<?> dataValue;
	public AxisAlignment axisAlignment;
	public boolean isHorizontal;
	public boolean isXAxis;
	public String axisFormattedDataValue;
	public String cursorFormattedDataValue;

	private final IAxis axis;

	public AxisInfo(IAxis axis) {
		this.axis = axis;
	}

	@Override
	public void update(Comparable dataValue) {
		// Axis properties are refreshed first, then the value is stored and formatted both ways.
		update();

		this.dataValue = dataValue;
		this.axisFormattedDataValue = axis.formatText(dataValue);
		this.cursorFormattedDataValue = axis.formatCursorText(dataValue);
	}

	public void update() {
		this.axisId = axis.getAxisId();
		this.axisTitle = axis.getAxisTitle();
		this.axisAlignment = axis.getAxisAlignment();
		this.isHorizontal = axis.isHorizontalAxis();
		this.isXAxis = axis.isXAxis();
	}

	@Override
	public final IAxis getAxis() {
		return axis;
	}

	@Override
	public void clear() {
		this.axisId = null;
		this.axisTitle = null;
		this.dataValue = null;
		this.axisFormattedDataValue = null;
		this.cursorFormattedDataValue = null;
	}

	/**
	 * Builds a new instance on every call, filled with the given value.
	 */
	public static AxisInfo obtain(IAxis axis, Comparable<?> dataValue){
		final AxisInfo axisInfo = new AxisInfo(axis);
		axisInfo.update(dataValue);
		return axisInfo;
	}
}
