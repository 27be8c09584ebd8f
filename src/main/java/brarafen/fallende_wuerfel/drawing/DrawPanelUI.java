/*
 * Renders a DrawPanel as its Swing UI delegate. installUI gives the panel default DrawOptions and
 * an empty WuerfelSet, and paint draws the table and then every cube from the draw polygons and
 * staff lines the cubes provide. For each cube the layers go fill, staffs, outline, corner dots,
 * then coordinate labels, so each later layer covers the earlier ones. No coordinates are computed
 * here; DrawPanel's repaint job updates the draw points before calling repaint.
 */
package brarafen.fallende_wuerfel.drawing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.plaf.PanelUI;

import brarafen.fallende_wuerfel.model.Table;
import brarafen.fallende_wuerfel.model.Wuerfel;
import brarafen.fallende_wuerfel.model.WuerfelSet;

public class DrawPanelUI extends PanelUI
{
	/**
	 * Malt den Tisch und die darzustellenden Würfel auf das DrawPanel.
	 * 
	 * @param g
	 * @param c
	 */
	public void paint(Graphics g, JComponent c)
	{
		// Both casts assume this UI is installed on a DrawPanel and painted with a Graphics2D.
		Graphics2D g2 = (Graphics2D) g;
		DrawPanel dp = (DrawPanel) c;
		WuerfelSet ws = dp.getWuerfelSet();
		Wuerfel[] wuerfels = ws.getWuerfel();
		DrawOptions drawOptions = dp.getDrawOptions();

		// The table is filled first so the cubes appear on top of it.
		paintTable(g2, dp.getTable());

		Stroke stroke = new BasicStroke(drawOptions.getLineWidth());
		for (int i = 0; i < wuerfels.length; i++)
		{
			Polygon p = wuerfels[i].getDrawPolygon();

			// The fill must come before the outline so it does not cover the border; staffs sit
			// between them, visible inside the cube but under the edge.
			paintBackground(g2, wuerfels[i], p, drawOptions);
			paintStaffs(g2, wuerfels[i], drawOptions);
			paintBorder(g2, wuerfels[i], p, stroke, drawOptions);
			paintPoints(g2, wuerfels[i], p, drawOptions);
			paintCoordinates(g2, wuerfels[i], p, drawOptions);
		}
	}

	public void paintTable(Graphics2D g, Table t)
	{
		if (t != null)
		{
			Point2D[] points = t.getDrawPoints();
			int[] xPoints = new int[points.length];
			int[] yPoints = new int[points.length];
			for (int i = 0; i < points.length; i++)
			{
				// Draw points are rounded to the nearest pixel because Polygon takes ints, e.g.
				// 10.5 becomes 11 and 10.4 becomes 10.
				xPoints[i] = (int) Math.round(points[i].getX());
				yPoints[i] = (int) Math.round(points[i].getY());
			}
			Polygon p =
				new Polygon(xPoints, yPoints, points.length);
			// The table color is fixed black and not taken from DrawOptions.
			g.setColor(Color.BLACK);
			g.fill(p);
		}
	}

	/**
	 * Zeichnet den Würfelhintergrund
	 * 
	 * @param g
	 * @param wuerfel
	 * @param paintPolygon
	 * @param drawOptions
	 */
	protected void paintBackground(
		Graphics2D g,
		Wuerfel wuerfel,
		Polygon paintPolygon,
		DrawOptions drawOptions)
	{
		if (drawOptions.isSingleColorCubes())
		{
			g.setColor(drawOptions.getFillColor());
		}
		else
		{
			g.setColor(wuerfel.getBackground());
		}
		g.fill(paintPolygon);
	}

	/**
	 * Zeichnet den Würfelrand.
	 * 
	 * @param g
	 * @param wuerfel
	 * @param paintPolygon
	 * @param stroke
	 * @param drawOptions
	 */
	protected void paintBorder(
		Graphics2D g,
		Wuerfel wuerfel,
		Polygon paintPolygon,
		Stroke stroke,
		DrawOptions drawOptions)
	{
		g.setColor(drawOptions.getLineColor());
		// The previous stroke is saved and restored so the outline stroke does not carry over to
		// the staff lines of the next cube.
		Stroke old = g.getStroke();
		g.setStroke(stroke);
		g.draw(paintPolygon);
		g.setStroke(old);
	}

	/**
	 * Zeichnet die Mittelachsenstangen
	 * 
	 * @param g
	 * @param wuerfel
	 * @param drawOptions
	 */
	protected void paintStaffs(
		Graphics2D g,
		Wuerfel wuerfel,
		DrawOptions drawOptions)
	{
		if (drawOptions.isDrawStaffs())
		{
			g.setColor(drawOptions.getStaffColor());
			Line2D[] staffs = wuerfel.getStaffs();
			// Only the first two entries of the staff array are drawn.
			g.draw(staffs[0]);
			g.draw(staffs[1]);
		}
	}

	/**
	 * Zeichnet die Eckpunkte
	 * 
	 * @param g
	 * @param wuerfel
	 * @param paintPolygon
	 * @param drawOptions
	 */
	protected void paintPoints(
		Graphics2D g,
		Wuerfel wuerfel,
		Polygon paintPolygon,
		DrawOptions drawOptions)
	{
		if (drawOptions.isDrawPoints())
		{
			g.setColor(drawOptions.getPointColor());

			float r = drawOptions.getPointRadius();
			// The diameter is truncated, not rounded: radius 4 gives 8 and radius 2.5 gives 5.
			// With x = 100 and r = 4 the circle's box spans 96 to 104, which centers it on the
			// vertex.
			int size = (int) (2 * r);

			for (int i = 0; i < paintPolygon.npoints; i++)
			{
				int x = paintPolygon.xpoints[i];
				int y = paintPolygon.ypoints[i];
				g.fillArc(
					Math.round(x - r),
					Math.round(y - r),
					size,
					size,
					0,
					360);
			}
		}
	}

	/**
	 * Zeichnet Koordinaten der Würfelpunkte neben diesen.
	 * 
	 * @param g
	 * @param wuerfel
	 * @param paintPolygon
	 * @param drawOptions
	 */
	protected void paintCoordinates(
		Graphics2D g,
		Wuerfel wuerfel,
		Polygon paintPolygon,
		DrawOptions drawOptions)
	{
		if (drawOptions.isDrawLocations())
		{
			Font f = drawOptions.getLocationFont();
			// Metrics come from the label font itself, before it is set on g, so the descent
			// matches the text drawn.
			FontMetrics fm = g.getFontMetrics(f);

			g.setColor(drawOptions.getLocationColor());
			g.setFont(f);

			// Model coordinates are looked up by polygon vertex index, so the bounding points must
			// have at least npoints entries, in the same order as the draw polygon.
			Point2D[] points = wuerfel.getBoundingPoints();
			for (int i = 0; i < paintPolygon.npoints; i++)
			{
				int x = paintPolygon.xpoints[i];
				int y = paintPolygon.ypoints[i];

				String s =
					"("
						+ points[i].getX()
						+ ","
						+ points[i].getY()
						+ ")";
				// Text starts radius plus 2 pixels right of the vertex, with its baseline one
				// descent below it: with r = 4 at (100, 50) the label begins at x = 106.
				g.drawString(
					s,
					x + drawOptions.getPointRadius() + 2,
					y + fm.getDescent());
			}
		}
	}

	public Dimension getPreferredSize(JComponent c)
	{
		// The preferred size is exactly the size of the cube set's bounds, with no margin added.
		return ((DrawPanel) c).getWuerfelSet().getBounds().getSize();
	}

	public void installUI(JComponent c)
	{
		installDefaults((DrawPanel) c);
	}

	public void uninstallUI(JComponent c)
	{
		uninstallDefaults((DrawPanel) c);
	}

	/**
	 * Initialisiert DrawPanel mit default Werten
	 * 
	 * @param dp
	 */
	protected void installDefaults(DrawPanel dp)
	{
		// Because updateUI creates and installs a new DrawPanelUI, any later updateUI call
		// replaces the panel's options and cube set with fresh defaults.
		dp.setDrawOptions(getDefaultDrawOptions());
		dp.setWuerfelSet(new WuerfelSet());
	}

	/**
	 * Nothing is removed, so the options and cube set stay on the panel after uninstalling.
	 */
	protected void uninstallDefaults(DrawPanel dp)
	{
	}

	/**
	 * Liefert Default DrawOptions
	 * 
	 * @return default options
	 */
	protected DrawOptions getDefaultDrawOptions()
	{
		// Each setter fires an event, but a new DrawOptions has no listeners yet, so nothing is
		// notified.
		DrawOptions drawOptions = new DrawOptions();
		drawOptions.setDrawLocations(true);
		drawOptions.setDrawPoints(true);
		drawOptions.setDrawStaffs(true);
		drawOptions.setLineColor(Color.BLACK);
		drawOptions.setLineWidth(2f);
		drawOptions.setPointColor(Color.BLACK);
		drawOptions.setSingleColorCubes(true);
		drawOptions.setStaffColor(Color.RED);
		drawOptions.setFillColor(Color.YELLOW);
		drawOptions.setPointRadius(4f);
		drawOptions.setLocationFont(new Font("Dialog", Font.PLAIN, 10));
		drawOptions.setLocationColor(Color.GREEN);
		return drawOptions;
	}
}
