package brarafen.fallende_wuerfel.gui;

import java.util.EventListener;

/**
 * Mit Hilfe eines <code>ControlsListener</code> kann auf Befehle von der GUI reagiert werden.
 */
public interface ControlsListener extends EventListener
{
	/**
	 * Throwing stops notification of later listeners and keeps the panel's button state.
	 */
	public void controlsStateChanged(ControlsEvent evt) throws ControlsException;
}
