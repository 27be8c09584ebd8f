/*
 * Event that a TraceFileAnimator hands to its listeners, carrying either an exception or a
 * processed trace step. Each constructor sets one of the two and leaves the other null.
 */
package brarafen.fallende_wuerfel.animation;

import java.util.EventObject;

public class AnimatorEvent extends EventObject {
	
	private Exception exception;
	private TraceStep traceStep;
	
	public AnimatorEvent(TraceFileAnimator animator, Exception e) {
		super(animator);
		
		exception = e;
	}
	
	public AnimatorEvent(TraceFileAnimator animator, TraceStep ts) {
		super(animator);
		
		traceStep = ts;
	}
	
	/**
	 * The source is always the animator passed to a constructor, so this cast cannot fail.
	 */
	public TraceFileAnimator getTraceFileAnimator() {
		return (TraceFileAnimator) source;
	}

	public Exception getException() {
		return exception;
	}

	public TraceStep getTraceStep() {
		return traceStep;
	}

}
