/*
 * Runs FallendeWuerfelApplet the way a browser host would. A hand-built AppletStub supplies the
 * traceFile, zoom and fps parameters and a base URL in the test resources, and init and start then
 * run on the event thread. The tests check that the parameters take effect, that a zoom that is
 * not a number falls back to 100 without disturbing fps or loading, and that stop followed by
 * start shows the first step again.
 */
package brarafen.fallende_wuerfel;

import static brarafen.fallende_wuerfel.FallendeWuerfelTest.PLAY;
import static brarafen.fallende_wuerfel.FallendeWuerfelTest.click;
import static brarafen.fallende_wuerfel.FallendeWuerfelTest.cube;
import static brarafen.fallende_wuerfel.FallendeWuerfelTest.onEdt;
import static brarafen.fallende_wuerfel.FallendeWuerfelTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The applet, driven as its host drives it. Needs a display. */
class FallendeWuerfelAppletTest {

    static FallendeWuerfelApplet start(String zoom) throws Exception {
        Map<String, String> parameters = Map.of("traceFile", "drei.trace", "zoom", zoom, "fps", "10");
        // Both base URLs are the resource's own URL, which lies in the folder that holds
        // drei.trace.
        URL codeBase = FallendeWuerfelAppletTest.class.getResource("drei.trace");
        FallendeWuerfelApplet applet = new FallendeWuerfelApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return codeBase;
            }

            public URL getCodeBase() {
                return codeBase;
            }

            public String getParameter(String name) {
                return parameters.get(name);
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        // init and start build and change Swing components, so they run on the event thread, as a
        // host calls them.
        onEdt(() -> {
            applet.init();
            applet.start();
            return null;
        });
        return applet;
    }

    @Test
    void showsTheTraceWithItsParametersPlaysAndReadsItAgainAfterStop() throws Exception {
        FallendeWuerfelApplet applet = start("50");
        assertEquals(50, applet.getZoom());
        assertEquals(10, applet.getFps());
        // Even at 50% zoom the cube's top-left y is still 40, because these are trace coordinates,
        // not pixels.
        assertEquals(40, cube(applet).getTopLeft().getY());
        click(applet, PLAY);
        // drei.trace moves the cube from y 40 down 10 per step (40, 30, 20, 10), so y 10 means the
        // last step has been shown.
        waitFor(() -> cube(applet).getTopLeft().getY() == 10);

        // stop and then start reads the trace again, so the cube is back at the init step's y of
        // 40.
        onEdt(() -> {
            applet.stop();
            applet.start();
            return null;
        });
        assertEquals(40, cube(applet).getTopLeft().getY());
    }

    @Test
    void zoomThatIsNoNumberLeavesFpsAndTraceWorking() throws Exception {
        FallendeWuerfelApplet applet = start("gross");
        // The text "gross" is not a number, so zoom falls back to 100, while fps 10 and the loaded
        // trace are unaffected.
        assertEquals(100, applet.getZoom());
        assertEquals(10, applet.getFps());
        assertEquals(40, cube(applet).getTopLeft().getY());
    }
}
