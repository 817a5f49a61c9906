/*
 * Turns weight and height into a body-mass score and maps the score to one of nine bands, each
 * with a drawable and a text label. It also inverts the formula to give the weight range for
 * scores 21 to 26 in the user's preferred weight unit. GetImageBmi and GetDescBmi use the same
 * band limits, so a change to one must be copied to the other.
 */
package com.apps.calculate;

import android.content.Context;

import com.apps.bodycontroller.R;
import com.apps.unitMeasure.Converter;
import com.apps.utility.Pref;

public class CalcBMI {

    Context context;
    Converter objConverter;
    Pref objPref;

    public CalcBMI(Context context){
        this.context = context;
        objConverter = new Converter(context);
        objPref = new Pref(context);
    }

    /**
     * Height is raised to 2.5, not 2. With 70 and 1.75, 1.75^2.5 ≈ 4.051, and 1.3 × 70 / 4.051 ≈
     * 22.46. Weight is in kilograms, which matches the kg source unit the ideal-weight methods
     * pass to the converter.
     */
    public float CalcBmi(float peso, float altezza){
        return (float)(1.3f * peso / Math.pow(altezza, 2.5));
    }

    public int GetImageBmi(boolean ImgBn, boolean IsMale, float bmi){
        String Sesso;
        if (IsMale)
            Sesso = "m";
        else
            Sesso = "f";
        String Colore;
        if (ImgBn)
            Colore = "bn";
        else
            Colore = "co";
        String Img;
        // Each upper limit is inclusive, so 22.46 falls in band 3 and a coloured male image
        // resolves to bmi_co_m_3. getIdentifier returns 0 when no drawable has that name.
        if (bmi <= 16)
            Img = "0";
        else if (bmi <= 18)
            Img = "1";
        else if (bmi <= 20)
            Img = "2";
        else if (bmi <= 26)
            Img = "3";
        else if (bmi <= 29)
            Img = "4";
        else if (bmi <= 32)
            Img = "5";
        else if (bmi <= 36)
            Img = "6";
        else if (bmi <= 40)
            Img = "7";
        else
            Img = "8";
        String Id = "bmi_" + Colore + "_" + Sesso + "_" + Img;
        return context.getResources().getIdentifier(Id.toLowerCase(), "drawable", context.getPackageName());
    }

    public String GetDescBmi(float bmi){
        String Desc;
        if (bmi <= 16)
            Desc = context.getResources().getString(R.string.bmi0);
        else if (bmi <= 18)
            Desc = context.getResources().getString(R.string.bmi1);
        else if (bmi <= 20)
            Desc = context.getResources().getString(R.string.bmi2);
        else if (bmi <= 26)
            Desc = context.getResources().getString(R.string.bmi3);
        else if (bmi <= 29)
            Desc = context.getResources().getString(R.string.bmi4);
        else if (bmi <= 32)
            Desc = context.getResources().getString(R.string.bmi5);
        else if (bmi <= 36)
            Desc = context.getResources().getString(R.string.bmi6);
        else if (bmi <= 40)
            Desc = context.getResources().getString(R.string.bmi7);
        else
            Desc = context.getResources().getString(R.string.bmi8);
        return Desc;
    }

    /**
     * Solves CalcBmi for weight at a score of 21, then converts from kg to the preferred unit. For
     * height 1.75 this is 21 × 4.051 / 1.3 ≈ 65.4 kg, and the upper bound at 26 gives about 81.0
     * kg.
     */
    public float GetMinIdealWeight(float altezza){
        return objConverter.ConvertWeight((float)(21 * Math.pow(altezza, 2.5) / 1.3f), "kg", objPref.GetWeightMeasureUnit());
    }

    public float GetMaxIdealWeight(float altezza){
        return objConverter.ConvertWeight((float)(26 * Math.pow(altezza, 2.5) / 1.3f), "kg", objPref.GetWeightMeasureUnit());
    }
}
