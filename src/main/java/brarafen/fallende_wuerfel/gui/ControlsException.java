/*
 * Checked exception that a ControlsListener throws to reject a control command.
 */
package brarafen.fallende_wuerfel.gui;

public class ControlsException extends Exception
{
	public ControlsException()
	{
		super();
	}
	
	public ControlsException(String message)
	{
		super(message);
	}
}
