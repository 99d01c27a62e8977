/*
 * A per-track store built around one capacity, sampleCount, taken from the constructor argument.
 * The constructor creates the record objects and three per-sample int tables at once. The entry,
 * table, transfer-state and chunk-record arrays are allocated on first use, each sized to
 * sampleCount. The add methods append at a running counter and return false once it reaches
 * sampleCount, while the create methods fill a slot the caller chooses. Strings live in a separate
 * array set up by allocateStrings, and its accessors ignore out-of-range slots.
 */
package unnamed;

public class TrackTable {

	public int size;

	public int offset;

	public int position;

	public boolean enabled;

	public CompressedMovieRecord compressedMovie;

	public MovieHeader level1Table;

	public DataRecord dataRecord;

	public TrackRecord trackRecord;

	public UserDataRecord primaryTable;
	public UserDataRecord secondaryTable;

	public int histogramSize;

	/**
	 * The capacity used by every lazily built array and by the three per-sample tables; only the
	 * constructor sets it.
	 */
	public int sampleCount;

	public ChunkRecord chunkRecords[];

	public int chunkCount;

	public int level1Size;

	public TransferState transferStates[];

	public int transferStateCount;

	public int packetSizeTable[];

	public int sampleSizeTable[];

	public int chunkMapTable[];

	public int scale;

	public String name;

	public int type;

	public int stringCount;

	/**
	 * Reached only through allocateStrings, getString and setString, and bounded by stringCount.
	 */
	private String strings[];

	public int entryCount;

	public int index;

	public int lastIndex;

	public int currentIndex;

	public int firstIndex;

	public int entryValues[];

	public boolean entryFlags[];

	public String entryNames[];

	public byte data[];

	public byte extraData[];

	public int count;

	public int tableIds[];

	public int tableTypes[];

	public int tableFlags[];

	public int tableStarts[];

	public int tableEnds[];

	public int tableCounts[];

	public int tableOffsets[];

	public int tableLengths[];

	public int tableScales[];

	public String tableNames[];

	public int tableSizes[];

	public int tableValues[][];

	public int tableTimes[][];

	public byte tableData[][];

	/**
	 * The argument becomes sampleCount; the nulls mark arrays that the add and create methods
	 * build on their first call.
	 */
	public TrackTable(int level1Size) {
		enabled = false;
		compressedMovie = new CompressedMovieRecord();
		level1Table = new MovieHeader();
		dataRecord = new DataRecord();
		trackRecord = new TrackRecord();
		sampleCount = level1Size;
		chunkRecords = null;
		transferStates = null;
		packetSizeTable = new int[sampleCount];
		sampleSizeTable = new int[sampleCount];
		chunkMapTable = new int[sampleCount];
		scale = 0;
		type = 0;
		stringCount = 0;
		name = null;
		strings = null;
		entryCount = 0;
		lastIndex = 0;
		firstIndex = 0;
		entryValues = null;
		entryFlags = null;
		entryNames = null;
		data = null;
		extraData = null;
		count = 0;
		tableIds = null;
		tableTypes = null;
		tableFlags = null;
		tableStarts = null;
		tableEnds = null;
		tableCounts = null;
		tableOffsets = null;
		tableLengths = null;
		tableNames = null;
		tableSizes = null;
		tableValues = null;
		tableTimes = null;
		tableData = null;
	}

	/**
	 * Appends to three parallel arrays at entryCount; with sampleCount 2, the first two calls
	 * return true and the third returns false without storing anything. The name is copied, so a
	 * null s throws NullPointerException.
	 */
	public boolean addEntry(int i, String s, boolean flag) {
		if (entryValues == null)
			entryValues = new int[sampleCount];
		if (entryNames == null)
			entryNames = new String[sampleCount];
		if (entryFlags == null)
			entryFlags = new boolean[sampleCount];
		if (entryCount < sampleCount) {
			entryValues[entryCount] = i;
			entryFlags[entryCount] = flag;
			entryNames[entryCount] = new String(s);
			entryCount++;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Appends a named table at count and gives it value, time and data rows of the given length. A
	 * length of 0 or less leaves those rows null, while tableSizes still records the value; once
	 * count reaches sampleCount, the call returns false.
	 */
	public boolean addTable(int length, String s) {
		if (tableIds == null)
			tableIds = new int[sampleCount];
		if (tableTypes == null)
			tableTypes = new int[sampleCount];
		if (tableFlags == null)
			tableFlags = new int[sampleCount];
		if (tableStarts == null)
			tableStarts = new int[sampleCount];
		if (tableEnds == null)
			tableEnds = new int[sampleCount];
		if (tableCounts == null)
			tableCounts = new int[sampleCount];
		if (tableOffsets == null)
			tableOffsets = new int[sampleCount];
		if (tableLengths == null)
			tableLengths = new int[sampleCount];
		if (tableScales == null)
			tableScales = new int[sampleCount];
		if (tableNames == null)
			tableNames = new String[sampleCount];
		if (tableSizes == null)
			tableSizes = new int[sampleCount];
		if (tableValues == null)
			tableValues = new int[sampleCount][];
		if (tableTimes == null)
			tableTimes = new int[sampleCount][];
		if (tableData == null)
			tableData = new byte[sampleCount][];
		if (count < sampleCount) {
			tableNames[count] = new String(s);
			tableSizes[count] = length;
			if (length > 0) {
				tableValues[count] = new int[length];
				tableTimes[count] = new int[length];
				tableData[count] = new byte[length];
			}
			count++;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null for any l outside 0 to stringCount-1, including every l before allocateStrings
	 * has run.
	 */
	public String getString(int l) {
		if (l >= 0 && l < stringCount)
			return strings[l];
		else
			return null;
	}

	/**
	 * Puts a new TransferState initialized with i1 at slot l, replacing any earlier one there;
	 * only the upper bound is checked, so a negative l throws ArrayIndexOutOfBoundsException.
	 */
	public boolean createTransferState(int l, int i1) {
		if (transferStates == null)
			transferStates = new TransferState[sampleCount];
		if (l < sampleCount) {
			transferStates[l] = new TransferState();
			transferStates[l].initialize(i1);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Widens i1 to long and calls the overload below.
	 */
	public boolean createChunkRecord(int l, int i1, long l1) {
		return createChunkRecord(l, (long) i1, l1);
	}

	/**
	 * Slot l gets a new ChunkRecord whose init stores l1 as its time and l2 as its index,
	 * replacing any earlier record in that slot.
	 */
	public boolean createChunkRecord(int l, long l1, long l2) {
		if (chunkRecords == null)
			chunkRecords = new ChunkRecord[sampleCount];
		if (l < sampleCount) {
			chunkRecords[l] = new ChunkRecord();
			chunkRecords[l].init(l1, l2);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing unless allocateStrings has run and l is within stringCount, so it never grows
	 * the array.
	 */
	public void setString(String s, int l) {
		if (strings != null && l >= 0 && l < stringCount)
			strings[l] = new String(s);
	}

	public void setName(String s) {
		// The copy throws NullPointerException when s is null.
		name = new String(s);
	}

	/**
	 * Accepts only 1 to 1023; any other value leaves the old array and stringCount unchanged,
	 * while a later valid call replaces the array and drops stored strings.
	 */
	public void allocateStrings(int l) {
		if (l > 0 && l < 1024) {
			strings = new String[l];
			stringCount = l;
		}
	}
}
