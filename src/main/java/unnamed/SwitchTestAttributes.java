/*
 * Keeps the values of a customTest attribute and eleven system test attributes read from an
 * element, and turns the stored system values into a description string. setAttribute first passes
 * every attribute to the superclass. Then, for each name it recognizes, it either keeps a
 * non-empty value or reports an error naming the element's tag and id. getName returns the
 * customTest value. getDescription joins the non-empty system values as name=value pairs, so
 * attributes that were never set are left out.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 *  <P>
 *  Class that holds the information from the <I>systemLanguage</I>, <I>systemCaptions</I> , 
 *  <I>systemBitrate</I>, <I>systemScreenSize</I>, <I>systemScreenDepth</I>, <I>systemCPU</I>,
 *  <I>systemOverdubOrSubtitle</I>, <I>systemAudioDesc</I>, <I>systemOperatingSystem</I>,
 *  <I>systemComponent</I>, and <I>systemRequired</I> attributes found on nodes.
 *  <BR>
 *  </P>
 *
 *  <P>
 * Example SMIL:
 * <BR>
 *  <PRE>
 * <B>&lt;Any-node <I>systemBitrate=</I>"56000" <I>systemCaptions=</I>"on" <I>systemLanguage=</I>"en"/&gt;</B>
 * </PRE>
 * <BR>
 *  </P>
 */
public class SwitchTestAttributes extends BaseElement implements Named, Described {

    /**
     * Holds the customTest value. It stays null until a non-empty customTest arrives, so getName
     * returns null before then.
     */
    private String currentValue				= null;
    /**
     * Each system field starts as "" and getDescription treats "" as unset. setAttribute only ever
     * replaces a field with a non-empty value, so a later empty attribute keeps the earlier value
     * or "".
     */
    private String systemAudioDesc			= "";
    private String systemBitrate			= "";
    private String systemCaptions			= "";
    private String systemComponent			= "";
    private String systemCPU			= "";
    private String systemLanguage			= "";
    private String systemOperatingSystem	= "";
    private String systemOverdubOrSubtitle	= "";
    private String systemRequired			= "";
    private String systemScreenDepth		= "";
    private String systemScreenSize		= "";
    
    /**
     * Supplies the "g" message pattern used when a recognized attribute has an empty or null
     * value. It is loaded once per instance for the default locale, and getBundle throws
     * MissingResourceException when the bundle cannot be found.
     */
    private ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

    
    /**
     * Returns the customTest value, not any of the system attributes.
     */
    public String getName() {
        return currentValue;
    }

    public boolean setAttribute( String attrName, String attrValue ) {

	// The superclass sees every attribute first, including the ones handled here. Its answer is
	// returned only for names that none of the branches below recognize.
	boolean handled = super.setAttribute( attrName, attrValue );
        
        // customTest is the only recognized name whose value goes to currentValue rather than to a
        // system field. A null or "" value is rejected the same way as for the system attributes.
        if ( "customTest".equals( attrName ) ) {
	    if ( attrValue != null && !attrValue.equals( "" ) )
		currentValue = attrValue;
	    else {
		// The error text fills pattern "g" with the element text, the attribute name and an empty
		// value. For example, tag "video" with id "v1" gives the element text video id="v1", and a
		// missing id gives just video.
		MessageFormat formatter = new MessageFormat( resources.getString( "g" ) );
		StringBuffer elementBuffer = new StringBuffer();
		
		elementBuffer.append(xmlElement.getTagName());
		
		if ( id != null && !id.equals( "" ) )
		    elementBuffer.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
		// The message is reported against the attribute that was given, so the error points at the
		// exact attribute on xmlElement. The field keeps its previous value.
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
		    elementBuffer.toString(), 
		    attrName,
		    "", 
		} ), xmlElement, attrName );
	    }
	    // Returns true even when the value was rejected, because the name itself was recognized.
	    // Callers cannot tell a rejected value from a stored one by this result.
	    return true;
        } else if ( "systemAudioDesc".equals( attrName ) ) {
	    // Every system attribute below follows the same check-then-store pattern: a non-empty
	    // value is kept, and null or "" reports through pattern "g". Only the field that is
	    // assigned differs.
	    if ( attrValue != null && !attrValue.equals( "" ) )
		systemAudioDesc = attrValue;
	    else {
		MessageFormat formatter = new MessageFormat( resources.getString( "g" ) );
		StringBuffer elementBuffer = new StringBuffer();
		
		elementBuffer.append(xmlElement.getTagName());
		
		if ( id != null && !id.equals( "" ) )
		    elementBuffer.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
		    elementBuffer.toString(), 
		    attrName,
		    "", 
		} ), xmlElement, attrName );
	    }
	    return true;
        } else if ( "systemBitrate".equals( attrName ) ) {
	    // The bitrate is stored as raw text and is not checked as a number here. Both "56000" and
	    // "fast" are kept unchanged for getDescription.
	    if ( attrValue != null && !attrValue.equals( "" ) )
		systemBitrate = attrValue;
	    else {
		MessageFormat formatter = new MessageFormat( resources.getString( "g" ) );
		StringBuffer elementBuffer = new StringBuffer();
		
		elementBuffer.append(xmlElement.getTagName());
		
		if ( id != null && !id.equals( "" ) )
		    elementBuffer.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
		    elementBuffer.toString(), 
		    attrName,
		    "", 
		} ), xmlElement, attrName );
	    }
	    return true;
        } else if ( "systemCaptions".equals( attrName ) ) {
	    if ( attrValue != null && !attrValue.equals( "" ) )
		systemCaptions = attrValue;
	    else {
		MessageFormat formatter = new MessageFormat( resources.getString( "g" ) );
		StringBuffer elementBuffer = new StringBuffer();
		
		elementBuffer.append(xmlElement.getTagName());
		
		if ( id != null && !id.equals( "" ) )
		    elementBuffer.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
		    elementBuffer.toString(), 
		    attrName,
		    "", 
		} ), xmlElement, attrName );
	    }
	    return true;
        } else if ( "systemComponent".equals( attrName ) ) {
	    if ( attrValue != null && !attrValue.equals( "" ) )
		systemComponent = attrValue;
	    else {
		MessageFormat formatter = new MessageFormat( resources.getString( "g" ) );
		StringBuffer elementBuffer = new StringBuffer();
		
		elementBuffer.append(xmlElement.getTagName());
		
		if ( id != null && !id.equals( "" ) )
		    elementBuffer.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
		    elementBuffer.toString(), 
		    attrName,
		    "", 
		} ), xmlElement, attrName );
	    }
	    return true;
        } else if ( "systemCPU".equals( attrName ) ) {
	    if ( attrValue != null && !attrValue.equals( "" ) )
		systemCPU = attrValue;
	    else {
		MessageFormat formatter = new MessageFormat( resources.getString( "g" ) );
		StringBuffer elementBuffer = new StringBuffer();
		
		elementBuffer.append(xmlElement.getTagName());
		
		if ( id != null && !id.equals( "" ) )
		    elementBuffer.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
		    elementBuffer.toString(), 
		    attrName,
		    "", 
		} ), xmlElement, attrName );
	    }
	    return true;
        } else if ( "systemLanguage".equals( attrName ) ) {
	    // The language is kept exactly as written, such as "en" or a comma-separated list. No
	    // splitting or case change happens here.
	    if ( attrValue != null && !attrValue.equals( "" ) )
		systemLanguage = attrValue;
	    else {
		MessageFormat formatter = new MessageFormat( resources.getString( "g" ) );
		StringBuffer elementBuffer = new StringBuffer();
		
		elementBuffer.append(xmlElement.getTagName());
		
		if ( id != null && !id.equals( "" ) )
		    elementBuffer.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
		    elementBuffer.toString(), 
		    attrName,
		    "", 
		} ), xmlElement, attrName );
	    }
	    return true;
        } else if ( "systemOperatingSystem".equals( attrName ) ) {
	    if ( attrValue != null && !attrValue.equals( "" ) )
		systemOperatingSystem = attrValue;
	    else {
		MessageFormat formatter = new MessageFormat( resources.getString( "g" ) );
		StringBuffer elementBuffer = new StringBuffer();
		
		elementBuffer.append(xmlElement.getTagName());
		
		if ( id != null && !id.equals( "" ) )
		    elementBuffer.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
		    elementBuffer.toString(), 
		    attrName,
		    "", 
		} ), xmlElement, attrName );
	    }
	    return true;
        } else if ( "systemOverdubOrSubtitle".equals( attrName ) ) {
	    if ( attrValue != null && !attrValue.equals( "" ) )
		systemOverdubOrSubtitle = attrValue;
	    else {
		MessageFormat formatter = new MessageFormat( resources.getString( "g" ) );
		StringBuffer elementBuffer = new StringBuffer();
		
		elementBuffer.append(xmlElement.getTagName());
		
		if ( id != null && !id.equals( "" ) )
		    elementBuffer.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
		    elementBuffer.toString(), 
		    attrName,
		    "", 
		} ), xmlElement, attrName );
	    }
	    return true;
        } else if ( "systemRequired".equals( attrName ) ) {
	    // systemRequired is stored like the other system values. Nothing in this class checks what
	    // its contents refer to.
	    if ( attrValue != null && !attrValue.equals( "" ) )
		systemRequired = attrValue;
	    else {
		MessageFormat formatter = new MessageFormat( resources.getString( "g" ) );
		StringBuffer elementBuffer = new StringBuffer();
		
		elementBuffer.append(xmlElement.getTagName());
		
		if ( id != null && !id.equals( "" ) )
		    elementBuffer.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
		    elementBuffer.toString(), 
		    attrName,
		    "", 
		} ), xmlElement, attrName );
	    }
	    return true;
        } else if ( "systemScreenDepth".equals( attrName ) ) {
	    if ( attrValue != null && !attrValue.equals( "" ) )
		systemScreenDepth = attrValue;
	    else {
		MessageFormat formatter = new MessageFormat( resources.getString( "g" ) );
		StringBuffer elementBuffer = new StringBuffer();
		
		elementBuffer.append(xmlElement.getTagName());
		
		if ( id != null && !id.equals( "" ) )
		    elementBuffer.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
		    elementBuffer.toString(), 
		    attrName,
		    "", 
		} ), xmlElement, attrName );
	    }
	    return true;
        } else if ( "systemScreenSize".equals( attrName ) ) {
	    if ( attrValue != null && !attrValue.equals( "" ) )
		systemScreenSize = attrValue;
	    else {
		MessageFormat formatter = new MessageFormat( resources.getString( "g" ) );
		StringBuffer elementBuffer = new StringBuffer();
		
		elementBuffer.append(xmlElement.getTagName());
		
		if ( id != null && !id.equals( "" ) )
		    elementBuffer.append( " " ).append( "id" ).append( "=\"" ).append( id ).append( "\"" );
		reportErrorWithAttribute(3, 0, formatter.format( new String[] {
		    elementBuffer.toString(), 
		    attrName,
		    "", 
		} ), xmlElement, attrName );
	    }
	    return true;
        }

	// A name outside the recognized set falls through with the superclass result, so that result
	// alone decides whether the attribute is known.
	return handled;
    }
    
    
    /**
     * Get the description for this node.
     * @return A string which contains the set data.
     */
    public String getDescription() {
	// Builds the pairs in a fixed alphabetical field order, not in the order the attributes were
	// set.
	StringBuffer sBuffer = new StringBuffer();
	// A field is appended only when it differs from "", so unset or rejected attributes leave no
	// empty name= pair behind.
	if ( !systemAudioDesc.equals( "" ) && systemAudioDesc != null )
	    sBuffer.append( new StringBuffer( "systemAudioDesc=" ).append( systemAudioDesc ).append( "|" ).toString() );
	if ( !systemBitrate.equals( "" ) && systemBitrate != null )
	    sBuffer.append( new StringBuffer( "systemBitrate=" ).append( systemBitrate ).append( "|" ).toString() );
	if ( !systemCaptions.equals( "" ) && systemCaptions != null )
	    sBuffer.append( new StringBuffer( "systemCaptions=" ).append( systemCaptions ).append( "|" ).toString() );
	if ( !systemComponent.equals( "" ) && systemComponent != null )
	    sBuffer.append( new StringBuffer( "systemComponent=" ).append( systemComponent ).append( "|" ).toString() );
	if ( !systemCPU.equals( "" ) && systemCPU != null )
	    sBuffer.append( new StringBuffer( "systemCPU=" ).append( systemCPU ).append( "|" ).toString() );
	if ( !systemLanguage.equals( "" ) && systemLanguage != null )
	    sBuffer.append( new StringBuffer( "systemLanguage=" ).append( systemLanguage ).append( "|" ).toString() );
	if ( !systemOperatingSystem.equals( "" ) && systemOperatingSystem != null )
	    sBuffer.append( new StringBuffer( "systemOperatingSystem=" ).append( systemOperatingSystem ).append( "|" ).toString() );
	if ( !systemOverdubOrSubtitle.equals( "" ) && systemOverdubOrSubtitle != null )
	    sBuffer.append( new StringBuffer( "systemOverdubOrSubtitle=" ).append( systemOverdubOrSubtitle ).append( "|" ).toString() );
	if ( !systemRequired.equals( "" ) && systemRequired != null )
	    sBuffer.append( new StringBuffer( "systemRequired=" ).append( systemRequired ).append( "|" ).toString() );
	if ( !systemScreenDepth.equals( "" ) && systemScreenDepth != null )
	    sBuffer.append( new StringBuffer( "systemScreenDepth=" ).append( systemScreenDepth ).append( "|" ).toString() );
	// systemScreenSize is the last field and gets no trailing "|". With only bitrate "56000" and
	// captions "on" set, the result is "systemBitrate=56000|systemCaptions=on|". Adding a screen
	// size "640X480" gives "systemBitrate=56000|systemCaptions=on|systemScreenSize=640X480".
	if ( !systemScreenSize.equals( "" ) && systemScreenSize != null)
	    sBuffer.append( new StringBuffer( "systemScreenSize=" ).append( systemScreenSize ).toString() );
	

	// Returns "" when no system attribute holds a value. The customTest value never appears in the
	// description; it is reachable only through getName.
	return sBuffer.toString();
    }
}
