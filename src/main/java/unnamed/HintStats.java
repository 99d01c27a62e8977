/*
 * Keeps the max rate entries of a hint track's statistics both in its own list and as child boxes.
 * Entries added directly and entries met while parsing both go through addEntry, so each is
 * registered the same way.
 */
package unnamed;

import java.util.Vector;

/**
 * container for the statistics atoms of a hint track
 * only max rate atom supported
 */
public class HintStats extends ContainerBox
{
    private Vector entries = new Vector();

    public HintStats()
            throws DataIOException
    {
        super();

        init(null, "hinf", null);
    }

    public void addEntry(MaxRateAtom entry)
            throws DataIOException
    {
        entries.addElement(entry);

        addBox(entry);
        // Initialises the entry again with this box as its parent, keeping its type and data.
        entry.init(this, entry.getType(), entry.getData());
    }

    public void onBoxParsed(Box box)
            throws DataIOException
    {
        if (box instanceof MaxRateAtom)
        {
            addEntry((MaxRateAtom) box);
        }
    }

    public String toString()
    {
        return "HintStats : " + super.toString();
    }
}
