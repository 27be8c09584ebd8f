/*
 * Swing panel with five icon buttons that turn clicks into ControlsEvent notifications for
 * registered ControlsListener objects. Each button is built lazily by its getter. The getter
 * attaches an action listener that calls fireControlsStateChange with one event type and then
 * updates the shared play/pause button. The play/pause button's action command, "play" or "pause",
 * is the only playback state the panel keeps, and the other four buttons reset it to "play".
 * Listeners live in the inherited listenerList and are called on the thread that delivers the
 * click.
 */
package brarafen.fallende_wuerfel.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Das Panel enthaelt G端ltige Controls die vom User bet辰tigt und daraufhin Events ausl旦en kann.
 * Dise werden an die Listener verschickt, die nach erhalt selbst darauf <tt>reagieren</tt> m端ssen.
 * Deshalb hat das Panel selbst keine ahnung was mit den Events weiter passiert.
 */
public class ControlsPanel extends JPanel 
{
	/**
	 * Shared logger; a rejected command is written at trace level only.
	 */
	private static final Log log = LogFactory.getLog(ControlsPanel.class);
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each button stays null until its getter first runs; the getter then creates, configures and
	 * caches one instance, so repeated calls return the same button.
	 */
	private JButton toBeginningButton = null;
	private JButton oneStepBackButton = null;
	private JButton playPauseButton = null;
	private JButton oneStepForwardButton = null;
	private JButton toEndButton = null;

	public ControlsPanel()
	{
		super();
		initialize();
	}


	/**
	 * Adds each button once; the call order is their left-to-right order under the FlowLayout.
	 */
	private void initialize()
	{
		this.setLayout(new FlowLayout());
		
		this.add(getToBeginningButton(), null);
		this.add(getOneStepBackButton(), null);
		this.add(getPlayPauseButton(), null);
		this.add(getOneStepForwardButton(), null);
		this.add(getToEndButton(), null);
	}

	private JButton getToBeginningButton()
	{
		if (toBeginningButton == null)
		{
			toBeginningButton = new JButton();
			toBeginningButton.setIcon(new ImageIcon(getClass().getResource(
					"/brarafen/fallende_wuerfel/gui/media_beginning.png")));
			// The same 30 by 26 pixel preferred size is set on all five buttons.
			toBeginningButton.setPreferredSize(new Dimension(30, 26));
			toBeginningButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						fireControlsStateChange(ControlsEvent.TO_BEGINNING);
						// Reached only if every listener returned normally; the toggle is reset to
						// its "play" command and icon so its next click fires PLAY.
						getPlayPauseButton().setActionCommand("play");
						getPlayPauseButton().setIcon(new ImageIcon(
								getClass().getResource("/brarafen/fallende_wuerfel/gui/media_play_green.png")));
					}
					catch (ControlsException e1)
					{
						// A rejected command is only logged; because the reset above is skipped,
						// the toggle keeps the state it had.
						log.trace(e1.getMessage(), e1);
					}
				}
			});
		}
		return toBeginningButton;
	}


	private JButton getOneStepBackButton()
	{
		if (oneStepBackButton == null)
		{
			oneStepBackButton = new JButton();
			oneStepBackButton.setIcon(new ImageIcon(getClass().getResource(
					"/brarafen/fallende_wuerfel/gui/media_step_back.png")));
			oneStepBackButton.setPreferredSize(new Dimension(30, 26));
			oneStepBackButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						fireControlsStateChange(ControlsEvent.STEP_BACK);
						getPlayPauseButton().setActionCommand("play");
						getPlayPauseButton().setIcon(new ImageIcon(
								getClass().getResource("/brarafen/fallende_wuerfel/gui/media_play_green.png")));
					}
					catch (ControlsException e1)
					{						
						log.trace(e1.getMessage(), e1);
					}
				}
			});
		}
		return oneStepBackButton;
	}

	/**
	 * Toggle whose action command records which event its next click fires: "play" fires PLAY and
	 * switches to "pause", and "pause" fires PAUSE and switches back.
	 */
	private JButton getPlayPauseButton()
	{
		if (playPauseButton == null)
		{
			playPauseButton = new JButton();
			playPauseButton.setIcon(new ImageIcon(getClass().getResource(
					"/brarafen/fallende_wuerfel/gui/media_play_green.png")));
			playPauseButton.setPreferredSize(new Dimension(30, 26));
			// The starting command must match the play icon set above, because the click handler
			// branches on this string.
			playPauseButton.setActionCommand("play");
			playPauseButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// A command other than "play" or "pause" matches neither branch, and the click
					// does nothing.
					if("play".equals(e.getActionCommand()))
					{		
						log.trace("Starte play Kommando");
						try
						{
							fireControlsStateChange(ControlsEvent.PLAY);
							// Switched only after all listeners accepted PLAY; if one throws, the
							// command stays "play" and the next click fires PLAY again.
							getPlayPauseButton().setActionCommand("pause");
							getPlayPauseButton().setIcon(new ImageIcon(
									getClass()
											.getResource("/brarafen/fallende_wuerfel/gui/media_pause.png")));
						}
						catch (ControlsException e1)
						{							
							log.trace(e1.getMessage(), e1);
						}
					}
					else if("pause".equals(e.getActionCommand()))
					{
						log.trace("Starte pause Kommando");
						try
						{
							fireControlsStateChange(ControlsEvent.PAUSE);
							// Likewise, the command returns to "play" only when PAUSE was
							// accepted.
							getPlayPauseButton().setActionCommand("play");
							getPlayPauseButton().setIcon(new ImageIcon(
									getClass()
											.getResource("/brarafen/fallende_wuerfel/gui/media_play_green.png")));
						}
						catch (ControlsException e1)
						{							
							log.trace(e1.getMessage(), e1);
						}
					}
				}
			});
			
		}
		return playPauseButton;
	}

	private JButton getOneStepForwardButton()
	{
		if (oneStepForwardButton == null)
		{
			oneStepForwardButton = new JButton();
			oneStepForwardButton.setIcon(new ImageIcon(getClass().getResource(
					"/brarafen/fallende_wuerfel/gui/media_step_forward.png")));
			oneStepForwardButton.setPreferredSize(new Dimension(30, 26));
			oneStepForwardButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						fireControlsStateChange(ControlsEvent.STEP_FORWARD);
						getPlayPauseButton().setActionCommand("play");
						getPlayPauseButton().setIcon(new ImageIcon(
								getClass().getResource("/brarafen/fallende_wuerfel/gui/media_play_green.png")));
					}
					catch (ControlsException e1)
					{						
						log.trace(e1.getMessage(), e1);
					}
				}
			});
		}
		return oneStepForwardButton;
	}
	
	private JButton getToEndButton()
	{
		if (toEndButton == null)
		{
			toEndButton = new JButton();
			toEndButton.setIcon(new ImageIcon(getClass().getResource("/brarafen/fallende_wuerfel/gui/media_end.png")));
			toEndButton.setPreferredSize(new Dimension(30, 26));
			toEndButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						fireControlsStateChange(ControlsEvent.TO_END);
						getPlayPauseButton().setActionCommand("play");
						getPlayPauseButton().setIcon(new ImageIcon(getClass().getResource("/brarafen/fallende_wuerfel/gui/media_play_green.png")));
					}
					catch (ControlsException e1)
					{
						log.trace(e1.getMessage(), e1);
					}
				}
			});
		}
		return toEndButton;
	}
	

	/**
	 * Synchronized on the panel, the same lock fireControlsStateChange takes while copying the
	 * listeners; adding the same listener twice makes it receive each event twice.
	 */
	public synchronized void addControlsListener(ControlsListener l)
	{
		listenerList.add(ControlsListener.class, l);
	}

	/**
	 * Removes one registration of l; a listener that was never added leaves the list unchanged.
	 */
	public synchronized void removeControlsListener(ControlsListener l)
	{
		listenerList.remove(ControlsListener.class, l);
	}
	
	/**
	 * Sends one event of the given type to each registered listener and stops at the first
	 * ControlsException, which reaches the button handler so it skips its toggle update.
	 */
	protected void fireControlsStateChange(int evtType) throws ControlsException
	{
		ControlsListener[] listeners = null;
		
		// Copies the listener array under the lock and then calls the listeners outside it, so a
		// listener that adds or removes listeners does not change this round.
		synchronized (this)
		{
			listeners = listenerList.getListeners(ControlsListener.class); 
		}
		
		// One event object, with this panel as its source, is shared by all listeners of this
		// call.
		ControlsEvent evt = new ControlsEvent(this, evtType);
		
		for (int i = 0; i < listeners.length; i++)
		{
			// Listeners are called in array order; with none registered the loop is skipped and
			// the caller still updates the toggle.
			listeners[i].controlsStateChanged(evt);
		}
	}	
}
