/*
 * Chains several hit providers for one render pass, trying each in turn on the same HitTestInfo.
 * The constructors fix the order at two or three providers. Testing stops at the first provider
 * that reports a hit, and nothing runs if a hit is already recorded.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;

import java.util.ArrayList;

public final class CompositeHitProvider<T extends ISeriesRenderPassData> implements IHitProvider<T> {
	/**
	 * Kept in constructor order, which is also the order in which the providers are tried.
	 */
	private final ArrayList<IHitProvider<? super T>> providers;

	public CompositeHitProvider(IHitProvider<? super T> firstHitProvider, IHitProvider<? super T> secondHitProvider) {
		providers = new ArrayList<IHitProvider<? super T>>();
		providers.add(firstHitProvider);
		providers.add(secondHitProvider);
	}

	public CompositeHitProvider(IHitProvider<? super T> firstHitProvider, IHitProvider<? super T> secondHitProvider, IHitProvider<? super T> thirdHitProvider) {
		providers = new ArrayList<IHitProvider<? super T>>();
		providers.add(firstHitProvider);
		providers.add(secondHitProvider);
		providers.add(thirdHitProvider);
	}

	@Override
	public void update2D(HitTestInfo resultSeries, IRenderableSeries renderSeries, T passData) {
		// A hit that is already set is kept as is and no provider is called.
		if (!resultSeries.isHit) {
			final int size = providers.size();
			for (int i = 0; i < size; i++) {
				IHitProvider<? super T> hitProvider = providers.get(i);
				hitProvider.update2D(resultSeries, renderSeries, passData);
				// Stopping here keeps later providers from overwriting a hit. Fields a provider
				// sets without hitting, such as isWithinDataBounds, remain for the next one to see
				// or replace.
				if (resultSeries.isHit)
					break;
			}
		}
	}

	@Override
	public void updateVertical(HitTestInfo resultSeries, IRenderableSeries renderSeries, T passData) {
		if (!resultSeries.isHit) {
			final int size = providers.size();
			for (int i = 0; i < size; i++) {
				IHitProvider<? super T> hitProvider = providers.get(i);
				hitProvider.updateVertical(resultSeries, renderSeries, passData);
				// Same early exit as in update2D, so the first vertical hit wins.
				if (resultSeries.isHit)
					break;
			}
		}
	}
}
