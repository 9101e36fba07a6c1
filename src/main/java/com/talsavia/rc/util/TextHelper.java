/*
 * String helpers for UI text: an underlined bold link built from a string resource, a clamped
 * color span, size formatting in B/KB/MB/GB, and blank, equality and digit checks.
 */
package com.talsavia.rc.util;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;

public class TextHelper {
	
	//-----------------------------------------------------------------------------------
	// Format the string resource as click text
	// <a href=""><u><b>string_value </b></u></a>
	//-----------------------------------------------------------------------------------
	public static Spanned linkHtml(int resId) {
		
		StringBuilder builder = new StringBuilder();
		builder.append("<a href=\"\"><u><b>");

		// A trailing space is added inside the bold tags after the resource text.
		builder.append(AppUtils.getString(resId) + " ");
		
		builder.append("</b></u></a>");
		
		return Html.fromHtml(builder.toString());
	}
	
	public static final String CHARSET = "utf-8";
	
	public static CharSequence applyColorSpan(String input, int color, int start,int end){
		if(TextUtils.isEmpty(input)) {
			return "";
		}
		// Only start is clamped at 0 and end at the length. Other out-of-range pairs reach setSpan
		// unchanged.
		int pos1 = start < 0?0:start;
		int pos2 = end > input.length() ? input.length() : end;
		SpannableString span = new SpannableString(input);
		span.setSpan(new ForegroundColorSpan(color), pos1, pos2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	
	public static String formatFileSize(long fileS) {
		return formatFileSize(fileS, false);
	}
	/**
	 * 格式化单位
	 */
	public static String formatFileSize(long size, boolean isThree) {
		DecimalFormat df = new DecimalFormat("#.00");
		DecimalFormat df1 = new DecimalFormat("#.0");
		String fileSizeString = "";
		// Each tier truncates to a fixed number of places before the float division. For example,
		// 5000 gives 500000 / 1024 = 488, which becomes "4.88KB". 50000 gives "48.8KB".
		if (size < 1024) {
			fileSizeString = size + "B";
		} else if (size < 10 * 1024) {
			fileSizeString = (size * 100 / 1024) / 100.0f + "KB";
		} else if (size < 100 * 1024) {
			fileSizeString = (size * 10 / 1024) / 10.0f + "KB";
		} else if (size < 1024 * 1024) {
			fileSizeString = size / 1024 + "KB";
		} else if (size < 10 * 1024 * 1024) {
			// With isThree, DecimalFormat pads the decimals, so 2.5 becomes "2.50MB" instead of
			// "2.5MB". For example, 3000000 bytes gives 292968 / 1024 = 286, which shows as
			// "2.86MB" either way.
			fileSizeString = isThree ? df.format(((size * 100 / 1024) / 1024) / 100.0f)
					+ "MB"
					: ((size * 100 / 1024) / 1024) / 100.0f + "MB";
		} else if (size < 100 * 1024 * 1024) {
			fileSizeString = isThree ? df1.format(((size * 10 / 1024) / 1024) / 10.0f)
					+ "MB"
					: ((size * 10 / 1024) / 1024) / 10.0f + "MB";
		} else if (size < 1024 * 1024 * 1024) {
			fileSizeString = size / (1024 * 1024) + "MB";
		} else {
			fileSizeString = (size * 100 / 1024 / 1024 / 1024) / 100.0f + "GB";
		}
		return fileSizeString;
	}

	public static boolean isBlank(String str){
		 // Also treats the text "null", in any case and with surrounding spaces, as blank.
		 return (str == null || "".equalsIgnoreCase(str.trim()) || "null".equalsIgnoreCase(str.trim()));
	}
	
	/**
	 * Returns true only when every argument is non-blank and they all match ignoring case. An
	 * empty argument list returns true.
	 */
	public static boolean isAllSame(String ... str){
		 String reference = null;
		 for (String string : str) {
			if(isBlank(string)){
				return false;
			}
			if(reference != null){
			  if(!string.equalsIgnoreCase(reference)){
				 return false;
			  } 
			}
			reference = string;
		}
		 return true;
	}
	
	public static boolean isNumeric(String str){
	  // Each character is printed to standard output as it is checked. An empty string returns
	  // true because the loop never runs.
	  for(int i=0;i<str.length();i++){
	   System.out.println(str.charAt(i));
	   if(!Character.isDigit(str.charAt(i))){
	    return false;
	   }
	  }
	  return true;
	}
	
}
