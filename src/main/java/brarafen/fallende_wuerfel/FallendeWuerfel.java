/*
 * Starts the desktop program: main builds the instance, reads the configuration from a file in the
 * user's home directory and then shows the main frame, in that order, because showFrame reads the
 * frame size and the maximized flag from the configuration. The same configuration object is
 * handed to the frame and is written back when the frame's windowClosed event arrives, after which
 * the process exits. The class itself is the frame's window listener, and only the closing and
 * closed events do any work.
 */
package brarafen.fallende_wuerfel;

import de.commons.javabeans.JavaBeans;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFrame;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import brarafen.fallende_wuerfel.gui.FallendeWuerfelFrame;

public class FallendeWuerfel implements WindowListener {
    private final static Log log = LogFactory.getLog(FallendeWuerfel.class);
    /**
     * Created lazily by getFallendeWuerfelFrame, and every use goes through that getter, so the
     * configuration and this listener are attached exactly once.
     */
    private FallendeWuerfelFrame fallendeWuerfelFrame;
    /**
     * Set by readConfiguration and null until then; saveConfiguration skips the write while it is
     * null.
     */
    private FCSConfiguration configuration;

    public FallendeWuerfel() {
        JavaBeans.setupJavaBeans();
    }

    private FallendeWuerfelFrame getFallendeWuerfelFrame() {
        // The frame gets whatever configuration is set at this first call, so readConfiguration
        // must run before showFrame, or the frame receives null.
        if (fallendeWuerfelFrame == null) {
            fallendeWuerfelFrame = new FallendeWuerfelFrame();
            fallendeWuerfelFrame.setConfiguration(configuration);
            fallendeWuerfelFrame.addWindowListener(this);
            fallendeWuerfelFrame.pack();
        }
        return fallendeWuerfelFrame;
    }

    public void showFrame() {
        FallendeWuerfelFrame frame = getFallendeWuerfelFrame();
        // The frame is made visible first and sized afterwards, so the stored size replaces the
        // packed one; when the key is missing or cannot be parsed, the current packed size is
        // passed back as the default and nothing changes.
        frame.setVisible(true);

        try {
            frame.setSize(configuration.as(FCSConfiguration.FRAME_SIZE, frame.getSize()));
            // The literal false autoboxes to Boolean, so the Boolean overload is chosen, and a
            // missing key leaves the frame unmaximized.
            if (configuration.as(FCSConfiguration.FRAME_MAXIMIZED, false)) {
                frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
            }
        } catch (Exception e) {
            FallendeWuerfel.log.error("Ausnahme beim Initialisieren der Anwendung", e);
        }
    }

    /** Versucht, das Konfigurationsfile zu lesen. Falls kein Konfigurationsfile gefunden
     * wird, wird ein Standardobjekt initialisiert.
     * @throws IOException Falls ein I/O-Fehler beim Lesen auftritt.
     */
    public void readConfiguration() throws IOException {
        try {
            File file = new File(getFcsConfigFileName());
            FallendeWuerfel.log.info("Lade Konfigurationsdatei von '" + file + "'.");
            configuration = new FCSConfiguration(file);
            configuration.loadConfiguration();

            FallendeWuerfel.log.debug("Konfigurationsdatei geladen.");
        } catch (FileNotFoundException e) {
            FallendeWuerfel.log.info("Konfigurationsdatei nicht gefunden.");
            // The default object points at the same path, so the file is created by the first
            // save.
            configuration = getDefaultConfiguration();
        }
    }

    public void saveConfiguration() throws FileNotFoundException, IOException {
        if (configuration != null)
            configuration.saveConfiguration();
    }

    public FCSConfiguration getDefaultConfiguration() {
        return new FCSConfiguration(new File(getFcsConfigFileName()));
    }

    protected String getFcsConfigFileName() {
        // Both the loaded file and the default configuration use this path, so a subclass that
        // overrides it moves both.
        return System.getProperty("user.home") + "/.fcsconfig";
    }

    public static void main(String[] args) {
        FallendeWuerfel fallendeWuerfel = new FallendeWuerfel();
        try {
            fallendeWuerfel.readConfiguration();
        } catch (IOException e) {
            FallendeWuerfel.log.error("Ein-/Ausgabe beim Laden der Konfigurationsdatei.", e);
            System.exit(1);
        }
        fallendeWuerfel.showFrame();
    }

    /** Diese Methode bleibt leer.
     * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
     */
    public void windowActivated(WindowEvent e) {
    }

    /** Wird aufgerufen, wenn das Hauptfenster tatsächlich geschlossen wird. Nun wird der Status
     * an das Hauptfenster gegeben und die Konfigirationsdatei wird geschrieben.
     * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
     */
    public void windowClosed(WindowEvent e) {
        FallendeWuerfel.log.trace("closed");

        try {
            // The frame is told first and the file is saved afterwards, so anything the frame puts
            // into the shared configuration during that call is included; exit status 0 is reached
            // only if both steps succeed.
            getFallendeWuerfelFrame().applicationExiting();
            saveConfiguration();
            System.exit(0);
        } catch (FileNotFoundException e1) {
            FallendeWuerfel.log.error("Konfigurationsdatei nicht gefunden", e1);
            System.exit(1);
        } catch (IOException e1) {
            FallendeWuerfel.log.error(e1.getMessage(), e1);
            System.exit(1);
        }
    }

    /** Protokolliert nur das Schließen.
     * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
     */
    public void windowClosing(WindowEvent e) {
        FallendeWuerfel.log.trace("closing");
    }

    /** Diese Methode bleibt leer.
     * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
     */
    public void windowDeactivated(WindowEvent e) {
    }

    /** Diese Methode bleibt leer.
     * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
     */
    public void windowDeiconified(WindowEvent e) {
    }

    /** Diese Methode bleibt leer.
     * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
     */
    public void windowIconified(WindowEvent e) {
    }

    /** Diese Methode bleibt leer.
     * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
     */
    public void windowOpened(WindowEvent e) {
    }
}
