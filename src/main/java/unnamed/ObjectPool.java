package unnamed;

final public class ObjectPool {

    // rows 축 관련 변수
    private PoolEntryA entryARows[][] = new PoolEntryA[4][];
    private int entryAIndex = 0;
    private PoolEntryB entryBRows[][] = new PoolEntryB[4][];
    private int entryBIndex = 0;
    private PoolEntryC entryCRows[][] = new PoolEntryC[4][];
    private int entryCIndex = 0;
    private PoolEntryD entryDRows[][] = new PoolEntryD[4][];
    private int entryDIndex = 0;
    private PoolEntryE entryERows[][] = new PoolEntryE[4][];
    private int entryEIndex = 0;
    private PoolEntryF entryFRows[][] = new PoolEntryF[4][];
    private int entryFIndex = 0;
    private PoolEntryG entryGRows[][] = new PoolEntryG[4][];
    private int entryGIndex = 0;
    
    // //////////////// A Pool

    public final PoolEntryA obtainEntryA() {
        PoolEntryA entry;
        int row = this.entryAIndex >> 8;
        int col = this.entryAIndex & 0xff;
        ensureEntryARow(row);
        
        if (entryARows[row][col] == null) {
            entryARows[row][col] = new PoolEntryA();
            entry = entryARows[row][col];
        }
        else {
            entry = entryARows[row][col];
            entry.reset();
        }
        
        ++this.entryAIndex;
        return entry;
    }
    
    // //////////////// D Pool

    public final PoolEntryD obtainEntryD() {
        PoolEntryD entry;
        int row = this.entryDIndex >> 8;
        int col = this.entryDIndex & 0xff;
        ensureEntryDRow(row);
        
        if (entryDRows[row][col] == null) {
            entryDRows[row][col] = new PoolEntryD();
            entry = entryDRows[row][col];
        }
        else {
            entry = entryDRows[row][col];
            entry.reset();
        }
        
        ++this.entryDIndex;
        return entry;
    }

    // //////////////// G Pool

    public final PoolEntryG obtainEntryG() {
        PoolEntryG entry;
        int row = this.entryGIndex >> 8;
        int col = this.entryGIndex & 0xff;
        ensureEntryGRow(row);
        
        if (entryGRows[row][col] == null) {
            entryGRows[row][col] = new PoolEntryG();
            entry = entryGRows[row][col];
        }
        else {
            entry = entryGRows[row][col];
            entry.reset();
        }
        
        ++this.entryGIndex;
        return entry;
    }

    // //////////////// F Pool

    public final PoolEntryF obtainEntryF() {
        PoolEntryF entry;
        int row = this.entryFIndex >> 8;
        int col = this.entryFIndex & 0xff;
        ensureEntryFRow(row);
        
        if (entryFRows[row][col] == null) {
            entryFRows[row][col] = new PoolEntryF();
            entry = entryFRows[row][col];
        }
        else {
            entry = entryFRows[row][col];
            entry.reset();
        }
        
        ++this.entryFIndex;
        return entry;
    }

    // //////////////// B Pool

    public final PoolEntryB obtainEntryB() {
        PoolEntryB entry;
        int row = this.entryBIndex >> 8;
        int col = this.entryBIndex & 0xff;
        ensureEntryBRow(row);
        
        if (entryBRows[row][col] == null) {
            entryBRows[row][col] = new PoolEntryB();
            entry = entryBRows[row][col];
        }
        else {
            entry = entryBRows[row][col];
            entry.reset();
        }
        
        ++this.entryBIndex;
        return entry;
    }

    // //////////////// A Pool 메서드 

    private boolean ensureEntryARow(int row) {
        if (row >= entryARows.length) {
            entryARows = growEntryARows(entryARows, entryARows.length * 2);
        }
        else if (entryARows[row] != null) {
            return false;
        }
        
        entryARows[row] = new PoolEntryA[256];
        return true;
    }
    
    private static PoolEntryA[][] growEntryARows(PoolEntryA oldRows[][], int newLength) {
        PoolEntryA newRows[][] = new PoolEntryA[newLength][];
        System.arraycopy(oldRows, 0, newRows, 0, oldRows.length);
        return newRows;
    }

    // //////////////// B Pool 메서드 

    private boolean ensureEntryBRow(int row) {
        if (row >= entryBRows.length) {
            entryBRows = growEntryBRows(entryBRows, entryBRows.length * 2);
        }
        else if (entryBRows[row] != null) {
            return false;
        }
        
        entryBRows[row] = new PoolEntryB[256];
        return true;
    }
    
    private static PoolEntryB[][] growEntryBRows(PoolEntryB oldRows[][], int newLength) {
        PoolEntryB newRows[][] = new PoolEntryB[newLength][];
        System.arraycopy(oldRows, 0, newRows, 0, oldRows.length);
        return newRows;
    }

    // //////////////// D Pool 메서드 

    private boolean ensureEntryDRow(int row) {
        if (row >= entryDRows.length) {
            entryDRows = growEntryDRows(entryDRows, entryDRows.length * 2);
        }
        else if (entryDRows[row] != null) {
            return false;
        }
        
        entryDRows[row] = new PoolEntryD[256];
        return true;
    }
    
    private static PoolEntryD[][] growEntryDRows(PoolEntryD oldRows[][], int newLength) {
        PoolEntryD newRows[][] = new PoolEntryD[newLength][];
        System.arraycopy(oldRows, 0, newRows, 0, oldRows.length);
        return newRows;
    }

    // //////////////// G Pool 메서드 

    private boolean ensureEntryGRow(int row) {
        if (row >= entryGRows.length) {
            entryGRows = growEntryGRows(entryGRows, entryGRows.length * 2);
        }
        else if (entryGRows[row] != null) {
            return false;
        }
        
        entryGRows[row] = new PoolEntryG[256];
        return true;
    }

    private static PoolEntryG[][] growEntryGRows(PoolEntryG oldRows[][], int newLength) {
        PoolEntryG newRows[][] = new PoolEntryG[newLength][];
        System.arraycopy(oldRows, 0, newRows, 0, oldRows.length);
        return newRows;
    }

    // //////////////// F Pool 메서드 

    private boolean ensureEntryFRow(int row) {
        if (row >= entryFRows.length) {
            entryFRows = growEntryFRows(entryFRows, entryFRows.length * 2);
        }
        else if (entryFRows[row] != null) {
            return false;
        }
        
        entryFRows[row] = new PoolEntryF[256];
        return true;
    }
    
    private static PoolEntryF[][] growEntryFRows(PoolEntryF oldRows[][], int newLength) {
        PoolEntryF newRows[][] = new PoolEntryF[newLength][];
        System.arraycopy(oldRows, 0, newRows, 0, oldRows.length);
        return newRows;
    }

    public void reset() {
        this.entryAIndex = 0;
        this.entryBIndex = 0;
        this.entryCIndex = 0;
        this.entryFIndex = 0;
        this.entryEIndex = 0;
        this.entryDIndex = 0;
        this.entryGIndex = 0;
    }
}
