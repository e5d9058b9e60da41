/*
 * Reads and writes app settings in the default SharedPreferences. Enum settings are stored as
 * ordinal strings. Each getter parses the string with tryParse and maps it back with getEnum, so a
 * missing, unparsable or too-large value yields the enum's first constant. Each setter commits
 * synchronously.
 */
package de.jalnenix.bvmi.footmeasurement.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.jalnenix.bvmi.footmeasurement.business.Gender;
import de.jalnenix.bvmi.footmeasurement.business.MeasureType;
import de.jalnenix.bvmi.footmeasurement.processing.SheetInfo;

@SuppressLint("ParserError")
public class PreferencesUtil {
	
	public static boolean isFirstTimeStart(Context context){
		boolean first = true;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if(pref != null){
			// A missing key reads as "0", which means first start. setFirstTimeStart stores "0"
			// for true and "1" for false.
			String value = pref.getString("fm_firstTimeStart", "0");
			int tried = tryParse(value, 0);
			if(tried != 0) 
				first = false;
		}			
		return first;
	}
	
	public static void setFirstTimeStart(Context context, boolean firstTimeStart) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("fm_firstTimeStart", String.valueOf(firstTimeStart ? 0 : 1));
		editor.commit();
	}
	
	public static Gender getGender(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// This default is only kept if pref is null; otherwise getEnum picks the constant with the
		// stored ordinal.
		Gender gender = Gender.Male;
		if(pref != null){
			int value = tryParse(pref.getString("fm_gender", "0"), 0);
			gender = getEnum(value, Gender.class);
		}			
		return gender;
	}
	
	public static void setGender(Context context, Gender gender) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("fm_gender", String.valueOf(gender.ordinal()));
		editor.commit();
	}
	
	public static SheetInfo.SheetType getSheetType(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SheetInfo.SheetType type = SheetInfo.SheetType.DINA4;
		if(pref != null){
			int index = tryParse(pref.getString("fm_sheet", "0"), 0);
			type = getEnum(index, SheetInfo.SheetType.class);
		}			
		return type;
	}
	
	public static void setSheetType(Context context, SheetInfo.SheetType sheetType) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("fm_sheet", String.valueOf(sheetType.ordinal()));
		editor.commit();
	}	
	
	public static MeasureType getMeasureType(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		MeasureType type = MeasureType.OWN;
		if(pref != null){
			int index = tryParse(pref.getString("fm_measuretype", "0"), 0);
			type = getEnum(index, MeasureType.class);
		}			
		return type;
	}
	
	public static void setMeasureType(Context context, MeasureType measureType) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("fm_measuretype", String.valueOf(measureType.ordinal()));
		editor.commit();
	}	
	
	public static boolean isGuideShown(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Unlike the other settings, this one is stored as a real boolean and defaults to false.
		return pref.getBoolean("fm_guideshown", false);
	}
	
	/**
	 * The flag can only be set to true here, never reset.
	 */
	public static void setGuideShown(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("fm_guideshown", true);
		edit.commit();
	}
	
	
	public static <T> T getEnum(int value, Class<T> enumType) {
	    T[] values = enumType.getEnumConstants();
	    // Only indexes at or past the end fall back to the first constant; a negative index is not
	    // caught and throws.
	    return value < values.length ? values[value] : values[0];
	  }

	public static int tryParse(String string, int defaultValue){
		int retVal;
		try {
			// A null or non-numeric string throws NumberFormatException and yields defaultValue.
			retVal = Integer.parseInt(string);
		} catch (NumberFormatException e) {
			retVal = defaultValue;
		}
				
		return retVal;
	}
}
