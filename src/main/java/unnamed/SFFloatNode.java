/*
 * Float-valued runtime field. loadFrom takes the value from a decoded SFFloat and leaves it
 * unchanged on null; copyFrom reads any SFFloatValue source, so propagation between float fields
 * copies the number.
 */
package unnamed;

import java.io.PrintStream;

/** Runtime SFFloat field. */
public final class SFFloatNode extends RuntimeField implements SFFloatValue {
	public float value;

	public SFFloatNode(AbstractElement owner, int kind, int inIx, int outIx, String name) {
		super(owner, kind, inIx, outIx, name);
	}

	public SFFloatNode(AbstractElement owner, int kind, int inIx, int outIx, String name, float value) {
		super(owner, kind, inIx, outIx, name);
		this.value = value;
	}

	public void loadFrom(Field data) {
		if (data != null) {
			this.value = ((SFFloat) data).value;
		}
	}

	public float getValue() {
		return this.value;
	}

	public void copyFrom(RouteSource src) {
		// Throws ClassCastException if the source is not an SFFloatValue.
		this.value = ((SFFloatValue) src).getValue();
	}

	public void printData(int ind, PrintStream out) {
		out.print(this.value);
	}
}
