/*
 * Collects cubes without duplicates and gives their combined screen bounds.
 */
package brarafen.fallende_wuerfel.model;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class WuerfelSet implements Serializable {

	/**
	 * Wuerfel overrides neither equals nor hashCode, so duplicates are found by identity: adding
	 * one instance twice keeps a single entry.
	 */
	private final Set<Wuerfel> wuerfel = new HashSet<Wuerfel>();

	public WuerfelSet() {
	}

	public void addWuerfel(Wuerfel wuerfel) {
		if (wuerfel == null) {
			throw new IllegalArgumentException("wuerfel can't be null");
		}

		this.wuerfel.add(wuerfel);
	}

	public Wuerfel[] getWuerfel() {
		// Returns a fresh array on each call, in no defined order.
		return wuerfel.toArray(new Wuerfel[0]);
	}

	public void clearWuerfelSet() {
		wuerfel.clear();
	}

	public Rectangle getBounds() {
		// The union starts from an empty rectangle at the origin and still includes that point. A
		// cube with bounds (10,10,5,5) yields (0,0,15,15); an empty set gives (0,0,0,0).
		Rectangle bounds = new Rectangle();

		Wuerfel wuerfels[] = getWuerfel();
		for (int i = 0; i < wuerfels.length; i++) {
			bounds.add(wuerfels[i].getBounds());
		}

		return bounds;
	}
}
