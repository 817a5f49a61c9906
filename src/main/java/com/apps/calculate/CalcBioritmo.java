/*
 * Computes three sine cycles of 23, 28 and 33 days from the time lived, scales each to 0–100, and
 * picks a face drawable for a percentage.
 */
package com.apps.calculate;

import android.text.format.DateUtils;

import com.apps.bodycontroller.R;

public class CalcBioritmo {

    public int GetPercFisico(long msVita){
        // Integer division drops any partial day. With 6 days, 6/23 × 360° ≈ 93.9° and sin ≈
        // 0.998; 50 × 0.998 truncates to 49, and 49 + 50 gives 99.
        int nGiorniVita = (int)(msVita / DateUtils.DAY_IN_MILLIS);
        int PercFisico = (int) (50 *
                Math.sin((360f * (nGiorniVita / 23f) * (Math.PI) / 180)));
        return Math.abs(PercFisico + 50);
    }

    public int GetPercEmotivo(long msVita){
        int nGiorniVita = (int)(msVita / DateUtils.DAY_IN_MILLIS);
        int PercEmotivo = (int) (50 *
                Math.sin((360f * (nGiorniVita / 28f) * (Math.PI) / 180)));
        return Math.abs(PercEmotivo + 50);
    }

    public int GetPercIntelletto(long msVita){
        int nGiorniVita = (int)(msVita / DateUtils.DAY_IN_MILLIS);
        int PercIntelletto  = (int) (50 *
                Math.sin((360f * (nGiorniVita / 33f) * (Math.PI) / 180)));
        return Math.abs(PercIntelletto + 50);
    }

    /**
     * Seven bands of 15 points, with the neutral face at 45–59. A value of 99 maps to smile_5.
     */
    public int GetSmilePerc(int Perc){
        return Perc < 15 ? R.drawable.smile_0 :
               Perc < 30 ? R.drawable.smile_1 :
               Perc < 45 ? R.drawable.smile_2 :
               Perc < 60 ? R.drawable.smile_neutro :
               Perc < 75 ? R.drawable.smile_3 :
               Perc < 90 ? R.drawable.smile_4 : R.drawable.smile_5;
    }
}
