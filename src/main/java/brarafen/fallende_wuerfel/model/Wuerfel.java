/*
 * Models a cube as four corner points in model coordinates, with a weight and a background color,
 * plus matching draw points in screen coordinates. The polygon and the two diagonal lines are
 * built once and refilled from the draw points each time their getter runs. Callers therefore get
 * the same objects back each time, and a kept reference changes with the next call.
 */
package brarafen.fallende_wuerfel.model;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;

public class Wuerfel implements Serializable {

	/**
	 * Indices into both point arrays; the array passed in must hold at least four points in this
	 * order.
	 */
	public static final int TOP_LEFT = 0;
	public static final int TOP_RIGHT = 1;
	public static final int BOTTOM_LEFT = 2;
	public static final int BOTTOM_RIGHT = 3;

	private Point2D points[];
	private Point2D drawPoints[];
	private Line2D staffs[]; // die beiden Diagonalen
	private Polygon drawPolygon;
	private double weight;
	private Color background;

	/**
	 * Each draw point starts at (0,0) and is separate from the model points.
	 */
	public Wuerfel(Point2D points[], double weight) {
		if (points == null) {
			throw new IllegalArgumentException("points can't be null");
		}

		this.points = points;
		this.weight = weight;
		drawPoints = new Point2D[points.length];
		for (int i = 0; i < drawPoints.length; i++) {
			drawPoints[i] = new Point2D.Double();
		}

		staffs = new Line2D[] { new Line2D.Double(), new Line2D.Double() };
		drawPolygon = new Polygon(new int[4], new int[4], 4);
	}

	public Point2D getTopLeft() {
		return points[TOP_LEFT];
	}

	public Point2D getTopRight() {
		return points[TOP_RIGHT];
	}

	public Point2D getBottomLeft() {
		return points[BOTTOM_LEFT];
	}

	public Point2D getBottomRight() {
		return points[BOTTOM_RIGHT];
	}

	public Point2D[] getPoints() {
		return points;
	}

	public void setPoints(Point2D points[]) {
		this.points = points;
	}

	/**
	 * Orders the corners around the outline as TL, TR, BR, BL, unlike the array, where index 2 is
	 * bottom left.
	 */
	public Point2D[] getBoundingPoints() {
		return new Point2D[] { getTopLeft(), getTopRight(), getBottomRight(),
				getBottomLeft() };
	}

	public Point2D[] getDrawPoints() {
		return drawPoints;
	}

	public Polygon getDrawPolygon() {
		// Corners go in the same round-the-outline order. Math.round rounds halves up, so 2.5
		// becomes 3 and -2.5 becomes -2.
		drawPolygon.xpoints[0] = (int) Math.round(drawPoints[TOP_LEFT].getX());
		drawPolygon.xpoints[1] = (int) Math
				.round(drawPoints[TOP_RIGHT].getX());
		drawPolygon.xpoints[2] = (int) Math.round(drawPoints[BOTTOM_RIGHT]
				.getX());
		drawPolygon.xpoints[3] = (int) Math.round(drawPoints[BOTTOM_LEFT]
				.getX());
		drawPolygon.ypoints[0] = (int) Math.round(drawPoints[TOP_LEFT].getY());
		drawPolygon.ypoints[1] = (int) Math
				.round(drawPoints[TOP_RIGHT].getY());
		drawPolygon.ypoints[2] = (int) Math
				.round(drawPoints[BOTTOM_RIGHT].getY());
		drawPolygon.ypoints[3] = (int) Math
				.round(drawPoints[BOTTOM_LEFT].getY());

		// The coordinate arrays were changed directly, so the Polygon's cached bounds must be
		// dropped or getBounds would return stale values.
		drawPolygon.invalidate();

		return drawPolygon;
	}

	/**
	 * Diagonal 0 runs from top left to bottom right, diagonal 1 from bottom left to top right.
	 */
	public Line2D[] getStaffs() {
		staffs[0].setLine(drawPoints[TOP_LEFT].getX(),
				drawPoints[TOP_LEFT].getY(),
				drawPoints[BOTTOM_RIGHT].getX(),
				drawPoints[BOTTOM_RIGHT].getY());
		staffs[1].setLine(drawPoints[BOTTOM_LEFT].getX(),
				drawPoints[BOTTOM_LEFT].getY(),
				drawPoints[TOP_RIGHT].getX(),
				drawPoints[TOP_RIGHT].getY());

		return staffs;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	/**
	 * Bounds come from the polygon as getDrawPolygon last filled it; if draw points move without
	 * that call, the old bounds come back.
	 */
	public Rectangle getBounds() {
		return drawPolygon.getBounds();
	}

	/**
	 * Moves only the model points, in place, so anyone else holding these Point2D objects sees the
	 * move; the draw points stay as they are.
	 */
	public void translate(double x, double y) {
		Point2D points[] = getPoints();
		for (int i = 0; i < points.length; i++) {
			points[i].setLocation(points[i].getX() + x, points[i].getY() + y);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("W\u00c3\u0152rfel");
		for (int i = 0; i < points.length; i++) {
			sb.append("\np").append(i).append(" = ").append(points[i]);
		}
		return sb.toString();
	}

	public double getWeight() {
		return weight;
	}
}
