/*
 * Int-valued runtime field. loadFrom takes the value from a decoded IntField and keeps it on null;
 * copyFrom reads any SFInt32Value source, so routed int fields copy the number.
 */
package unnamed;

import java.io.PrintStream;

/** Runtime SFInt32 field. */
public final class SFInt32Node extends RuntimeField implements SFInt32Value {
	public int value;

	public SFInt32Node(AbstractElement owner, int kind, int inIx, int outIx, String name) {
		super(owner, kind, inIx, outIx, name);
	}

	public SFInt32Node(AbstractElement owner, int kind, int inIx, int outIx, String name, int value) {
		super(owner, kind, inIx, outIx, name);
		this.value = value;
	}

	public void loadFrom(Field data) {
		if (data != null) {
			this.value = ((IntField) data).value;
		}
	}

	public int getValue() {
		return this.value;
	}

	public void copyFrom(RouteSource src) {
		// Throws ClassCastException if the source is not an SFInt32Value.
		this.value = ((SFInt32Value) src).getValue();
	}

	public void printData(int ind, PrintStream out) {
		out.print(this.value);
	}
}
