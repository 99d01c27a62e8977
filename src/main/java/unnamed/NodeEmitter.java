/*
 * Callback contract for emitting an element from a type code, name, index object and two DOM
 * nodes.
 */
package unnamed;

public interface NodeEmitter {
	public void emitElement (short type, String name, Object idx, DomNode nl, DomNode p);
}
