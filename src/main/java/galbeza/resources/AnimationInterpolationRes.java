package galbeza.resources;

import java.util.ListResourceBundle;

/**
 * A set of resources for class
 * <code>
 * galbeza.resources.AnimationInterpolationRes
 * </code>
 * 
 * 
 */
public class AnimationInterpolationRes extends ListResourceBundle {	

	/** The contents */
	public static final Object[][] animationMessages = {

		/**
		 * This message is used to report that all animation attributes of an animation element
		 * were null.
		 */
		{ "a", "All animation attributes null." }, 
		
		/**
		 * This message is used to report that an animation element was found with a from attribute
		 * but no by or to attribute.
		 */
		{ "b", "Attribute \"from\" set but no \"by\" or \"to\" attribute." }, 

		/**
		 * This message is used to report that an animation element was found with a by or to
		 * attribute but no initial value.
		 */
		{ "c", "Attributes \"by\" or \"to\" set but no initial value." }, 
		
		/**
		 * This message is used to report that an animation element was found with no dur
		 * attribute.
		 */
		{ "d", "Attribute \"dur\" must be specified for animation." }, 
		
		/**
		 * This message is used to report that an animation element was found with a dur attribute
		 * but it was not a clock value.
		 */
		{ "e", "Attribute \"dur\" must be a clock value for animation." },
		
		/**
		 * This message is used to report that an animation element was found with a attribute
		 * less than or equal to 0.
		 */
		{ "f", "Attribute \"{0}\" must be greater than 0 for animation." }, 

		/**
		 * This message is used to report that an animation element was found with a attribute
		 * less than or equal to 0 but greater than 0 was required.
		 */
		{ "n", "Attribute \"{0}\" must be greater than 0 for animation and is being ignored." }, 
		
		/**
		 * This message is used to report that an animation element was found with an invalid
		 * repeatDur attribute.
		 */
		{ "o", "Attribute \"repeatDur\" must be a clock value or indefinite for animation and is being ignored." }, 
		
		/**
		 * This message is used to report that two animation attributes did not have the same
		 * number of values for an animation. 
		 */
		{ "i", "Invalid number of animation values does not match in \"{0}\" and \"{1}\"." }, 
		
		/**
		 * This message is used to report that an animation element was found with an attribute
		 * value that was invalid.
		 */
		{ "g", "Invalid value of \"{1}\" for the attribute \"{0}\"." }, 
		
		/**
		 * This message is used to report that an animation element was found with a loop count
		 * that was invalid.
		 */
		{ "h", "Invalid loop count of \"{0}\"." }, 
		
		/**
		 * This message is used to report that an animation element was found with multiple animation
		 * attributes where only one was valid.
		 */
		{ "j", "Attribute \"{0}\" is set and thus attribute \"{1}\" is ignored." }, 
		
		/**
		 * This message is used to report that an animation element was found with an invalid
		 * calcMode attribute of spline and no keySplines attribute.
		 */
		{ "k", "Attribute \"keySplines\" not set ignoring \"spline\" value for \"calcMode\"." }, 
		
		/**
		 * This message is used to report that an animation element was found with a keySplines
		 * attribute set and the calcMode attribute not equal to spline.
		 */
		{ "l", "Attribute \"calcMode\" is not set to \"spline\" ignoring \"keySplines\" attribute." }, 
		
		/**
		 * This message is used to report that an animation element was found with a calcMode
		 * attribute set to paced and a keyTimes attribute was specified, which is ignored.
		 */
		{ "m", "Attribute \"calcMode\" is set to \"paced\" ignoring \"keyTimes\" attribute." }
	};

	/** @see ListResourceBundle#getContents */
	@Override
	public Object[][] getContents() {
		return animationMessages;
	}
}
