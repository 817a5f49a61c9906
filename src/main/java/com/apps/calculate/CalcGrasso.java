/*
 * Estimates body-fat percentage through a log10 formula of height, neck, waist and, for women, hip
 * measurements. It then maps the percentage to one of five bands, each with a drawable and a
 * description. Both mapping methods take the sex from the calc preference through Pref.IsMan and
 * use the same limits, so a band change must be made in both.
 */
package com.apps.calculate;

import android.content.Context;

import com.apps.bodycontroller.R;
import com.apps.unitMeasure.Converter;
import com.apps.utility.Pref;

public class CalcGrasso {

    Context context;
    Converter objConverter;
    Pref objPref;

    public CalcGrasso(Context context){
        this.context = context;
        objConverter = new Converter(context);
        objPref = new Pref(context);
    }

    /**
     * In centimetres, a man with height 175, neck 38 and waist 85 gets log10(47) ≈ 1.672 and
     * log10(175) ≈ 2.243. The denominator is ≈ 1.0324 − 0.319 + 0.347 = 1.060, and 495 / 1.060 −
     * 450 ≈ 16.9. A zero log argument yields −450; a negative one yields NaN.
     */
    public float CalcGrasso(float altezza, float collo, float vita, float fianchi, boolean IsMale){
        if (IsMale)
            return (float) (495 / (1.0324f - (0.19077f * Math.log10(vita - collo)) +
                    (0.15456f * Math.log10(altezza)))) - 450;
        else
            return (float) (495 / (1.29579f - (0.35004f * Math.log10(vita + fianchi - collo)) +
                    (0.22100f * Math.log10(altezza)))) - 450;
    }

    public int GetImageGrasso(boolean ImgBn, boolean IsMale, float perc){
        String Sex;
        String Image;
        if (objPref.IsMan(Pref.DomainPref.calc)) {
            Sex = "m";
            // Only five of the shared bmi_ image indices are used: 0, 2, 3, 5 and 8. A male at
            // 16.9 falls in band 3, giving bmi_co_m_3 when not black-and-white.
            if (perc <= 4)
                Image = "0";
            else if (perc <= 13)
                Image = "2";
            else if (perc <= 17)
                Image = "3";
            else if (perc <= 25)
                Image = "5";
            else
                Image = "8";
        }
        else {
            Sex = "f";
            // The female limits sit higher: 12, 20, 24 and 31.
            if (perc <= 12)
                Image = "0";
            else if (perc <= 20)
                Image = "2";
            else if (perc <= 24)
                Image = "3";
            else if (perc <= 31)
                Image = "5";
            else
                Image = "8";
        }
        String Colore;
        if (ImgBn)
            Colore = "bn";
        else
            Colore = "co";
        String Id = "bmi_" + Colore + "_" + Sex + "_" + Image;
        return context.getResources().getIdentifier(Id.toLowerCase(), "drawable", context.getPackageName());
    }

    public String GetDescGrasso(float perc){
        String Desc;
        if (objPref.IsMan(Pref.DomainPref.calc)) {
            if (perc <= 4)
                Desc = context.getResources().getString(R.string.grasso0);
            else if (perc <= 13)
                Desc = context.getResources().getString(R.string.grasso2);
            else if (perc <= 17)
                Desc = context.getResources().getString(R.string.grasso3);
            else if (perc <= 25)
                Desc = context.getResources().getString(R.string.grasso5);
            else
                Desc = context.getResources().getString(R.string.grasso8);
        }
        else {
            if (perc <= 12)
                Desc = context.getResources().getString(R.string.grasso0);
            else if (perc <= 20)
                Desc = context.getResources().getString(R.string.grasso2);
            else if (perc <= 24)
                Desc = context.getResources().getString(R.string.grasso3);
            else if (perc <= 31)
                Desc = context.getResources().getString(R.string.grasso5);
            else
                Desc = context.getResources().getString(R.string.grasso8);
        }
        return Desc;
    }
}
