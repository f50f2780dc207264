package com.lorrodor.core.util;

public class ParamUtil {
   // the value, or the default where the value is null or empty
   public static String CheckParam(String value, String defaultValue) {
      // A string of spaces is not empty and is returned as it is.
      if (value == null || value.isEmpty()) {
         return defaultValue;
      }
      return value;
   }
}
