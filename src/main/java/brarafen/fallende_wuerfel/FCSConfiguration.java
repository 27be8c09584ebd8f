package brarafen.fallende_wuerfel;

import de.commons.utils.ColorUtilities;
import de.commons.utils.FontUtilities;
import de.commons.utils.StringUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Speichert Konfigurationsinformationen als Properties.
 *
 */
public class FCSConfiguration implements Serializable {
    private final static Log log = LogFactory.getLog(FCSConfiguration.class);

    /** Letztes Verzeichnis, von dem eine Datei geöffnet wurde. */
    public final static String LAST_FILE_OPEN_DIR = "last_file_open_dir";

    /**
     * These strings are the keys written to the file. Renaming one leaves values already saved
     * under the old name unread, so the defaults apply.
     */
    public final static String FRAME_MAXIMIZED = "frame.maximized";
    public final static String FRAME_SIZE = "frame.size";

    public final static String DRAWING_ZOOM = "drawing.zoom";
    public final static String DRAWING_FPS = "drawing.fps";
    public final static String DRAWING_DRAW_LOCATIONS = "drawing.draw_locations";
    public final static String DRAWING_DRAW_POINTS = "drawing.draw_points";
    public final static String DRAWING_DRAW_STAFFS = "drawing.draw_staffs";

    public final static String DRAWING_LINE_WIDTH = "drawing.line_width";
    public final static String DRAWING_FILL_COLOR = "drawing.fill_color";
    public final static String DRAWING_LOCATION_COLOR = "drawing.location_color";
    public final static String DRAWING_LOCATION_FONT = "drawing.location_font";
    public final static String DRAWING_POINT_COLOR = "drawing.point_color";
    public final static String DRAWING_POINT_RADIUS = "drawing.point_radius";
    public final static String DRAWING_STAFF_COLOR = "drawing.staff_color";
    public final static String DRAWING_SINGLE_COLOR_CUBES = "drawing.sing_color_cubes";
    public final static String DRAWING_LINE_COLOR = "drawing.line_color";

    private File file;
    /**
     * All values are held as strings. The as/from overloads convert on every access, and the
     * overload is chosen by the static type of the default value.
     */
    private Properties properties = new Properties();

    public FCSConfiguration(File file) {
        if (file == null) throw new IllegalArgumentException("file can't be null");
        this.file = file;
    }

    public void setProperty(String key, String value) {
        if (key == null) throw new IllegalArgumentException("key can't be null");
        // A null value removes the key, so afterwards hasProperty is false and every as() returns
        // its default. This is how each from(key, null) clears a setting.
        if (value == null)
            properties.remove(key);
        else
            properties.setProperty(key, value);
    }

    public String getProperty(String key) {
        if (key == null) throw new IllegalArgumentException("key can't be null");
        return properties.getProperty(key);
    }

    public boolean hasProperty(String key) {
        if (key == null) throw new IllegalArgumentException("key can't be null");
        // An empty string counts as present, so as(key, Integer) on "" fails to parse and returns
        // the default, but as(key, String) returns "" and not the default.
        return getProperty(key) != null;
    }

    public void loadConfiguration() throws FileNotFoundException, IOException {
        // Properties.load adds to or overwrites the current entries and keeps other keys. A
        // missing file raises FileNotFoundException, which callers use to mean "start with
        // defaults".
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
    }

    public void saveConfiguration() throws FileNotFoundException, IOException {
        if (file != null)
            saveConfiguration(file);
        else
            FCSConfiguration.log.error("Konfiguration wurde nicht gespeichert, weil kein Dateiname angegeben wurde.");
    }

    public void saveConfiguration(File file) throws FileNotFoundException, IOException {
        if (file == null) throw new IllegalArgumentException("file can't be null");
        // Writes every current entry to the given file, replacing its content, with the header
        // text as a comment line.
        try (FileOutputStream out = new FileOutputStream(file)) {
            properties.store(out, "Fallende W\u00c3\u0152rfel Konfigurationsdatei");
        }
    }

    /** Liest den Float-Wert unter <code>key</code>.
     * @param key Name des Wertes
     * @param defaultValue Standardwert, falls der Name <code>key</code> nicht vorhanden ist.
     * @return Float-Wert im Properties
     */
    public Float as(String key, Float defaultValue) {
        // Every typed getter catches all exceptions, so a null key also yields the default here,
        // while getProperty and hasProperty throw IllegalArgumentException for it.
        try {
            if (!hasProperty(key))
                return defaultValue;

            // A parse failure logs and returns the default. For example "1,5" fails because
            // Float.parseFloat needs a dot.
            return Float.parseFloat(getProperty(key));
        } catch (Exception e) {
            FCSConfiguration.log.error("Fehler beim parsen des Wertes f\u00c3\u0152r Schl\u00c3\u0152ssel '" + key + '.', e);
            return defaultValue;
        }
    }

    public void from(String key, Float value) {
        if (value == null)
            setProperty(key, null);
        else
            setProperty(key, String.valueOf(value));
    }

    /** Liest den Integer-Wert unter <code>key</code>.
     * @param key Name des Wertes
     * @param defaultValue Standardwert, falls der Name <code>key</code> nicht vorhanden ist.
     * @return Integer-Wert im Properties
     */
    public Integer as(String key, Integer defaultValue) {
        try {
            if (!hasProperty(key))
                return defaultValue;

            return Integer.parseInt(getProperty(key));
        } catch (Exception e) {
            FCSConfiguration.log.error("Fehler beim parsen des Wertes f\u00c3\u0152r Schl\u00c3\u0152ssel '" + key + '.', e);
            return defaultValue;
        }
    }

    public void from(String key, Integer value) {
        if (value == null)
            setProperty(key, null);
        else
            setProperty(key, String.valueOf(value));
    }

    /** Liest den Color-Wert unter <code>key</code>.
     * @param key Name des Wertes
     * @param defaultValue Standardwert, falls der Name <code>key</code> nicht vorhanden ist.
     * @return Color-Wert im Properties
     */
    public Color as(String key, Color defaultValue) {
        try {
            if (!hasProperty(key))
                return defaultValue;

            // Color.decode takes the formats of Integer.decode, such as "#FF0000" or "0xFF0000",
            // and always gives an opaque colour.
            return Color.decode(getProperty(key));
        } catch (Exception e) {
            FCSConfiguration.log.error("Fehler beim parsen des Wertes f\u00c3\u0152r Schl\u00c3\u0152ssel '" + key + '.', e);
            return defaultValue;
        }
    }

    public void from(String key, Color value) {
        if (value == null)
            setProperty(key, null);
        else
            setProperty(key, ColorUtilities.encodeHex(value));
    }

     /** Liest den Boolean-Wert unter <code>key</code>.
     * @param key Name des Wertes
     * @param defaultValue Standardwert, falls der Name <code>key</code> nicht vorhanden ist.
     * @return Boolean-Wert im Properties
     */
    public Boolean as(String key, Boolean defaultValue) {
        try {
            if (!hasProperty(key))
                return defaultValue;

            // Boolean.parseBoolean does not throw. Any text other than "true" (any case) reads as
            // false, not as the default.
            return Boolean.parseBoolean(getProperty(key));
        } catch (Exception e) {
            FCSConfiguration.log.error("Fehler beim parsen des Wertes f\u00c3\u0152r Schl\u00c3\u0152ssel '" + key + '.', e);
            return defaultValue;
        }
    }

    public void from(String key, Boolean value) {
        if (value == null)
            setProperty(key, null);
        else
            setProperty(key, value.toString());
    }

    /** Liest den Font-Wert unter <code>key</code>.
     * @param key Name des Wertes
     * @param defaultValue Standardwert, falls der Name <code>key</code> nicht vorhanden ist.
     * @return Font-Wert im Properties
     */
    public Font as(String key, Font defaultValue) {
        try {
            if (!hasProperty(key))
                return defaultValue;

            return Font.decode(getProperty(key));
        } catch (Exception e) {
            FCSConfiguration.log.error("Fehler beim parsen des Wertes f\u00c3\u0152r Schl\u00c3\u0152ssel '" + key + '.', e);
            return defaultValue;
        }
    }

    public void from(String key, Font value) {
        if (value == null)
            setProperty(key, null);
        else
            setProperty(key, FontUtilities.encode(value));
    }

    /** Liest den String-Wert unter <code>key</code>.
     * @param key Name des Wertes
     * @param defaultValue Standardwert, falls der Name <code>key</code> nicht vorhanden ist.
     * @return String-Wert im Properties
     */
    public String as(String key, String defaultValue) {
        try {
            if (!hasProperty(key))
                return defaultValue;

            return getProperty(key);
        } catch (Exception e) {
            FCSConfiguration.log.error("Fehler beim parsen des Wertes f\u00c3\u0152r Schl\u00c3\u0152ssel '" + key + '.', e);
            return defaultValue;
        }
    }

    /**
     * A null value removes the key, as in the other from() overloads.
     */
    public void from(String key, String value) {
        setProperty(key, value);
    }

    /** Liest den Dimension-Wert (Format "breite,hoehe") unter <code>key</code>.
     * @param key Name des Wertes
     * @param defaultValue Standardwert, falls der Name <code>key</code> nicht vorhanden ist.
     * @return Dimension-Wert im Properties
     */
    public Dimension as(String key, Dimension defaultValue) {
        try {
            if (!hasProperty(key))
                return defaultValue;

            String s = getProperty(key);
            String[] comps = StringUtilities.explode(s, ",");
            // The stored format is "width,height", for example "800,600" giving Dimension(800,
            // 600). With no comma, comps[1] throws; that is caught and the default is returned.
            return new Dimension(Integer.parseInt(comps[0]), Integer.parseInt(comps[1]));
        } catch (Exception e) {
            FCSConfiguration.log.error("Fehler beim parsen des Wertes f\u00c3\u0152r Schl\u00c3\u0152ssel '" + key + '.', e);
            return defaultValue;
        }
    }

    public void from(String key, Dimension value) {
        if (value == null)
            setProperty(key, null);
        else
            setProperty(key, value.width + "," + value.height);
    }
}
