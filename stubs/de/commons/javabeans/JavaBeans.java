/*
 * Stand-in: small working replacement of the outside library de.commons, which no registry
 * serves. Only the members that Fallende Würfel calls.
 */
package de.commons.javabeans;

import de.commons.utils.ColorUtilities;
import de.commons.utils.FontUtilities;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;

public class JavaBeans {

    /** Registers the text editors for Color and Font that BeanCustomizer uses. */
    public static void setupJavaBeans() {
        PropertyEditorManager.registerEditor(Color.class, ColorEditor.class);
        PropertyEditorManager.registerEditor(Font.class, FontEditor.class);
    }

    /** Edits a Color as "#RRGGBB"; empty text is null. */
    public static class ColorEditor extends PropertyEditorSupport {
        @Override
        public String getAsText() {
            return getValue() == null ? "" : ColorUtilities.encodeHex((Color) getValue());
        }

        @Override
        public void setAsText(String text) {
            setValue(text.isEmpty() ? null : Color.decode(text));
        }
    }

    /** Edits a Font as "name-STYLE-size"; empty text is null. */
    public static class FontEditor extends PropertyEditorSupport {
        @Override
        public String getAsText() {
            return getValue() == null ? "" : FontUtilities.encode((Font) getValue());
        }

        @Override
        public void setAsText(String text) {
            setValue(text.isEmpty() ? null : Font.decode(text));
        }
    }
}
