/*
 * Builds a Trace from a file, a byte stream or a character reader. Each overload rejects null and
 * wraps its argument into the next form, ending in a TraceFile given to the Trace constructor. Any
 * IOException or TraceFileException from there goes to the caller.
 */
package brarafen.fallende_wuerfel.io;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import brarafen.fallende_wuerfel.animation.Trace;

public class TraceFileReader {

    public static Trace readTrace(File file) throws IOException, TraceFileException  {
        if (file == null) {
            throw new IllegalArgumentException("file can't be null");
        }
        // The file is read whole and closed at once, also when parsing fails; the steps are
        // still parsed on demand from the bytes read.
        try (InputStream in = new FileInputStream(file)) {
            return readTrace(new ByteArrayInputStream(in.readAllBytes()));
        }
    }

    public static Trace readTrace(InputStream in) throws IOException, TraceFileException  {
        if (in == null) {
            throw new IllegalArgumentException("in can't be null");
        }
        // Bytes are decoded with the platform's default charset, so one file can read differently
        // on systems with other defaults.
        return readTrace(new InputStreamReader(in));
    }

    public static Trace readTrace(Reader reader) throws IOException, TraceFileException  {
        if (reader == null) {
            throw new IllegalArgumentException("reader can't be null");
        }

        // The reader is not closed here; the file overload passes an in-memory copy, so no file
        // stays open.
        return new Trace(new TraceFile(reader));
    }

}
