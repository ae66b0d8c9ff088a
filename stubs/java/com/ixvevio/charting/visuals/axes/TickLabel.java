// Stand-in for the missing part of the com.ixvevio charting library: one measured axis tick label, its text size plus the margins and gravity of the label style.
package com.ixvevio.charting.visuals.axes;

import java.util.List;

public class TickLabel {
    private String text;
    private float textWidth;
    private float textHeight;
    private AxisTickLabelStyle style;

    private TickLabel() {
    }

    public static TickLabel create(String text, float textWidth, float textHeight, AxisTickLabelStyle style) {
        final TickLabel label = new TickLabel();
        label.text = text;
        label.textWidth = textWidth;
        label.textHeight = textHeight;
        label.style = style;
        return label;
    }

    /** Releases the labels of the last pass; the list is left empty. */
    public static void releaseAll(List<TickLabel> tickLabels) {
        tickLabels.clear();
    }

    public String getText() {
        return text;
    }

    public float getTextWidth() {
        return textWidth;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public int getGravity() {
        return style.gravity;
    }

    public float getLeftMargin() {
        return style.leftMargin;
    }

    public float getTopMargin() {
        return style.topMargin;
    }

    public float getRightMargin() {
        return style.rightMargin;
    }

    public float getBottomMargin() {
        return style.bottomMargin;
    }

    /** Text width plus the left and right margins. */
    public float getWidth() {
        return style.leftMargin + textWidth + style.rightMargin;
    }

    /** Text height plus the top and bottom margins. */
    public float getHeight() {
        return style.topMargin + textHeight + style.bottomMargin;
    }
}
