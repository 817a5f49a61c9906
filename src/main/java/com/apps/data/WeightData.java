/*
 * Holds one weight entry: stored values plus display fields that the constructor derives once from
 * them. These are the year, day of month, 0-based month, localised short month and weekday names,
 * and the BMI from CalcBMI. Changing weight, height or date afterwards does not refresh them.
 */
package com.apps.data;

import android.content.Context;

import com.apps.calculate.CalcBMI;

import java.util.Calendar;
import java.util.Locale;

public class WeightData implements Cloneable {
	
	public int     id;
	public Long    date;
	public float   weight;
	public float   height;
	public String  note;
	public String  photo1;
	public String  photo2;
	public String  photo3;
	public boolean preferito;
	
	// Dati di supporto
	Context   context;
	public    String giornoSettimana;
	public    String giornoMese;
	public    String mese;
	public    String anno;
	public    int    mese_numerico;
	/**
	 * separatore and calc_ext_variazione are set by neither constructor; they stay false and 0
	 * until assigned.
	 */
	public    boolean separatore;
	public    float calc_bmi;
	public    float calc_ext_variazione;
	
	// Classi generiche
	CalcBMI objBmi;
	
	/**
	 * Passes -1 as the id, which the main constructor skips, so id keeps its default of 0.
	 */
	public WeightData(Context context, Long date, float weight, float height, String note, String photo1, String photo2, String photo3, boolean preferito){
		this(context, -1, date, weight, height, note, photo1, photo2, photo3, preferito);
	}
	
	public WeightData(Context context, int id, Long date, float weight, float height, String note, String photo1, String photo2, String photo3, boolean preferito){
		this.context  = context;
		this.objBmi   = new CalcBMI(context);
		
		// Dati passati
		if (id != -1)
			this.id = id;
		this.date     = date;
		this.weight   = weight;
		this.height   = height;
		this.note     = note;
		this.photo1   = photo1;
		this.photo2   = photo2;
		this.photo3   = photo3;
		this.preferito = preferito;
		
		// Dati calcolati
		Calendar data = Calendar.getInstance();
		// date is unboxed here, so a null date throws NullPointerException.
		data.setTimeInMillis(this.date);
		
		this.calc_bmi    = this.objBmi.CalcBmi(weight, height);
		this.anno        = Integer.toString(data.get(Calendar.YEAR));
		this.mese        = data.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
		this.mese_numerico= data.get(Calendar.MONTH);
		this.giornoMese  = Integer.toString(data.get(Calendar.DAY_OF_MONTH));
		this.giornoSettimana = data.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone gives a shallow copy, so the clone shares context, objBmi and all string
		// fields with the original.
		return super.clone();
	}
}
