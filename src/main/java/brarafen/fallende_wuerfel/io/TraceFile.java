/*
 * Splits a character stream into lines on demand and counts them, so a parse error can name its
 * line; the reader is never closed here.
 */
package brarafen.fallende_wuerfel.io;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;

public class TraceFile implements Serializable {

    private Reader reader;
    private final StringBuffer sb = new StringBuffer();
    private boolean endOfFile = false;
    private int lineNumber = 0;


    public TraceFile(Reader reader) {
        if (reader == null) {
            throw new IllegalArgumentException("reader can't be null");
        }
        this.reader = reader;
    }

    public String readLine() throws TraceFileException {
        try {
            int c;
            while ( (c = reader.read()) != -1 && c != '\n' ) {
                sb.append((char) c);
            }
            if ( c == -1 ) {
                endOfFile = true;
            }
            lineNumber++;
            return sb.toString();
        } catch ( IOException e ) {
            // Reports the line being read, which is one past the count of finished lines.
            throw new TraceFileException(e, getLineNumber() + 1);
        } finally {
            // Emptying the shared buffer keeps leftovers out of the next line, also after an
            // exception.
            sb.delete(0, sb.length());
        }
    }

    public boolean isEndOfFile() {
        return endOfFile;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
