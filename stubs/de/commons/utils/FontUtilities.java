/*
 * Stand-in: small working replacement of the outside library de.commons, which no registry
 * serves. Only the members that Fallende Würfel calls.
 */
package de.commons.utils;

import java.awt.Font;

public class FontUtilities {

    /** Writes the font as "name-STYLE-size", which Font.decode reads back. */
    public static String encode(Font font) {
        String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD")
                : (font.isItalic() ? "ITALIC" : "PLAIN");
        return font.getName() + "-" + style + "-" + font.getSize();
    }
}
