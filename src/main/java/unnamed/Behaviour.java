/*
 * Contract for an object that holds one arbitrary value and accepts a Listener3.
 */
package unnamed;

public interface Behaviour {
	
	Object getValue();
	
	void setValue(Object value);
	
	void setListener(Listener3 listen3);

}
