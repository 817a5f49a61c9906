// Stand-in for the GraphView 3.x chart library, which is not served as a jar: only what the app calls.
package com.jjoe64.graphview;

/** Turns an axis value into its label. */
public interface CustomLabelFormatter {
	String formatLabel(double value, boolean isValueX);
}
