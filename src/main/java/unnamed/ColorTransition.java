/*
 * Collects a transition's progress range, direction, custom test and system test attributes from
 * name/value pairs, then checks that the range is in order. setAttribute first lets the
 * AnimationBase chain handle the name and then fills these fields. A test attribute given an empty
 * value is reported through reportErrorWithAttribute with a localized message, and the field keeps
 * its prior value. validateAttributes should run after all attributes are set, since it compares
 * the final start and end progress. getName exposes the custom test value, and getDescription
 * flattens the system test values into one string.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <P>A transition with start and end progress values, a direction, a custom</P>
 * <P>test and system test attributes.</P>
 */
public class ColorTransition
		extends AnimationBase
            implements Named, Described
{

    /**
     * Start of the progress range; setAttribute accepts only values from 0.0 to 1.0, and
     * validateAttributes rejects a start greater than endProgress.
     */
    public Double startProgress = new Double(0.0);

    /**
     * <P>Holds value of property endProgress.</P>
     */
    public Double endProgress = new Double(1.0);

    /**
     * <P>Holds value of property direction. false=reverse, true=forward</P>
     */
    public boolean forward = true;

    /**
     * Value of the customTest attribute, returned by getName; it stays null until a non-empty
     * customTest is set.
     */
    private String pendingValue = null;

    /**
     * The system test values default to empty, which getDescription treats as not set and leaves
     * out.
     */
    private String systemAudioDesc = "";
    private String systemBitrate = "";
    private String systemCaptions = "";
    private String systemComponent = "";
    private String systemCPU = "";
    private String systemLanguage = "";
    private String systemOperatingSystem = "";
    private String systemOverdubOrSubtitle = "";
    private String systemRequired = "";
    private String systemScreenDepth = "";
    private String systemScreenSize = "";

    /**
     * Loaded once per instance for the default locale; its "g" pattern builds the error text for
     * empty test attributes. getBundle throws MissingResourceException if the bundle cannot be
     * found, which makes construction fail.
     */
    private ResourceBundle resourceBundle = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());


    /** Constructs a new, uninitialized instance */
    public ColorTransition() {}


    /**
     * Returns the customTest value, or null if none was set.
     */
    public String getName() {
          return pendingValue;
    }

    /**
     * Returns true for every name handled here, even when the value was rejected; for any other
     * name it passes on whatever the superclass chain returned.
     */
    public boolean setAttribute(String name, String val) {
        boolean rval = super.setAttribute( name, val );
        if ("startProgress".equals( name ) 
            || "endProgress".equals( name )) {
            try {
                // A null or non-numeric value throws here and is caught below, so the field keeps
                // its old value; "1.5" parses but fails the range check, so it is ignored as well.
                double value = Double.parseDouble( val );
                if (value >= 0.0 && value <= 1.0) {
                    if ("startProgress".equals( name ))
                        this.startProgress = new Double(value);
                    else 
                        this.endProgress = new Double(value);
                }
            }
            catch (Exception ex) {
                // not a number; keep the current value
            }
            rval = true;
        }
        else if ("direction".equals(name)) {
            // Any value other than "forward" or "reverse" leaves the direction unchanged.
            if (val.equals("forward"))
                forward = true;
            else if (val.equals("reverse"))
                forward = false;
            rval = true;
        }
        else if ("customTest".equals(name)) {
				// An empty value is an error; it is reported, but the attribute is still counted
				// as handled.
				if ((val != null) && !val.equals("")) {
            		this.pendingValue = val;
            	}
				else {
					// Message arguments are the element's node name followed by id="..." when an
					// id is present, the attribute name, and an empty string. For an element named
					// transition with id t1, the first argument is transition id="t1".
					String errorMessage = ( new MessageFormat( resourceBundle.getString( "g" ) ) ).format( new Object[]{xmlElement.getNodeName() + (((id != null) && !id.equals("")) ? ( " " + "id" + "=\"" + id + "\"") : ""), name, ""} );
					// The literals 3 and 0 are passed unchanged to the shared error reporter,
					// together with the element and the attribute name.
					reportErrorWithAttribute(3,
							0,
							errorMessage,
							this.xmlElement,
							name);
				}
				rval = true;
        }
        else if ("systemAudioDesc".equals(name)) {
				// Each system test attribute below follows the same pattern as customTest: it
				// stores a non-empty value and otherwise reports the same formatted error under
				// its own attribute name.
				if ((val != null) && !val.equals("")) {
            		this.systemAudioDesc = val;
            	}
				else {
					String errorMessage = ( new MessageFormat( resourceBundle.getString( "g" ) ) ).format( new Object[]{xmlElement.getNodeName() + (((id != null) && !id.equals("")) ? ( " " + "id" + "=\"" + id + "\"") : ""), name, ""} );
					reportErrorWithAttribute(3,
							0,
							errorMessage,
							this.xmlElement,
							name);
				}
				rval = true;
        }
        else if ("systemBitrate".equals(name)) {
				if ((val != null) && !val.equals("")) {
            		this.systemBitrate = val;
            	}
				else {
					String errorMessage = ( new MessageFormat( resourceBundle.getString( "g" ) ) ).format( new Object[]{xmlElement.getNodeName() + (((id != null) && !id.equals("")) ? ( " " + "id" + "=\"" + id + "\"") : ""), name, ""} );
					reportErrorWithAttribute(3,
							0,
							errorMessage,
							this.xmlElement,
							name);
				}
				rval = true;
        }
        else if ("systemCaptions".equals(name)) {
				if ((val != null) && !val.equals("")) {
            		this.systemCaptions = val;
            	}
				else {
					String errorMessage = ( new MessageFormat( resourceBundle.getString( "g" ) ) ).format( new Object[]{xmlElement.getNodeName() + (((id != null) && !id.equals("")) ? ( " " + "id" + "=\"" + id + "\"") : ""), name, ""} );
					reportErrorWithAttribute(3,
							0,
							errorMessage,
							this.xmlElement,
							name);
				}
				rval = true;
        }
        else if ("systemComponent".equals(name)) {
				if ((val != null) && !val.equals("")) {
            		this.systemComponent = val;
            	}
				else {
					String errorMessage = ( new MessageFormat( resourceBundle.getString( "g" ) ) ).format( new Object[]{xmlElement.getNodeName() + (((id != null) && !id.equals("")) ? ( " " + "id" + "=\"" + id + "\"") : ""), name, ""} );
					reportErrorWithAttribute(3,
							0,
							errorMessage,
							this.xmlElement,
							name);
				}
				rval = true;
       }
       else if ("systemCPU".equals(name)) {
				if ((val != null) && !val.equals("")) {
            		this.systemCPU = val;
            	}
				else {
					String errorMessage = ( new MessageFormat( resourceBundle.getString( "g" ) ) ).format( new Object[]{xmlElement.getNodeName() + (((id != null) && !id.equals("")) ? ( " " + "id" + "=\"" + id + "\"") : ""), name, ""} );
					reportErrorWithAttribute(3,
							0,
							errorMessage,
							this.xmlElement,
							name);
				}
				rval = true;
       }
       else if ("systemLanguage".equals(name)) {
				if ((val != null) && !val.equals("")) {
            		this.systemLanguage = val;
            	}
				else {
					String errorMessage = ( new MessageFormat( resourceBundle.getString( "g" ) ) ).format( new Object[]{xmlElement.getNodeName() + (((id != null) && !id.equals("")) ? ( " " + "id" + "=\"" + id + "\"") : ""), name, ""} );
					reportErrorWithAttribute(3,
							0,
							errorMessage,
							this.xmlElement,
							name);
				}
				rval = true;
        }
        else if ("systemOperatingSystem".equals(name)) {
				if ((val != null) && !val.equals("")) {
            		this.systemOperatingSystem = val;
            	}
				else {
					String errorMessage = ( new MessageFormat( resourceBundle.getString( "g" ) ) ).format( new Object[]{xmlElement.getNodeName() + (((id != null) && !id.equals("")) ? ( " " + "id" + "=\"" + id + "\"") : ""), name, ""} );
					reportErrorWithAttribute(3,
							0,
							errorMessage,
							this.xmlElement,
							name);
				}
				rval = true;
       }
       else if ("systemOverdubOrSubtitle".equals(name)) {
				if ((val != null) && !val.equals("")) {
            		this.systemOverdubOrSubtitle = val;
            	}
				else {
					String errorMessage = ( new MessageFormat( resourceBundle.getString( "g" ) ) ).format( new Object[]{xmlElement.getNodeName() + (((id != null) && !id.equals("")) ? ( " " + "id" + "=\"" + id + "\"") : ""), name, ""} );
					reportErrorWithAttribute(3,
							0,
							errorMessage,
							this.xmlElement,
							name);
				}
				rval = true;
       }
       else if ("systemRequired".equals(name)) {
				if ((val != null) && !val.equals("")) {
            		this.systemRequired = val;
            	}
				else {
					String errorMessage = ( new MessageFormat( resourceBundle.getString( "g" ) ) ).format( new Object[]{xmlElement.getNodeName() + (((id != null) && !id.equals("")) ? ( " " + "id" + "=\"" + id + "\"") : ""), name, ""} );
					reportErrorWithAttribute(3,
							0,
							errorMessage,
							this.xmlElement,
							name);
				}
				rval = true;
       }
       else if ("systemScreenDepth".equals(name)) {
				if ((val != null) && !val.equals("")) {
            		this.systemScreenDepth = val;
            	}
				else {
					String errorMessage = ( new MessageFormat( resourceBundle.getString( "g" ) ) ).format( new Object[]{xmlElement.getNodeName() + (((id != null) && !id.equals("")) ? ( " " + "id" + "=\"" + id + "\"") : ""), name, ""} );
					reportErrorWithAttribute(3,
							0,
							errorMessage,
							this.xmlElement,
							name);
				}
				rval = true;
       }
       else if ("systemScreenSize".equals(name)) {
				if ((val != null) && !val.equals("")) {
            		this.systemScreenSize = val;
            	}
				else {
					String errorMessage = ( new MessageFormat( resourceBundle.getString( "g" ) ) ).format( new Object[]{xmlElement.getNodeName() + (((id != null) && !id.equals("")) ? ( " " + "id" + "=\"" + id + "\"") : ""), name, ""} );
					reportErrorWithAttribute(3,
							0,
							errorMessage,
							this.xmlElement,
							name);
				}
				rval = true;
       }
        // A name matched by no branch returns the superclass result unchanged.
        return rval;
    }

    /**
     * Adds the ordering check to the inherited checks, which run first; the ordering check is
     * skipped if they already failed.
     */
    public boolean validateAttributes() {
        boolean rval = super.validateAttributes();
        if (rval) {
            // For example, start 0.8 with end 0.3 fails, while equal values pass because compareTo
            // returns 0.
            if (startProgress.compareTo( endProgress ) > 0) 
                rval = false;
        }
        return rval;
    }

   /**
    * Builds name=value pairs in a fixed order separated by '|', skipping empty values. With only
    * systemCPU=x86 and systemLanguage=en set, the result is "systemCPU=x86|systemLanguage=en|";
    * with nothing set, it is empty.
    */
   public String getDescription() {
      StringBuffer desc = new StringBuffer();
			String phrase = "";
      if ((systemAudioDesc != null) && !systemAudioDesc.equals("")) {
				phrase = "systemAudioDesc" + "=" + systemAudioDesc;
				desc.append(phrase + "|");
      }
      if ((systemBitrate != null) && !systemBitrate.equals("")) {
				phrase = "systemBitrate" + "=" + systemBitrate;
				desc.append(phrase + "|");
      }
      if ((systemCaptions != null) && !systemCaptions.equals("")) {
				phrase = "systemCaptions" + "=" + systemCaptions;
				desc.append(phrase + "|");
      }
      if ((systemComponent != null) && !systemComponent.equals("")) {
				phrase = "systemComponent" + "=" + systemComponent;
				desc.append(phrase + "|");
      }
      if ((systemCPU != null) && !systemCPU.equals("")) {
				phrase = "systemCPU" + "=" + systemCPU;
				desc.append(phrase + "|");
      }
      if ((systemLanguage != null) && !systemLanguage.equals("")) {
				phrase = "systemLanguage" + "=" + systemLanguage;
				desc.append(phrase + "|");
      }
      if ((systemOperatingSystem != null) && !systemOperatingSystem.equals("")) {
				phrase = "systemOperatingSystem" + "=" + systemOperatingSystem;
				desc.append(phrase + "|");
      }
      if ((systemOverdubOrSubtitle != null) && !systemOverdubOrSubtitle.equals("")) {
				phrase = "systemOverdubOrSubtitle" + "=" + systemOverdubOrSubtitle;
				desc.append(phrase + "|");
      }
      if ((systemRequired != null) && !systemRequired.equals("")) {
				phrase = "systemRequired" + "=" + systemRequired;
				desc.append(phrase + "|");
      }
      if ((systemScreenDepth != null) && !systemScreenDepth.equals("")) {
				phrase = "systemScreenDepth" + "=" + systemScreenDepth;
				desc.append(phrase + "|");
      }
      if ((systemScreenSize != null) && !systemScreenSize.equals("")) {
				phrase = "systemScreenSize" + "=" + systemScreenSize;
				// This last pair gets no separator after it, unlike the pairs before it.
				desc.append(phrase);
      }
      return desc.toString();
   }
}
