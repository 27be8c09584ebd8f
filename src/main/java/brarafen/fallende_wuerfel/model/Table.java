/*
 * Holds the corner points of the table surface plus a same-sized array of screen points.
 */
package brarafen.fallende_wuerfel.model;

import java.awt.geom.Point2D;
import java.io.Serializable;

public class Table implements Serializable {

	private Point2D points[];
	private Point2D drawPoints[];

	public Table(Point2D points[]) {
		if (points == null) {
			throw new IllegalArgumentException("points can't be null");
		}

		// Punkte 2 und 3 tauschen, damit die Punkte reihum liegen
		this.points = points;
		// Needs at least four points, or this throws ArrayIndexOutOfBoundsException. The swap
		// changes the caller's array itself, so the order A,B,C,D becomes A,B,D,C.
		Point2D tmp = this.points[2];
		this.points[2] = this.points[3];
		this.points[3] = tmp;

		// Each draw point starts at (0,0), one per model point.
		drawPoints = new Point2D[points.length];

		for (int i = 0; i < drawPoints.length; i++) {
			drawPoints[i] = new Point2D.Double();
		}

	}

	public Point2D[] getDrawPoints() {
		return drawPoints;
	}

	public Point2D[] getPoints() {
		return points;
	}

}
