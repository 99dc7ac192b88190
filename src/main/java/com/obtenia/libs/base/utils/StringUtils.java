package com.obtenia.libs.base.utils;

import java.util.regex.Pattern;

/**
 * Checks and splitting of the strings the screens read from fields and from stored values.
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * Null or "" only: whitespace counts as text, so callers trim first where it matters.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when Integer.parseInt takes the text, so a caller may parse it right after: an
     * optional sign and digits within the int range. Null, "", "1.5" and "12a" are false.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Splits str at every split, taken literally (so "|" needs no escaping). Empty pieces, also
     * trailing ones, are kept and become emptyValue: "2016||3|" with "|" and "0" gives
     * {"2016", "0", "3", "0"}. A null str gives an empty array.
     */
    public static String[] StringToArray(String split, String str, String emptyValue) {
        if (str == null) {
            return new String[0];
        }
        String[] parts = str.split(Pattern.quote(split), -1);
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() == 0) {
                parts[i] = emptyValue;
            }
        }
        return parts;
    }

    /**
     * name@domain.tld, with a top-level domain of two letters or more.
     */
    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}
