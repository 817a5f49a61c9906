package com.apps.unitMeasure;

import android.content.Context;

import com.apps.utility.Pref;

/**
 * String.format uses the default locale, so decimals may come out with a comma.
 * NormalizeWeightWithSign therefore swaps "," for "." before parsing. Values that round to zero,
 * such as 0.04, get "+/- ", and positive ones get "+ ".
 */
public class Formatter {

	private Context context;
	private Pref objPref;
	
	public Formatter(Context context)
	{
		this.context = context;
		this.objPref = new Pref(this.context);
	}
	
	/**
	 * Format the height to N decimals
	 */
	public String NormalizeHeight(Float height)
	{
		// Imposto i decimali in base alla seguente regola:
		//    CM e IN = 1     decimals
		//    ft e M  = 2     decimals
		if (objPref.GetLengthMeasureUnit( ).equals("ft") ||
			objPref.GetLengthMeasureUnit( ).equals("m"))
			return String.format("%.2f", height);
		else		
			return String.format("%.1f", height);
	}
	
	/**
	 * Format the weight to N decimals
	 */
	public String NormalizeWeight(Float weight)
	{
		// Imposto i decimali in base alla seguente regola
		// ST = 2 decimali, altre unità = 1
		if (objPref.GetWeightMeasureUnit( ).equals("st"))
			return String.format("%.2f", weight);
		else	
			return String.format("%.1f", weight);
	}
	
	/**
	 * Format the weight with +/- to N decimals
	 */		
	public String NormalizeWeightWithSign(Float weight)
	{
		// recupero il peso normalizzato
		String pesoNormalizzato = NormalizeWeight(weight);
		
		// se il peso è maggiore di zero aggiungo il più
		if (Float.parseFloat(pesoNormalizzato.replace(",", ".")) == 0)
			pesoNormalizzato = "+/- " + pesoNormalizzato.replace("-", "");
		else if (weight > 0)
			pesoNormalizzato = "+ " + pesoNormalizzato;
		else
			pesoNormalizzato = " " + pesoNormalizzato;
		
		//restituisco il peso normalizzato
		return pesoNormalizzato;
	}

	/**
	 * Format a weight to N decimals
	 */
	public String NormalizeOneDecimal(Float weight){
		// Rounds half-up, so 70.25 becomes "70.3", or "70,3" in a comma locale.
		return String.format("%.1f", weight);
	}

	/**
	 * Format a weight to N decimals
	 */
	public String NormalizeTwoDecimal(Float weight){
		return String.format("%.2f", weight);
	}
}
