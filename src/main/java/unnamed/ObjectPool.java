/*
 * Recycles Xerces schema component objects between uses. Each pool keeps a growable table of
 * 256-slot rows and a running index. obtainEntry splits the index into a row (index >> 8) and a
 * column (index & 0xff), creates the object on first use of a slot or resets the cached one, and
 * then advances the index. reset only rewinds the indexes, so the same objects are handed out
 * again, and callers must stop using earlier entries once reset is called.
 */
package unnamed;

import org.apache.xerces.impl.dv.xs.XSSimpleTypeDecl;
import org.apache.xerces.impl.xs.XSAttributeDecl;
import org.apache.xerces.impl.xs.XSAttributeUseImpl;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.XSModelGroupImpl;
import org.apache.xerces.impl.xs.XSParticleDecl;

final public class ObjectPool {

    // rows 축 관련 변수
    private XSElementDecl entryARows[][] = new XSElementDecl[4][];
    private int entryAIndex = 0;
    private XSParticleDecl entryBRows[][] = new XSParticleDecl[4][];
    private int entryBIndex = 0;
    private XSModelGroupImpl entryCRows[][] = new XSModelGroupImpl[4][];
    private int entryCIndex = 0;
    private XSAttributeDecl entryDRows[][] = new XSAttributeDecl[4][];
    private int entryDIndex = 0;
    private XSComplexTypeDecl entryERows[][] = new XSComplexTypeDecl[4][];
    private int entryEIndex = 0;
    private XSSimpleTypeDecl entryFRows[][] = new XSSimpleTypeDecl[4][];
    private int entryFIndex = 0;
    private XSAttributeUseImpl entryGRows[][] = new XSAttributeUseImpl[4][];
    private int entryGIndex = 0;
    
    // //////////////// A Pool

    public final XSElementDecl obtainEntryA() {
        XSElementDecl entry;
        // Index 300 gives row 1 and column 44, since 300 = 256 + 44.
        int row = this.entryAIndex >> 8;
        int col = this.entryAIndex & 0xff;
        // The row is created before the slot is read, so a first-time index never meets a null
        // row.
        ensureEntryARow(row);
        
        // A null slot means this index has not been handed out since construction; otherwise the
        // cached object is reset before reuse.
        if (entryARows[row][col] == null) {
            entryARows[row][col] = new XSElementDecl();
            entry = entryARows[row][col];
        }
        else {
            entry = entryARows[row][col];
            entry.reset();
        }
        
        // Advanced only after the slot is filled, so the next call takes the following slot.
        ++this.entryAIndex;
        return entry;
    }
    
    // //////////////// D Pool

    public final XSAttributeDecl obtainEntryD() {
        XSAttributeDecl entry;
        int row = this.entryDIndex >> 8;
        int col = this.entryDIndex & 0xff;
        ensureEntryDRow(row);
        
        if (entryDRows[row][col] == null) {
            entryDRows[row][col] = new XSAttributeDecl();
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

    public final XSAttributeUseImpl obtainEntryG() {
        XSAttributeUseImpl entry;
        int row = this.entryGIndex >> 8;
        int col = this.entryGIndex & 0xff;
        ensureEntryGRow(row);
        
        if (entryGRows[row][col] == null) {
            entryGRows[row][col] = new XSAttributeUseImpl();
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

    public final XSSimpleTypeDecl obtainEntryF() {
        XSSimpleTypeDecl entry;
        int row = this.entryFIndex >> 8;
        int col = this.entryFIndex & 0xff;
        ensureEntryFRow(row);
        
        if (entryFRows[row][col] == null) {
            entryFRows[row][col] = new XSSimpleTypeDecl();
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

    public final XSParticleDecl obtainEntryB() {
        XSParticleDecl entry;
        int row = this.entryBIndex >> 8;
        int col = this.entryBIndex & 0xff;
        ensureEntryBRow(row);
        
        if (entryBRows[row][col] == null) {
            entryBRows[row][col] = new XSParticleDecl();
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
        // Because indexes grow by one, row can only pass the table by reaching its length exactly,
        // so a single doubling always makes room. Returns true only when a new row was allocated.
        if (row >= entryARows.length) {
            entryARows = growEntryARows(entryARows, entryARows.length * 2);
        }
        else if (entryARows[row] != null) {
            return false;
        }
        
        entryARows[row] = new XSElementDecl[256];
        return true;
    }
    
    /**
     * Copies the row references, not the rows, so handed-out objects keep their slots.
     */
    private static XSElementDecl[][] growEntryARows(XSElementDecl oldRows[][], int newLength) {
        XSElementDecl newRows[][] = new XSElementDecl[newLength][];
        System.arraycopy(oldRows, 0, newRows, 0, oldRows.length);
        return newRows;
    }

    // //////////////// B Pool 메서드 

    private boolean ensureEntryBRow(int row) {
        // Uses the same growth and lazy-row scheme as ensureEntryARow, here for the particle pool.
        if (row >= entryBRows.length) {
            entryBRows = growEntryBRows(entryBRows, entryBRows.length * 2);
        }
        else if (entryBRows[row] != null) {
            return false;
        }
        
        entryBRows[row] = new XSParticleDecl[256];
        return true;
    }
    
    private static XSParticleDecl[][] growEntryBRows(XSParticleDecl oldRows[][], int newLength) {
        XSParticleDecl newRows[][] = new XSParticleDecl[newLength][];
        System.arraycopy(oldRows, 0, newRows, 0, oldRows.length);
        return newRows;
    }

    // //////////////// D Pool 메서드 

    private boolean ensureEntryDRow(int row) {
        // Uses the same scheme for the attribute declaration pool.
        if (row >= entryDRows.length) {
            entryDRows = growEntryDRows(entryDRows, entryDRows.length * 2);
        }
        else if (entryDRows[row] != null) {
            return false;
        }
        
        entryDRows[row] = new XSAttributeDecl[256];
        return true;
    }
    
    private static XSAttributeDecl[][] growEntryDRows(XSAttributeDecl oldRows[][], int newLength) {
        XSAttributeDecl newRows[][] = new XSAttributeDecl[newLength][];
        System.arraycopy(oldRows, 0, newRows, 0, oldRows.length);
        return newRows;
    }

    // //////////////// G Pool 메서드 

    private boolean ensureEntryGRow(int row) {
        // Uses the same scheme for the attribute use pool.
        if (row >= entryGRows.length) {
            entryGRows = growEntryGRows(entryGRows, entryGRows.length * 2);
        }
        else if (entryGRows[row] != null) {
            return false;
        }
        
        entryGRows[row] = new XSAttributeUseImpl[256];
        return true;
    }

    private static XSAttributeUseImpl[][] growEntryGRows(XSAttributeUseImpl oldRows[][], int newLength) {
        XSAttributeUseImpl newRows[][] = new XSAttributeUseImpl[newLength][];
        System.arraycopy(oldRows, 0, newRows, 0, oldRows.length);
        return newRows;
    }

    // //////////////// F Pool 메서드 

    private boolean ensureEntryFRow(int row) {
        // Uses the same scheme for the simple type pool.
        if (row >= entryFRows.length) {
            entryFRows = growEntryFRows(entryFRows, entryFRows.length * 2);
        }
        else if (entryFRows[row] != null) {
            return false;
        }
        
        entryFRows[row] = new XSSimpleTypeDecl[256];
        return true;
    }
    
    private static XSSimpleTypeDecl[][] growEntryFRows(XSSimpleTypeDecl oldRows[][], int newLength) {
        XSSimpleTypeDecl newRows[][] = new XSSimpleTypeDecl[newLength][];
        System.arraycopy(oldRows, 0, newRows, 0, oldRows.length);
        return newRows;
    }

    public void reset() {
        // No memory is released: the row tables keep the largest size they reached and every
        // cached object stays referenced.
        this.entryAIndex = 0;
        this.entryBIndex = 0;
        this.entryCIndex = 0;
        this.entryFIndex = 0;
        this.entryEIndex = 0;
        this.entryDIndex = 0;
        this.entryGIndex = 0;
    }
}
