/*
 * Holds one step of a trace: the step number and, per cube index, four corner positions,
 * velocities and accelerations. Trace builds one step per step block and fills every cube index
 * through setPoints. The animator reads the positions back with getPoints.
 */
package brarafen.fallende_wuerfel.animation;

import java.awt.geom.Point2D;
import java.io.Serializable;

public class TraceStep implements Serializable {
	
	private int cubeCount;
	
	private int stepNum;
	
	private Point2D[][] cubePoints;
	
	private Point2D[][] vPoints;
	
	private Point2D[][] accPoints;

	public TraceStep(int cubeCount, int stepNum) {
		super();
		
		this.cubeCount = cubeCount;
		this.stepNum = stepNum;
		// Only the outer arrays are created here, so each cube's entry stays null until setPoints
		// stores its arrays.
		cubePoints = new Point2D[this.cubeCount][];
		vPoints = new Point2D[this.cubeCount][];
		accPoints = new Point2D[this.cubeCount][];
	}
	
	/**
	 * Only points and accs are checked; vs is stored as given, even when null.
	 */
	public void setPoints(int cubeNumber, Point2D[] points, Point2D[] vs, Point2D[] accs) {
		if (points == null) {
			throw new IllegalArgumentException("points can't be null");
		}
		if (accs == null) {
			throw new IllegalArgumentException("accs can't be null");
		}
		
		cubePoints[cubeNumber] = points;
		vPoints[cubeNumber] = vs;
		accPoints[cubeNumber] = accs;
	}
	
	public Point2D[] getPoints(int cubeNumber) {
		return cubePoints[cubeNumber];
	}
	
	public Point2D[] getAccs(int cubeNumber) {
		return accPoints[cubeNumber];
	}

	public int getCubeCount() {
		return cubeCount;
	}

	public int getStepNum() {
		return stepNum;
	}
	
	/**
	 * Writes x,y,ax,ay for each corner, with commas throughout and a newline between cubes;
	 * velocities are left out. One cube with two corners gives "x0,y0,ax0,ay0,x1,y1,ax1,ay1".
	 * Every cube index must have been set first.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cubeCount; i++) {
			for (int j = 0; j < cubePoints[i].length; j++) {
				sb.append(cubePoints[i][j].getX()).append(',');
				sb.append(cubePoints[i][j].getY()).append(',');
				sb.append(accPoints[i][j].getX()).append(',');
				sb.append(accPoints[i][j].getY());
				if (i < cubeCount - 1 || j < cubePoints[i].length - 1) {
					sb.append(',');
				}
			}
			if (i < cubeCount - 1) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}
}
