package galbeza.resources.xmto;

import java.util.ListResourceBundle;

/**
 * A set of resources for class
 * <code>
 * galbeza.resources.xmto.MFAngleRes
 * </code>
 * 
 *
 */
public class MFAngleRes extends ListResourceBundle {	

	/** The contents */
	public static final Object[][] mfAngleMessages = {

		/**
		 * This message is used to report that an invalid angle value was found. 
		 */
		{ "a", "Invalid angle attribute." }
	};

	/** @see ListResourceBundle#getContents */
	@Override
	public Object[][] getContents() {
		return mfAngleMessages;
	}
}
