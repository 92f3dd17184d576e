package com.qualevel.medical.android.Trivergent.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.HashMap;

public class SharedPrefUtility {

    public static void clearPreferences(Context context){

        SharedPreferences preferences = SharedPrefUtility.getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
    public static void removeValueForKey (Context context, String key){
        SharedPreferences preferences = SharedPrefUtility.getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void putValues(Context context, HashMap<String, Object> values){
        SharedPreferences preferences = SharedPrefUtility.getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        for (String key : values.keySet()) {
            Object obj = values.get(key);

            if (obj instanceof String) {
                editor.putString(key, (String) obj);
            } else if (obj instanceof Float || obj instanceof Double) {
                editor.putFloat(key, ((Number) obj).floatValue());
            } else if (obj instanceof Integer || obj instanceof Long) {
                editor.putInt(key, ((Number) obj).intValue());
            }

        }

        editor.commit();
    }

    private static void genericPutValues(Context context, String key, Object obj){
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Float || obj instanceof Double) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Integer || obj instanceof Long) {
            editor.putInt(key, (Integer) obj);
        }else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        }


        editor.commit();
    }

    public static void putValues(Context context, String key, String value){
        genericPutValues(context, key, value);
    }

    public static void putValues(Context context, String key, Float value){
        genericPutValues(context, key, value);
    }

    public static void putValues(Context context, String key, Integer value){
        genericPutValues(context, key, value);
    }
    public static void putValues(Context context, String key, Boolean value){
        genericPutValues(context, key, value);
    }

    public static SharedPreferences getSharedPreferences(Context context){
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /*
    Dialer Pad Implementation starts from here
     */
    public static void validateAndCallPatient(Context context, String patPhone){
        String mPrimphone="";
        String mPhone="";
        if(patPhone.contains("~")){
            String[] spilitPhone = patPhone.split("~");
            if(spilitPhone.length==2){
                mPhone = spilitPhone[0];
                mPrimphone = spilitPhone[1];
            }
            if(spilitPhone.length==1){
                mPhone = spilitPhone[0];
            }
        }else{
            mPhone = patPhone;
        }
        if (mPhone != null && !mPhone.equals("")){
            mPhone = mPhone.replaceAll("[^\\d]", "");
        }
        if (mPrimphone != null && !mPrimphone.equals("")){
            mPrimphone = mPrimphone.replaceAll("[^\\d]", "");
        }
        if (mPhone != null && !mPhone.equals("") && (mPhone.length() == 7 || mPhone.length() == 10 || (mPhone.length() == 11 && mPhone.startsWith("1")))) {
            Intent dialIntent2 = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + mPhone));
            ((Activity)context).startActivity(dialIntent2);

        }else if (mPrimphone != null && !mPrimphone.equals("") && (mPrimphone.length() == 7 || mPrimphone.length() == 10 || (mPrimphone.length() == 11 && mPrimphone.startsWith("1")))) {
            Intent dialIntent2 = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + mPrimphone));
            ((Activity)context).startActivity(dialIntent2);
        }else {
            Utility.ShowDialog(context, "Invalid Phone Number",
                    "Unable to dial the saved phone number of the patient. Please try manually.");
        }
    }


    /*
    Dialer Pad Implementation ended here
     */

}
