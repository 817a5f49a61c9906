/*
 * Configures a height or weight ruler beside a SeekBar for the unit stored in preferences: five
 * labels along the ruler get marks in that unit, the bar gets a maximum, and the given value is
 * set as progress. Each method reads its unit from Pref on every call, so calling again after the
 * unit preference changes relabels the ruler. Progress is kept in tenths of the unit, so the
 * maximum set for a unit, divided by ten, is the largest value the bar can reach.
 */
package com.apps.unitMeasure;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apps.bodycontroller.R;
import com.apps.utility.Pref;

public class SeekBarConverter {
	
	/**
	 * Used only to build objPref; AdjustWeightSeekBar reads dimensions from its own context
	 * parameter, not from this field.
	 */
	private Context context;
	private Pref objPref;
	
	public SeekBarConverter(Context context)
	{
		this.context = context;
		this.objPref = new Pref(context);		
	}
	
	/**
	 * Labels the height ruler for the current length unit and moves the bar to progress, given in
	 * that unit; the same value is returned unchanged. Example: in cm, progress 172.5 sets the bar
	 * to 1725 out of 2150.
	 */
	public float AdjustHeightSeekBar(RelativeLayout layoutRuler, SeekBar seek, float progress)
	{
		// Compared below with exact, case-sensitive strings; a unit that matches none of the five
		// branches leaves the labels and maximum as they were, but progress is still applied.
		String unitMeasure = objPref.GetLengthMeasureUnit();
		
		TextView txt_0 = (TextView)layoutRuler.findViewById(R.id.txtHeigth0);
		TextView txt_50 = (TextView)layoutRuler.findViewById(R.id.txtHeigth50);
		TextView txt_100 = (TextView)layoutRuler.findViewById(R.id.txtHeigth100);
		TextView txt_150 = (TextView)layoutRuler.findViewById(R.id.txtHeigth150);
		TextView txt_200 = (TextView)layoutRuler.findViewById(R.id.txtHeigth200);
		
		if (unitMeasure.equals("cm"))
		{
			txt_0.setText("0");
			txt_50.setText("50");
			txt_100.setText("100");
			txt_150.setText("150");
			txt_200.setText("200");
			
			// In tenths of a centimetre, 2150 allows up to 215.0 cm, a little beyond the 200
			// label.
			seek.setMax(2150); //max eccezionale
		}
		
		
		if (unitMeasure.equals("m"))
		{
			txt_0.setText("0");
			txt_50.setText("0.50");
			txt_100.setText("1");
			txt_150.setText("1.50");
			txt_200.setText("2");
			
			// In tenths of a metre, 21 caps the bar at 2.1 m.
			seek.setMax(21);
		}
		
		if (unitMeasure.equals("in"))
		{
			txt_0.setText("0");
			txt_50.setText("20");
			txt_100.setText("40");
			txt_150.setText("60");
			txt_200.setText("80");
			seek.setMax(850); //max eccezionale
		}
		
		if (unitMeasure.equals("ft"))
		{
			txt_0.setText("0");
			txt_50.setText("1.6");
			txt_100.setText("3.2");
			txt_150.setText("4.9");
			txt_200.setText("6.5");
			seek.setMax(70);
		}
		
		// The labels and maximum here match the inch branch, so the bar still counts tenths of an
		// inch; only the label text is in feet and inches.
		if (unitMeasure.equals("ft+in"))
		{
			txt_0.setText("0");
			txt_50.setText("1'8\"");
			txt_100.setText("3'4\"");
			txt_150.setText("5'");
			txt_200.setText("6'8\"");
			seek.setMax(850);
		}
		
		// The int cast truncates: 172.57 becomes 1725. SeekBar itself keeps values above the
		// maximum within range.
		seek.setProgress((int)(progress*10));
		return progress;
	}
	
	/**
	 * Same flow as AdjustHeightSeekBar, for the weight unit, and it also sets the label text
	 * sizes.
	 */
	public float AdjustWeightSeekBar(Context context, RelativeLayout layoutRuler, SeekBar seek, float progress)
	{
		String unitMeasure = objPref.GetWeightMeasureUnit();
		
		TextView txt_0 = (TextView)layoutRuler.findViewById(R.id.txtWeight0);
		TextView txt_50 = (TextView)layoutRuler.findViewById(R.id.txtWeight50);
		TextView txt_100 = (TextView)layoutRuler.findViewById(R.id.txtWeight100);
		TextView txt_150 = (TextView)layoutRuler.findViewById(R.id.txtWeight150);
		TextView txt_200 = (TextView)layoutRuler.findViewById(R.id.txtWeight200);
		
		if (unitMeasure.equals("kg"))
		{
			// In kg, only the zero label gets a fixed size of 12; the other labels use half the
			// small dimension as returned by getDimension.
			txt_0.setText("0");		txt_0.setTextSize(12);
			txt_50.setText("35");	txt_50.setTextSize(context.getResources().getDimension(R.dimen.small)/2);
			txt_100.setText("70");	txt_100.setTextSize(context.getResources().getDimension(R.dimen.small)/2);
			txt_150.setText("105");	txt_150.setTextSize(context.getResources().getDimension(R.dimen.small)/2);
			txt_200.setText("140");	txt_200.setTextSize(context.getResources().getDimension(R.dimen.small)/2);
			
			// 1500 tenths allows up to 150.0 kg against a top label of 140.
			seek.setMax(1500); //max eccezionale
		}
		
		if (unitMeasure.equals("lbs"))
		{
			txt_0.setText("0");		txt_0.setTextSize(context.getResources().getDimension(R.dimen.small)/2);
			txt_50.setText("75");	txt_50.setTextSize(context.getResources().getDimension(R.dimen.small)/2);
			txt_100.setText("150");	txt_100.setTextSize(context.getResources().getDimension(R.dimen.small)/2);
			txt_150.setText("225");	txt_150.setTextSize(context.getResources().getDimension(R.dimen.small)/2);
			txt_200.setText("300");	txt_200.setTextSize(context.getResources().getDimension(R.dimen.small)/2);
			
			seek.setMax(3300); //max eccezionale
		}
		
		// The oz and st branches size all five labels from the extra_small dimension instead of
		// small.
		if (unitMeasure.equals("oz"))
		{
			txt_0.setText("0");		txt_0.setTextSize(context.getResources().getDimension(R.dimen.extra_small)/2);
			txt_50.setText("1200");	txt_50.setTextSize(context.getResources().getDimension(R.dimen.extra_small)/2);
			txt_100.setText("2400");txt_100.setTextSize(context.getResources().getDimension(R.dimen.extra_small)/2);
			txt_150.setText("3600");txt_150.setTextSize(context.getResources().getDimension(R.dimen.extra_small)/2);
			txt_200.setText("4800");txt_200.setTextSize(context.getResources().getDimension(R.dimen.extra_small)/2);
			
			// 52900 tenths allows up to 5290.0 oz.
			seek.setMax(52900); //max eccezionale
		}
		
		if (unitMeasure.equals("st"))
		{
			txt_0.setText("0");		txt_0.setTextSize(context.getResources().getDimension(R.dimen.extra_small)/2);
			txt_50.setText("5.5");	txt_50.setTextSize(context.getResources().getDimension(R.dimen.extra_small)/2);
			txt_100.setText("11");	txt_100.setTextSize(context.getResources().getDimension(R.dimen.extra_small)/2);
			txt_150.setText("16.5");txt_150.setTextSize(context.getResources().getDimension(R.dimen.extra_small)/2);
			txt_200.setText("22");	txt_200.setTextSize(context.getResources().getDimension(R.dimen.extra_small)/2);
			
			seek.setMax(235); //max eccezionale
		}
		
		// Same truncating conversion to tenths as in the height method.
		seek.setProgress((int)(progress*10));
		return progress;
	}
}
