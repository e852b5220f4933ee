package com.seltavik.ed.utils;

import android.util.Log;

import com.seltavik.ed.art.gallery.R;

public class ColorAlphaUtils {

    /**
     * Alpha Hex for the percent
     * @param percent value to calculate alpha hex, from 0 to 100%
     * @return a string in hex
     */
    public static String alphaHex(int percent){

        // Integer division happens before rounding. Example: 50% gives 127, which is "7f".
        int alpha = Math.round(percent*255/100);
        String alphaHex = Integer.toHexString(alpha);
        if(alphaHex.length() < 2){
            alphaHex = "0"+alphaHex;
        }
        return alphaHex;
    }

    /**
     * Color value with alpha
     * @param colorInt color to get transparency
     * @param percent alpha percentage, from 0 to 100%
     * @return a string in hex
     */
    public static String withAlpha(int colorInt, int percent){
        // substring(2) drops the first two hex digits, the alpha byte. A colour whose hex form is
        // shorter than 2 digits throws here.
        String colorHex = Integer.toHexString(colorInt).toUpperCase();
        colorHex = colorHex.substring(2);

        if(percent >= 100 || colorHex.isEmpty()){
            // For 100% or more, the hex of the resource id itself is returned, not the colour it
            // names.
            return "#" + Integer.toHexString(R.color.colorPrimaryDark).toUpperCase().substring(2);
        }

        if(colorHex.trim().length() == 6){
            return "#" + alphaHex(percent) + colorHex;
        } else {
            Log.d("ColorTransparentUtils", "Color is already with transparency");
            // This branch returns without the leading "#".
            return alphaHex(percent) + colorHex;
        }
    }

    /**
     * Color value with 10% alpha
     * @param colorInt color to get transparency
     * @return a string in hex
     */
    public static String withDefaultAlpha(int colorInt) {
        return withAlpha(colorInt, 10);
    }
}
