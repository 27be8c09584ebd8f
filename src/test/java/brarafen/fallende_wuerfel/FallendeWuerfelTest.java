/*
 * Drives the desktop program end to end through its Swing window. Each test points user.home at a
 * temporary folder, so the .fcsconfig read and written there belongs to that test alone. The tests
 * then click buttons, move sliders and pick files as a user would, and read the results from
 * status labels, the draw panel, the animator and rendered pixels. The helpers find widgets by
 * walking the component tree by type, menu text, slider maximum or label text, and they run Swing
 * access through onEdt. waitFor polls for states that the animation reaches asynchronously.
 */
package brarafen.fallende_wuerfel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brarafen.fallende_wuerfel.animation.TraceFileAnimator;
import brarafen.fallende_wuerfel.drawing.DrawOptions;
import brarafen.fallende_wuerfel.drawing.DrawPanel;
import brarafen.fallende_wuerfel.gui.ControlsListener;
import brarafen.fallende_wuerfel.gui.ControlsPanel;
import brarafen.fallende_wuerfel.gui.FallendeWuerfelFrame;
import brarafen.fallende_wuerfel.gui.OpenTraceFileAction;
import brarafen.fallende_wuerfel.model.Wuerfel;

/** The desktop program's jobs, driven through its window as a user does. Needs a display. */
public class FallendeWuerfelTest {

    /**
     * These are the positions of the buttons in the ControlsPanel in component-tree order, and
     * click uses them as indexes.
     */
    static final int BEGINNING = 0, BACK = 1, PLAY = 2, FORWARD = 3, END = 4;

    @TempDir
    File home;

    @BeforeEach
    void pointHomeAtTempDir() {
        // The exit test shows that the program keeps .fcsconfig and its last folder under
        // user.home, so each test starts with none.
        System.setProperty("user.home", home.getPath());
    }

    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                // Without its listener, closing the window does not exit the test's JVM.
                for (WindowListener l : w.getWindowListeners()) {
                    w.removeWindowListener(l);
                }
                if (w instanceof FallendeWuerfelFrame) {
                    ((FallendeWuerfelFrame) w).applicationExiting();
                }
                w.dispose();
            }
            return null;
        });
    }

    @Test
    void startAppliesTheSavedConfiguration() throws Exception {
        File traces = new File(home, "spuren");
        traces.mkdir();
        // The file uses properties syntax; the colour's # is escaped, which the properties format
        // reads back as a plain #.
        write(".fcsconfig", "frame.size=700,500\ndrawing.zoom=50\ndrawing.fps=10\ndrawing.draw_points=true\n"
                + "drawing.fill_color=\\#0000FF\nlast_file_open_dir=" + traces + "\n");
        FallendeWuerfelFrame f = start();
        assertEquals("Fallende Würfel - Visualisierung", f.getTitle());
        assertEquals(new Dimension(700, 500), f.getSize());
        assertEquals("50%", status(f, "Zoom:"));
        assertEquals(50, drawPanel(f).getZoom());
        assertEquals("10", status(f, "FPS:"));
        assertEquals(10, animator(f).getFps());
        assertTrue(drawPanel(f).getDrawOptions().isDrawPoints());
        assertEquals(Color.BLUE, drawPanel(f).getDrawOptions().getFillColor());
        // The file chooser starts in the folder saved as last_file_open_dir.
        assertEquals(traces, chooser(f).getCurrentDirectory());
    }

    @Test
    void startWithoutConfigurationUsesTheDefaults() throws Exception {
        FallendeWuerfelFrame f = start();
        assertEquals("100%", status(f, "Zoom:"));
        assertEquals("24", status(f, "FPS:"));
        assertEquals(Color.yellow, drawPanel(f).getDrawOptions().getFillColor());
    }

    @Test
    void openTraceDrawsTableAndCubesOfTheInitStep() throws Exception {
        FallendeWuerfelFrame f = openDrei();
        DrawPanel dp = drawPanel(f);
        assertNotNull(dp.getTable());
        assertEquals(40, cube(f).getTopLeft().getY());
        Rectangle r = drawn(f);
        // Two pixels inside the cube's left edge, at half its height, the fill shows the default
        // yellow, 0xFFFF00.
        assertEquals(0xFFFF00, pixel(dp, r.x + 2, r.y + r.height / 2));
        // The table lies 20 to 30 units below the centre.
        assertEquals(0, pixel(dp, dp.getWidth() / 2, dp.getHeight() / 2 + 25));
        // Once loading is done the reader must have closed the file; held checks the process's
        // open descriptors.
        assertFalse(held(new File(home, "drei.trace")));
    }

    @Test
    void brokenTraceShowsTheLoadError() throws Exception {
        FallendeWuerfelFrame f = start();
        // Changing "50 -30" to "50 x" breaks a table coordinate in the header, so the whole load
        // fails.
        File kaputt = write("kaputt.trace", drei().replace("50 -30", "50 x"));
        open(f, kaputt);
        assertEquals("Die Tracedatei konnte nicht geladen werden.", message(dialog("Fehler beim Laden der Tracedatei")));
        // After the failed load the panel holds no cubes.
        assertEquals(0, drawPanel(f).getWuerfel().length);
        assertFalse(held(kaputt));
    }

    @Test
    void playShowsEveryStepAndPausesAtTheEnd() throws Exception {
        FallendeWuerfelFrame f = openDrei();
        click(f, PLAY);
        // Steps in drei.trace run from 0 to 3, and at step 3 the cube's y is 40 - 3 * 10 = 10.
        waitFor(() -> "3".equals(status(f, "Zeitschritt:")));
        assertEquals(10, cube(f).getTopLeft().getY());
        // After the last step, playback stops by itself.
        waitFor(() -> !animator(f).isRunning());
    }

    @Test
    void brokenLaterStepShowsItsLineNumber() throws Exception {
        FallendeWuerfelFrame f = start();
        // Dropping the last number from step 2's data line only comes to light when playback
        // reaches that step, and the message names that line, 28.
        open(f, write("kaputt.trace", drei().replace("0 20 0 -2 0 -10", "0 20 0 -2")));
        click(f, PLAY);
        String message = message(dialog("Fehler in Tracedatei"));
        assertTrue(message.contains("in Zeile 28."), message);
    }

    @Test
    void stepForwardAndBackMoveOneStepEach() throws Exception {
        FallendeWuerfelFrame f = openDrei();
        // Each FORWARD click shows the next step, so three clicks show 0, 1 and 2, ending at y =
        // 40 - 2 * 10 = 20.
        for (String step : new String[] { "0", "1", "2" }) {
            click(f, FORWARD);
            waitFor(() -> step.equals(status(f, "Zeitschritt:")));
        }
        assertEquals(20, cube(f).getTopLeft().getY());
        // BACK returns one step, to step 1 at y 30.
        click(f, BACK);
        waitFor(() -> "1".equals(status(f, "Zeitschritt:")));
        assertEquals(30, cube(f).getTopLeft().getY());
    }

    @Test
    void toEndShowsTheLastStepAndToBeginningTheFirst() throws Exception {
        FallendeWuerfelFrame f = openDrei();
        click(f, END);
        waitFor(() -> "3".equals(status(f, "Zeitschritt:")));
        assertEquals(10, cube(f).getTopLeft().getY());
        click(f, BACK);
        waitFor(() -> "2".equals(status(f, "Zeitschritt:")));
        assertEquals(20, cube(f).getTopLeft().getY());
        click(f, BEGINNING);
        waitFor(() -> "0".equals(status(f, "Zeitschritt:")));
        assertEquals(40, cube(f).getTopLeft().getY());
    }

    @Test
    void fpsSliderSetsTheAnimationSpeed() throws Exception {
        FallendeWuerfelFrame f = openDrei();
        // The FPS slider is the one whose maximum is 48. It is fetched on the event thread, and
        // setting it updates both the label and the animator.
        onEdt(() -> slider(f, 48)).setValue(5);
        assertEquals("5", status(f, "FPS:"));
        assertEquals(5, animator(f).getFps());
        // The clock starts before the click, so the measured time covers at least the three frame
        // delays.
        long start = System.nanoTime();
        click(f, PLAY);
        waitFor(() -> "3".equals(status(f, "Zeitschritt:")));
        // Three frames of 200 ms lie before the fourth step is shown.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(600));
    }

    @Test
    void zoomSliderScalesTheDrawing() throws Exception {
        FallendeWuerfelFrame f = openDrei();
        // At 100% zoom the cube's outline is 10 pixels wide.
        assertEquals(10, drawn(f).width);
        onEdt(() -> slider(f, 200)).setValue(50);
        assertEquals("50%", status(f, "Zoom:"));
        assertEquals(50, drawPanel(f).getZoom());
        // The outline is recomputed when the panel is drawn again, so the test polls until 50%
        // zoom halves the width to 5.
        waitFor(() -> drawn(f).width == 5);
    }

    @Test
    void drawingOptionsChangeThePaintedCubes() throws Exception {
        FallendeWuerfelFrame f = openDrei();
        DrawPanel dp = drawPanel(f);
        Rectangle r = drawn(f);
        // With points off, the pixel just left of the outline's top-left corner is not black.
        assertNotEquals(0, pixel(dp, r.x - 2, r.y));
        DrawOptions options = dp.getDrawOptions();
        onEdt(() -> {
            options.setFillColor(Color.BLUE);
            options.setDrawPoints(true);
            return null;
        });
        // pixel paints the panel itself each time, so the new fill colour shows up without
        // waiting.
        assertEquals(0x0000FF, pixel(dp, r.x + 2, r.y + r.height / 2));
        assertEquals(0, pixel(dp, r.x - 2, r.y));
    }

    @Test
    void exitWritesTheSettingsAndTheNextStartRestoresThem() throws Exception {
        // Starts a second JVM with the same classpath and the temporary user.home, running
        // ExitDriver. Exit code 0 within 60 seconds means that Beenden ended the program itself,
        // not the fallback exit code 3.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), ExitDriver.class.getName()).inheritIO().start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        FCSConfiguration saved = new FCSConfiguration(new File(home, ".fcsconfig"));
        saved.loadConfiguration();
        // The saved text shows the formats used: plain integers, true, and the colour as #RRGGBB.
        assertEquals("150", saved.getProperty("drawing.zoom"));
        assertEquals("12", saved.getProperty("drawing.fps"));
        assertEquals("true", saved.getProperty("drawing.draw_points"));
        assertEquals("#0000FF", saved.getProperty("drawing.fill_color"));

        // A new start in this JVM reads the same file and must restore every one of these values.
        FallendeWuerfelFrame f = start();
        assertEquals(150, drawPanel(f).getZoom());
        assertEquals(12, animator(f).getFps());
        assertEquals(Color.BLUE, drawPanel(f).getDrawOptions().getFillColor());
    }

    /** Runs the program in its own JVM, changes settings and chooses Datei › Beenden. */
    public static class ExitDriver {
        public static void main(String[] args) throws Exception {
            // main opens the program window, and frame() then finds it among the frames that are
            // showing.
            FallendeWuerfel.main(args);
            FallendeWuerfelFrame f = frame();
            onEdt(() -> {
                // The slider with maximum 200 is zoom and the one with maximum 48 is FPS; the menu
                // item Beenden is chosen last, after all changes are made.
                slider(f, 200).setValue(150);
                slider(f, 48).setValue(12);
                drawPanel(f).getDrawOptions().setFillColor(Color.BLUE);
                drawPanel(f).getDrawOptions().setDrawPoints(true);
                menuItem(f, "Beenden").doClick();
                return null;
            });
            // This is reached only if Beenden did not end the JVM within 30 seconds, and exit code
            // 3 then fails the test.
            Thread.sleep(30000);
            System.exit(3);
        }
    }

    // Helpers

    public static String drei() throws Exception {
        // drei.trace is read from the classpath next to this class, decoded as UTF-8, and shared
        // with TraceTest.
        return new String(FallendeWuerfelTest.class.getResourceAsStream("drei.trace").readAllBytes(), StandardCharsets.UTF_8);
    }

    File write(String name, String text) throws Exception {
        File file = new File(home, name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** Whether this process still has the file open. */
    static boolean held(File file) throws Exception {
        // Each entry in /proc/self/fd links to a file this process has open, and canonical paths
        // let them be compared. This needs a /proc file system.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalFile().equals(file.getCanonicalFile())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The configuration is read before the frame is shown, as on a real start, so the saved
     * settings apply to the window.
     */
    static FallendeWuerfelFrame start() throws Exception {
        FallendeWuerfel program = new FallendeWuerfel();
        program.readConfiguration();
        program.showFrame();
        return frame();
    }

    static FallendeWuerfelFrame frame() {
        // closeWindows disposes every window after each test, so the showing FallendeWuerfelFrame
        // belongs to the current test.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof FallendeWuerfelFrame && f.isShowing()) {
                return (FallendeWuerfelFrame) f;
            }
        }
        throw new AssertionError("Kein Fenster");
    }

    FallendeWuerfelFrame openDrei() throws Exception {
        FallendeWuerfelFrame f = start();
        open(f, write("drei.trace", drei()));
        // A non-empty outline means the trace has loaded and the first cube has been drawn.
        waitFor(() -> drawn(f).width > 0);
        return f;
    }

    static JFileChooser chooser(FallendeWuerfelFrame f) {
        return ((OpenTraceFileAction) menuItem(f, "Trace öffnen").getAction()).getFileChooser();
    }

    /** Datei › Trace öffnen, then the file is chosen in the dialog. */
    static void open(FallendeWuerfelFrame f, File file) throws Exception {
        JFileChooser chooser = chooser(f);
        // invokeLater is used instead of onEdt because the chooser dialog is modal and would block
        // invokeAndWait until it closed.
        SwingUtilities.invokeLater(menuItem(f, "Trace öffnen")::doClick);
        waitFor(chooser::isShowing);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            // approveSelection closes the dialog as if its Open button had been pressed, and the
            // program then loads the file.
            chooser.approveSelection();
            return null;
        });
    }

    static <T> T onEdt(Callable<T> job) throws Exception {
        // The list carries the result out of the Runnable, since a lambda cannot assign a local
        // variable.
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(job.call());
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so they are wrapped; invokeAndWait
                // then reports the failure to the caller as an InvocationTargetException.
                throw new IllegalStateException(e);
            }
        });
        // invokeAndWait returns only after the job has run, so the list holds exactly one value.
        return result.get(0);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 seconds and then fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            try {
                // A lookup that throws, such as get on an empty Optional while a widget or dialog
                // is not there yet, counts as not yet reached.
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            Thread.sleep(20);
        }
        fail("Zustand nicht erreicht");
    }

    static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A JMenu keeps its items in a popup, not among its children, so getMenuComponents is
        // needed to reach the menu items.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component child : children) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                // The search is depth-first, and that order makes the index lookups in click and
                // get(0) repeatable.
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    static JMenuItem menuItem(Frame f, String text) {
        return find(f, JMenuItem.class).stream().filter(i -> text.equals(i.getText())).findFirst().get();
    }

    static JSlider slider(Container c, int maximum) {
        return find(c, JSlider.class).stream().filter(s -> s.getMaximum() == maximum).findFirst().get();
    }

    /** The value shown beside a label of the status bar. */
    static String status(Container c, String label) {
        JLabel l = find(c, JLabel.class).stream().filter(x -> label.equals(x.getText())).findFirst().get();
        // The value is the second child of the label's parent, for example "50%" beside "Zoom:".
        return ((JLabel) l.getParent().getComponent(1)).getText();
    }

    static void click(Container c, int button) throws Exception {
        // The index picks among the buttons of the first ControlsPanel in tree order, from
        // BEGINNING (0) to END (4).
        JButton b = find(find(c, ControlsPanel.class).get(0), JButton.class).get(button);
        onEdt(() -> {
            b.doClick();
            return null;
        });
    }

    static TraceFileAnimator animator(Container c) {
        // The animator is taken to be the first ControlsListener registered on the controls panel.
        return (TraceFileAnimator) find(c, ControlsPanel.class).get(0).getListeners(ControlsListener.class)[0];
    }

    static DrawPanel drawPanel(Container c) {
        return find(c, DrawPanel.class).get(0);
    }

    static Wuerfel cube(Container c) {
        return drawPanel(c).getWuerfel()[0];
    }

    /** Where the first cube is drawn on the panel. */
    static Rectangle drawn(Container c) {
        return cube(c).getDrawPolygon().getBounds();
    }

    static int pixel(DrawPanel dp, int x, int y) throws Exception {
        // The panel is painted into an offscreen image on the event thread; no window repaint is
        // needed.
        BufferedImage image = new BufferedImage(dp.getWidth(), dp.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> {
            dp.paint(image.getGraphics());
            return null;
        });
        // The mask drops the top byte, so yellow reads as 0xFFFF00 and black as 0.
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    static JDialog dialog(String title) throws Exception {
        List<JDialog> found = new ArrayList<>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    // add returns true, which both ends the wait and keeps the dialog that was
                    // found.
                    return found.add((JDialog) w);
                }
            }
            return false;
        });
        return found.get(0);
    }

    static String message(JDialog d) {
        // The message object of the dialog's JOptionPane, turned into text.
        return String.valueOf(find(d, JOptionPane.class).get(0).getMessage());
    }
}
