// Stand-in for the GraphView 3.x chart library, which is not served as a jar: only what the app calls.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Joins the points of each series with straight lines. */
public class LineGraphView extends GraphView {

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, float[] xs, float[] ys, Paint paint) {
		for (int i = 1; i < xs.length; i++)
			canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
		if (xs.length == 1)
			canvas.drawCircle(xs[0], ys[0], paint.getStrokeWidth() * 2, paint);
	}
}
