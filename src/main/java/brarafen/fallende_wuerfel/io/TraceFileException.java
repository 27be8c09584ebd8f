/*
 * Carries an error found while reading a trace file together with the line where it occurred. Each
 * constructor records that number, and getLineNumber returns it.
 */
package brarafen.fallende_wuerfel.io;

/**
 * Fehler in einer Tracedatei, mit der Zeilennummer, in der er auftrat.
 */
public class TraceFileException extends Exception {

    private final int lineNumber;

    public TraceFileException(String message, int lineNumber) {
        super(message);
        this.lineNumber = lineNumber;
    }

    public TraceFileException(String message, Throwable cause, int lineNumber) {
        super(message, cause);
        this.lineNumber = lineNumber;
    }

    public TraceFileException(Throwable cause, int lineNumber) {
        super(cause);
        this.lineNumber = lineNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
