/*
 * A runtime field holding one double. It can be loaded from a DoubleField, copied from any
 * DoubleValue route source, and printed. Static helpers read the double from either kind without
 * needing an instance.
 */
package unnamed;

import java.io.PrintStream;

public final class SFDoubleField extends RuntimeField implements DoubleValue {
	public double value;
   
	public SFDoubleField( AbstractElement parent, int index, int opcode, int type,
	String name ) {
		super( parent, index, opcode, type, name );
	}

	public SFDoubleField( AbstractElement parent, int index, int opcode, int type,
	String name, double value ) {
		super( parent, index, opcode, type, name );
		this.value = value;
	}

	/**
	 * A null field leaves the current value unchanged. Any type other than DoubleField throws
	 * ClassCastException.
	 */
	public void loadFrom( Field field ) {
        if(field != null) {
            this.value = ((DoubleField)field).value;
        }
	}

	public double getValue() {
		return value;
	}
   
	/**
	 * The source must implement DoubleValue, or the cast fails.
	 */
	public void copyFrom(RouteSource _this) {
		DoubleValue other = (DoubleValue)_this;
		value = other.getValue();
	}
   
	public void printData(int pad, PrintStream io) {
		io.print(value);
	}
	
	public static double fromNode(Field child) {
		return ((DoubleField)child).value;
	}
	
	public static double fromField(RouteSource field) {
		return ((DoubleValue)field).getValue();
	}
}
