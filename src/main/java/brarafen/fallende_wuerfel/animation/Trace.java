/*
 * Parses a trace file block by block and serves the parsed cube steps one at a time, forwards or
 * backwards. The blocks must come in the order meta, table, init and then data: metadata gives the
 * cube count and physics settings, the table block gives four corner points, and the init block
 * builds one Wuerfel per cube plus step zero. Construction parses as far as the init block,
 * because readMetadata and readTable each call read again. Later steps are parsed lazily by
 * hasNextStep, getNextStep and lastStep, and kept in a list so that stepping back never rereads
 * the file.
 */
package brarafen.fallende_wuerfel.animation;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import brarafen.fallende_wuerfel.io.TraceFile;
import brarafen.fallende_wuerfel.io.TraceFileException;
import brarafen.fallende_wuerfel.model.ModelUtils;
import brarafen.fallende_wuerfel.model.Table;
import brarafen.fallende_wuerfel.model.Wuerfel;

public class Trace implements Serializable {
	
	private static final Log log = LogFactory.getLog(Trace.class);
	
	private static final String META_BLOCK = "meta";
	private static final String TABLE_BLOCK = "table";
	private static final String INIT_BLOCK = "init";
	private static final String DATA_BLOCK = "data";
	
	private static final int ELEMENTS_PER_DATA_LINE = 6;
	private static final int POINTS_PER_CUBE = 4;
	private static final int POINTS_PER_TABLE = 4;
	
	private static final int PX = 0, PY = 1, VX = 2, VY = 3, AX = 4, AY = 5;
	
	/**
	 * A block header is a bracketed name starting with a letter, so "[meta]" yields "meta". The
	 * name is compared case-sensitively, so "[Data]" is rejected as an invalid block.
	 */
	private static final Pattern BLOCK_PATTERN = Pattern.compile("^\\[(\\p{Alpha}\\w*)\\]$");
	
	private static final Pattern COMMENT_PATTERN = Pattern.compile("^#\\s*(.*)\\s*$");
	
	/**
	 * The groups are greedy, so seven space-separated tokens put "1 2" into the first group, which
	 * then fails as "Double erwartet".
	 */
	private static final Pattern DATA_LINE_PATTERN = Pattern.compile("^(.+) (.+) (.+) (.+) (.+) (.+)$");

	private static final Pattern TABLE_LINE_PATTERN = Pattern.compile("^(.+) (.+)$");

	private TraceFile traceFile;
	
	private int cubeCount;
	
	private double deltaTimesteps;
	
	private boolean resilience;
	
	private double gravity;
	
	private Wuerfel[] wuerfels;
	
	private final List<TraceStep> steps = new ArrayList<TraceStep>();
	
	private Table table;
	
	/**
	 * Counts the steps handed out so far: the step shown last sits at index currentStep - 1, and
	 * the next forward step is at index currentStep.
	 */
	private int currentStep = 0;
	
	private boolean metadataRead = false;
	
	private boolean tableRead = false;
	
	private boolean initRead = false;
	
	public Trace(TraceFile traceFile) throws TraceFileException {
		super();
		
		if (traceFile == null) {
			throw new IllegalArgumentException("traceFile can't be null");
		}
		this.traceFile = traceFile;
		
		read();
	}
	
	/**
	 * Reads one header or one step per call. A header dispatches to its block reader, and the
	 * flags enforce the block order. Any other line is taken as the step number that starts a data
	 * step without a header.
	 */
	protected void read() throws TraceFileException {
		log.info("Lese Tracedatei");
		
		String line = readLine();
		
		// readLine stops at end of file even on a blank or comment line, so this check must come
		// before the line is matched.
		if (traceFile.isEndOfFile()) {
			log.info("Dateiende erreicht");
			return;
		}
		
		Matcher m = BLOCK_PATTERN.matcher(line);
		if (m.matches()) {
			String block = m.group(1);
			if (META_BLOCK.equals(block) && !metadataRead) {
				readMetadata();
			} else if (TABLE_BLOCK.equals(block) && metadataRead && !tableRead) {
				readTable();
			} else if (INIT_BLOCK.equals(block) && tableRead && !initRead ) {
				readInit();
			} else if (DATA_BLOCK.equals(block) && initRead) {
				readData();
			} else {
				throw new TraceFileException("Ungültiger Block '" + block + "'", traceFile.getLineNumber());
			}
			
			return;
		}

		readData(line);
	}

	protected void readMetadata() throws TraceFileException {
		try {
			log.info("Lese Metadaten");
			
			// The four metadata values are read as raw consecutive lines, without skipping blank
			// or comment lines, in this order: cube count, time step, resilience and gravity.
			cubeCount = Integer.parseInt(traceFile.readLine());
			deltaTimesteps = Double.parseDouble(traceFile.readLine());
			resilience = Boolean.parseBoolean(traceFile.readLine());
			gravity = Double.parseDouble(traceFile.readLine());
			metadataRead = true;
			read();
		} catch (NumberFormatException e) {
			throw new TraceFileException("Umwandlungsfehler", e, traceFile.getLineNumber());
		}
	}

	protected void readTable() throws TraceFileException {
		log.info("Lese Tischdaten");
		 
		Point2D[] points = new Point2D[POINTS_PER_TABLE];
		try {
			for (int i = 0; i < POINTS_PER_TABLE; i++) {
				String line = readLine();
				Matcher m = TABLE_LINE_PATTERN.matcher(line);
				if (!m.matches()) {
					throw new TraceFileException("Tischkoordinate erwartet", traceFile.getLineNumber());
				}
				points[i] = new Point2D.Double(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
			}
			table = new Table(points);
			tableRead = true;
			read();
		} catch (NumberFormatException e) {
			throw new TraceFileException("Tischkoordinate erwartet", e, traceFile.getLineNumber());
		}
	}

	protected void readInit() throws TraceFileException {
		log.info("Lese Würfeldaten");
		
		// cubeCount comes from the meta block, which the block order guarantees was read first.
		// The step built here becomes index 0 of steps.
		Wuerfel[] wuerfels = new Wuerfel[cubeCount];
		String line = readLine();
		try {
			int stepNumber = Integer.parseInt(line);
			TraceStep ts = new TraceStep(cubeCount, stepNumber);
			for (int i = 0; i < cubeCount; i++) {
				Point2D[] ps = new Point2D[POINTS_PER_CUBE];
				Point2D[] vs = new Point2D[POINTS_PER_CUBE]; 
				Point2D[] accs = new Point2D[POINTS_PER_CUBE];
				readCoordinates(ps, vs, accs);
				// After its four coordinate lines, each cube in the init block has one further
				// numeric line, which goes to the Wuerfel constructor together with the corner
				// positions.
				wuerfels[i] = new Wuerfel(ps, Double.parseDouble(readLine()));
				wuerfels[i].setBackground(ModelUtils.getRandomColor());
				ts.setPoints(i, ps, vs, accs);
			}
			this.wuerfels = wuerfels;
			steps.add(ts);
			initRead = true;
		} catch (NumberFormatException e) {
			throw new TraceFileException("Schrittnummer erwartet", e, traceFile.getLineNumber());
		}
	}

	protected void readData() throws TraceFileException {
		log.info("Lese Würfelschritt");
		
		readData(readLine());
	}

	/**
	 * A step is a step-number line followed by cubeCount groups of four coordinate lines. For
	 * example, two cubes take 1 + 2 * 4 = 9 lines.
	 */
	protected void readData(String line) throws TraceFileException {
		try {
			int stepNumber = Integer.parseInt(line);
			TraceStep ts = new TraceStep(cubeCount, stepNumber);
			for (int i = 0; i < cubeCount; i++) {
				Point2D[] ps = new Point2D[POINTS_PER_CUBE];
				Point2D[] vs = new Point2D[POINTS_PER_CUBE];
				Point2D[] accs = new Point2D[POINTS_PER_CUBE];
				readCoordinates(ps, vs, accs);
				ts.setPoints(i, ps, vs, accs);
			}
			steps.add(ts);
		} catch (NumberFormatException e) {
			throw new TraceFileException("Schrittnummer erwartet", e, traceFile.getLineNumber());
		}
	}
	
	/**
	 * Each of the four lines gives one corner of the cube as position x y, velocity x y and
	 * acceleration x y, which are split into the three parallel arrays.
	 */
	protected void readCoordinates(Point2D[] ps, Point2D[] vs, Point2D[] accs) throws TraceFileException {
		double[] ds;
		for (int j = 0; j < POINTS_PER_CUBE; j++) {
			ds = readDataLine();
			ps[j] = new Point2D.Double(ds[PX], ds[PY]);
			vs[j] = new Point2D.Double(ds[VX], ds[VY]);
			accs[j] = new Point2D.Double(ds[AX], ds[AY]);
		}
	}
	
	protected double[] readDataLine() throws TraceFileException {
		Matcher m = DATA_LINE_PATTERN.matcher(readLine());
		double[] ds = new double[ELEMENTS_PER_DATA_LINE];
		if (m.matches()) {
			try {
				for (int i = 1; i <= ELEMENTS_PER_DATA_LINE; i++) {
					ds[i - 1] = Double.parseDouble(m.group(i));
				}
				return ds;
			} catch (NumberFormatException e) {
				throw new TraceFileException("Double erwartet", e, traceFile.getLineNumber());
			}
		}
		throw new TraceFileException("Datenzeile erwartet", traceFile.getLineNumber());			
	}
	

	/**
	 * Skips blank lines and lines starting with '#', but stops at end of file. The returned line
	 * may then still be blank, a comment or null, which the end-of-file check in read handles.
	 */
	protected String readLine() throws TraceFileException {
		String line;
		do {
			line = traceFile.readLine();
		} while ((isEmptyLine(line) || isComment(line)) && !traceFile.isEndOfFile());
		
		log.trace("Zeile '" + line + "' gelesen.");
		
		return line;
	}

	protected boolean isEmptyLine(String s) {
		return s != null && "".equals(s.trim());
	}
	
	protected boolean isComment(String s) {
		return s != null && COMMENT_PATTERN.matcher(s).matches();
	}

	/**
	 * hasNextStep may already have parsed a further step. A cached step is returned first, and the
	 * file is read only when the cursor has reached the end of the list.
	 */
	public TraceStep getNextStep() throws TraceFileException {
		if (!hasNextStep()) {
			return null;
		}
		if (currentStep < steps.size()) {
			return steps.get(currentStep++);
		} else {
			read();
			return steps.get(currentStep++);
		}
	}
	
	/**
	 * Moves back over the step shown last and returns the one before it. After steps 0, 1 and 2
	 * have been shown, currentStep is 3; this sets it to 2 and returns steps[1].
	 */
	public TraceStep getPreviousStep() {
		if (!hasPreviousStep()) {
			return null;
		}
		currentStep--;
		return steps.get(currentStep - 1); 
	}
	
	/**
	 * Going back needs at least two shown steps, so that index currentStep - 2 is at least 0.
	 */
	public boolean hasPreviousStep() {
		return currentStep > 1;
	}

	/**
	 * Each call parses one more block while the file is open, so repeated checks read ahead into
	 * the step list.
	 */
	public boolean hasNextStep() throws TraceFileException {
		if (!traceFile.isEndOfFile()) {
			read();
		}
		return !traceFile.isEndOfFile() || currentStep < steps.size();
	}
	
	public void firstStep() {
		currentStep = 0;
	}
	
	/**
	 * Parses the steps that remain and points at the last step of the file.
	 */
	public void lastStep() throws TraceFileException {
		while (!traceFile.isEndOfFile()) {
			read();
		}
		// Placing the cursor on the last index makes the next getNextStep return the last step.
		// With 10 steps, the cursor becomes 9 and steps[9] is served.
		currentStep = steps.size() - 1;
	}

	public int getCubeCount() {
		return cubeCount;
	}

	public double getDeltaTimesteps() {
		return deltaTimesteps;
	}

	public double getGravity() {
		return gravity;
	}

	public boolean isResilience() {
		return resilience;
	}
	
	public Table getTable() {
		return table;
	}
	
	public Wuerfel[] getWuerfels() {
		return wuerfels;
	}
	
	public TraceFile getTraceFile() {
		return traceFile;
	}

}
