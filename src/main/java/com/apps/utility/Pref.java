/*
 * Reads and writes user settings in the default SharedPreferences, one key per setting, fetching
 * the preferences on every call and committing each write synchronously. Getters return a default
 * when a key is missing: cm and kg for the units, KCal for energy, true for the sex flags and 0
 * for numbers. Sex, weight and height keep separate values for each DomainPref, diary keys and
 * calc keys, and all writes both. SeekBarConverter reads the two unit strings to label its rulers.
 */
package com.apps.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Pref {

	/**
	 * Package-private and set only by the constructor; every method uses it to look up the default
	 * preferences.
	 */
	Context context;

	public Pref(Context context) {
		this.context = context;				
	}
	
	/**
	 * Stored as given; SeekBarConverter reacts only to cm, m, in, ft and ft+in.
	 */
	public void SetLengthMeasureUnit(String value)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = objPref.edit();
		editor.putString("unitLenght", value);                    	              
		editor.commit();
	}
	
	public String GetLengthMeasureUnit()
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		return objPref.getString("unitLenght", "cm");
	}
	
	/**
	 * SeekBarConverter handles kg, lbs, oz and st; any other string is kept but leaves its weight
	 * ruler unchanged.
	 */
	public void SetWeightMeasureUnit(String value)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = objPref.edit();
		editor.putString("unitWeight", value);                    	              
		editor.commit();
	}
	
	public String GetWeightMeasureUnit()
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		return objPref.getString("unitWeight", "kg");
	}
	
	/**
	 * Saved as a float under its own key; no conversion is done here.
	 */
	public void SetIdealWeight(float valueKg)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = objPref.edit();
		editor.putFloat("myIdealWeight", valueKg);                    	              
		editor.commit();
	}
	
	public float GetIdealWeight()
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key reads as 0, the same as a stored 0.
		return objPref.getFloat("myIdealWeight", 0);
	}
	
	public void SetDataNascita(long giornoNascita)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = objPref.edit();
		editor.putLong("myDataNascita", giornoNascita);
		editor.commit();
	}
	
	public long GetDataNascita()
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		return objPref.getLong("myDataNascita", 0);
	}

	/**
	 * Checks only the diary key sesso, so a value saved with DomainPref.calc alone leaves this
	 * false.
	 */
	public boolean IsSetSesso()
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		return objPref.contains("sesso");
	}

	/**
	 * calc reads sesso_calcoli, while diary and all both read sesso; either defaults to true when
	 * missing.
	 */
	public boolean IsMan(DomainPref domain)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		return domain == DomainPref.calc ? objPref.getBoolean("sesso_calcoli", true) : objPref.getBoolean("sesso", true);
	}

	/**
	 * diary and calc each write one key; all, the else branch, writes both in a single commit.
	 */
	public void SetMan(boolean isMan, DomainPref domain)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = objPref.edit();
		if (domain == DomainPref.diary)
			editor.putBoolean("sesso", isMan);
		else if (domain == DomainPref.calc)
			editor.putBoolean("sesso_calcoli", isMan);
		else {
			editor.putBoolean("sesso", isMan);
			editor.putBoolean("sesso_calcoli", isMan);
		}
		editor.commit();
	}

	public String GetEnergyUnitMeasure()
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		return objPref.getString("unitEnergy", "KCal");
	}
	
	public void SetEnergyUnitMeasure(String unit)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = objPref.edit();
		editor.putString("unitEnergy", unit);                    	              
		editor.commit();
	}

	/**
	 * The body measurements below share one pattern: a value under its own key, 0 when unset, no
	 * unit conversion.
	 */
	public float GetCollo()
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		return objPref.getFloat("myCollo", 0);
	}

	public void SetCollo(float colloM)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = objPref.edit();
		editor.putFloat("myCollo", colloM);
		editor.commit();
	}
	
	public float GetVita()
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		return objPref.getFloat("myVita", 0);
	}

	public void SetVita(float vitaM)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = objPref.edit();
		editor.putFloat("myVita", vitaM);
		editor.commit();
	}
	
	public float GetFianchi()
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		return objPref.getFloat("myFianchi", 0);
	}

	public void SetFianchi(float vitaM)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = objPref.edit();
		editor.putFloat("myFianchi", vitaM);
		editor.commit();
	}
	
	public int GetEta()
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		return objPref.getInt("myEta", 0);
	}

	public void SetEta(int anni)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = objPref.edit();
		editor.putInt("myEta", anni);
		editor.commit();
	}

    /**
     * Same routing as SetMan: diary goes to myWeight_Diary, calc to myWeight, all to both.
     */
    public void SetMyWeight(float valueKg, DomainPref domain)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = objPref.edit();
		if (domain == DomainPref.diary)
			editor.putFloat("myWeight_Diary", valueKg);
		else if (domain == DomainPref.calc)
			editor.putFloat("myWeight", valueKg);
		else {
			editor.putFloat("myWeight_Diary", valueKg);
			editor.putFloat("myWeight", valueKg);
		}
		editor.commit();
	}
    
    /**
     * Only diary reads myWeight_Diary; calc and all read myWeight, so after SetMyWeight with diary
     * only, GetMyWeightInKg(all) still returns the earlier calc value.
     */
    public float GetMyWeightInKg(DomainPref domain)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		return domain == DomainPref.diary ? objPref.getFloat("myWeight_Diary", 0) : objPref.getFloat("myWeight", 0);
	}

	public void SetMyHeight(float valueM, DomainPref domain)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = objPref.edit();
		if (domain == DomainPref.diary)
			editor.putFloat("myHeight_Diary", valueM);
		else if (domain == DomainPref.calc)
			editor.putFloat("myHeight", valueM);
		else {
			editor.putFloat("myHeight_Diary", valueM);
			editor.putFloat("myHeight", valueM);
		}
		editor.commit();
	}
	
	/**
	 * Like GetMyWeightInKg: only diary reads myHeight_Diary, and a missing key reads 0.
	 */
	public float GetMyHeightInMeter(DomainPref domain)
	{
		SharedPreferences objPref = PreferenceManager.getDefaultSharedPreferences(context);
		return domain == DomainPref.diary ? objPref.getFloat("myHeight_Diary", 0) : objPref.getFloat("myHeight", 0);
	}

	/**
	 * Selects which keys a call touches: on writes, all means both key sets; on reads, all uses
	 * the calc keys, except in IsMan, where it reads the diary key.
	 */
	public enum DomainPref {
		diary,
		calc,
		all
	}
}
