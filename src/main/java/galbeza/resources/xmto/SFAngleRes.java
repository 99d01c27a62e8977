package galbeza.resources.xmto;

import java.util.ListResourceBundle;

/**
 * A set of resources for class
 * <code>
 * galbeza.resources.xmto.SFAngleRes
 * </code>
 * 
 * 
 */
public class SFAngleRes extends ListResourceBundle {	

	/** The contents */
	public static final Object[][] sfAngleMessages = {

		/**
		 * This message is used to report that an invalid angle value was found, naming the value.
		 */
		{ "a", "Invalid angle attribute \"{0}\"." }, 

		/**
		 * This message is used to report that an invalid angle value was found. 
		 */
		{ "b", "Invalid angle attribute." }
	};

	/** @see ListResourceBundle#getContents */
	@Override
	public Object[][] getContents() {
		return sfAngleMessages;
	}
}
