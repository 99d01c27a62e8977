package galbeza.resources;

import java.util.ListResourceBundle;

/**
 * A set of resources for class
 * <code>
 * galbeza.resources.TimingAttributeRes
 * </code>
 * 
 * 
 */
public class TimingAttributeRes extends ListResourceBundle {

	/** The contents */
	public static final Object[][] timingMessages = {

		/**
		 * This message is used to report that a timing attribute was found that did not fit the
		 * expected timing value format.
		 */
		{ "a", "Invalid timing attribute." }, 
		
		/**
		 * This message is used to report that a previous timing symbol for syncbase timing is not
		 * supported.
		 */
		{ "b", "Sync to previous timing not supported." }, 
		
		/**
		 * This message is used to report that a access key use is not supported.
		 */
		{ "c", "Access key timing not supported." }, 
		
		/**
		 * This message is used to report that a wall clock use is not supported.
		 */
		{ "d", "Wall clock timing not supported." }, 

		/**
		 * This message is used to report that a repeat timing is not supported.
		 */
		{ "e", "Repeat timing not supported." }, 
		
		/**
		 * This message is used to report that a marker timing is not supported.
		 */
		{ "f", "Marker timing not supported." }, 
		
		/**
		 * This message is used to report that multiple timing values are not supported and only
		 * the first one is used.
		 */
		{ "g", "Multiple timing values not supported, using first time value." }, 
		
		/**
		 * This message is used to report that an element id use is not declared.
		 */
		{ "h", "Object id of \"{0}\" does not exist as a valid id" }, 
		
		/**
		 * This message is used to report that an unknown event type is being used.
		 */
		{ "i", "Event timing symbol of \"{0}\" is not one of the known event types." },
		
		/**
		 * This message is used to report that a syncbase timing symbol did not fit the expected
		 * format.
		 */
		{ "j", "Invalid syncbase timing." }, 
		
		/**
		 * This message is used to report that an invalid timing value was found in a multi
		 * timing attribute.
		 */
		{ "k", "Invalid timing attribute \"{0}\" in multi timing attribute." }
	};

	/** @see ListResourceBundle#getContents */
	@Override
	public Object[][] getContents() {
		return timingMessages;
	}
}
