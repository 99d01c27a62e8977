/*
 * Content-model validator that accepts only an empty element. The state starts at 0, any child
 * element drives it negative, and endContentModel then reports failure. It offers no candidates in
 * whatCanGoHere and reports no unique-particle conflicts.
 */
package unnamed;

import java.util.Vector;

import org.apache.xerces.impl.xs.SubstitutionGroupHandler;
import org.apache.xerces.impl.xs.XMLSchemaException;
import org.apache.xerces.impl.xs.models.XSCMValidator;
import org.apache.xerces.xni.QName;

public class EmptyNodeList implements XSCMValidator {
    private static final Vector empty = new Vector(0);

    @Override // org.apache.xerces.impl.xs.models.XSCMValidator
    public int[] startContentModel() {
        return new int[]{0};
    }

    @Override // org.apache.xerces.impl.xs.models.XSCMValidator
    public Object oneTransition(QName token, int[] ints, SubstitutionGroupHandler context) {
        // The first element sets state -1 and any further one sets -2, so the two codes tell one
        // child from several.
        if (ints[0] < 0) {
            ints[0] = -2;
            return null;
        }
        ints[0] = -1;
        return null;
    }

    @Override // org.apache.xerces.impl.xs.models.XSCMValidator
    public boolean endContentModel(int[] ints) {
        int index = 0;
        return ints[0] >= 0;
    }

    @Override // org.apache.xerces.impl.xs.models.XSCMValidator
    public boolean checkUniqueParticleAttribution(SubstitutionGroupHandler context) throws XMLSchemaException {
        return false;
    }

    @Override // org.apache.xerces.impl.xs.models.XSCMValidator
    public Vector whatCanGoHere(int[] ints) {
        return empty;
    }

    // An empty content model has no terms, so no occurrence bounds and no term names.
    public int[] occurenceInfo(int[] state) {
        return null;
    }

    public String getTermName(int termId) {
        return null;
    }

    public boolean isCompactedForUPA() {
        return false;
    }
}
