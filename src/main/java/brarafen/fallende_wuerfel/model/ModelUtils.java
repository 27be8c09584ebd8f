/*
 * Makes random opaque colours, drawing each one from a single shared Random.
 */
package brarafen.fallende_wuerfel.model;

import java.awt.Color;
import java.util.Random;

public class ModelUtils {

	private static final Random random = new Random();

	/**
	 * Liefert eine zufällige, deckende Farbe.
	 */
	public static Color getRandomColor() {
		// The bound 0x1000000 keeps the value within 0 to 0xFFFFFF, so only the red, green and
		// blue bits are set and Color(int) leaves the colour fully opaque.
		return new Color(random.nextInt(0x1000000));
	}
}
