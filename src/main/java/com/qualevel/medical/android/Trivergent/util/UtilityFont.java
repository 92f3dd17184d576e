package com.qualevel.medical.android.Trivergent.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class UtilityFont {

    public static HashMap<String, Typeface> TYPE_FACE_MAP = new HashMap<String, Typeface>();

    private static Typeface getTypeface(Context context, String fontPath) {
        if (TYPE_FACE_MAP == null) TYPE_FACE_MAP = new HashMap<String, Typeface>();
        Typeface typeface = TYPE_FACE_MAP.get(fontPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            TYPE_FACE_MAP.put(fontPath, typeface);
        }
        return typeface;
    }

    public static Typeface getArialBold(Context context) {
        String assetPath = "ARIALBD.TTF";
        return getTypeface(context, assetPath);
    }
}
