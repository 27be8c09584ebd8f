package brarafen.fallende_wuerfel.gui;

import de.commons.javabeans.BeanCustomizer;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import brarafen.fallende_wuerfel.FCSConfiguration;
import brarafen.fallende_wuerfel.animation.AnimatorEvent;
import brarafen.fallende_wuerfel.animation.AnimatorListener;
import brarafen.fallende_wuerfel.animation.TraceFileAnimator;
import brarafen.fallende_wuerfel.animation.TraceStep;
import brarafen.fallende_wuerfel.drawing.DrawOptions;
import brarafen.fallende_wuerfel.drawing.DrawPanel;
import brarafen.fallende_wuerfel.io.TraceFileException;

/**
 * This class provides the main GUI of the application.
 */
public class FallendeWuerfelFrame extends JFrame {

  /** 
   * The logger object of this class.
   */
  private static final Log log = LogFactory.getLog(FallendeWuerfelFrame.class);

  /**
   * Needed by the runtime.
   */
  private static final long serialVersionUID = 1L;
  private JPanel jContentPane = null;
  private JSplitPane jSplitPane = null;
  private JTabbedPane jTabbedPane = null;
  private JScrollPane jScrollPane = null;

  private DrawPanel drawPanel = null;

  private ControlsPanel controlsPanel = null;

  private JMenuBar menuBar = null;

  private JMenu fileMenu = null;

  private JMenuItem openMenuItem = null;
  private OpenTraceFileAction openTraceFileAction = null;

  private BeanCustomizer beanCustomizer = null;

  private DrawOptions drawOptions = null;

  private JPanel settingsPane = null;

  private JPanel spacerPanel = null;

  private JMenuItem exitMenuItem = null;

  private FCSConfiguration configuration = null;

  private JPanel statusbar = null;

  private JLabel statusMessageLabel = null;

  private JLabel timestepLabel = null;

  private JLabel timestep = null;

  private JPanel messagePanel = null;

  private JPanel timestepPanel = null;

  private TraceFileAnimator traceFileAnimator = null;

  private JPanel fpsPanel = null;

  private JLabel fpsLabel = null;

  private JLabel fps = null;

  private JPanel fpsContainer = null;

  private JSlider fpsSlider = null;

  private JPanel zoomContainer = null;

  private JSlider zoomSlider = null;

  /**
   * The panel which shows the momentaneous zoom value.
   */
  private JPanel zoomPanel = null;

  private JLabel zoomLabel = null;

  private JLabel zoom = null;

  /**
   * The default constructor. This sets the title and the size of the frame and
   * adds some property change listener.
   */
  public FallendeWuerfelFrame() {
    super();
    initialize();
  }

  /**
   * This method initializes this frame and adds a property change listener to
   * the <b>configuration</b> property.
   *
   * @see #setConfiguration(FCSConfiguration)
   */
  private void initialize() {
    this.setSize(532, 358);
    // Closing the window disposes the frame instead of exiting the JVM.
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // The menu bar is built first, but it already creates most of the content. The open action
    // pulls in the content pane, split pane, settings pane, controls panel, animator, sliders and
    // draw panel, so later calls below only return the existing instances.
    this.setJMenuBar(getJJMenuBar());
    this.setContentPane(getJContentPane());
    this.setTitle("Fallende Würfel - Visualisierung");
    // This listener is the only place the stored configuration is applied. It runs only when
    // setConfiguration passes a value that differs from the previous one, because
    // firePropertyChange skips equal non-null values. A null configuration changes nothing, so the
    // current settings remain.
    this.addPropertyChangeListener("configuration", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        log.trace("propertyChange(configuration)");
        FCSConfiguration cfg = (FCSConfiguration) e.getNewValue();
        if (cfg != null) {
          try {
            // Each lookup passes the current value as the default, so a missing key leaves that
            // option unchanged. The defaults are zoom 100 and fps 24.
            getOpenTraceFileAction().setInitialDirectory(cfg.as(FCSConfiguration.LAST_FILE_OPEN_DIR, OpenTraceFileAction.DEFAULT_DIRECTORY));

            // Setting the slider fires its change listener only if the value actually changes.
            // That listener updates the label and the draw panel or animator. A stored zoom of 100
            // fires nothing, which is fine because the draw panel already starts at 100.
            getZoomSlider().setValue(cfg.as(FCSConfiguration.DRAWING_ZOOM, DrawPanel.DEFAULT_ZOOM));
            getFpsSlider().setValue(cfg.as(FCSConfiguration.DRAWING_FPS, TraceFileAnimator.DEFAULT_FPS));
          	
					  DrawOptions dopts = getDrawOptions();
					  dopts.setDrawLocations(cfg.as(FCSConfiguration.DRAWING_DRAW_LOCATIONS, dopts.isDrawLocations()));
            dopts.setDrawPoints(cfg.as(FCSConfiguration.DRAWING_DRAW_POINTS, dopts.isDrawPoints()));
            dopts.setDrawStaffs(cfg.as(FCSConfiguration.DRAWING_DRAW_STAFFS, dopts.isDrawStaffs()));
            dopts.setFillColor(cfg.as(FCSConfiguration.DRAWING_FILL_COLOR, dopts.getFillColor()));
            dopts.setLineColor(cfg.as(FCSConfiguration.DRAWING_LINE_COLOR, dopts.getLineColor()));
            dopts.setLineWidth(cfg.as(FCSConfiguration.DRAWING_LINE_WIDTH, dopts.getLineWidth()));
            dopts.setLocationColor(cfg.as(FCSConfiguration.DRAWING_LOCATION_COLOR, dopts.getLocationColor()));
            dopts.setLocationFont(cfg.as(FCSConfiguration.DRAWING_LOCATION_FONT, dopts.getLocationFont()));
            dopts.setPointColor(cfg.as(FCSConfiguration.DRAWING_POINT_COLOR, dopts.getPointColor()));
            dopts.setPointRadius(cfg.as(FCSConfiguration.DRAWING_POINT_RADIUS, dopts.getPointRadius()));
            dopts.setSingleColorCubes(cfg.as(FCSConfiguration.DRAWING_SINGLE_COLOR_CUBES, dopts.isSingleColorCubes()));
            dopts.setStaffColor(cfg.as(FCSConfiguration.DRAWING_STAFF_COLOR, dopts.getStaffColor()));
          	// The same options object is handed to the customizer again after the setters above
          	// have changed it.
          	getBeanCustomizer().setObject(dopts);
          } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
          }
        }
      }
    });
  }

  /**
   * This method creates and returns the content panel of this frame. The panel
   * uses <code>BorderLayout</code>.
   * 
   * @return the content panel of this frame.
   */
  private JPanel getJContentPane() {
    if (jContentPane == null) {
      jContentPane = new JPanel();
      jContentPane.setLayout(new BorderLayout());
      jContentPane.add(getJSplitPane(), java.awt.BorderLayout.CENTER);
      jContentPane.add(getStatusbar(), java.awt.BorderLayout.SOUTH);
    }
    return jContentPane;
  }

  /**
   * This method initializes jSplitPane.
   * 
   * @return javax.swing.JSplitPane
   */
  private JSplitPane getJSplitPane() {
    if (jSplitPane == null) {
      jSplitPane = new JSplitPane();
      // The divider starts 330 pixels from the left edge, which gives the settings side most of
      // the initial 532-pixel frame width.
      jSplitPane.setDividerLocation(330);
      jSplitPane.setDividerSize(5);
      jSplitPane.setLeftComponent(getJTabbedPane());
      jSplitPane.setRightComponent(getJScrollPane());
    }
    return jSplitPane;
  }

  /**
   * This method initializes jTabbedPane.
   * 
   * @return javax.swing.JTabbedPane
   */
  private JTabbedPane getJTabbedPane() {
    if (jTabbedPane == null) {
      jTabbedPane = new JTabbedPane();
      jTabbedPane.addTab("Einstellungen", null, getSettingsPane(), null);
    }
    return jTabbedPane;
  }

  /**
   * This method initializes jScrollPane.
   * 
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getJScrollPane() {
    if (jScrollPane == null) {
      jScrollPane = new JScrollPane();
      jScrollPane.setViewportView(getDrawPanel());
    }
    return jScrollPane;
  }

  /**
   * This method initializes the drawing panel and sets some properties like
   * preferred size and so on.
   *
   * @return The drawing panel of the frame.
   */
  private DrawPanel getDrawPanel() {
    if (drawPanel == null) {
      drawPanel = new DrawPanel();
      drawPanel.setPreferredSize(new java.awt.Dimension(640, 480));
      // The panel's initial zoom comes from the slider's initial value, 100. Later changes arrive
      // through the slider's change listener.
      drawPanel.setZoom(getZoomSlider().getValue());
      // This may create the draw options, whose repaint listener calls back into getDrawPanel.
      // That is harmless because drawPanel is already assigned above.
      drawPanel.setDrawOptions(getDrawOptions());
    }
    return drawPanel;
  }

  /**
   * This method returns the controls panel which is usable to control the
   * animation (play, pause ...).
   *
   * @return The controls panel to control the animation.
   */
  private ControlsPanel getControlsPanel() {
    if (controlsPanel == null) {
      controlsPanel = new ControlsPanel();
      controlsPanel.setBorder(BorderFactory.createTitledBorder(null, "Abspielkontrollen", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
      // Play and pause requests from the controls panel go straight to the shared animator
      // instance.
      controlsPanel.addControlsListener(getTraceFileAnimator());
    }
    return controlsPanel;
  }

  /**
   * This method initializes the menu bar of the frame. It adds a file menu,
   * which is located via {@link #getFileMenu()}.
   *
   * @return The menu bar of the frame.
   */
  private JMenuBar getJJMenuBar() {
    if (menuBar == null) {
      menuBar = new JMenuBar();
      menuBar.add(getFileMenu());
    }
    return menuBar;
  }

  /**
   * This method initializes the file menu by adding an "open" and an "exit"
   * menu item to it. The "open" menu item is located by the
   * {@link #getOpenMenuItem()} method, while the "exit" menu item can be
   * retrieved via {@link #getExitMenuItem()}.
   *
   * @return The file menu of the frame.
   */
  private JMenu getFileMenu() {
    if (fileMenu == null) {
      fileMenu = new JMenu();
      fileMenu.setText("Datei");
      fileMenu.add(getOpenMenuItem());
      fileMenu.add(getExitMenuItem());
    }
    return fileMenu;
  }

  /**
   * This method initializes the "open" menu item and sets its action to the
   * action returned by {@link #getOpenTraceFileAction()}.
   *
   * @return The "open" menu item for the "Datei" menu.
   */
  private JMenuItem getOpenMenuItem() {
    if (openMenuItem == null) {
      openMenuItem = new JMenuItem();
      openMenuItem.setAction(getOpenTraceFileAction());
    }
    return openMenuItem;
  }

  /**
   * This method returns the action, that open trace file(s). The action is
   * configured that it uses the content panel of this frame as parent for
   * dialog boxes and message dialogs, the trace file animator and the draw
   * panel. If no action exists, a new one is created.
   *
   * @return The action to open trace files.
   */
  private OpenTraceFileAction getOpenTraceFileAction() {
    if (openTraceFileAction == null) {
      openTraceFileAction = new OpenTraceFileAction();
      // The content pane serves as the parent component for the action's dialogs.
      openTraceFileAction.setParent(getJContentPane());
      openTraceFileAction.setTraceFileAnimator(getTraceFileAnimator());
      openTraceFileAction.setDrawPanel(getDrawPanel());
    }
    return openTraceFileAction;
  }

  /**
   * This method initializes the bean customizer used to customize the draw
   * panel. It also adds a border with the text "Einstellungen" (German for
   * configuration) and sets the object that should be customized to the
   * instance returned by {@link #getDrawOptions()}.
   *
   * @return The bean customizer of the application.
   */
  private BeanCustomizer getBeanCustomizer() {
    if (beanCustomizer == null) {
      beanCustomizer = new BeanCustomizer();
      beanCustomizer.setBorder(BorderFactory.createTitledBorder(null, "Einstellungen", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
      beanCustomizer.setObject(getDrawOptions());
    }
    return beanCustomizer;
  }

  /**
   * This method initializes the bean object, which is used to configure the
   * drawing panel. At first the defaults are set and then a property change
   * listener is added. It's needed, because the bean doesn't know about the
   * {@link DrawPanel} and therefore must be set from the outside. The defaults
   * are line-width 1 pixel, a yellow filling, green location labels, black
   * points with a radius of 3 pixel and red staffs.
   *
   * @return The bean to configure the draw panel.
   */
  private DrawOptions getDrawOptions() {
    if (drawOptions == null) {
      drawOptions = new DrawOptions();
      drawOptions.setLineWidth(1);
      drawOptions.setFillColor(java.awt.Color.yellow);
      drawOptions.setLocationColor(java.awt.Color.green);
      drawOptions.setLocationFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
      drawOptions.setPointColor(java.awt.Color.black);
      drawOptions.setPointRadius(3);
      drawOptions.setStaffColor(java.awt.Color.red);
      drawOptions.setSingleColorCubes(true);
      drawOptions.setLineColor(java.awt.Color.black);
      // The listener is added only after the defaults are set, so building the options triggers no
      // repaints. After that, every option change repaints the draw panel.
      drawOptions.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
          getDrawPanel().repaintDrawPanel();
        }
      });
    }
    return drawOptions;
  }

  /**
   * This method initializes a panel, which uses GridBag-layout and contains 5
   * components:<br>
   * <ol>
   * <li>An instance of {@link ControlsPanel} to control the animation.</li>
   * <li>A spacer panel with no visual representation, but it helps to justify
   * the <i>(1)</i> component at the top edge.</li>
   * <li>The bean customizer <i>(see {@link #getBeanCustomizer()})</i>, that
   * is used to configure the draw panel.</li>
   * <li>The container for the FPS slider
   * <i>(see {@link #getFpsContainer()})</i>.</li>
   * <li>The container for the zoom slider.</li>
   * </ol>
   *
   * @return The settings panel of the frame.
   */
  private JPanel getSettingsPane() {
    if (settingsPane == null) {
      GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
      gridBagConstraints11.gridx = 0;
      gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints11.gridy = 1;
      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.gridx = 0;
      gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints6.gridy = 2;
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints4.gridy = 3;
      gridBagConstraints4.weightx = 0.0;
      gridBagConstraints4.gridx = 0;
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 0;
      gridBagConstraints3.weightx = 1.0;
      gridBagConstraints3.weighty = 1.0;
      gridBagConstraints3.fill = GridBagConstraints.BOTH;
      gridBagConstraints3.gridy = 4;
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.weightx = 0.0;
      gridBagConstraints2.gridy = 0;
      settingsPane = new JPanel();
      settingsPane.setLayout(new GridBagLayout());
      // A zero minimum size lets the split pane divider shrink the settings side as far as the
      // user drags it.
      settingsPane.setMinimumSize(new java.awt.Dimension(0, 0));
      settingsPane.add(getControlsPanel(), gridBagConstraints2);
      // The spacer sits in row 4 with weighty 1.0, so it takes all extra vertical height and keeps
      // rows 0 to 3 at the top. Those rows are, in order, the controls, the fps slider, the zoom
      // slider and the customizer.
      settingsPane.add(getSpacerPanel(), gridBagConstraints3);
      settingsPane.add(getBeanCustomizer(), gridBagConstraints4);
      settingsPane.add(getFpsContainer(), gridBagConstraints11);
      settingsPane.add(getZoomContainer(), gridBagConstraints6);
    }
    return settingsPane;
  }

  /**
   * This method simply initializes a JPanel, which uses GridBagLayout, as
   * layout manager.
   *
   * @return An instance of Panel, that's useful because of its layout manager.
   */
  private JPanel getSpacerPanel() {
    if (spacerPanel == null) {
      spacerPanel = new JPanel();
      spacerPanel.setLayout(new GridBagLayout());
    }
    return spacerPanel;
  }

  /**
   * This method initializes the "Beenden" (German for exit) menu item. The
   * action listener doesn't do more than make the frame invisible and calling
   * its dispose-method.
   *
   * @return The "Beenden" menu item for the "Datei" menu.
   */
  private JMenuItem getExitMenuItem() {
    if (exitMenuItem == null) {
      exitMenuItem = new JMenuItem();
      exitMenuItem.setText("Beenden");
      exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
		  	public void actionPerformed(java.awt.event.ActionEvent e) {
				  // Like closing the window, this hides and disposes the frame. This listener does
				  // not call applicationExiting itself.
				  FallendeWuerfelFrame.this.setVisible(false);
			      FallendeWuerfelFrame.this.dispose();
		  	}
      });
    }
    return exitMenuItem;
  }

  /**
   * Sets the configuration which is used to initialize variables and store
   * settings while application exit. The old and the new configuration is send
   * as old and new value to all property change listener of this frame. The
   * string which identifies this property is "configuration".
   *
   * @param configuration
   * The new configuration.
   *
   */
  public void setConfiguration(FCSConfiguration configuration) {
    // The old value is passed along so that firePropertyChange can suppress the event when the
    // same configuration is set twice.
    Object old = this.configuration;
    this.configuration = configuration;
    this.firePropertyChange("configuration", old, configuration);
  }

  /**
   * Returns the configuration of this frame.
   *
   * @return
   * The stored configuration of this frame.
   */
  public FCSConfiguration getConfiguration() {
    return configuration;
  }

  /**
   * This methods initializes the status bar by adding all panels to it, using a
   * GridBag-layout.
   *
   * @return
   * The status bar.
   */
  private JPanel getStatusbar() {
    if (statusbar == null) {
      GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
      gridBagConstraints31.gridx = 2;
      gridBagConstraints31.gridy = 0;
      GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
      gridBagConstraints21.gridx = 3;
      gridBagConstraints21.gridy = 0;
      GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
      gridBagConstraints11.gridx = 1;
      gridBagConstraints11.gridy = 0;
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      // The message panel has the only nonzero weight in the status bar, so it absorbs all extra
      // width. The fps, zoom and timestep panels in columns 1 to 3 keep their preferred widths.
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridy = 0;
      // These labels must be created before getMessagePanel and getTimestepPanel run, because
      // those methods add the fields directly. Calling either panel getter before this method
      // would hand a null component to add() and fail.
      this.timestep = new JLabel();
      this.timestep.setText("0");
      this.timestep.setPreferredSize(new java.awt.Dimension(50, 13));
      this.timestep.setHorizontalAlignment(SwingConstants.RIGHT);
      this.timestep.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
      this.timestepLabel = new JLabel();
      this.timestepLabel.setText("Zeitschritt:");
      this.timestepLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
      this.statusMessageLabel = new JLabel();
      this.statusMessageLabel.setText("");
      this.statusMessageLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
      this.statusbar = new JPanel();
      this.statusbar.setLayout(new GridBagLayout());
      this.statusbar.add(getMessagePanel(), gridBagConstraints);
      this.statusbar.add(getTimestepPanel(), gridBagConstraints21);
      this.statusbar.add(getFpsPanel(), gridBagConstraints11);
      this.statusbar.add(getZoomPanel(), gridBagConstraints31);
    }
    return statusbar;
  }

  /**
   * This method initializes the panel, which is used to draw the border around
   * the message and the label displaying the message. This method simply
   * creates the instances and adds the label to the panel.
   *
   * @return
   * The panel which is used to display the current message.
   */
  private JPanel getMessagePanel() {
    if (messagePanel == null) {
      messagePanel = new JPanel();
      messagePanel.setLayout(new BorderLayout());
      messagePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      messagePanel.add(this.statusMessageLabel, java.awt.BorderLayout.CENTER);
    }
    return messagePanel;
  }

  /**
   * This method initializes the panel, which is used to draw the border around
   * the timestep text. This method simply creates the instances and adds both
   * labels to the panel.
   *
   * @return
   * The panel which is used to display the current timestep.
   */
  private JPanel getTimestepPanel() {
    if (timestepPanel == null) {
      GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 1;
      gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints5.weightx = 1.0;
      gridBagConstraints5.gridy = 0;
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridx = 0;
      this.timestepPanel = new JPanel();
      this.timestepPanel.setLayout(new GridBagLayout());
      this.timestepPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      this.timestepPanel.add(this.timestepLabel, gridBagConstraints);
      this.timestepPanel.add(this.timestep, gridBagConstraints5);
    }
    return timestepPanel;
  }

  /**
   * This method sets the text of the label in the status bar and can be used to
   * display messages to the user.
   *
   * @param message
   * The new message.
   *
   */
  public void setStatusMessage(String message) {
    // This requires the status bar to be built, which the constructor already guarantees.
    statusMessageLabel.setText(message);
  }

  /**
   * This method returns the current status message.
   *
   * @return
   * The current status message.
   */
  public String getStatusMessage() {
    return statusMessageLabel.getText();
  }

  /**
   * Returns the trace file animator of the frame or creates it, if it is null.
   *
   * @return
   * The trace file animator of the frame.
   */
  private TraceFileAnimator getTraceFileAnimator() {
    if (traceFileAnimator == null) {
      traceFileAnimator = new TraceFileAnimator();
      // The initial rate comes from the slider, 24 unless changed, and later changes are pushed by
      // the slider listener. This call creates the fps slider before its label exists, which is
      // why that slider sets its value before adding its listener.
      traceFileAnimator.setFps(getFpsSlider().getValue());

      traceFileAnimator.addAnimatorListener(new AnimatorListener() {
        public void errorOccured(AnimatorEvent e) {
          Exception ex = e.getException();
          // Only trace file exceptions carry a line number, so only they report where in the file
          // the error occurred.
          if (ex instanceof TraceFileException) {
            TraceFileException tex = (TraceFileException) ex;
            JOptionPane.showMessageDialog(FallendeWuerfelFrame.this, "Fehler '" + tex.getMessage() + "' in der Tracedatei in Zeile " + tex.getLineNumber() + ".", "Fehler in Tracedatei", JOptionPane.ERROR_MESSAGE);
          } else {
            JOptionPane.showMessageDialog(FallendeWuerfelFrame.this, "Fehler '" + ex.getMessage() + "' w\u00c3\u20achrend der Tracedateiverarbeitung.", "Fehler in Tracedatei", JOptionPane.ERROR_MESSAGE);
          }
        }

        public void traceStepProcessed(AnimatorEvent e) {
          TraceStep ts = e.getTraceStep();
          // Each processed step shows its step number in the status bar and repaints the drawing
          // with the new state.
          timestep.setText(String.valueOf(ts.getStepNum()));
          getDrawPanel().repaintDrawPanel();
        }
      });
    }
    return traceFileAnimator;
  }

  /**
   * This method sets some values to the configuration file, so the user will
   * have the last used settings the next time he starts the application.
   * Furthermore it stops the extra thread of this application. The following
   * values are set to the configuration:
   * <ul>
   * <li id="last_file_open_dir"><i>last_file_open_dir</i> - The initial
   * directory, given to the <i>file open</i> dialog.</li>
   * <li id="frame.maximized"><i>frame.maximized</i> - Indicates, whether the
   * frame is maximized - true - or not - false.</li>
   * <li id="frame.size"><i>frame.size</i> - The size of the frame.</li>
   * <li id="drawing.zoom"><i>drawing.zoom</i> - The current zoom entry.</li>
   * <li id="drawing.fps"><i>drawing.fps</i> - The momentaneous frames per
   * second.</li>
   * <li id="drawing.draw_locations"><i>drawing.draw_locations</i> - True, if
   * the locations should be drawn.</li>
   * <li id="drawing.draw_points"><i>drawing.draw_points</i> - True, if points
   * should be visible.</li>
   * <li id="drawing.draw_staffs"><i>drawing.draw_staffs</i> - True, if the
   * staffs should be drawn.</li>
   * <li id="drawing.fill_color"><i>drawing.fill_color</i> - The color used to
   * fill the polygons.</li>
   * <li id="drawing.line_color"><i>drawing.line_color</i> - The color of the
   * lines.</li>
   * <li id="drawing.line_width"><i>drawing.line_width</i> - The width of the
   * lines of polygon/circles</li>
   * <li id="drawing.location_color"><i>drawing.location_color</i> - The color
   * of the labels of the locations.</li>
   * <li id="drawing.location_font"><i>drawing.location_font</i> - The font for
   * writing the labels of the locations.</li>
   * <li id="drawing.point_color"><i>drawing.point_color</i> - The color used
   * to paint points.</li>
   * <li id="drawing.point_radius"><i>drawing.point_radius</i> - The radius of
   * points.</li>
   * <li id="drawing.sing_color_cubes"><i>drawing.sing_color_cubes</i> - True,
   * if all cubes should have the fill color.</li>
   * <li id="drawing.staff_color"><i>drawing.staff_color</i> - The color used
   * to draw staffs.</li>
   * </ul>
   */
  public void applicationExiting() {
    // The animator thread is stopped even when there is no configuration to save.
    getTraceFileAnimator().setThreadActive(false);

    FCSConfiguration cfg = getConfiguration();
    // Without a configuration nothing is stored, and the settings of this session are lost.
    if (cfg != null) {
      // Every key written here must match the key read in the configuration listener. A renamed
      // key on one side silently falls back to the defaults.
      cfg.from(FCSConfiguration.LAST_FILE_OPEN_DIR, getOpenTraceFileAction().getInitialDirectory());
      // This is true only for full maximization in both directions. A frame maximized in only one
      // direction is stored as false.
      cfg.from(FCSConfiguration.FRAME_MAXIMIZED, this.getExtendedState() == JFrame.MAXIMIZED_BOTH);
      // frame.size and frame.maximized are written here, but the configuration listener in
      // initialize reads neither key.
      cfg.from(FCSConfiguration.FRAME_SIZE, this.getSize());
      
      cfg.from(FCSConfiguration.DRAWING_ZOOM, getZoomSlider().getValue());
      cfg.from(FCSConfiguration.DRAWING_FPS, getFpsSlider().getValue());
      DrawOptions dopts = getDrawOptions();
      cfg.from(FCSConfiguration.DRAWING_DRAW_LOCATIONS, dopts.isDrawLocations());
      cfg.from(FCSConfiguration.DRAWING_DRAW_POINTS, dopts.isDrawPoints());
      cfg.from(FCSConfiguration.DRAWING_DRAW_STAFFS, dopts.isDrawStaffs());
      cfg.from(FCSConfiguration.DRAWING_FILL_COLOR, dopts.getFillColor());
      cfg.from(FCSConfiguration.DRAWING_LINE_COLOR, dopts.getLineColor());
      cfg.from(FCSConfiguration.DRAWING_LINE_WIDTH, dopts.getLineWidth());
      cfg.from(FCSConfiguration.DRAWING_LOCATION_COLOR, dopts.getLocationColor());
      cfg.from(FCSConfiguration.DRAWING_LOCATION_FONT, dopts.getLocationFont());
      cfg.from(FCSConfiguration.DRAWING_POINT_COLOR, dopts.getPointColor());
      cfg.from(FCSConfiguration.DRAWING_POINT_RADIUS, dopts.getPointRadius());
      cfg.from(FCSConfiguration.DRAWING_SINGLE_COLOR_CUBES, dopts.isSingleColorCubes());
      cfg.from(FCSConfiguration.DRAWING_STAFF_COLOR, dopts.getStaffColor());
    }
  }
  
  /**
   * Returns the panel that is used to display the momentaneous frames per
   * second. This method creates and initializes the panel before
   * returning. The return value is never null.
   *
   * @return
   * The panel to display the momentaneous frames per second.
   */
  private JPanel getFpsPanel() {
  	if (fpsPanel == null) {
  		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
  		gridBagConstraints7.gridx = 1;
  		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
  		gridBagConstraints7.weightx = 1.0;
  		gridBagConstraints7.gridy = 0;
  		GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
  		gridBagConstraints61.insets = new java.awt.Insets(0, 0, 0, 5);
  		gridBagConstraints61.gridy = 0;
  		gridBagConstraints61.gridx = 0;
  		fps = new JLabel();
  		// The label starts with the slider's current value, 24 by default. Afterwards it is kept
  		// in step by the slider listener.
  		fps.setText(String.valueOf(getFpsSlider().getValue()));
  		fps.setPreferredSize(new java.awt.Dimension(15, 13));
  		fps.setHorizontalAlignment(SwingConstants.RIGHT);
  		fps.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
  		fpsLabel = new JLabel();
  		fpsLabel.setText("FPS:");
  		fpsLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
  		fpsPanel = new JPanel();
  		fpsPanel.setLayout(new GridBagLayout());
  		fpsPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
  		fpsPanel.add(fpsLabel, gridBagConstraints61);
  		fpsPanel.add(fps, gridBagConstraints7);
  	}
  	return fpsPanel;
  }

  /**
   * Returns the container for the FPS slider. This method creates a new
   * container if there doesn't exists one. It uses {@link #getFpsSlider()} to
   * retrieve the slider to add it to the panel.
   *
   * @return
   * The FPS container of the frame.
   */
  private JPanel getFpsContainer() {
  	if (fpsContainer == null) {
  		fpsContainer = new JPanel();
  		fpsContainer.setLayout(new BorderLayout());
  		fpsContainer.setBorder(BorderFactory.createTitledBorder(null, "Bilder/Sekunde", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
  		fpsContainer.add(getFpsSlider(), java.awt.BorderLayout.CENTER);
  	}
  	return fpsContainer;
  }

  /**
   * Returns the FPS slider of the frame. The returned value is never null. This
   * method creates a new slider if it doesn't already exist and adds
   * a change listener to the slider. This observes the slider and retrieves the
   * entered value if it changed. It updates the label that displays the
   * momentaneous FPS and sets the FPS to the trace-file-animator.
   *
   * @return
   * The FPS slider of the frame.
   *
   * @see #getTraceFileAnimator()
   */
  private JSlider getFpsSlider() {
  	if (fpsSlider == null) {
  		fpsSlider = new JSlider();
  		fpsSlider.setMinimum(TraceFileAnimator.MINIMUM_FPS);
  		// The value is set before the change listener is added, because the listener writes to the
  		// fps label, which is still null at this point. The default range is 0 to 100, so 24 stays
  		// in range when the maximum drops to 48. Any later value outside 1..48, including one from
  		// the configuration, is clamped by the slider.
  		fpsSlider.setValue(TraceFileAnimator.DEFAULT_FPS);
  		fpsSlider.setMaximum(TraceFileAnimator.MAXIMUM_FPS);
  		fpsSlider.addChangeListener(new javax.swing.event.ChangeListener() {
  			public void stateChanged(javax.swing.event.ChangeEvent e) {
  			  int val = getFpsSlider().getValue();
  			  fps.setText(String.valueOf(val));
  			  // Each slider move sets the new rate on the animator immediately, in addition to
  			  // updating the status bar label.
  			  getTraceFileAnimator().setFps(val);
  			}
  		});
  	}
  	return fpsSlider;
  }

  /**
   * This methods creates and adds a new panel that is used to show the user, what's
   * the current zoom value. It uses a border and a fixed size for the value label.
   * It adds a label for the value and a label always containing the 
   * string 'Zoom:'.
   * 
   * @return
   * The new panel for displaying the zoom value.
   */
  private JPanel getZoomPanel() {
  	if (zoomPanel == null) {
  		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
  		gridBagConstraints8.gridx = 1;
  		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
  		gridBagConstraints8.weightx = 1.0;
  		gridBagConstraints8.gridy = 0;
  		GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
  		gridBagConstraints71.gridx = 0;
  		gridBagConstraints71.insets = new java.awt.Insets(0, 0, 0, 5);
  		gridBagConstraints71.gridy = 0;
  		zoom = new JLabel();
  		// The text is the draw panel's zoom followed by a percent sign, for example "100%". It
  		// starts in sync with the slider because the draw panel took its zoom from it.
  		zoom.setText(String.valueOf(getDrawPanel().getZoom()) + '%');
  		// The width is fixed at 30 pixels for the preferred, minimum and maximum size, so the
  		// status bar does not shift when the value changes between "1%" and "200%".
  		zoom.setPreferredSize(new java.awt.Dimension(30, 13));
  		zoom.setMinimumSize(new java.awt.Dimension(30, 13));
  		zoom.setMaximumSize(new java.awt.Dimension(30, 13));
  		zoom.setHorizontalAlignment(SwingConstants.RIGHT);
  		zoom.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
  		zoomLabel = new JLabel();
  		zoomLabel.setText("Zoom:");
  		zoomLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
  		zoomPanel = new JPanel();
  		zoomPanel.setLayout(new GridBagLayout());
  		zoomPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
  		zoomPanel.add(zoomLabel, gridBagConstraints71);
  		zoomPanel.add(zoom, gridBagConstraints8);
  	}
  	return zoomPanel;
  }

  /**
   * Returns a container for the zoom slider. If there not exist a slider or a panel
   * some instances of them will be created. It sets a titled border for this
   * return value. 
   * 
   * @return
   * A new or already existing panel container for the zoom slider of this frame.
   */
  private JPanel getZoomContainer() {
  	if (zoomContainer == null) {
  		zoomContainer = new JPanel();
  		zoomContainer.setLayout(new BorderLayout());
  		zoomContainer.setBorder(BorderFactory.createTitledBorder(null, "Verg\u00c3\u00b6\u00dferung", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
  		zoomContainer.add(getZoomSlider(), java.awt.BorderLayout.CENTER);
  	}
  	return zoomContainer;
  }
  
  /**
   * This method creates and initializes the zoom slider if it isn't already existing. 
   * It adds a change listener to the instance to get informed if the zoom value was 
   * increased/decreased. The minimum is 1 and the maximum 200. On every change the
   * zoom label is updated and the new zoom value is set to the draw panel.
   * 
   * @return
   * An already existing or created and initialized zoom slider for the draw panel.
   */
  private JSlider getZoomSlider() {
  	if (zoomSlider == null) {
  		zoomSlider = new JSlider();
  		zoomSlider.setMinimum(DrawPanel.MINIMUM_ZOOM);
  		zoomSlider.setMaximum(DrawPanel.MAXIMUM_ZOOM);
  		// The value is set before the change listener is added. The listener writes to the zoom
  		// label, which does not exist until getZoomPanel runs later, so adding the listener first
  		// would throw a NullPointerException here. The range must already reach 200, because the
  		// slider clamps the value to its current minimum and maximum.
  		zoomSlider.setValue(DrawPanel.DEFAULT_ZOOM);
  		zoomSlider.addChangeListener(new javax.swing.event.ChangeListener() {
  			public void stateChanged(javax.swing.event.ChangeEvent e) {
  			  int val = getZoomSlider().getValue();
  			  log.debug("Zoom hat sich ge\u00c3\u20acndert auf '" + val + "'.");
  			  zoom.setText(String.valueOf(val) + '%');
  			  // The zoom is set before repainting so that the repaint uses the new value.
  			  getDrawPanel().setZoom(val);
  			  getDrawPanel().repaintDrawPanel();
  			}
  		});
  	}
  	return zoomSlider;
  }
} // FallendeWuerfelFrame
