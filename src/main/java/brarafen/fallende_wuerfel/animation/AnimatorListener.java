/*
 * Callbacks the animator invokes after each step it shows and when reading the trace fails.
 */
package brarafen.fallende_wuerfel.animation;

import java.util.EventListener;

public interface AnimatorListener extends EventListener {

	public void traceStepProcessed(AnimatorEvent evt);
	
	public void errorOccured(AnimatorEvent evt);
}
