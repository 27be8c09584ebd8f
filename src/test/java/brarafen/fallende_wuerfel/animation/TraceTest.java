/*
 * Tests TraceFileReader and Trace against drei.trace, a trace with one cube that moves from y 40
 * down 10 units per step over steps 0 to 3. The header, the table and the init cubes are parsed at
 * once. Steps are read on demand going forwards and can be visited again going backwards, and
 * lastStep parses the rest of the file. Single edits to the text check that each kind of error
 * gives its message and line number, including errors in later steps, which appear only when that
 * step is read.
 */
package brarafen.fallende_wuerfel.animation;

import static brarafen.fallende_wuerfel.FallendeWuerfelTest.drei;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import brarafen.fallende_wuerfel.io.TraceFileException;
import brarafen.fallende_wuerfel.io.TraceFileReader;

class TraceTest {

    /**
     * The reader parses from any Reader, so test text can come from a string.
     */
    static Trace trace(String text) throws Exception {
        return TraceFileReader.readTrace(new StringReader(text));
    }

    @Test
    void readsHeaderInitAndStepsSkippingCommentsAndBlankLines() throws Exception {
        Trace trace = trace(drei());
        assertEquals(1, trace.getCubeCount());
        assertEquals(0.1, trace.getDeltaTimesteps());
        assertTrue(trace.isResilience());
        assertEquals(9.81, trace.getGravity());
        // The table's corners come in the cubes' order and are kept around the outline.
        assertEquals(50, trace.getTable().getPoints()[2].getX());
        assertEquals(2.5, trace.getWuerfels()[0].getWeight());
        assertEquals(40, trace.getWuerfels()[0].getTopLeft().getY());

        for (int step = 0; step <= 3; step++) {
            assertTrue(trace.hasNextStep());
            TraceStep ts = trace.getNextStep();
            assertEquals(step, ts.getStepNum());
            // The first point of cube 0 lies at 40 - 10 * step, that is 40, 30, 20 and 10.
            assertEquals(40 - 10 * step, ts.getPoints(0)[0].getY());
        }
        assertFalse(trace.hasNextStep());
        // Past the last step, getNextStep gives null instead of throwing.
        assertNull(trace.getNextStep());

        // After step 3 has been read, going back gives 2, 1 and then 0, and the current step is
        // not repeated.
        assertEquals(2, trace.getPreviousStep().getStepNum());
        assertEquals(1, trace.getPreviousStep().getStepNum());
        assertEquals(0, trace.getPreviousStep().getStepNum());
        assertFalse(trace.hasPreviousStep());
    }

    @Test
    void lastStepParsesTheRestOfTheFile() throws Exception {
        Trace trace = trace(drei());
        // lastStep leaves the trace positioned so that the next step is 3 and the previous one is
        // 2.
        trace.lastStep();
        assertEquals(3, trace.getNextStep().getStepNum());
        assertEquals(2, trace.getPreviousStep().getStepNum());

        TraceFileException e = assertThrows(TraceFileException.class,
                () -> trace(drei().replace("0 10 0 -2 0 -10", "0 10 0 -2")).lastStep());
        assertEquals(30, e.getLineNumber());
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "[meta]\\n1|[meta]\\neins|Umwandlungsfehler|3",
            "-50 -20\\n50 -20|-50 -20\\n50|Tischkoordinate erwartet|9",
            "\\n50 -30|\\n50 x|Tischkoordinate erwartet|11",
            "[init]|[anfang]|Ungültiger Block 'anfang'|12",
            "2.5|schwer|Schrittnummer erwartet|18",
            "0 40 0 0 0 -10|0 40 0 0 0 x|Double erwartet|14",
            "10 40 0 0 0 -10|10 40|Datenzeile erwartet|15"})
    void headerAndInitErrorsCarryTheirLineNumber(String from, String to, String message, int line) throws Exception {
        // In the CSV rows, \n stands for a newline and is expanded here before the replacement.
        String text = drei().replace(from.replace("\\n", "\n"), to.replace("\\n", "\n"));
        TraceFileException e = assertThrows(TraceFileException.class, () -> trace(text));
        assertEquals(message, e.getMessage());
        assertEquals(line, e.getLineNumber());
    }

    @Test
    void laterStepErrorsSurfaceWhenTheStepIsRead() throws Exception {
        Trace trace = trace(drei().replace("\n2\n", "\nzwei\n"));
        assertEquals(0, trace.getNextStep().getStepNum());
        TraceFileException e = assertThrows(TraceFileException.class, () -> {
            while (trace.hasNextStep()) {
                trace.getNextStep();
            }
        });
        assertEquals("Schrittnummer erwartet", e.getMessage());
        assertEquals(27, e.getLineNumber());
    }

    @Test
    void readErrorReportsTheLineBeingRead() {
        Reader failing = new Reader() {
            public int read(char[] buf, int off, int len) throws IOException {
                throw new IOException("Lesefehler");
            }

            public void close() {
            }
        };
        TraceFileException e = assertThrows(TraceFileException.class, () -> TraceFileReader.readTrace(failing));
        assertEquals(1, e.getLineNumber());
    }
}
