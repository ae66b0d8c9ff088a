/*
 * Shows chart series entries in a RecyclerView inflated from legend_layout, backed by a
 * LegendItemsAdapter created in init. The checkbox and marker flags, the list orientation and the
 * theme id are held here, and each legend item reads them when it is bound. Every setter that
 * changes one of them calls refreshLegend. That method posts a layout request for the list and
 * asks the adapter to rebind all rows, so the change also reaches rows already on screen.
 */
package com.ixvevio.charting.visuals;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.core.utility.Dispatcher;

public class IxveVioLegend extends LinearLayout implements IThemeable {

  private LegendItemsAdapter adapter;

  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;

  private boolean showCheckboxes = true;
  private boolean showSeriesMarkers = true;
  private int orientation = LinearLayout.VERTICAL;

  private int themeId = ThemeManager.DEFAULT_THEME;
  /**
   * Created once in init for the RecyclerView and reused by every refreshLegend call.
   */
  private Runnable layoutRequester;

  public IxveVioLegend(Context context) {
    super(context);
    init(context);
  }

  public IxveVioLegend(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
    applyStyleAttributes(context, attrs, 0, 0);
  }

  public IxveVioLegend(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
    applyStyleAttributes(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(21)
  public IxveVioLegend(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
    applyStyleAttributes(context, attrs, defStyleAttr, defStyleRes);
  }

  private void init(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.legend_layout, this, true);

    recyclerView = (RecyclerView) findViewById(R.id.listview);
    layoutManager = new LinearLayoutManager(context);
    adapter = new LegendItemsAdapter(this);

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    layoutRequester = new Dispatcher.RequestLayoutRunnable(recyclerView);

    // Every constructor applies the default theme here, after the list and adapter are in place.
    ThemeManager.applyDefaultTheme(this, context);
  }

  private void applyStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IxveVioLegend, defStyleAttr, defStyleRes);
    try {
      // -1 marks the attribute as absent, and only a non-negative value is applied.
      int newOrientation = attributes.getInt(R.styleable.IxveVioLegend_orientation, -1);
      if (newOrientation >= 0) {
        setOrientation(newOrientation);
      }
    } finally {
      attributes.recycle();
    }
  }

  public final void setTheme(@StyleRes int theme) {
    // Skips the work when the theme is already current; themeId itself is updated only in
    // applyThemeProvider.
    if (this.themeId != theme) {
      ThemeManager.applyTheme(this, theme, getContext());
    }
  }

  public final int getTheme() {
    return themeId;
  }

  @Override
  public void applyThemeProvider(IThemeProvider themeProvider) {
    themeId = themeProvider.getThemeId();
    setBackgroundResource(themeProvider.getLegendBackground());
    // Rows take their text style from the theme when bound, so they are rebound here.
    refreshLegend();
  }

  public final void setLegendOrientation(int orientation) {
    if (this.orientation != orientation) {
      this.orientation = orientation;
      // Maps the LinearLayout constant onto the list's scroll direction; any value other than
      // HORIZONTAL gives a vertical list.
      layoutManager.setOrientation(orientation == LinearLayout.HORIZONTAL
          ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
      refreshLegend();

    }
  }

  public final int getLegendOrientation() {
    return orientation;
  }

  /**
   * Both the field and the RecyclerView switch to the new adapter; with a null adapter,
   * refreshLegend skips the rebind.
   */
  public final void setAdapter(LegendItemsAdapter adapter) {
    if (this.adapter != adapter) {
      this.adapter = adapter;
      this.recyclerView.setAdapter(adapter);
    }
  }

  public final LegendItemsAdapter getAdapter() {
    return this.adapter;
  }

  public final void setShowCheckboxes(boolean showCheckboxes) {
    if (this.showCheckboxes != showCheckboxes) {
      this.showCheckboxes = showCheckboxes;
      refreshLegend();
    }
  }

  public final boolean getShowCheckboxes() {
    return showCheckboxes;
  }

  public final void setShowSeriesMarkers(boolean showSeriesMarkers) {
    if (this.showSeriesMarkers != showSeriesMarkers) {
      this.showSeriesMarkers = showSeriesMarkers;
      refreshLegend();
    }
  }

  public final boolean getShowSeriesMarkers() {
    return showSeriesMarkers;
  }

  private void refreshLegend() {
    // post defers the layout request to this view's message queue, so it runs on the UI thread
    // after the current change.
    post(layoutRequester);

    if (adapter != null) {
      // Rebinding lets each row read the flags and theme from this legend again.
      adapter.onLegendPropertyChanged();
    }
  }

}
