/*
 * Stand-in: small working replacement of the outside library de.commons, which no registry
 * serves. Only the members that Fallende Würfel calls.
 */
package de.commons.utils;

import java.awt.Color;

public class ColorUtilities {

    /** Writes the colour as "#RRGGBB", which Color.decode reads back. */
    public static String encodeHex(Color color) {
        return String.format("#%06X", color.getRGB() & 0xFFFFFF);
    }
}
