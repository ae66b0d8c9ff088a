/*
 * Mirrors an observable collection of SeriesInfo into legend rows. When the collection changes, on
 * whichever thread raises the change, the observer copies it into the volatile pendingItems and
 * posts refreshRunnable to the UI thread. That runnable publishes the copy as items and notifies
 * the RecyclerView, so items is only replaced on the UI thread. A pluggable factory creates the
 * rows, and each row is bound with the owning legend, whose flags and theme it reads.
 */
package com.ixvevio.charting.visuals;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Dispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LegendItemsAdapter extends RecyclerView.Adapter<LegendItemsAdapter.LegendItem> {

  private final LegendItemsFactory factory;
  private final IxveVioLegend legend;
  private ObservableCollection<SeriesInfo> dataSet;
  private List<SeriesInfo> items = Collections.emptyList();
  /**
   * Written by the observer on the collection's thread and read by refreshRunnable on the UI
   * thread, hence volatile.
   */
  private volatile List<SeriesInfo> pendingItems = Collections.emptyList();

  private final Runnable refreshRunnable = new Runnable() {
    @Override
    public void run() {
      // Publishes whichever snapshot is newest when it runs; if three changes post three runs, the
      // first run may already show all three items and the later runs re-notify with the same
      // list.
      items = pendingItems;
      notifyDataSetChanged();
    }
  };

  private final ICollectionObserver<SeriesInfo> dataSetObserver = new ICollectionObserver<SeriesInfo>() {
    @Override
    public void onCollectionChanged(ObservableCollection<SeriesInfo> sender, CollectionChangedEventArgs<SeriesInfo> changedEvent) throws Exception {
      pendingItems = snapshot(dataSet);
      Dispatcher.postOnUiThread(refreshRunnable);
    }
  };

  public LegendItemsAdapter(IxveVioLegend legend) {
    this(LegendItem.DEFAULT_FACTORY, legend);
  }

  public LegendItemsAdapter(LegendItemsFactory factory, IxveVioLegend legend) {
    this.factory = factory;
    this.legend = legend;
    // dataSet is still null here, so the inequality check passes and the observer is attached to
    // the new empty collection.
    this.setDataSet(new ObservableCollection<SeriesInfo>());
  }

  public final void setDataSet(ObservableCollection<SeriesInfo> newDataSet) {
    // Passing the current collection again does nothing; passing null detaches the old observer
    // and empties the legend through an empty snapshot.
    if (dataSet != newDataSet) {
      if (dataSet != null) {
        dataSet.removeObserver(dataSetObserver);
      }

      dataSet = newDataSet;

      if (dataSet != null) {
        dataSet.addObserver(dataSetObserver);
      }

      pendingItems = snapshot(dataSet);
      Dispatcher.postOnUiThread(refreshRunnable);
    }
  }

  public final ObservableCollection<SeriesInfo> getDataSet() {
    return dataSet;
  }

  /**
   * Copies by index so later changes to the source cannot alter the list the RecyclerView is
   * reading; a null source yields an empty list.
   */
  private static List<SeriesInfo> snapshot(ObservableCollection<SeriesInfo> source) {
    final List<SeriesInfo> copy = new ArrayList<SeriesInfo>();
    if (source != null) {
      for (int i = 0; i < source.size(); i++) {
        copy.add(source.get(i));
      }
    }
    return copy;
  }

  public void onLegendPropertyChanged() {
    // The item list is not swapped here; this only rebinds rows so they pick up new legend flags
    // or theme.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public LegendItem onCreateViewHolder(ViewGroup parent, int viewType) {
    return factory.createLegendItem(parent, viewType);
  }

  @Override
  public void onBindViewHolder(LegendItem holder, int position) {
    holder.bindSeriesInfo(items.get(position), legend);
  }


  public interface LegendItemsFactory {
    LegendItem createLegendItem(ViewGroup parent, int viewType);
  }

  public static class LegendItem extends RecyclerView.ViewHolder implements IThemeable {

    private final TextView nameTextView;
    private final CheckBox visibilityCheckBox;
    private final LegendPointMarker pointMarker;

    public LegendItem(@NonNull View itemView) {
      super(itemView);

      nameTextView = (TextView) itemView.findViewById(R.id.name);
      visibilityCheckBox = (CheckBox) itemView.findViewById(R.id.isVisible);
      pointMarker = (LegendPointMarker) itemView.findViewById(R.id.pointMarker);
    }

    public void bindSeriesInfo(final SeriesInfo seriesInfo, IxveVioLegend legend) {
      nameTextView.setText(seriesInfo.seriesName);

      visibilityCheckBox.setChecked(seriesInfo.isVisible());
      visibilityCheckBox.setVisibility(legend.getShowCheckboxes() ? View.VISIBLE : View.GONE);

      // A new listener is set on every bind, so a recycled holder acts on the series it currently
      // shows rather than an earlier one.
      visibilityCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          IRenderableSeries renderableSeries = seriesInfo.renderableSeries;
          // The series visibility follows the checkbox's new checked state, then the series'
          // surface is invalidated so the chart redraws.
          renderableSeries.setIsVisible(((CheckBox)v).isChecked());
          renderableSeries.getParentSurface().invalidateElement();
        }
      });

      pointMarker.setColor(seriesInfo.seriesColor);
      pointMarker.setVisibility(legend.getShowSeriesMarkers() ? View.VISIBLE : View.GONE);

      // The theme is applied on every bind using the legend's current theme id, so rows follow
      // later theme changes.
      ThemeManager.applyTheme(this, legend.getTheme(), legend.getContext());
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
      themeProvider.getDefaultLabelTextStyle().initTextView(nameTextView);
    }

    public static final LegendItemsFactory DEFAULT_FACTORY = new LegendItemsFactory() {
      @Override
      public LegendItem createLegendItem(ViewGroup parent, int viewType) {
        // Inflated with no parent; the RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.legend_item, null);
        return new LegendItem(view);
      }
    };
  }

}
