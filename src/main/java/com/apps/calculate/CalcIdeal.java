/*
 * Averages four height-based ideal-weight estimates, with height given in metres.
 */
package com.apps.calculate;

import android.content.Context;

import com.apps.unitMeasure.Converter;
import com.apps.utility.Pref;

public class CalcIdeal {

    Context context;
    Converter objConverter;
    Pref objPref;

    public CalcIdeal(Context context){
        this.context = context;
        objConverter = new Converter(context);
        objPref = new Pref(context);
    }

    public float CalcIdealWeight(float altezza, int eta, boolean IsMale){
        // Each helper gets height in the unit it expects: centimetres for the first two and
        // Berthean, metres for Keys. A man of 1.75 m aged 30 gets 62.5, 68.75, 67.7 and 75, which
        // average about 68.5.
        return(Lorentz(objConverter.ConvertHeight(altezza, "m", "cm"), IsMale) +
            WanDerVael(objConverter.ConvertHeight(altezza, "m", "cm"), IsMale) +
            Keys(altezza, IsMale) + Berthean(altezza * 100, eta)) / 4;
    }

    private float Lorentz(float altezzaCM, boolean IsMale){
        if (IsMale)
            return altezzaCM - 100 - ((altezzaCM - 150) / 2);
        else
            return altezzaCM - 100 - ((altezzaCM - 150) / 4);
    }

    private float WanDerVael(float altezzaCM, boolean IsMale){
        if (IsMale)
            return 50 + (0.75f * (altezzaCM - 150));
        else
            return 50 + (0.60f * (altezzaCM - 150));
    }

    private float Keys(float altezzaMT, boolean IsMale){
        if (IsMale)
            return altezzaMT * altezzaMT * 22.1f;
        else
            return altezzaMT * altezzaMT * 20.6f;
    }

    private float Berthean(float altezzaCM, int eta){
        // Dividing age by 2f keeps the half year, which an int division would drop for odd ages.
        return 0.8f * (altezzaCM - 100) + eta / 2f;
    }

}
