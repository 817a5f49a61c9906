/*
 * Divides waist by hip circumference and grades the ratio into three levels, returned either as a
 * colour or as a string. Both graders share the same sex-specific limits.
 */
package com.apps.calculate;

import android.content.Context;
import android.graphics.Color;

import com.apps.bodycontroller.R;
import com.apps.unitMeasure.Converter;
import com.apps.utility.Pref;

public class CalcWHR {

    Context context;
    Converter objConverter;
    Pref objPref;

    public CalcWHR(Context context){
        this.context = context;
        objConverter = new Converter(context);
        objPref = new Pref(context);
    }

    public float CalcWhr(float vita, float fianchi){
        // Zero hips yield 1 instead of a division by zero, and 1 lands in the highest level for
        // both sexes.
        if (fianchi == 0)
            return 1;
        else
            return (vita / fianchi);
    }

    public int GetImageColorWhr(float whr, boolean IsMale){
        int color;
        // A ratio of 0.85 is green for a man but yellow for a woman, because her limits are 0.10
        // lower.
        if (IsMale)
            color = whr < 0.90f ? Color.GREEN :
                    whr < 0.99 ? Color.YELLOW : Color.RED;
        else
            color = whr < 0.80f ? Color.GREEN :
                    whr < 0.89 ? Color.YELLOW : Color.RED;
        return color;
    }

    public String GetDescWhr(float whr, boolean IsMale){
        String Desc;
        if (IsMale)
            Desc = whr < 0.90f ? context.getString(R.string.cuoreBasso) :
                    whr < 0.99 ? context.getString(R.string.cuoreMedio) : context.getString(R.string.cuoreAlto);
        else
            Desc = whr < 0.80f ? context.getString(R.string.cuoreBasso) :
                    whr < 0.89 ? context.getString(R.string.cuoreMedio) : context.getString(R.string.cuoreAlto);
        return Desc;
    }

}
