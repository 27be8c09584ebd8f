/*
 * Holds the rendering settings that DrawPanelUI reads on every paint: toggles for staffs, corner
 * points, coordinate labels and uniform fill, plus colors, line width, point radius and label
 * font. Each setter stores the value and then reports the old and new value through one shared
 * PropertyChangeSupport, under the field's name. Registered listeners can therefore react to any
 * single change. The annotations on the setters attach labels, descriptions and ranges as metadata
 * only; the setters check nothing and store what they are given.
 */
package brarafen.fallende_wuerfel.drawing;

import de.commons.javabeans.annotations.BooleanLabels;
import de.commons.javabeans.annotations.MinimumMaximumValue;
import de.commons.javabeans.annotations.NullValue;
import de.commons.javabeans.annotations.Property;
import de.commons.javabeans.annotations.StepSize;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Klasse, die verwendet wird, die Darstellung der Würfel sowie Teile
 * des Tisch zu konfigurieren.
 */
public class DrawOptions implements Serializable
{
	// Linien
	private boolean drawStaffs;
	/**
	 * Read by DrawPanelUI.paintCoordinates: when true, each cube vertex gets a label with its
	 * model coordinates, drawn in locationFont and locationColor.
	 */
	private boolean drawLocations;
	/**
	 * When true, DrawPanelUI.paintBackground fills every cube with fillColor; when false, each
	 * cube's own background color is used and fillColor is ignored.
	 */
	private boolean singleColorCubes;
	private boolean drawPoints;
	private Color fillColor;
	private Color lineColor;
	private Color staffColor;
	private Color pointColor;
	/**
	 * Width in pixels of the cube outline; DrawPanelUI builds one BasicStroke from it per paint
	 * call, so a change shows on the next repaint.
	 */
	private float lineWidth;
	/**
	 * Half the diameter of the corner dots, and also the offset that pushes coordinate labels
	 * clear of the dot: with 4 the dot is 8 pixels wide and the label starts 6 pixels right of the
	 * vertex.
	 */
	private float pointRadius;

	// Font
	private Font locationFont;
	private Color locationColor;

	/**
	 * One change-support object is shared by every setter, and its events name this instance as
	 * their source.
	 */
	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	/**
	 * Listeners added here receive events from all setters; the property name in each event equals
	 * the field name, e.g. "lineWidth".
	 */
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		pcs.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		pcs.removePropertyChangeListener(l);
	}

	/**
	 * @return Farbe der Würfelränder
	 */
	public Color getLineColor()
	{
		return this.lineColor;
	}

	/**
	 * @param lineColor
	 *            Farbe der Ränder
	 */
	@Property(label = "Linien Farbe:", description =
		"Farbe der Würfellinien")
	@NullValue(false)
	public void setLineColor(Color lineColor)
	{
		// The old value is read before the assignment so the event carries both.
		// PropertyChangeSupport fires nothing when old and new are equal and non-null, so setting
		// the same color again notifies no one.
		Color old = this.lineColor;
		this.lineColor = lineColor;
		pcs.firePropertyChange("lineColor", old, this.lineColor);
	}

	/**
	 * @return Stärke der Linien
	 */
	public float getLineWidth()
	{
		return this.lineWidth;
	}

	/**
	 * The range and step annotations are metadata only; setLineWidth itself stores any float as
	 * given.
	 */
	@MinimumMaximumValue(minimumValue = 1, maximumValue = 40)
	@StepSize(1)
	@Property(label = "Linien Stärke:", description =
		"Stärke der Würfellinien")
	public void setLineWidth(float lineWidth)
	{
		float old = this.lineWidth;
		this.lineWidth = lineWidth;
		pcs.firePropertyChange("lineWidth", old, this.lineWidth);
	}

	/**
	 * @return Eckpunkte des Würfels einzeichnen?
	 */
	public boolean isDrawPoints()
	{
		return this.drawPoints;
	}

	@BooleanLabels(trueLabel = "Ja", falseLabel = "Nein")
	@Property(label = "Zeichne Eckpunkte:", description =
		"Eckpunkte der Würfel zeichnen")
	public void setDrawPoints(boolean drawPoints)
	{
		boolean old = this.drawPoints;
		this.drawPoints = drawPoints;
		// Booleans use the boolean overload of firePropertyChange, so setting the current value
		// again fires no event.
		pcs.firePropertyChange("drawPoints", old, this.drawPoints);
	}

	/**
	 * @return Farbe der Eckpunkte
	 */
	public Color getPointColor()
	{
		return this.pointColor;
	}

	@Property(label = "Farbe Eckpunkte:", description =
		"Farbe der Würfeleckpunkte")
	@NullValue(false)
	public void setPointColor(Color pointColor)
	{
		Color old = this.pointColor;
		this.pointColor = pointColor;
		pcs.firePropertyChange("pointColor", old, this.pointColor);
	}

	/**
	 * @return Radius der Eckpunkte
	 */
	public float getPointRadius()
	{
		return this.pointRadius;
	}

	@MinimumMaximumValue(minimumValue = 1, maximumValue = 10)
	@StepSize(1)
	@Property(label = "Radius Eckpunkte:", description =
		"Radius der Würfeleckpunkte")
	public void setPointRadius(float pointRadius)
	{
		float old = this.pointRadius;
		this.pointRadius = pointRadius;
		// No rounding happens here; a radius such as 2.5 is kept as is and later truncated to a
		// 5-pixel diameter when dots are drawn.
		pcs.firePropertyChange("pointRadius", old, this.pointRadius);
	}

	/**
	 * @return alle Würfel haben gleiche Füllfarbe?
	 */
	public boolean isSingleColorCubes()
	{
		return this.singleColorCubes;
	}

	/**
	 * @return Stangen einzeichnen?
	 */
	public boolean isDrawStaffs()
	{
		return this.drawStaffs;
	}

	@BooleanLabels(trueLabel = "Ja", falseLabel = "Nein")
	@Property(label = "Zeichne Stangen:", description =
		"Stangen einzeichnen")
	public void setDrawStaffs(boolean drawStaffs)
	{
		boolean old = this.drawStaffs;
		this.drawStaffs = drawStaffs;
		pcs.firePropertyChange("drawStaffs", old, this.drawStaffs);
	}

	/**
	 * @return Farbe der Stangen
	 */
	public Color getStaffColor()
	{
		return this.staffColor;
	}

	@Property(label = "Stangen Farbe:", description =
		"Farbe der Stangen")
	@NullValue(false)
	public void setStaffColor(Color staffColor)
	{
		Color old = this.staffColor;
		this.staffColor = staffColor;
		pcs.firePropertyChange("staffColor", old, this.staffColor);
	}

	@BooleanLabels(trueLabel = "Ja", falseLabel = "Nein")
	@Property(label = "Gleiche Füllfarbe:", description =
		"Für alle Würfel, die gleiche Farbe verwenden")
	public void setSingleColorCubes(boolean singleColorCubes)
	{
		boolean old = this.singleColorCubes;
		this.singleColorCubes = singleColorCubes;
		pcs.firePropertyChange("singleColorCubes", old, this.singleColorCubes);
	}

	/**
	 * @return Füllfarbe der Würfel
	 */
	public Color getFillColor()
	{
		return this.fillColor;
	}

	@Property(label = "Füllfarbe:", description =
		"Farbe der Würfel wenn \"Gleiche Füllfarbe\" ausgewählt")
	@NullValue(false)
	public void setFillColor(Color fillColor)
	{
		Color old = this.fillColor;
		this.fillColor = fillColor;
		// This color only takes effect while singleColorCubes is true.
		pcs.firePropertyChange("fillColor", old, this.fillColor);
	}

	/**
	 * @return Farbe der Koordinaten
	 */
	public Color getLocationColor()
	{
		return this.locationColor;
	}

	/**
	 * @return Koordinaten der Eckpunkte anzeigen?
	 */
	public boolean isDrawLocations()
	{
		return drawLocations;
	}

	@BooleanLabels(trueLabel = "Ja", falseLabel = "Nein")
	@Property(label = "Zeichne Koordinaten:", description =
		"Koordinaten der Punkte darstellen")
	public void setDrawLocations(boolean drawLocations)
	{
		boolean old = this.drawLocations;
		this.drawLocations = drawLocations;
		pcs.firePropertyChange("drawLocations", old, this.drawLocations);
	}

	/**
	 * @param locationColor
	 *            die Farbe in der die Koordinaten angezeigt werden
	 */
	@Property(label = "Koordinaten Farbe:", description =
		"Farbe der Koordinaten wenn angezeigt")
	@NullValue(false)
	public void setLocationColor(Color locationColor)
	{
		Color old = this.locationColor;
		this.locationColor = locationColor;
		pcs.firePropertyChange("locationColor", old, this.locationColor);
	}

	/**
	 * @return Font der Eckpunktkoordinaten
	 */
	public Font getLocationFont()
	{
		return this.locationFont;
	}

	@Property(label = "Koordinaten Schrift:", description =
		"Schrift der Koordinaten wenn angezeigt")
	public void setLocationFont(Font locationFont)
	{
		Font old = this.locationFont;
		this.locationFont = locationFont;
		// The stored font is what paintCoordinates passes to getFontMetrics and setFont, so a
		// change affects both the label size and its baseline offset.
		pcs.firePropertyChange("locationFont", old, this.locationFont);
	}
}
