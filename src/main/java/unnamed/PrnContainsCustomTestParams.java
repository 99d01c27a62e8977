/*
 * Keeps or removes an element according to name=value settings packed into its description. reset
 * splits the description on "|" and each part on "=", and it applies each complete pair to the
 * converter's state checker. It then runs checkAll over the collected names, resets the checker's
 * flags, and detaches the element if the check failed.
 */
package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

public class PrnContainsCustomTestParams extends MappingBase {
	private static boolean debug = false;

	public ElementNode element = null;
	public Described customTestAttr = null;
	public SystemRequirementChecker mapping = null;

	public void reset() {
		String attributeName = "";
		String attributeValue = "";
		String expression = "";

		// get token parts
		String temp = customTestAttr.getDescription();
		StringTokenizer parser = new StringTokenizer(temp, "|");
		String token = null;
		Vector v = new Vector();
		Vector settings = new Vector();
		while (parser.hasMoreTokens()) {
			token = parser.nextToken();
			settings.add(token);

			// get attributes and values
			StringTokenizer parser2 = new StringTokenizer(token, "=");
			// Tokens are consumed two at a time, so "a=1=b=2" applies a=1 and b=2, while a lone
			// "a" is neither applied nor checked.
			while (parser2.hasMoreTokens()) {
				attributeName = parser2.nextToken();
				if (!parser2.hasMoreTokens()) break;
				attributeValue = parser2.nextToken();
				v.add(attributeName);
				mapping.applySetting(attributeName, attributeValue);
			}
		}

		// if test fails, then delete
		boolean test = mapping.checkAll(v);
		ElementTree tree = ((ElementTree)element).parent;
		// Flags are cleared before the early return, so the shared checker is reset whether the
		// element stays or goes.
		mapping.resetFlags();

		if (test) return;

		element.detach();
	}

	public void configure(AlroFenConverter context, ElementNode element) throws Exception {
		super.configure(context, element);

		if (!(element instanceof Described)) {
			if (debug) log(1, 0, "PrnContainsCustomTestAttr.init() - element="+element+" is not an instance of IcustomTestAttr");
			throw new Exception("");
		}
		this.customTestAttr = (Described)element;
		this.element = element;
		this.mapping = context.state;
	}
}
