/*
 * Runs the falling-cube animation as an applet: init builds the content pane, start applies the
 * zoom and fps parameters and loads the trace named by a parameter, and stop pauses the animator
 * and drops its trace. Every component is created lazily by its getter, so the getters can be
 * called in any order and each object exists once. The controls panel drives the trace animator.
 * Step events from the animator and changes to the draw options both repaint the draw panel, which
 * shows the trace's cubes and table.
 */
package brarafen.fallende_wuerfel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JPanel;

import brarafen.fallende_wuerfel.animation.AnimatorEvent;
import brarafen.fallende_wuerfel.animation.AnimatorListener;
import brarafen.fallende_wuerfel.animation.Trace;
import brarafen.fallende_wuerfel.animation.TraceFileAnimator;
import brarafen.fallende_wuerfel.drawing.DrawOptions;
import brarafen.fallende_wuerfel.drawing.DrawPanel;
import brarafen.fallende_wuerfel.gui.ControlsPanel;
import brarafen.fallende_wuerfel.io.TraceFileException;
import brarafen.fallende_wuerfel.io.TraceFileReader;

public class FallendeWuerfelApplet extends JApplet {
    /**
     * Names of the applet parameters read in start; the trace file value is a path resolved
     * against the code base.
     */
    public static final String TRACE_FILE = "traceFile";
    public static final String ZOOM = "zoom";
    public static final String FPS = "fps";

    private JPanel jContentPane = null;
    private DrawPanel drawPanel = null;
    private ControlsPanel controlsPanel = null;
    private JPanel jPanel = null;
    private TraceFileAnimator traceFileAnimator = null;
    private DrawOptions drawOptions = null;

    /**
     * This method initializes this
     *
     */
    @Override
    public void init() {
        System.out.println("init wurde aufgerufen");

        setContentPane(getJContentPane());
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            // The draw panel fills the centre, while the controls sit at the top inside a
            // FlowLayout panel, which keeps them at their preferred size instead of stretching
            // them.
            jContentPane.add(getDrawPanel(), BorderLayout.CENTER);
            jContentPane.add(getJPanel(), BorderLayout.NORTH);
        }
        return jContentPane;
    }

    /**
     * This method initializes drawPanel
     *
     * @return brarafen.fallende_wuerfel.drawing.DrawPanel
     */
    private DrawPanel getDrawPanel() {
        if (drawPanel == null) {
            drawPanel = new DrawPanel();
            // The options are created and attached here, so the draw panel never exists without
            // them.
            drawPanel.setDrawOptions(getDrawOptions());
        }
        return drawPanel;
    }

    /**
     * This method initializes controlsPanel
     *
     * @return brarafen.fallende_wuerfel.gui.ControlsPanel
     */
    private ControlsPanel getControlsPanel() {
        if (controlsPanel == null) {
            controlsPanel = new ControlsPanel();
            // The animator listens to the controls directly, so user actions in the panel reach
            // the animation without passing through the applet.
            controlsPanel.addControlsListener(getTraceFileAnimator());
        }
        return controlsPanel;
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(new FlowLayout());
            jPanel.add(getControlsPanel(), null);
        }
        return jPanel;
    }

    protected void loadTrace(String file) {
        try {
            // A relative name is resolved against the directory of the applet code, while a
            // complete URL string replaces the base.
            URL url = new URL(getCodeBase(), file);
            System.out.println("Lade Trace von '" + url + "'.");

            // The trace is parsed before anything is changed, so a read or parse failure leaves
            // the animator and the panel on their previous trace; errors are only printed.
            Trace trace = TraceFileReader.readTrace(url.openStream());

            getTraceFileAnimator().setTrace(trace);

            DrawPanel drawPanel = getDrawPanel();
            drawPanel.setWuerfel(trace.getWuerfels());
            drawPanel.setTable(trace.getTable());
            drawPanel.repaintDrawPanel();

            System.out.println("Trace wurde geladen");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TraceFileException e) {
            e.printStackTrace();
        }

    }

    /**
     * This method initializes traceFileAnimator
     *
     * @return brarafen.fallende_wuerfel.animation.TraceFileAnimator
     */
    private TraceFileAnimator getTraceFileAnimator() {
        if (traceFileAnimator == null) {
            traceFileAnimator = new TraceFileAnimator();
            traceFileAnimator.addAnimatorListener(new AnimatorListener() {

                public void traceStepProcessed(AnimatorEvent e) {
                    // Hier muss nun das Zeichenpanel benachrichtigt werden.
                    getDrawPanel().repaintDrawPanel();
                }

                // Error events that carry no exception are ignored.
                public void errorOccured(AnimatorEvent e) {
                    if (e.getException() != null) {
                        e.getException().printStackTrace();
                    }
                }

            });
        }
        return traceFileAnimator;
    }

    /**
     * This method initializes drawOptions
     *
     * @return brarafen.fallende_wuerfel.drawing.DrawOptions
     */
    private DrawOptions getDrawOptions() {
        if (drawOptions == null) {
            drawOptions = new DrawOptions();

            // The defaults are set before the change listener is added, so any events these
            // setters fire reach no listener and cause no repaint.
            drawOptions.setLineWidth(1.0f);
            drawOptions.setFillColor(Color.yellow);
            drawOptions.setLocationColor(Color.green);
            drawOptions.setLocationFont(new Font("Dialog", Font.PLAIN, 10));
            drawOptions.setPointColor(Color.black);
            drawOptions.setPointRadius(3.0f);
            drawOptions.setStaffColor(Color.red);
            drawOptions.setSingleColorCubes(true);
            drawOptions.setLineColor(java.awt.Color.black);
            drawOptions.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    // Each option change repaints at once, so new line widths, colours or fonts
                    // appear without waiting for the next animation step.
                    FallendeWuerfelApplet.this.getDrawPanel().repaintDrawPanel();
                }
            });
        }
        return drawOptions;
    }

    /**
     * Übernimmt Zoom und FPS aus den Parametern. Wenn eine TraceFile gesetzt wurde,
     * wird diese gelesen.
     * 
     */
    @Override
    public void start() {
        System.out.println("Start wurde aufgerufen");
        String parm;
        // Zoom and fps are parsed in separate try blocks, so a bad value for one, for example zoom
        // 'abc' raising NumberFormatException, is only printed, and the other value is still
        // applied.
        try {
            parm = getParameter(ZOOM);
            if (parm != null) {
                System.out.println("Setze Zoom '" + parm + "'");
                setZoom(Integer.parseInt(parm));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            parm = getParameter(FPS);
            if (parm != null) {
                System.out.println("Setze FPS '" + parm + "'");
                setFps(Integer.parseInt(parm));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs on every start, so a trace cleared by stop is read again from the same
        // parameter.
        parm = getParameter(TRACE_FILE);
        if (parm != null) {
            loadTrace(parm);
        }
    }

    @Override
    public void stop() {
        System.out.println("Stop wurde aufgerufen");
        // Animation stoppen
        getTraceFileAnimator().pauseAnimation();
        // Dropping the trace after pausing means the animator holds nothing until start loads the
        // trace again.
        getTraceFileAnimator().setTrace(null);
    }

    /**
     * Zoom and fps live in the draw panel and the animator rather than in the applet, so these
     * accessors only pass them through.
     */
    public void setZoom(int zoom) {
        getDrawPanel().setZoom(zoom);
    }

    public int getZoom() {
        return getDrawPanel().getZoom();
    }

    public void setFps(int fps) {
        getTraceFileAnimator().setFps(fps);
    }

    public int getFps() {
        return getTraceFileAnimator().getFps();
    }

}
