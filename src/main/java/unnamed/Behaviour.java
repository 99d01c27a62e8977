/*
 * Contract for an object that holds one arbitrary value and accepts a ScriptHandler.
 */
package unnamed;

public interface Behaviour {
	
	Object getValue();
	
	void setValue(Object value);
	
	void setListener(ScriptHandler listen3);

}
