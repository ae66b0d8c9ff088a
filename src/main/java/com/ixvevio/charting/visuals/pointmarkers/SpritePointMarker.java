/*
 * Draws markers by stamping a cached sprite at every point. For each pair of stroke and fill
 * styles, the supplied drawer paints once onto a bitmap of the marker's size, and the asset
 * manager turns that bitmap into an ISprite2D, which is then cached. A size change, a surface
 * change, invalidation and detach all empty the cache, and the removed sprites are disposed later
 * through a PreRenderedActionMessage published on the series' event aggregator. That aggregator is
 * only set by attachTo, so before attaching, disposeSprites leaves the cache untouched.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.rendering.PreRenderedActionMessage;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.messaging.IEventAggregator;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ISprite2D;
import com.ixvevio.drawing.common.PenStyle;

import java.util.ArrayList;

public class SpritePointMarker extends BasePointMarker {
	private final ISpritePointMarkerDrawer drawer;

	/**
	 * Keyed by the combined hash of the stroke and fill styles. Every access is synchronized on
	 * the cache itself, because both onDraw and disposal touch it.
	 */
	private final SparseArray<ISprite2D> spriteCache  = new SparseArray<ISprite2D>();
	private final Paint strokePaint = new Paint();
	private final Paint fillPaint = new Paint();
	/**
	 * Set when a sprite is created and applied as a translation on every draw.
	 */
	private float offsetX, offsetY;
	private IEventAggregator eventAggregator;

	public SpritePointMarker(ISpritePointMarkerDrawer callback) {
		Guard.notNull(callback, "callback");
		this.drawer = callback;
	}

	@Override
	public void attachTo(IRenderableSeries renderableSeries) {
		super.attachTo(renderableSeries);
		this.eventAggregator = renderableSeries.getServices().getService(IEventAggregator.class);
	}

	@Override
	public void detach() {
		// Sprites are disposed before the aggregator is cleared, because disposeSprites needs the
		// aggregator to publish the message.
		disposeSprites();
		this.eventAggregator = null;
		super.detach();
	}

	@Override
	public void onRenderSurfaceChanged() {
		super.onRenderSurfaceChanged();
		disposeSprites();
	}

	private void disposeSprites() {
		// Without an aggregator, nothing is cleared or disposed.
		if (this.eventAggregator != null) {
			final ArrayList<ISprite2D> sprites;

			// The values are copied and the cache is cleared under the lock, so a concurrent
			// onDraw sees either the old cache or an empty one, and in the empty case it builds a
			// fresh sprite.
			synchronized (spriteCache) {
				int size = spriteCache.size();

				sprites = new ArrayList<ISprite2D>(size);

				for (int i = 0; i < size; i++) {
					sprites.add(spriteCache.valueAt(i));
				}

				spriteCache.clear();
			}

			// Disposal is deferred into an action carried by the message. execute receives the
			// render context and asset manager as Object and casts them.
			eventAggregator.publish(new PreRenderedActionMessage(this, new Action2() {
				@Override
				public void execute(Object renderContext, Object assetManager) {
					disposeSprites((IRenderContext2D) renderContext, (IAssetManager2D) assetManager);
				}

				public void disposeSprites(IRenderContext2D renderContext, IAssetManager2D assetManager) {
					DisposableBase.tryDispose(sprites);
				}
			}));
		}
	}

	@Override
	protected void onSizeChanged(int width, int height) {
		super.onSizeChanged(width, height);
		disposeSprites();
	}

	@Override
	public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, PenStyle strokeStyle, BrushStyle fillStyle, float[] points, int startIndex, int count) {
		ISprite2D sprite;
		// The key is 31 * strokeHash + fillHash. For example, hashes 2 and 5 give 67. Style pairs
		// with equal keys reuse the same cached sprite.
		int key = 31 * strokeStyle.hashCode() + fillStyle.hashCode();

		synchronized (spriteCache) {
			sprite = spriteCache.get(key);
			// The lookup and the creation both happen inside the lock, so two threads can't each
			// build and store a sprite for the same key.
			if (sprite == null) {
				sprite = createSprite(assetManager, strokeStyle, fillStyle);
				spriteCache.put(key, sprite);
			}
		}

		// save and restore bracket the translation, so the offset doesn't carry into later
		// drawing.
		renderContext.save();
		renderContext.translate(offsetX, offsetY);
		renderContext.drawSprites(points, startIndex, count, sprite);
		renderContext.restore();
	}

	private ISprite2D createSprite(IAssetManager2D assetManager, PenStyle strokeStyle, BrushStyle fillStyle) {
		int width = getWidth();
		int height = getHeight();

		// Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so the
		// size must be set before the first draw.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		try {
			strokeStyle.initPaint(strokePaint);
			fillStyle.initPaint(fillPaint, 0, 0, width, height);

			Canvas canvas = new Canvas(bitmap);
			drawer.onDraw(canvas, strokePaint, fillPaint);

			ISprite2D sprite = assetManager.createSprite(bitmap);

			// Shifts by minus half the sprite size. For example, a 10x6 marker gives offsets (-5,
			// -3).
			offsetX = -0.5f * width;
			offsetY = -0.5f * height;

			return sprite;
		} finally {
			// The bitmap is recycled even when drawing or createSprite throws.
			bitmap.recycle();
		}
	}

	@Override
	public void invalidateElement() {
		// Drops the cached sprites first, so the next draw rebuilds them with the current styles
		// and size.
		disposeSprites();
		super.invalidateElement();
	}

	public interface ISpritePointMarkerDrawer {
		void onDraw(Canvas canvas, Paint strokePaint, Paint fillPaint);
	}
}
