package brarafen.fallende_wuerfel.gui;

import java.util.EventObject;

/**
 * Mit Hilfe eines <code>ControlsEvent</code> werden die "high lovele" Controls von der
 * GUI an die Listener gesendet.
 */
public class ControlsEvent extends EventObject
{
	public static final int PLAY = 0;
	public static final int PAUSE = 1;
	public static final int STEP_BACK = 2;
	public static final int STEP_FORWARD = 3;
	public static final int TO_BEGINNING = 4;
	public static final int TO_END = 5;
	
	/**
	 * Holds one of the codes PLAY to TO_END; the constructor stores any int as given.
	 */
	private int eventType;
	
	public ControlsEvent(ControlsPanel source, int evtType)
	{
		super(source);
		
		eventType = evtType;
	}
	
	/**
	 * The cast cannot fail, since the constructor only accepts a ControlsPanel as source.
	 */
	public ControlsPanel getControlsPanel()
	{
		return (ControlsPanel) getSource();
	}
	
	public int getEventType()
	{
		return eventType;
	}
}
