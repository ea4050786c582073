package com.ralreren.commonlib.util;

public class StringUtil {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Decodes \\uXXXX escapes, e.g. "\\u770b" gives the character U+770B; other text is kept. */
    public static String ascii2Native(String str) {
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            if (c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                    // Skips the backslash, the 'u' and the four hex digits.
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: kept as it is
                }
            }
            // A failed parse falls through to here: the backslash is copied and scanning resumes
            // at the 'u'.
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
