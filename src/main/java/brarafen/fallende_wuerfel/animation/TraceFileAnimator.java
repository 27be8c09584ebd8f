/*
 * Runs the animation on its own thread, started by the constructor, which waits on this object's
 * monitor until a trace is set and stepCount is non-zero. Control events arrive through
 * controlsStateChanged, which sets runDirection and stepCount and notifies the thread. The loop
 * then fetches the next or previous step from the Trace, copies its corner points into the trace's
 * Wuerfel objects, notifies the AnimatorListeners and sleeps for one frame. stepCount, trace and
 * threadActive are shared between the control callers and the animator thread under this object's
 * lock.
 */
package brarafen.fallende_wuerfel.animation;

import java.io.Serializable;

import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import brarafen.fallende_wuerfel.gui.ControlsEvent;
import brarafen.fallende_wuerfel.gui.ControlsException;
import brarafen.fallende_wuerfel.gui.ControlsListener;
import brarafen.fallende_wuerfel.io.TraceFileException;
import brarafen.fallende_wuerfel.model.Wuerfel;

public class TraceFileAnimator
	extends Thread
	implements ControlsListener, Serializable {
	
	private static final Log log = LogFactory.getLog(TraceFileAnimator.class);
	
	public static final int MINIMUM_FPS = 1;
	
	public static final int MAXIMUM_FPS = 48;
	
	public static final int DEFAULT_FPS = 24;

	private static final boolean FORWARD = true;

	private static final boolean BACKWARD = false;
	
	private boolean threadActive;
	
	private Trace trace;
	
	private volatile int fps = DEFAULT_FPS;
	
	/**
	 * 0 means paused, -1 means playing continuously, and a positive value is the number of single
	 * steps still to show.
	 */
	private int stepCount = 0;
	
	/**
	 * Set by the control threads under the lock and read by the animator thread outside it.
	 */
	private volatile boolean runDirection = FORWARD;
	
	private final EventListenerList listenerList = new EventListenerList();

	/**
	 * The thread starts at once but blocks in run until setTrace and a control event give it work.
	 */
	public TraceFileAnimator() {
		super("Animatorthread");
		threadActive = true;
		start();
	}
	
	public synchronized void addAnimatorListener(AnimatorListener l) {
		listenerList.add(AnimatorListener.class, l);
	}
	
	public synchronized void removeAnimatorListener(AnimatorListener l) {
		listenerList.remove(AnimatorListener.class, l);
	}
	
	public synchronized void pauseAnimation() {
		stepCount = 0;
	}

	public int getFps() {
		return fps;
	}
	
	public void setFps(int fps) {
		if (fps < MINIMUM_FPS || fps > MAXIMUM_FPS) {
			throw new IllegalArgumentException("fps '" + fps + "' out of bounds [" + MINIMUM_FPS + "," + MAXIMUM_FPS + "].");
		}
		this.fps = fps;
	}
	
	public boolean isRunning() {
		return stepCount == -1;
	}

	/**
	 * notifyAll wakes the waiting loop, so that it sees the new flag and returns.
	 */
	public synchronized void setThreadActive(boolean threadActive) {
		this.threadActive = threadActive;
		notifyAll();
	}

	public void run() {
		while(threadActive) {
            
			synchronized (this) {
				// The wait sits in a loop because a wake-up from setTrace or setThreadActive alone
				// does not give it work.
				while ((stepCount == 0 || getTrace() == null)) {
					try {
						wait();
						if (!threadActive) {
							log.debug("Animator Thread beendet sich");
							return;
						}
					} catch (InterruptedException e) {
						log.fatal("Thread interrupted", e);
						setThreadActive(false);
						return;
					}
				}
			}

			try {
				Trace trace = getTrace();
				// The step is fetched outside the lock, so parsing the file does not block control
				// events.
				if (runDirection == FORWARD && trace.hasNextStep()) {
					doMove(trace.getNextStep());
				} else if (runDirection == BACKWARD && trace.hasPreviousStep()) {
					doMove(trace.getPreviousStep());
				} else {
					// No step left in the run direction: pause instead of looping without a wait.
					pauseAnimation();
				}
	        } catch(TraceFileException e) {
	        	log.error("Fehler beim Laden der Tracedatei '" + this.trace.getTraceFile()
	        			+ "' in Zeile '" + e.getLineNumber() + "'.", e);
				fireError(e);
				pauseAnimation();
	        }
		}
		log.debug("Animator Thread beendet sich");
	}
	
	/**
	 * Writes the step's corner positions into the trace's Wuerfel objects in place, so anything
	 * that draws them shows the new state.
	 */
	protected void doMove(TraceStep ts) {
		Trace trace = getTrace();
		Wuerfel[] wuerfels = trace.getWuerfels();
		for (int i = 0; i < wuerfels.length; i++) {
			wuerfels[i].setPoints(ts.getPoints(i));
		}
		// A continuous run (-1) is never counted down; only single steps are. The lock keeps a
		// play pressed meanwhile from being overwritten.
		synchronized (this) {
			if (stepCount > 0) {
				stepCount--;
			}
		}
		fireTraceStepProcessed(ts);
		
		try {
			// The frame delay uses integer division: 24 fps gives 41 ms and 48 fps gives 20 ms.
			Thread.sleep(1000/fps);
		} catch (InterruptedException e) {
			log.fatal("Thread interrupted", e);
		}
	}

	/**
	 * PLAY plays forward continuously, PAUSE pauses, STEP_BACK and STEP_FORWARD step once, and
	 * TO_BEGINNING and TO_END show the first or the last step of the trace.
	 */
	public synchronized void controlsStateChanged(ControlsEvent evt) throws ControlsException {
		Trace trace = getTrace();
		if (trace == null) {
			return;
		}

		switch (evt.getEventType()) {
			case ControlsEvent.PLAY :
                try {
                    // Starting while already playing, or with no step left, is reported to the
                    // caller as a ControlsException.
                    if(isRunning() || !trace.hasNextStep()) {
                        throw new ControlsException("Dateiende erreicht");
                    }
                    runDirection = FORWARD;
                    stepCount = -1;
                    notify();
                } catch(TraceFileException e) {
                	log.error("Fehler beim Laden der Tracedatei '" + trace.getTraceFile()
                			+ "' in Zeile '" + e.getLineNumber() + "'.", e);
                	fireError(e);
                    throw new ControlsException("Animation wurde aufgrund einer Exception nicht gestartet.");
                }
                break;
			case ControlsEvent.PAUSE :				
				pauseAnimation();
				break;
			case ControlsEvent.STEP_BACK :
				pauseAnimation();
				if (trace.hasPreviousStep()) {
					runDirection = BACKWARD;
					stepCount = 1;
					notify();
				}
                break;
            case ControlsEvent.STEP_FORWARD :
                try {
                    pauseAnimation();
                    if(trace.hasNextStep()) {
                    	runDirection = FORWARD;
                        stepCount = 1;
                        notify();
                    }
                 } catch(TraceFileException e) {
                    log.error("Fehler beim Laden der Tracedatei '" + trace.getTraceFile()
                    		+ "' in Zeile '" + e.getLineNumber() + "'.", e);
                    fireError(e);
                    throw new ControlsException("Animation wurde aufgrund einer Exception nciht gestartet.");
                }
                break;
			case ControlsEvent.TO_BEGINNING : {
				pauseAnimation();
				runDirection = FORWARD;
				stepCount = 1;
				// Resetting the cursor to 0 makes the single forward step show steps[0].
				trace.firstStep();
				notify();
				break;
			}
			case ControlsEvent.TO_END : {
				pauseAnimation();
				try {
					// lastStep can parse the whole remaining file while this lock is held, and it
					// leaves the cursor so that the one forward step shows the last step.
					trace.lastStep();
				} catch(TraceFileException e) {
					log.error("Fehler beim Laden der Tracedatei '" + trace.getTraceFile()
							+ "' in Zeile '" + e.getLineNumber() + "'.", e);
					fireError(e);
					throw new ControlsException("Animation wurde aufgrund einer Exception nicht gestartet.");
				}
				runDirection = FORWARD;
				stepCount = 1;
				notify();
				break;
			}
			default :
				throw new IllegalStateException(
					"Ung\u00c3\u0152ltiger ControlsPanel Zustand '" + evt.getEventType() + "'.");
		}
	}
	
	/**
	 * The listener array is copied under the lock, and the callbacks run on the calling thread.
	 */
	protected void fireError(Exception e) {
		AnimatorListener[] listeners;
		synchronized (this) {
			listeners = listenerList.getListeners(AnimatorListener.class);
		}
		AnimatorEvent evt = new AnimatorEvent(this, e);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].errorOccured(evt);
		}
	}
	
	protected void fireTraceStepProcessed(TraceStep ts) {
		AnimatorListener[] listeners;
		synchronized (this) {
			listeners = listenerList.getListeners(AnimatorListener.class);
		}
		AnimatorEvent evt = new AnimatorEvent(this, ts);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].traceStepProcessed(evt);
		}
	}

	public synchronized Trace getTrace() {
		return trace;
	}
	
	/**
	 * notify wakes the animator if it is waiting for a trace; it still needs a non-zero stepCount
	 * before it moves.
	 */
	public synchronized void setTrace(Trace trace) {
		this.trace = trace;
		notify();
	}

}
