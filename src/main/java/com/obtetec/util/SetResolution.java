/*
 * Computes screen scale factors against a 540×888 px reference size and saves them to the
 * "UserData" preferences. getResolution must be called once with an activity before other code can
 * read these values.
 */
package com.obtetec.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

public class SetResolution {
    private float pixelX, pixelY, rateX, rateY, realRateX, realRateY, rateDpi;
    private double inch;

    public void getResolution(Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();// 顯示長寬(像素,單位:px)
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        pixelX = dm.widthPixels;
        pixelY = dm.heightPixels;
        float dpi = dm.densityDpi, density = dm.density;
        // realRateX and realRateY keep the raw ratios; rateX and rateY may be reduced below.
        rateX = pixelX / 540;
        realRateX = rateX;
        rateY = pixelY / 888;
        realRateY = rateY;
        // Keeps the aspect proportional when the screen is relatively wider. Example: 1440×1920
        // gives rateX 2.667 and rateY 2.162; the ratio 0.811 turns them into 2.162 and 1.753. For
        // 1080×1920 (2.0 and 2.162) nothing changes.
        if (rateX > rateY) {
            float ratio = rateY / rateX;
            rateX = rateX * ratio;
            rateY = rateY * ratio;
        }
        rateDpi = 1;
        // Diagonal size: the pixel diagonal divided by densityDpi.
        inch = Math.pow(Math.pow(pixelX, 2.0) + Math.pow(pixelY, 2.0), 1 / 2.0) / dpi;

        SharedPreferences SP = activity.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe_off = SP.edit();
        spe_off.putBoolean("resoultion_state", false);
        spe_off.putFloat("rateX", rateX);
        spe_off.putFloat("rateY", rateY);
        spe_off.putFloat("rateDpi", rateDpi);
        spe_off.putFloat("realRateX", realRateX);
        spe_off.putFloat("realRateY", realRateY);
        // commit writes synchronously, so the values are saved when this method returns.
        spe_off.commit();

    }

}
