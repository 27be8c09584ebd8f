/*
 * Stand-in: small working replacement of the outside library de.commons, which no registry
 * serves. Only the members that Fallende Würfel calls.
 */
package de.commons.utils;

import java.util.regex.Pattern;

public class StringUtilities {

    /** Splits the text at every occurrence of the delimiter, keeping empty parts. */
    public static String[] explode(String text, String delimiter) {
        return text.split(Pattern.quote(delimiter), -1);
    }
}
