/*
 * Displays a colour-map strip with three labels giving the minimum, midpoint and maximum of a
 * value range. The orientation picks the layout: init inflates the horizontal or vertical layout,
 * looks up the label and strip views, and repaints the strip from the current colour map. The map,
 * the bounds and the text format live in change-notifying properties. A map change repaints the
 * strip, while a bound or format change goes to a shared LabelUpdater that rewrites all three
 * labels. Changing orientation rebuilds the child views, so labels and theme are applied again
 * afterwards.
 */
package com.ixvevio.charting.visuals;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.renderableSeries.ColorMap;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.drawing.common.FontStyle;

import java.text.DecimalFormat;
import java.text.Format;

public class IxveVioHeatmapColourMap extends RelativeLayout implements IThemeable {

  private TextView minimumTextView;
  private TextView middleTextView;
  private TextView maximumTextView;
  private View colorMapView;
  /**
   * Two fixed decimals, so 3.14159 shows as 3.14 and 10 as 10.00.
   */
  private static final Format defaultTextFormat = new DecimalFormat("0.00");
  /**
   * Replaced only in applyThemeProvider; setTheme compares against it and setOrientation reapplies
   * it.
   */
  private int themeId = ThemeManager.DEFAULT_THEME;

  protected final SmartProperty<ColorMap> colorMap = new SmartProperty<>(new SmartProperty.IPropertyChangeListener() {
    @Override
    public void onPropertyChanged(Object oldValue, Object newValue) {
      applyColorMap((ColorMap) newValue);
    }
  });

  /**
   * One listener shared by minimum, maximum and textFormat, so a change to any of them rewrites
   * all three labels. It is declared before those properties, so it is already non-null when they
   * are constructed.
   */
  private final LabelUpdater labelUpdater = new LabelUpdater(this);

  protected final SmartPropertyDouble maximum = new SmartPropertyDouble(labelUpdater);
  protected final SmartPropertyDouble minimum = new SmartPropertyDouble(labelUpdater);
  protected final SmartProperty<Format> textFormat = new SmartProperty<>(labelUpdater, defaultTextFormat);

  private int orientation = LinearLayout.VERTICAL;

  public IxveVioHeatmapColourMap(Context context) {
    super(context);
    init(context);
  }

  public IxveVioHeatmapColourMap(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
    applyStyleAttributes(context, attrs, 0, 0);
  }

  public IxveVioHeatmapColourMap(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
    applyStyleAttributes(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(21)
  public IxveVioHeatmapColourMap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
    applyStyleAttributes(context, attrs, defStyleAttr, defStyleRes);
  }

  private void init(Context context) {
    // Clears the previous layout so that running init again after an orientation change does not
    // stack a second set of child views.
    removeAllViews();
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    switch (orientation) {
      case LinearLayout.HORIZONTAL:
        inflater.inflate(R.layout.ixvevio_heatmap_colour_map_horizontal_layout, this, true);
        break;
      // Any value other than HORIZONTAL falls back to the vertical layout.
      case LinearLayout.VERTICAL:
      default:
        inflater.inflate(R.layout.ixvevio_heatmap_colour_map_vertical_layout, this, true);
        break;
    }

    minimumTextView = (TextView) findViewById(R.id.minimumTextView);
    middleTextView = (TextView) findViewById(R.id.middleTextView);
    maximumTextView = (TextView) findViewById(R.id.maximumTextView);
    colorMapView = findViewById(R.id.colorMapView);
    // Re-applies the current map because the freshly inflated strip has no background yet.
    applyColorMap(colorMap.getValue());
  }

  private void applyColorMap(final ColorMap colorMap) {
    PaintDrawable paintDrawable = null;
    if (colorMap != null) {
      paintDrawable = new PaintDrawable();

      // The factory rebuilds the gradient whenever the drawable is resized, so the gradient spans
      // the strip's current width or height.
      ShapeDrawable.ShaderFactory shaderFactory = orientation == LinearLayout.HORIZONTAL
          ? new ShapeDrawable.ShaderFactory() {
        @Override
        public Shader resize(int width, int height) {
          // Horizontal: the first colour sits at the left edge and the last at the right, with
          // stops placed along x; CLAMP extends the end colours past the outermost stops.
          return new LinearGradient(0, 0, width, 0,
              colorMap.colors, colorMap.stops, Shader.TileMode.CLAMP);
        }
      }
          : new ShapeDrawable.ShaderFactory() {
        @Override
        public Shader resize(int width, int height) {
          // Vertical: the gradient runs from the bottom (y = height) up to the top (y = 0), so the
          // first colour is at the bottom.
          return new LinearGradient(0, height, 0, 0,
              colorMap.colors, colorMap.stops, Shader.TileMode.CLAMP);
        }
      };

      paintDrawable.setShaderFactory(shaderFactory);
      paintDrawable.setShape(new RectShape());
    }

    // A null map sets a null background, which clears the strip; the null check covers a layout
    // without a colorMapView.
    if (colorMapView != null) {
      colorMapView.setBackground(paintDrawable);
    }
  }

  private void applyStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IxveVioHeatmapColourMap, defStyleAttr, defStyleRes);
    try {
      // -1 marks the attribute as absent, and only a non-negative value changes the orientation.
      int newOrientation = attributes.getInt(R.styleable.IxveVioHeatmapColourMap_orientation, -1);
      if (newOrientation >= 0) {
        setOrientation(newOrientation);
      }
    } finally {
      // The TypedArray is recycled even if reading it fails.
      attributes.recycle();
    }

    ThemeManager.applyDefaultTheme(this, context);
  }

  public final void setOrientation(int orientation) {
    if (this.orientation != orientation) {
      this.orientation = orientation;
      init(getContext());
      // init only inflates fresh text views, so the labels must be rewritten from the current
      // bounds and format.
      labelUpdater.updateLabels();
      // The new text views lack the label style, so the current theme is applied again.
      ThemeManager.applyTheme(this, themeId, getContext());
    }
  }

  public final void setColorMap(final ColorMap colorMap) {
    this.colorMap.setStrongValue(colorMap);
  }

  public final ColorMap getColorMap() {
    return colorMap.getValue();
  }

  public final void setMinimum(final double minimum) {
    this.minimum.setStrongValue(minimum);
  }

  public final double getMinimum() {
    return minimum.getValue();
  }

  public final void setMaximum(final double maximum) {
    this.maximum.setStrongValue(maximum);
  }

  public final double getMaximum() {
    return maximum.getValue();
  }

  public final void setTextFormat(final Format textFormat) {
    this.textFormat.setStrongValue(textFormat);
  }

  public final Format getTextFormat() {
    return textFormat.getValue();
  }

  /**
   * Does nothing when the requested theme already matches themeId.
   */
  public final void setTheme(@StyleRes int theme) {
    if (themeId != theme) {
      ThemeManager.applyTheme(this, theme, getContext());
    }
  }

  @Override
  public void applyThemeProvider(IThemeProvider themeProvider) {
    themeId = themeProvider.getThemeId();
    FontStyle labelTextStyle = themeProvider.getDefaultLabelTextStyle();

    labelTextStyle.initTextView(minimumTextView);
    labelTextStyle.initTextView(middleTextView);
    labelTextStyle.initTextView(maximumTextView);
    setBackgroundResource(themeProvider.getLegendBackground());
  }

  private static class LabelUpdater implements SmartProperty.IPropertyChangeListener, SmartPropertyDouble.IPropertyChangeListener {

    private final IxveVioHeatmapColourMap owner;

    public LabelUpdater(IxveVioHeatmapColourMap owner) {
      this.owner = owner;
    }

    @Override
    public void onPropertyChanged(Object oldValue, Object newValue) {
      updateLabels();
    }

    @Override
    public void onPropertyChanged(double oldValue, double newValue) {
      updateLabels();
    }

    private void updateLabels() {
      Format textFormat = owner.getTextFormat();

      double minimum = owner.getMinimum();
      double maximum = owner.getMaximum();

      owner.minimumTextView.setText(textFormat.format(minimum));
      owner.maximumTextView.setText(textFormat.format(maximum));
      // The middle label is the arithmetic mean: a minimum of 0 and a maximum of 10 with the
      // default format give 0.00, 5.00 and 10.00.
      owner.middleTextView.setText(textFormat.format((minimum + maximum) / 2));
    }
  }

}
