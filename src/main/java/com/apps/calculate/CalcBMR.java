/*
 * Estimates daily energy need with a sex-specific formula of weight, height and age, scaled by
 * 1.2, 1.5 or 1.8 for three activity levels and truncated to int.
 */
package com.apps.calculate;

import android.content.Context;

import com.apps.unitMeasure.Converter;
import com.apps.utility.Pref;

public class CalcBMR {

    Context context;
    Converter objConverter;
    Pref objPref;

    public CalcBMR(Context context){
        this.context = context;
        objConverter = new Converter(context);
        objPref = new Pref(context);
    }

    public int CalcBmrSedentario(float altezza, float peso, int eta, boolean IsMale){
        float Bmr = CalcBmrFormula(altezza, peso, eta, IsMale);
        return (int)(Bmr*1.2f);
    }

    public int CalcBmrNormale(float altezza, float peso, int eta, boolean IsMale){
        float Bmr = CalcBmrFormula(altezza, peso, eta, IsMale);
        return (int)(Bmr*1.5f);
    }

    public int CalcBmrSportivo(float altezza, float peso, int eta, boolean IsMale){
        float Bmr = CalcBmrFormula(altezza, peso, eta, IsMale);
        return (int)(Bmr*1.8f);
    }

    /**
     * A male of 70 kg, height 175 and age 30 gets 66 + 959 + 875 − 204 = 1696. The 1.2 level then
     * returns 2035, because the cast drops the fraction.
     */
    private float CalcBmrFormula(float altezza, float peso, int eta, boolean IsMale){
        float Bmr;
        if (IsMale)
            Bmr = 66 + 13.7f * peso + 5 * altezza - 6.8f * eta;
        else
            Bmr = 655 + 9.6f * peso + 1.8f * altezza - 4.7f * eta;
        return Bmr;
    }
}
