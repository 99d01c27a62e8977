/*
 * Registers a binding for one validating element. configure checks the element's type and stores
 * it along with the converter's settings target, and reset later passes the element's id, default
 * state, visible flag and uid to that target's putBinding. configure must run before reset,
 * because reset reads both fields that configure sets.
 */
package unnamed;

public class BctCustomTest extends MappingBase {
	private static boolean debug = false;

	public ValidatingElement customTest = null;
	public MappingTarget mapper = null;

	public void reset() {
		if (debug) log(1, 0, "BctCustomTest.doMapping() - entered");
		String id = customTest.id;
		boolean defaultState = customTest.defaultState;
		// The element's visible flag is what putBinding receives as its override argument.
		boolean override = customTest.visible;
		String uid = customTest.uid;
		if (debug) {
			StringBuffer msg = new StringBuffer();
			msg.append("BctCustomTest.doMapping() -");
			msg.append(" ").append(customTest.xmlElement.getTagName());
			msg.append(" ").append("id").append("=\"").append(id).append("\"");
			msg.append(" ").append("defaultState").append("=\"").append(defaultState).append("\"");
			msg.append(" ").append("override").append("=\"").append(override).append("\"");
			msg.append(" ").append("uid").append("=\"").append(uid).append("\"");
			log(1, 0, msg.toString());
		}
		mapper.putBinding(id, defaultState, override, uid);
		if (debug) log(1, 0, "PrnCustomTest.doMapping() - entered");
	}

	public void configure(AlroFenConverter context, ElementNode element) throws Exception {
		super.configure(context, element);

		// Any other element type aborts configuration with an exception, and customTest and mapper
		// stay unset.
		if (!(element instanceof ValidatingElement)) {
			if (debug) log(1, 0, "BctCustomTest.init() - element="+element+" is not an instance of customTest");
			throw new Exception("");
		}
		this.customTest = (ValidatingElement)element;
		this.mapper = context.settings;
		if (debug) log(1, 0, "BctCustomTest.init() - custmTest_  ="+customTest);

	}
}
