/*
 * Lets the user pick a trace file in a Swing open dialog, reads it through TraceFileReader, hands
 * the resulting Trace to the animator and shows its cubes and table on the draw panel. The draw
 * panel and the animator come in through setters and must be set before the action fires; the
 * parent only owns the dialogs. One file chooser is created lazily and kept, so it remembers the
 * last folder between calls.
 */
package brarafen.fallende_wuerfel.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import brarafen.fallende_wuerfel.animation.Trace;
import brarafen.fallende_wuerfel.animation.TraceFileAnimator;
import brarafen.fallende_wuerfel.drawing.DrawPanel;
import brarafen.fallende_wuerfel.io.TraceFileException;
import brarafen.fallende_wuerfel.io.TraceFileReader;

public class OpenTraceFileAction extends AbstractAction {

	private static final Log log = LogFactory.getLog(OpenTraceFileAction.class);
	public static final String DEFAULT_DIRECTORY = System
			.getProperty("user.home");
	private Component parent;
	private DrawPanel drawPanel;
	private TraceFileAnimator traceFileAnimator;
	private JFileChooser fileChooser;

	public OpenTraceFileAction() {
		this("Trace öffnen");
	}

	public OpenTraceFileAction(String name) {
		this(name, null);
	}

	public OpenTraceFileAction(String name, Icon icon) {
		super(name, icon);
	}

	public void actionPerformed(ActionEvent e) {
		JFileChooser fileChooser = getFileChooser();
		// Cancelling or closing the dialog skips all loading and leaves the animator and the panel
		// untouched.
		int res = fileChooser.showOpenDialog(getParent());

		if (res == JFileChooser.APPROVE_OPTION) {
			DrawPanel drawPanel = getDrawPanel();
			File file = fileChooser.getSelectedFile();

			log.info("Datei '" + file + "' ausgew\u00c3\u20achlt.");
			try {
				Trace trace = TraceFileReader.readTrace(file);
				
				// The animator gets the trace before the panel is updated. If no animator or panel
				// was set, a NullPointerException escapes here, and neither catch block handles
				// it.
				getTraceFileAnimator().setTrace(trace);

				drawPanel.setWuerfel(trace.getWuerfels());
				drawPanel.setTable(trace.getTable());

				drawPanel.repaintDrawPanel();
			} catch (TraceFileException e1) {
				log.error("Fehler beim Laden der Tracedatei '" + file + "'.",
						e1);
				JOptionPane
						.showMessageDialog(getParent(),
								"Die Tracedatei konnte nicht geladen werden.",
								"Fehler beim Laden der Tracedatei",
								JOptionPane.ERROR_MESSAGE);
			} catch (IOException e1) {
				log.error("Fehler beim Laden der Tracedatei '" + file + "'.",
						e1);
				JOptionPane
						.showMessageDialog(getParent(),
								"Die Tracedatei konnte nicht geladen werden.",
								"Fehler beim Laden der Tracedatei",
								JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public Component getParent() {
		return parent;
	}

	public void setParent(Component parent) {
		this.parent = parent;
	}

	public DrawPanel getDrawPanel() {
		return drawPanel;
	}

	public void setDrawPanel(DrawPanel drawPanel) {
		this.drawPanel = drawPanel;
	}

	public JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
		}
		return fileChooser;
	}

	/**
	 * A null directory is ignored, and the chooser keeps its current folder.
	 */
	public void setInitialDirectory(String initialDirectory) {
		if (initialDirectory != null) {
			getFileChooser().setCurrentDirectory(new File(initialDirectory));
		}
	}

	/**
	 * Returns the folder of the last selected file, e.g. /home/u for /home/u/run.trace, or null
	 * while nothing has been chosen. The value can be passed back into setInitialDirectory.
	 */
	public String getInitialDirectory() {
		File f = getFileChooser().getSelectedFile();
		if (f != null) {
			return f.getParent();
		}
		return null;
	}

	public TraceFileAnimator getTraceFileAnimator() {
		return traceFileAnimator;
	}

	public void setTraceFileAnimator(TraceFileAnimator traceFileAnimator) {
		this.traceFileAnimator = traceFileAnimator;
	}
}
