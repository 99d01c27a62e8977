/*
 * Holds fixed integer tables and grids that are set up once at class initialization and read
 * through static getters. The getters index the arrays directly, with no bounds checks. Two small
 * tables are built inline, and the static initializer sets them before calling loadTables, which
 * fills the rest from ArrayLoader. All state is static and shared by every caller.
 */
package unnamed;

public class LookupTables {
    private static final int[] codeTable;
    private static final int[] offsetTable;
    private static int[] rowLengths;
    private static int[][] valueGrid;
    private static int[][] altValueGrid;
    private static boolean[][] flagGrid;
    private static int[][] gridValues;
    private static int[][][] blockGrid;
    private static int[][][] levelGrid;
    private static int[][] prevRowGrid;
    private static int[][] prevValueGrid;
    private static int[][][] prevLevelGrid;
    private static int[][] maskGrid;

    /**
     * Assigns each loaded field in turn inside one try block, so if one load throws, the fields
     * after it are never assigned and stay null.
     */
    private static void loadTables() {
        try {
            rowLengths = ArrayLoader.loadIntArray("");
            valueGrid = ArrayLoader.loadIntGrid("");
            altValueGrid = ArrayLoader.loadIntGrid("");
            flagGrid = ArrayLoader.loadBooleanGrid("");
            gridValues = ArrayLoader.loadIntGrid("");
            blockGrid = ArrayLoader.loadIntCube("");
            levelGrid = ArrayLoader.loadIntCube("");
            prevRowGrid = ArrayLoader.loadIntGrid("");
            prevValueGrid = ArrayLoader.loadIntGrid("");
            prevLevelGrid = ArrayLoader.loadIntCube("");
            maskGrid = ArrayLoader.loadIntGrid("");
        } catch (Exception e) {
            // The exception is printed but not rethrown, so class initialization still completes,
            // and a getter on a field that is still null throws NullPointerException.
            e.printStackTrace();
        }
    }

    public static final int getAltValue(int row, int col) {
        return altValueGrid[row][col];
    }
    public static final int getLevelValue(int level, int row, int col) {
        return levelGrid[level][row][col];
    }
    public static final int getValue(int row, int col) {
        return valueGrid[row][col];
    }
    public static final boolean getFlag(int row, int col) {
        return flagGrid[row][col];
    }
    public static final int getBlockValue(int block, int row, int col) {
        return blockGrid[block][row][col];
    }
    public static final int getMaskValue(int row, int col) {
        return maskGrid[row][col];
    }
    // The "prev" tables are indexed from level 1, so the first index is shifted down by one.
    public static final int getPrevLevelValue(int level, int row, int col) {
        return prevLevelGrid[level - 1][row][col];
    }
    /**
     * The level must be at least 1: level 1 reads row 0, while level 0 asks for index -1 and
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int getPrevValue(int level, int index) {
        return prevValueGrid[level - 1][index];
    }
    public static final int getPrevRowValue(int level, int index) {
        return prevRowGrid[level - 1][index];
    }
    public static final int getGridValue(int row, int col) {
        return gridValues[row][col];
    }
    public static final int getRowLength(int row) {
        return rowLengths[row];
    }
    public static final int getOffset(int index) {
        return offsetTable[index];
    }
    public static final int getCode(int index) {
        return codeTable[index];
    }
    /**
     * Returns a constant rather than a length computed from any table.
     */
    public static final int getCount() {
        return 4;
    }

    static {
        // Both inline tables hold five entries, so getCode and getOffset accept indexes 0 through
        // 4.
        codeTable = new int[] { 0, 100, 112, 115, 120 };
        offsetTable = new int[] { 0, 32, 37, 38, 38 };
        loadTables();
    }
}
