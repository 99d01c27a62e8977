/*
 * Removes an element unless a named custom test is satisfied. configure requires a Named element,
 * stores it with the converter's settings target and registers it there through addCustomTest.
 * reset then asks that target whether the element's name is satisfied and detaches the element
 * when it is not.
 */
package unnamed;

public class PrnContainsCustomTestAttr extends MappingBase {
	private static boolean debug = false;

	/**
	 * Shadows the inherited element field; configure fills both, and reset uses this one.
	 */
	public ElementNode element = null;
	public Named customTestAttr = null;
	public MappingTarget mapping = null;

	public void reset() {
		boolean test =  mapping.isSatisfied(customTestAttr.getName());
		if (debug) {
			StringBuffer msg = new StringBuffer();
			msg.append("PrnContainsCustomTestAttr.doMapping() -");
			msg.append(" test=").append(test).append(test? " ": "");
			msg.append(" <").append(element.xmlElement.getTagName());
			String id = element.id;
			if (id != null && !id.equals("")) {
				msg.append(" ").append("id").append("=\"").append(id).append("\"");
			}
			String customTest = customTestAttr.getName();
			if (customTest != null && !customTest.equals("")) {
				msg.append(" ").append("customTest").append("=\"").append(customTest).append("\"");
			}
			msg.append(">");
			log(1, 0, msg.toString());
		}
		if (test) return;
		element.detach();
	}

	public void configure(AlroFenConverter context, ElementNode element) throws Exception {
		super.configure(context, element);

		if (!(element instanceof Named)) {
			if (debug) log(1, 0, "PrnContainsCustomTestAttr.init() - element="+element+" is not an instance of IcustomTestAttr");
			throw new Exception("");
		}
		this.element = element;
		this.mapping = context.settings;
		this.customTestAttr = (Named)element;
		mapping.addCustomTest(this.element);
	}
}
