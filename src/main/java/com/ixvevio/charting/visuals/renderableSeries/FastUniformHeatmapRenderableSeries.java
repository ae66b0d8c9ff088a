/*
 * Renders a uniform-grid heatmap by turning each visible z value into one texture pixel and
 * stretching the texture over the data-space rectangle of the visible cells. The update pass
 * copies the visible z values and maps them to colours through the colour map between minimum and
 * maximum, unless a heatmap palette provider declines. It also works out the cell step and the
 * start and end of the covered x and y ranges. The draw pass builds a texture from those colours,
 * draws it and frees it, and can then write each cell's value as centred text where the text fits.
 * Minimum, maximum, colour map and the text options are smart properties built with the element's
 * invalidate callback.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Color;
import android.graphics.Rect;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IUniformHeatmapDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.UniformHeatmapRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultUniformHeatmapSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestUniformHeatmapPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.UniformHeatmapHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IUniformHeatmapPaletteProvider;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.math.IMath;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITextDrawingContext;
import com.ixvevio.drawing.common.ITexture2D;

public class FastUniformHeatmapRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>>
        extends BaseRenderableSeries<TX, TY, UniformHeatmapRenderPassData, IUniformHeatmapDataSeriesValues<TX, TY, TZ>> {

    /**
     * Shared defaults: cell text is size 12 and white, and colours ramp from blue to red.
     */
    private static final FontStyle defaultCellTextStyle = new FontStyle(12.0f, Color.WHITE);
    private static final ColorMap defaultColorMap = new ColorMap(Color.BLUE, Color.RED);

    /**
     * Z values are mapped to colours between minimum and maximum, which default to 0 and 1; both
     * are copied into the render pass data on each update.
     */
    protected final SmartPropertyDouble minimum = new SmartPropertyDouble(invalidateElementCallback, 0d);
    protected final SmartPropertyDouble maximum = new SmartPropertyDouble(invalidateElementCallback, 1d);
    protected final SmartProperty<ColorMap> colorMap = new SmartProperty<ColorMap>(invalidateElementCallback, defaultColorMap);

    /**
     * Cell text is off by default, and drawCellTexts returns at once while this is false.
     */
    protected final SmartPropertyBoolean drawTextInCell = new SmartPropertyBoolean(invalidateElementCallback, false); // disabled
    protected final SmartProperty<FontStyle> cellTextStyle = new SmartProperty<FontStyle>(invalidateElementCallback, defaultCellTextStyle);

    protected FastUniformHeatmapRenderableSeries(
            UniformHeatmapRenderPassData currentRenderPassData,
            IHitProvider<? super UniformHeatmapRenderPassData> hitProvider,
            INearestPointProvider<? super UniformHeatmapRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);

        // Series info comes from the uniform heatmap info provider, which is assigned after the
        // base constructor has run.
        setSeriesInfoProvider(new DefaultUniformHeatmapSeriesInfoProvider());
    }


    /**
     * Default wiring: uniform heatmap hit testing and nearest-point lookup over a fresh
     * UniformHeatmapRenderPassData.
     */
    public FastUniformHeatmapRenderableSeries() {
        this(new UniformHeatmapRenderPassData(),
                new UniformHeatmapHitProvider(),
                new NearestUniformHeatmapPointProvider());
    }

    public final double getMinimum() {
        return minimum.getValue();
    }

    public final void setMinimum(double value) {
        minimum.setStrongValue(value);
    }

    public final double getMaximum() {
        return maximum.getValue();
    }

    public final void setMaximum(double value) {
        maximum.setStrongValue(value);
    }

    public final ColorMap getColorMap() {
        return colorMap.getValue();
    }

    public final void setColorMap(ColorMap value) {
        colorMap.setStrongValue(value);
    }

    public final boolean getDrawTextInCell() {
        return drawTextInCell.getValue();
    }

    public final void setDrawTextInCell(boolean value) {
        drawTextInCell.setStrongValue(value);
    }

    public final FontStyle getCellTextStyle() {
        return cellTextStyle.getValue();
    }

    public final void setCellTextStyle(FontStyle value) {
        cellTextStyle.setStrongValue(value);
    }

    @Override
    protected final boolean isOfValidType(IDataSeries dataSeries) {
        // Only uniform heatmap data series pass this check; any other series type is rejected.
        return dataSeries instanceof IUniformHeatmapDataSeriesValues<?, ?, ?>;
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, UniformHeatmapRenderPassData renderPassData) {
        IndexRange xRange = renderPassData.xPointRange;
        IndexRange yRange = renderPassData.yPointRange;

        // The index ranges include both ends, so the texture has one pixel per visible cell: x
        // indices 2 to 5 give a width of 4.
        int textureWidth = xRange.getDiff() + 1;
        int textureHeight = yRange.getDiff() + 1;

        ITexture2D heatmapTexture = assetManager.createTexture(textureWidth, textureHeight);
        // zColors is copied in from offset 0, so it must hold textureWidth * textureHeight colours
        // laid out row after row.
        renderContext.setTexturePixels(heatmapTexture, renderPassData.zColors.getItemsArray(), 0);

        drawHeatmapTexture(renderContext, renderPassData, heatmapTexture);
        // The texture is created and released within each draw, after the heatmap is drawn and
        // before any text is written.
        heatmapTexture.dispose();

        drawCellTexts(renderContext, renderPassData, assetManager, textureWidth, textureHeight);
    }

    private void drawCellTexts(IRenderContext2D renderContext, UniformHeatmapRenderPassData renderPassData, IAssetManager2D assetManager, int textureWidth, int textureHeight) {
        if (!getDrawTextInCell())
            return;
        FontStyle fontStyle = getCellTextStyle();
        // No text is drawn when the font style is null or hidden, even with drawTextInCell
        // switched on.
        if (fontStyle == null || !fontStyle.isVisible())
            return;

        IFont font = assetManager.createFont(fontStyle);
        Rect textSize = new Rect();

        DoubleValues zValues = renderPassData.zValues;
        ICoordinateCalculator calcX = renderPassData.getXCoordinateCalculator();
        ICoordinateCalculator calcY = renderPassData.getYCoordinateCalculator();

        double[] cells = zValues.getItemsArray();
        double topX = renderPassData.xStart;
        double topY = renderPassData.yStart;
        double cellWidth = renderPassData.xStep;
        double cellHeight = renderPassData.yStep;

        // The size of one cell in pixels is the distance between the coordinates of 0 and of one
        // step; a step of 0.5 at 40 px per unit gives 20 px.
        float cellPixelWidth = Math.abs(calcX.getCoordinate(0d) - calcX.getCoordinate(cellWidth));
        float cellPixelHeight = Math.abs(calcY.getCoordinate(0d) - calcY.getCoordinate(cellHeight));

        // Adding half a step moves the anchor from a cell's start to its centre.
        double offsetX = cellWidth / 2;
        double offsetY = cellHeight / 2;

        ITextDrawingContext textDrawingContext = renderContext.beginTextDrawing(font, fontStyle.textColor);

        // Z values are stored row by row, so cell (cx, cy) sits at cy * textureWidth + cx; x
        // restarts at topX on each row, while topY advances by one step per row.
        for (int cy = 0; cy < textureHeight; cy++) {
            double x = topX;
            for (int cx = 0; cx < textureWidth; cx++) {
                double value = cells[cy * textureWidth + cx];
                String text = formatCellToString(value);
                font.measureText(text, textSize);
                int textWidth = textSize.width();
                int textHeight = textSize.height();
                // Text is drawn only when it is strictly narrower and shorter than the cell;
                // values that do not fit are skipped rather than clipped.
                if (textWidth < cellPixelWidth && textHeight < cellPixelHeight) {
                    float xCoordinate = calcX.getCoordinate(x + offsetX);
                    float yCoordinate = calcY.getCoordinate(topY + offsetY);
                    // Subtracting half the measured text size centres the text on the cell's
                    // midpoint.
                    textDrawingContext.drawText(xCoordinate - ((float) textWidth) / 2f,
                            yCoordinate - ((float) textHeight) / 2f,
                            text);
                }
                x += cellWidth;
            }
            topY += cellHeight;
        }
        // Closes the text session opened by beginTextDrawing before the loop.
        textDrawingContext.end();
    }

    /**
     * Formats a cell value with two decimals in the default locale, so 3.14159 gives 3.14;
     * subclasses can override this to use another format.
     */
    protected String formatCellToString(double value) {
        return String.format("%.2f", value);
    }

    private void drawHeatmapTexture(IRenderContext2D renderContext, UniformHeatmapRenderPassData renderPassData, ITexture2D heatmapTexture) {
        ICoordinateCalculator xCalc = renderPassData.getXCoordinateCalculator();
        ICoordinateCalculator yCalc = renderPassData.getYCoordinateCalculator();

        // The texture spans xStart to xEnd and yStart to yEnd, which the update pass sets to the
        // outer edges of the visible cells rather than to their centres.
        float left = xCalc.getCoordinate(renderPassData.xStart);
        float right = xCalc.getCoordinate(renderPassData.xEnd);

        float top = yCalc.getCoordinate(renderPassData.yStart);
        float bottom = yCalc.getCoordinate(renderPassData.yEnd);

        ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);

        drawingManager.beginDraw(renderContext, renderPassData);
        drawingManager.drawTexture(heatmapTexture, left, top, right, bottom);
        drawingManager.endDraw();
    }

    @Override
    protected void internalUpdateRenderPassData(UniformHeatmapRenderPassData renderPassDataToUpdate, IUniformHeatmapDataSeriesValues<TX, TY, TZ> dataSeries, ResamplingMode resamplingMode, IPointResamplerFactory pointResamplerFactory) throws Exception {

        // Minimum and maximum are copied into the pass data here, so a changed setting takes
        // effect from the next update.
        renderPassDataToUpdate.minimum = getMinimum();
        renderPassDataToUpdate.maximum = getMaximum();

        ColorMap colorMap = getColorMap();
        // The colour map is converted to a lookup array once per update and kept on the pass data
        // for applyColorMap.
        renderPassDataToUpdate.colorMapArray = DrawingHelper.createColorMapArray(colorMap);

        IndexRange xRange = renderPassDataToUpdate.xPointRange;
        IndexRange yRange = renderPassDataToUpdate.yPointRange;
        renderPassDataToUpdate.xSize = dataSeries.getXSize();
        renderPassDataToUpdate.ySize = dataSeries.getYSize();
        // zColors is resized to the visible index ranges of the xSize by ySize grid before
        // getDoubleValues fills zValues, with zColors passed along to that call.
        DrawingHelper.resizeToPointRange(renderPassDataToUpdate.zColors, xRange, yRange, renderPassDataToUpdate.xSize, renderPassDataToUpdate.ySize);

        dataSeries.getZValues().getDoubleValues(renderPassDataToUpdate.zValues, renderPassDataToUpdate.zColors);

        IUniformHeatmapPaletteProvider paletteProvider = Guard.as(getPaletteProvider(), IUniformHeatmapPaletteProvider.class);
        // The colour map is applied when there is no heatmap palette provider or when the
        // provider's shouldSetColors returns true; otherwise applyColorMap is skipped and zColors
        // keeps its current contents.
        if (paletteProvider == null || paletteProvider.shouldSetColors()) {
            DrawingHelper.applyColorMap(renderPassDataToUpdate.zColors,
                    renderPassDataToUpdate.zValues,
                    renderPassDataToUpdate.minimum,
                    renderPassDataToUpdate.maximum,
                    renderPassDataToUpdate.colorMapArray);
        }

        IMath xMath = dataSeries.getXMath();
        double xStartLocal = xMath.toDouble(dataSeries.getStartX());
        renderPassDataToUpdate.xStep = xMath.toDouble(dataSeries.getStepX());
        // Cell edges in data space: with start 10, step 0.5 and x indices 2 to 5, xStart is 2 *
        // 0.5 + 10 = 11 and xEnd is 5 * 0.5 + 10 + 0.5 = 13, which covers four cells.
        renderPassDataToUpdate.xStart = xRange.getMin().intValue() * renderPassDataToUpdate.xStep + xStartLocal;
        renderPassDataToUpdate.xEnd = xRange.getMax().intValue() * renderPassDataToUpdate.xStep + xStartLocal + renderPassDataToUpdate.xStep;

        IMath yMath = dataSeries.getYMath();
        double yStartLocal = yMath.toDouble(dataSeries.getStartY());

        renderPassDataToUpdate.yStep = yMath.toDouble(dataSeries.getStepY());
        // Y follows the same rule, and the extra step added to yEnd reaches the far edge of the
        // last visible row.
        renderPassDataToUpdate.yStart = yRange.getMin().intValue() * renderPassDataToUpdate.yStep + yStartLocal;
        renderPassDataToUpdate.yEnd = yRange.getMax().intValue() * renderPassDataToUpdate.yStep + yStartLocal + renderPassDataToUpdate.yStep;
    }

}
