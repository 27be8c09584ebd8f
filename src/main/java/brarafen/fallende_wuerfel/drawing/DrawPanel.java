package brarafen.fallende_wuerfel.drawing;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import brarafen.fallende_wuerfel.model.Table;
import brarafen.fallende_wuerfel.model.Wuerfel;
import brarafen.fallende_wuerfel.model.WuerfelSet;

/**
 * JPanel, welches alle Würfel darstellt.
 */
public class DrawPanel extends JPanel
{
	public static final int MINIMUM_ZOOM = 1;
	public static final int MAXIMUM_ZOOM = 200;
	public static final int DEFAULT_ZOOM = 100;

	private static final String uiClassID = "DrawPanelUI";

	private static final long serialVersionUID = 1L;

	/**
	 * These two fields must stay without initializers. JPanel's constructor calls updateUI, which
	 * installs both through DrawPanelUI.installDefaults before field initializers run, so an
	 * initializer would overwrite them.
	 */
	private DrawOptions drawOptions;

	private WuerfelSet wuerfelSet;

	private RepaintJob repaintJob;

	private int zoom = DEFAULT_ZOOM;

	private Table table;

	/**
	 * Erzeugt ein neues DrawPanel
	 */
	public DrawPanel()
	{
		initialize();
		this.repaintJob = new RepaintJob();
	}

	private void initialize()
	{
		setSize(300, 200);
		setLayout(null);
	}

	/**
	 * fügt einen neuen Würfel zur Liste der zu zeichnenden Würfel hinzu
	 * 
	 * @param wuerfel
	 *            der neue Würfel
	 */
	public void addWuerfel(Wuerfel wuerfel)
	{
		if (wuerfel == null)
		{
			throw new IllegalArgumentException("wuerfel can't be null");
		}
		getWuerfelSet().addWuerfel(wuerfel);
	}

	/**
	 * Liefert alle Würfel, die gezeichnet werden
	 * 
	 * @return eine Kopie des Array mit den Würfeln
	 */
	public Wuerfel[] getWuerfel()
	{
		return getWuerfelSet().getWuerfel();
	}

	/**
	 * Setzt alle darzustellenden Würfel
	 * 
	 * @param wuerfels
	 *            die neuen Würfel
	 */
	public void setWuerfel(Wuerfel[] wuerfels)
	{
		// The set is cleared first, and a null array leaves it empty.
		WuerfelSet ws = getWuerfelSet();
		ws.clearWuerfelSet();
		if (wuerfels != null)
		{
			for (int i = 0; i < wuerfels.length; i++)
			{
				ws.addWuerfel(wuerfels[i]);
			}
		}
	}

	/**
	 * @return die Zeichenoptionen
	 */
	public DrawOptions getDrawOptions()
	{
		return this.drawOptions;
	}

	/**
	 * @param drawOptions
	 *            die neuen Zeichenoptionen
	 */
	public void setDrawOptions(DrawOptions drawOptions)
	{
		if (drawOptions == null)
		{
			throw new IllegalArgumentException("drawOptions can't be null");
		}
		this.drawOptions = drawOptions;
	}

	/**
	 * @return die Menge aller Würfel
	 */
	public WuerfelSet getWuerfelSet()
	{
		return wuerfelSet;
	}

	/**
	 * Setzt die Liste aller zu zeichnenden Würfel
	 * 
	 * @param wuerfelSet
	 *            die neuen Würfel
	 */
	public void setWuerfelSet(WuerfelSet wuerfelSet)
	{
		if (wuerfelSet == null)
		{
			throw new IllegalArgumentException("wuerfelSet can't be null");
		}
		this.wuerfelSet = wuerfelSet;
	}

	/**
	 * Repaint wird später im Event-Dispatch-Thread ausgeführt
	 */
	public void repaintDrawPanel()
	{
		// RepaintJob recomputes coordinates and repaints on the event dispatch thread, the thread
		// Swing paints on, so this method can be called from any thread.
		SwingUtilities.invokeLater(repaintJob);
	}

	/**
	 * Updatet die Zeichenkoordinaten aller Würfel und des Tisch
	 */
	public void updateDrawLocations()
	{
		Table t = getTable();
		if (t != null)
		{
			Point2D[] points = t.getPoints();
			Point2D[] drawPoints = t.getDrawPoints();
			// The loop is bounded by drawPoints.length, so the table must supply at least as many
			// real points as draw points.
			for (int i = 0; i < drawPoints.length; i++)
			{
				convertRealToDrawCoordinate(points[i], drawPoints[i]);
			}
		}
		Wuerfel[] wuerfels = getWuerfelSet().getWuerfel();
		for (int i = 0; i < wuerfels.length; i++)
		{
			updateDrawLocation(wuerfels[i]);
		}
	}

	/**
	 * Updatet die Zeichenkoordinaten des Würfel
	 * 
	 * @param wuerfel
	 */
	public void updateDrawLocation(Wuerfel wuerfel)
	{
		if (wuerfel != null)
		{
			Point2D[] points = wuerfel.getPoints();
			Point2D[] drawPoints = wuerfel.getDrawPoints();
			// Results are written into the Point2D objects from getDrawPoints(), so they reach the
			// painter only if those are the objects the cube keeps. drawPoints needs at least
			// points.length entries.
			for (int i = 0; i < points.length; i++)
			{
				convertRealToDrawCoordinate(points[i], drawPoints[i]);
			}
		}
	}

	/**
	 * Konvertiert Koordinaten des logischen Würfelmodells in
	 * Zeichenkoordinaten.
	 * 
	 * @param real
	 *            die realen Koordinaten
	 * @param draw
	 *            hierein werden die Zeichenkoordinaten geschrieben
	 */
	private void convertRealToDrawCoordinate(Point2D real, Point2D draw)
	{
		Dimension size = this.getSize();

		// Example with a 300x200 panel, zoom 100 and real (30, 40): xn = 0.1 and yn = 0.2, then
		// 0.6 and 0.7, giving draw (180, 60). Overall, x = real.x * zoom/100 + width/2 and y =
		// height/2 - real.y * zoom/100. The model origin sits at the panel centre, y points up,
		// and zoom 100 means one unit per pixel. A zero width or height gives NaN or infinite
		// coordinates.
		double xn = real.getX() / size.getWidth();
		double yn = real.getY() / size.getHeight();

		// bezogen auf Zoom
		xn *= this.zoom / 100.0;
		yn *= this.zoom / 100.0;
		xn += 0.5;
		yn += 0.5;

		double x = xn * size.getWidth();
		double y = (1.0 - yn) * size.getHeight();
		draw.setLocation(x, y);
	}

	/**
	 * Liefert den class identifier für diese Komponente.
	 * 
	 * @return
	 */
	public String getUIClassID()
	{
		return uiClassID;
	}

	/**
	 * Setzt das UI für dieses DrawPanel
	 */
	public void updateUI()
	{
		// Each call installs a fresh DrawPanelUI, which replaces the draw options and the cube set
		// with new defaults.
		setUI(new DrawPanelUI());
	}

	protected class RepaintJob implements Runnable
	{
		public void run()
		{
			updateDrawLocations();
			repaint();
		}
	}

	/**
	 * @return Zoom/Zoom Faktor in Prozent
	 */
	public int getZoom()
	{
		return this.zoom;
	}

	public void setZoom(int zoom)
	{
		// This only stores the value. The new zoom shows after the next repaintDrawPanel, which
		// recomputes the coordinates.
		if (zoom < MINIMUM_ZOOM || zoom > MAXIMUM_ZOOM)
		{
			throw new IllegalArgumentException(
				"zoom '"
					+ zoom
					+ "' out of bounds ["
					+ MINIMUM_ZOOM
					+ ","
					+ MAXIMUM_ZOOM
					+ "].");
		}
		this.zoom = zoom;
	}

	/**
	 * @return Tisch Darstellung
	 */
	public Table getTable()
	{
		return table;
	}

	public void setTable(Table table)
	{
		this.table = table;
	}

	/**
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize()
	{
		// Takes the larger value in each dimension, so the panel is never reported smaller than
		// the cubes' bounds.
		Dimension size1 = super.getPreferredSize();
		Dimension size2 = getWuerfelSet().getBounds().getSize();
		return new Dimension(
			Math.max(size1.width, size2.width),
			Math.max(size1.height, size2.height));
	}
}
