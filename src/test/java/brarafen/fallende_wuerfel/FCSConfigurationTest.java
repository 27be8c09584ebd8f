/*
 * Checks that FCSConfiguration gives back what it stored. Values of several types are set with
 * from, saved, and then loaded into a fresh instance on the same file, and each must equal what
 * went in. Text that cannot be parsed as the requested type, and keys that were never set, must
 * yield the default passed to as. Setting a null Color must remove the key.
 */
package brarafen.fallende_wuerfel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FCSConfigurationTest {

    /**
     * JUnit gives each test a new, empty folder, so no earlier .fcsconfig can take part.
     */
    @TempDir
    File dir;

    @Test
    void everyTypeReadsBackWhatWasSaved() throws Exception {
        File file = new File(dir, ".fcsconfig");
        FCSConfiguration cfg = new FCSConfiguration(file);
        cfg.from(FCSConfiguration.DRAWING_LINE_WIDTH, 2.5f);
        cfg.from(FCSConfiguration.DRAWING_ZOOM, 150);
        cfg.from(FCSConfiguration.DRAWING_FILL_COLOR, new Color(0x12AB0C));
        cfg.from(FCSConfiguration.DRAWING_DRAW_POINTS, true);
        cfg.from(FCSConfiguration.DRAWING_LOCATION_FONT, new Font("Serif", Font.BOLD | Font.ITALIC, 14));
        cfg.from(FCSConfiguration.LAST_FILE_OPEN_DIR, "/tmp/spuren");
        cfg.from(FCSConfiguration.FRAME_SIZE, new Dimension(800, 600));
        cfg.saveConfiguration();

        // A second instance reads from the same file, so the values below must have come from
        // disk, not from the first object's memory.
        FCSConfiguration read = new FCSConfiguration(file);
        read.loadConfiguration();
        assertEquals(2.5f, read.as(FCSConfiguration.DRAWING_LINE_WIDTH, 1f));
        assertEquals(150, read.as(FCSConfiguration.DRAWING_ZOOM, 100));
        assertEquals(new Color(0x12AB0C), read.as(FCSConfiguration.DRAWING_FILL_COLOR, Color.yellow));
        assertEquals(true, read.as(FCSConfiguration.DRAWING_DRAW_POINTS, false));
        // The cast chooses which overload of as is called; a bare null would not name one.
        assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 14), read.as(FCSConfiguration.DRAWING_LOCATION_FONT, (Font) null));
        assertEquals("/tmp/spuren", read.as(FCSConfiguration.LAST_FILE_OPEN_DIR, "x"));
        assertEquals(new Dimension(800, 600), read.as(FCSConfiguration.FRAME_SIZE, (Dimension) null));
    }

    @Test
    void unreadableOrMissingValuesGiveTheDefault() {
        FCSConfiguration cfg = new FCSConfiguration(new File(dir, ".fcsconfig"));
        // setProperty stores raw text that from would never produce. "1,5" uses a decimal comma,
        // and "800" has only one number where the frame size needs a width and a height.
        cfg.setProperty(FCSConfiguration.DRAWING_ZOOM, "viel");
        cfg.setProperty(FCSConfiguration.DRAWING_LINE_WIDTH, "1,5");
        cfg.setProperty(FCSConfiguration.DRAWING_FILL_COLOR, "blau");
        cfg.setProperty(FCSConfiguration.FRAME_SIZE, "800");
        assertEquals(100, cfg.as(FCSConfiguration.DRAWING_ZOOM, 100));
        assertEquals(1f, cfg.as(FCSConfiguration.DRAWING_LINE_WIDTH, 1f));
        assertEquals(Color.yellow, cfg.as(FCSConfiguration.DRAWING_FILL_COLOR, Color.yellow));
        assertEquals(new Dimension(1, 2), cfg.as(FCSConfiguration.FRAME_SIZE, new Dimension(1, 2)));
        // DRAWING_FPS was never set, so the default 24 is returned.
        assertEquals(24, cfg.as(FCSConfiguration.DRAWING_FPS, 24));

        // Storing a null colour deletes the key instead of storing an empty value.
        cfg.from(FCSConfiguration.DRAWING_FILL_COLOR, (Color) null);
        assertFalse(cfg.hasProperty(FCSConfiguration.DRAWING_FILL_COLOR));
    }
}
