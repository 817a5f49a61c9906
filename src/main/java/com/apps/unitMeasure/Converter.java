package com.apps.unitMeasure;

import android.content.Context;

import com.apps.utility.Pref;

import java.math.BigDecimal;

/**
 * Converts and formats weight and height using the units stored in Pref. Weights are held in kg
 * and heights in cm.
 */
public class Converter {

	private Context context;
	private Pref objPref;
	private Formatter objFormat;
	
	public Converter(Context context)
	{
		this.context = context;
		this.objPref = new Pref(this.context);
		this.objFormat = new Formatter(this.context);
	}
	
	/**
	 * Recupera il valore sottratto in base all'unità di misura
	 */
	public float SetHeightUnitDecrement (float newHeight){
		
		// Se il valore - 1 è maggiori di zero lo toglie altrimenti lo imposta a zero (per evitare i negativi)
		if (newHeight > GetHeightUnitDecrement())
			newHeight -= GetHeightUnitDecrement();
		else 
			newHeight = 0;
							
		return newHeight;
	}
	
	/**
	 * Recupera il valore aggiunto in base all'unità di misura
	 */
	public float SetHeightUnitIncrement (float newHeight, float max){
		
		// Se il nuovo valore è minore o uguale al massimo incremento la propria unità
		newHeight = newHeight + GetHeightUnitDecrement();
		// The result is capped at max. Values below max simply grow by one step.
		if (newHeight > max)
			newHeight = max;
		
		return newHeight;
	}
	
	/**
	 * Recupera il valore di incremento e decremento
	 */
	public float GetHeightUnitDecrement (){
		
		// The step size follows the length unit: 0.1 for in, 0.01 for ft and m, and 1 for
		// everything else, including cm and ft+in.
		float value = 1;

		// Imposto i sotto multipli in base all'unità di misura impostata
		// IN = 0,1
		// ft e m = 0,01
		// altre (CM) = 1
		if		(objPref.GetLengthMeasureUnit( ).equals("in"))				value = 0.1f;
		else if (objPref.GetLengthMeasureUnit( ).equals("ft") ||  
				 objPref.GetLengthMeasureUnit( ).equals("m"))				value = 0.01f;		
		
		return value;
	}
	
	/**
	 * Recupera il valore sottratto in base all'unità di misura
	 */
	public float SetWeightUnitDecrement (float newWeight){
		
		// Se il valore - 1 è maggiori di zero lo toglie altrimenti lo imposta a zero (per evitare i negativi)
		if (newWeight > GetWeightUnitDecrement())
			newWeight -= GetWeightUnitDecrement();
		else 
			newWeight = 0;
							
		return newWeight;
	}

	/**
	 * Recupera il valore sottratto in base all'unità di misura
	 */
	public float SetLongWeightUnitDecrement (float newWeight){
		
		// Se il valore - 1 è maggiori di zero lo toglie altrimenti lo imposta a zero (per evitare i negativi)
		if (newWeight > GetLongWeightUnitDecrement())
			newWeight -= GetLongWeightUnitDecrement();
		else 
			newWeight = 0;
							
		return newWeight;
	}
	
	/**
	 * Recupera il valore aggiunto in base all'unità di misura
	 */
	public float SetWeightUnitIncrement (float newWeight, float max){
		
		// Se il nuovo valore è minore o uguale al massimo incremento la propria unità
		newWeight = newWeight + GetWeightUnitDecrement();
		if (newWeight > max)
			newWeight = max;
		
		return newWeight;
	}
	
	/**
	 * Recupera il valore aggiunto in base all'unità di misura
	 */
	public float SetLongWeightUnitIncrement (float newWeight, float max){
		
		// Se il nuovo valore è minore o uguale al massimo incremento la propria unità
		newWeight = newWeight + GetLongWeightUnitDecrement();
		if (newWeight > max)
			newWeight = max;
		
		return newWeight;
	}

	/**
	 * Recupera il valore sottomultiplo in base all'unità di misura (kg)
	 */
	public float GetWeightUnitDecrement (){
		
		// The step is 0.1 for kg and st, and 1 for any other unit such as lbs or oz.
		float value = 1;

		// Imposto i sotto multipli in base all'unità di misura impostata
		// KG e ST = 0,1 Kg
		if		(objPref.GetWeightMeasureUnit()	.equals("kg") ||
				 objPref.GetWeightMeasureUnit() .equals("st"))		value = 0.1f;
		
		return value;
	}

	/**
	 * Recupera il valore sottomultiplo in base all'unità di misura (kg)
	 */
	public float GetLongWeightUnitDecrement (){
		
		// The long step is ten times the normal step: 1 for kg and st, and 10 otherwise.
		float value = 10;

		// Imposto i sotto multipli in base all'unità di misura impostata
		// KG e ST = 1 Kg
		if		(objPref.GetWeightMeasureUnit()	.equals("kg") ||
				 objPref.GetWeightMeasureUnit() .equals("st"))		value = 1;
		
		return value;
	}

	/**
	 * Arrotondamento dei decimali
	 */
	public static float round(float d, int decimalPlace) {
        // Float.toString gives the shortest decimal form, so 2.675f rounds half-up to 2.68 rather
        // than working on its binary expansion. The result goes back to float, so it may not be
        // exact.
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
	}
	
	/**
	 * Conversione KG a Libbre
	 * 2 decimal places.
	 */
	public static final float KgToLbs(float v) {
    // Example: 70 kg becomes 154.323575, which rounds to 154.32.
    return round (2.2046225f * v, 2);
	}
	
	/**
	 * Conversione Libbre a Kg
	 * 2 decimal places.
	 */
	public static final float LbsToKg(float v) {
		return round (0.45359236f * v, 2);
	}
	
	/**
	 * Conversione KG a Ounces
	 * 2 decimal places.
	 */
	public static final float KgToOz(float v) {
		return round (35.27396f * v, 2);
	}
	
	/**
	 * Conversione Ounces a Kg
	 * 2 decimal places.
	 */
	public static final float OzToKg(float v) {
		return round (0.028349523f * v, 2);
	}	

	/**
	 * Conversione KG a Stones
	 * 2 decimal places.
	 */
	public static final float KgToStone(float v) {
		return round (0.15747304f * v, 2);
	}
		
	/**
	 * Conversione Stones a Kg
	 * 2 decimal places.
	 */
	public static final float StoneToKg(float v) {
		return round (6.350293f * v, 2);
	}
	
	/**
	 * Conversione Pounds a Stones
	 * 2 decimal places.
	 */
	public static final float LbsToStone(float v) {		
		return round (0.071428575f * v, 2);
	}
	
	/**
	 * Conversione Stones a Pounds
	 * 2 decimal places.
	 */
	public static final float StoneToLbs(float v) {
		return round (14f * v, 2);
	}
	
	/**
	 * Conversione Pounds a Ounces
	 * 2 decimal places.
	 */
	public static final float LbsToOz(float v) {
		return round (16f * v, 2);
	}
	
	/**
	 * Conversione Ounces a Pounds
	 * 2 decimal places.
	 */
	public static final float OzToLbs(float v) {		
		return round	(0.0625f * v, 2);
	}

	/**
	 * Conversione Stones a Ounces
	 * 2 decimal places.
	 */
	public static final float StoneToOz(float v) {
		return round (224f * v, 2);
	}
	
	/**
	 * Conversione Ounces a Stones
	 * 2 decimal places.
	 */	
	public static final float OzToStone(float v) {		
		return round (0.004464286f * v, 2);
	}
	
	/**
	 * Conversione cm a Inch
	 * 2 decimal places.
	 */
	public static final float CmToInch(float v) {		
		return round (0.39370078f * v, 2);
	}
	
	/**
	 * Conversione Inch a cm
	 * 2 decimal places.
	 */
	public static final float InchToCm(float v) {
		return round (2.54f * v, 2);
	}

	/**
	 * Conversione cm a m
	 * 2 decimal places.
	 */
	public static final float CmToM(float v) {
		return round (v / 100f, 2);
	}

	/**
	 * Conversione m a cm
	 * 2 decimal places.
	 */
	public static final float MToCm(float v) {
		return round (100f * v, 2);
	}
	
	/**
	 * Conversione cm a Feet
	 * 2 decimal places.
	 */
	public static final float CmToFeet(float v) {
		return round (0.0328084f * v, 2);
	}

	/**
	 * Conversione Feet a cm
	 * 2 decimal places.
	 */
	public static final float FeetToCm(float v) {
		return round (30.48f * v, 2);
	}

	/**
	 * Conversione Feet a m
	 * 2 decimal places.
	 */
	public static final float FeetToM(float v) {
		return round (0.3048f * v, 2);
	}

	/**
	 * Conversione m a Feet
	 * 2 decimal places.
	 */
	public static final float MToFeet(float v) {
		return round (3.28084f * v, 2);
	}

	/**
	 * Conversione Inch a Feet
	 * 2 decimal places.
	 */
	public static final float InchToFeet(float v) {
		return round (0.083333336f * v, 2);
	}
	
	/**
	 * Conversione Feet a Inch
	 * 2 decimal places.
	 */
	public static final float FeetToInch(float v) {
		return round (12f * v, 2);
	}

	/**
	 * Conversione Inch a M
	 * 2 decimal places.
	 */
	public static final float InchToM(float v) {
		return round (0.0254f * v, 2);
	}
	
	/**
	 * Conversione M a Inch
	 * 2 decimal places.
	 */
	public static final float MToInch(float v) {
		return round (39.37008f * v, 2);
	}
	
	/**
	 * Converto un'altezza in base alle unità di misura recuperate
	 */
	public float ConvertHeight (float oldHeight, String oldUnit, String newUnit){
				
		// Same-unit and unknown pairs return the input unchanged. ft+in is handled as plain
		// inches.
		float result = oldHeight;
		
				
		if (oldUnit.equals("cm")){

			if (newUnit.equals("in") || newUnit.equals("ft+in"))
				result =  CmToInch	(oldHeight);
			else if (newUnit.equals("ft"))
				result = CmToFeet	(oldHeight);
			else if (newUnit.equals("m"))
				result = CmToM		(oldHeight);
			
		} else if (oldUnit.equals("m")){
			
			if (newUnit.equals("in") || newUnit.equals("ft+in"))
				result = MToInch(oldHeight);
			else if (newUnit.equals("ft"))
				result =  MToFeet(oldHeight);
			else if (newUnit.equals("cm"))
				result =  MToCm(oldHeight);
			
		} else if (oldUnit.equals("in") || oldUnit.equals("ft+in")){
			
			if (newUnit.equals("cm"))
				result =  InchToCm(oldHeight);
			else if (newUnit.equals("ft"))
				result =  InchToFeet(oldHeight);
			else if (newUnit.equals("m"))
				result =  InchToM(oldHeight);
			
		} else if (oldUnit.equals("ft")){

			if (newUnit.equals("cm"))
				result =  FeetToCm(oldHeight);
			else if (newUnit.equals("in") || newUnit.equals("ft+in"))
				result =  FeetToInch(oldHeight);
			else if (newUnit.equals("m"))
				result =  FeetToM(oldHeight);
		}
				
		return result;
	}

	/**
	 * Converto un'altezza in metri
	 */
	public float GetHeightInMeterByPref (float oldHeight){
		
		float result = oldHeight;
		
		// Not rounded after the division. For example, 70 in becomes 177.8 cm, then 1.778 m.
		result = ConvertHeight(result, objPref.GetLengthMeasureUnit(), "cm") / 100;				
		return result;
	}

	/**
	 * Converto un'altezza dalla unità di riferimento (cm) a quella scelta dall'utente
	 */
	public String GetCurrentHeightDesc(float originHeight){
		
		// Riconverto l'altezza nella unità richiesta dall'utente
		String currentUnit = objPref.GetLengthMeasureUnit();
		// originHeight must be in cm.
		float currentHeight = ConvertHeight(originHeight, "cm", currentUnit);
		String heightDesc="";
		if (currentUnit.equals("ft+in")){
			float interezzaFeet;
			float interezzaInch;
			
			// currentHeight è espressa in pollici
			interezzaFeet  = InchToFeet(currentHeight);
			// Example: 180 cm becomes 70.87 in, then 5.91 ft. The 0.91 ft fraction becomes 10.92
			// in, so the text is 5'10.9".
			interezzaInch  = FeetToInch((interezzaFeet - (int)interezzaFeet));
			heightDesc=Integer.toString((int)interezzaFeet) + 
						"'" + objFormat.NormalizeHeight(interezzaInch) + "\"" ;
		}
		else
		{
			heightDesc=objFormat.NormalizeHeight(currentHeight) +
						" " + currentUnit;
		}

		return heightDesc;
	}

	/**
	 * Converto un peso in base alle unità di misura recuperate
	 */
	public float ConvertWeight (float oldWeight, String oldUnit, String newUnit){
		
		// Unknown or same-unit pairs pass through unchanged. Each branch rounds to 2 decimals.
		float result = oldWeight;

		if (oldUnit.equals("kg")){

			if (newUnit.equals("lbs"))
				result =  KgToLbs(oldWeight);
			else if (newUnit.equals("oz"))
				result =  KgToOz(oldWeight);
			else if (newUnit.equals("st"))
				result =  KgToStone(oldWeight);

		} else if (oldUnit.equals("lbs")){
			
			if (newUnit.equals("kg"))
				result =  LbsToKg(oldWeight);
			else if (newUnit.equals("oz"))
				result =  LbsToOz(oldWeight);
			else if (newUnit.equals("st"))
				result =  LbsToStone(oldWeight);
			
		} else if (oldUnit.equals("oz")){

			if (newUnit.equals("kg"))
				result =  OzToKg(oldWeight);
			else if (newUnit.equals("lbs"))
				result =  OzToLbs(oldWeight);
			else if (newUnit.equals("st"))
				result =  OzToStone(oldWeight);
			
		} else if (oldUnit.equals("st")){

			if (newUnit.equals("kg"))
				result =  StoneToKg(oldWeight);
			else if (newUnit.equals("lbs"))
				result =  StoneToLbs(oldWeight);
			else if (newUnit.equals("oz"))
				result =  StoneToOz(oldWeight);
		}
				
		return result;
	}
	
	/**
	 * Converto un peso nella massima unità di riferimento (kg)
	 */
	public float GetWeightInKgByPref (float oldWeight){
		
		float result = oldWeight;
		
		result = ConvertWeight(result, objPref.GetWeightMeasureUnit(), "kg");				
		return result;
	}
	
	/**
	 * Converto un peso nella unità di riferimento (kg)
	 */
	public String GetCurrentWeightDesc(float originWeight){
		
		// Riconverto il peso nella unità richiesta dall'utente
		String currentUnit = objPref.GetWeightMeasureUnit();
		// originWeight must be in kg.
		float currentWeight = ConvertWeight(originWeight, "kg", currentUnit);
		String weightDesc = objFormat.NormalizeWeight((currentWeight) ) +" "
						+ currentUnit;
		
		return weightDesc;
	}
	
	/**
	 * Converto un peso con il segno nella unità di riferimento (kg)
	 */
	public String GetCurrentWeightDescWithSign(float originWeight){
		
		// Riconverto il peso nella unità richiesta dall'utente
		String currentUnit = objPref.GetWeightMeasureUnit();
		float currentWeight = ConvertWeight(originWeight, "kg", currentUnit);
		String weightDesc = objFormat.NormalizeWeightWithSign((currentWeight) ) +" "
						+ currentUnit;
		
		return weightDesc;
	}

	/**
	 * Converto il valore massimo dell'altezza
	 */
	public float GetLengthMax(){
		
		// Recupero la massima misura in base alla propria unita' di misura
		float value = 0;
		
		String lengthUnit	= objPref.GetLengthMeasureUnit();
		// An unknown unit yields 0.
		if (lengthUnit.equals("cm"))			 	value = 2150;
		else if (lengthUnit.equals("m")) 			value = 21;
		else if (lengthUnit.equals("in")) 			value  = 850;
		else if (lengthUnit.equals("ft")) 			value  = 70;
		else if (lengthUnit.equals("ft+in")) 		value  = 850;
		
		return value;
	}

	// Converto un valore Energetico
	public int ConvertEnergy(String oldValueUnit, String newValueUnit, int valueEnergy){

		int newValue = valueEnergy;
		
		// The result is truncated, not rounded: 100 KCal gives 418 KJoule, and 1000 KJoule gives
		// 239 KCal. Every other pair is returned unchanged.
		if (oldValueUnit.equals("KCal") && newValueUnit.equals("KJoule"))	newValue  = (int)(newValue * 4.184f);	
		else if (oldValueUnit.equals("KJoule") && newValueUnit.equals("KCal"))newValue = (int)(newValue * 0.239f);
		
		return newValue;
	}
}
