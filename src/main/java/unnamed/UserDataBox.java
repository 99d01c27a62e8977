package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class UserDataBox
extends ContainerBox {
    private HintInformationBox descriptorBox;
    public HintStats secondaryBox;
    private ThirdBox thirdBox;
    private Vector copyrights = new Vector();
    private Vector elements = new Vector();
    private Hashtable namedBoxes = new Hashtable();

    public UserDataBox() throws DataIOException {
        this.init(null, "udta", null);
    }

    public void addCopyright(CopyrightBox copyrightBox) throws DataIOException {
        this.copyrights.addElement(copyrightBox);
        this.addBox(copyrightBox);
        copyrightBox.init(this, copyrightBox.getType(), copyrightBox.getData());
    }

    public void addRawBox(String type, byte[] data, int length) throws DataIOException {
        UnknownBox box = new UnknownBox(type, data, length);
        // A later box of the same type replaces the earlier one in the lookup table.
        this.namedBoxes.put(type, box);
        this.addBox(box);
    }

    public byte[] getRawData(String type) throws DataIOException {
        Box box = (Box)this.namedBoxes.get(type);
        if (box instanceof UnknownBox) {
            // Returns the box's own data array. It returns null when the type is absent or names a
            // box other than an UnknownBox.
            return ((UnknownBox)box).data;
        }
        return null;
    }

    public void onBoxParsed(Box box) throws DataIOException {
        if (box instanceof CopyrightBox) {
            this.copyrights.addElement(box);
        } else if (box instanceof ElementBox) {
            this.elements.addElement(box);
        } else if (box instanceof HintInformationBox) {
            // Each single-slot kind may appear only once while parsing; a second one throws
            // DataIOException.
            if (this.descriptorBox != null) {
                throw new DataIOException();
            }
            this.descriptorBox = (HintInformationBox)box;
        } else if (box instanceof HintStats) {
            if (this.secondaryBox != null) {
                throw new DataIOException();
            }
            this.secondaryBox = (HintStats)box;
        } else if (box instanceof ThirdBox) {
            if (this.thirdBox != null) {
                throw new DataIOException();
            }
            this.thirdBox = (ThirdBox)box;
        } else {
            // Any other box is indexed by type, and the last one parsed wins.
            this.namedBoxes.put(box.getType(), box);
        }
    }

    public void setDescriptor(HintInformationBox hinfBox) throws DataIOException {
        // Unlike parsing, the setters overwrite an existing slot without a duplicate check.
        this.descriptorBox = hinfBox;
        this.addBox(hinfBox);
        hinfBox.init(this, hinfBox.getType(), hinfBox.getData());
    }

    public void setSecondaryBox(HintStats hinnBox) throws DataIOException {
        this.secondaryBox = hinnBox;
        this.addBox(hinnBox);
        hinnBox.init(this, hinnBox.getType(), hinnBox.getData());
    }

    public String toString() {
        return new StringBuffer(" UserData : ").append(super.toString()).toString();
    }
}
