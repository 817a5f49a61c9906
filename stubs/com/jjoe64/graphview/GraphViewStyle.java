// Stand-in for the GraphView 3.x chart library, which is not served as a jar: only what the app calls.
package com.jjoe64.graphview;

import android.graphics.Color;

/** Colours and label layout of a graph. */
public class GraphViewStyle {
	int horizontalLabelsColor = Color.BLACK;
	int verticalLabelsColor = Color.BLACK;
	int gridColor = Color.LTGRAY;
	int verticalLabelsWidth = 80;
	int numHorizontalLabels = 2;

	public void setHorizontalLabelsColor(int color) { horizontalLabelsColor = color; }
	public void setVerticalLabelsColor(int color) { verticalLabelsColor = color; }
	public void setGridColor(int color) { gridColor = color; }
	public void setVerticalLabelsWidth(int width) { verticalLabelsWidth = width; }
	public void setNumHorizontalLabels(int count) { numHorizontalLabels = count; }
}
