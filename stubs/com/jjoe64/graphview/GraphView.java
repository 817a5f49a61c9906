// Stand-in for the GraphView 3.x chart library, which is not served as a jar: only what the app calls.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart of series scaled into the view: title on top, vertical labels on the left, horizontal
 * labels below, a grid behind the series. Subclasses draw the series' points.
 */
public abstract class GraphView extends View {

	public static class GraphViewData {
		public final double valueX;
		public final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private static final int NUM_VERTICAL_LABELS = 5;
	private final String title;
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private GraphViewStyle style = new GraphViewStyle();
	private CustomLabelFormatter formatter;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setMinimumHeight((int) (200 * context.getResources().getDisplayMetrics().density));
	}

	public void setGraphViewStyle(GraphViewStyle style) { this.style = style; invalidate(); }
	public void addSeries(GraphViewSeries s) { series.add(s); invalidate(); }
	public void setCustomLabelFormatter(CustomLabelFormatter formatter) { this.formatter = formatter; invalidate(); }
	/** The whole series always fits the view, so there is nothing to scroll. */
	public void setScrollable(boolean scrollable) { }

	protected abstract void drawSeries(Canvas canvas, float[] xs, float[] ys, Paint paint);

	private String label(double value, boolean isX) {
		String text = formatter == null ? null : formatter.formatLabel(value, isX);
		// Without a formatter, or when it returns null, this stub always prints one decimal,
		// unlike the GraphView library, which picks the number of decimals from the axis range.
		return text != null ? text : String.format("%.1f", value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series)
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.valueX); maxX = Math.max(maxX, d.valueX);
				minY = Math.min(minY, d.valueY); maxY = Math.max(maxY, d.valueY);
			}
		if (minX > maxX) return;
		if (maxX == minX) { minX -= 1; maxX += 1; }
		if (maxY == minY) { minY -= 1; maxY += 1; }

		float text = 12 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(text);
		float left = style.verticalLabelsWidth, top = text * 2, right = getWidth() - text, bottom = getHeight() - text * 2;
		float width = right - left, height = bottom - top;

		paint.setColor(style.horizontalLabelsColor);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, getWidth() / 2f, text * 1.2f, paint);

		for (int i = 0; i < NUM_VERTICAL_LABELS; i++) {
			float y = bottom - height * i / (NUM_VERTICAL_LABELS - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(style.verticalLabelsColor);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(label(minY + (maxY - minY) * i / (NUM_VERTICAL_LABELS - 1), false), left - 4, y + text / 3, paint);
		}
		int count = Math.max(2, style.numHorizontalLabels);
		for (int i = 0; i < count; i++) {
			float x = left + width * i / (count - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(x, top, x, bottom, paint);
			paint.setColor(style.horizontalLabelsColor);
			paint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == count - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
			canvas.drawText(label(minX + (maxX - minX) * i / (count - 1), true), x, bottom + text * 1.5f, paint);
		}

		for (GraphViewSeries s : series) {
			float[] xs = new float[s.values.length], ys = new float[s.values.length];
			for (int i = 0; i < xs.length; i++) {
				xs[i] = left + (float) ((s.values[i].valueX - minX) / (maxX - minX) * width);
				ys[i] = bottom - (float) ((s.values[i].valueY - minY) / (maxY - minY) * height);
			}
			paint.setColor(s.style.color);
			paint.setStrokeWidth(s.style.thickness * getResources().getDisplayMetrics().density);
			drawSeries(canvas, xs, ys, paint);
			paint.setStrokeWidth(0);
		}
	}
}
