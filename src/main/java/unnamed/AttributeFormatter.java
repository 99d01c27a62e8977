package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AttributeFormatter {

    public static String pair(String left, String right) {
        return new StringBuffer().append("\"").append(left).append("\" ")
                  .append("\"").append(right).append("\"").toString();
    }

    /**
     * Formats a "vector-collection" into an attribute string.
     */
    public static String formatVectors( Vector [] vectorColl )
    {
       return ParseUtil.formatVectors (vectorColl, "");
    }

    /**
     * Formats a "vector-collection" of point pairs into an attribute string.
     */
    public static String formatPointPairs( Vector [] vectorColl )
    {
        StringBuffer sb = new StringBuffer();
        Vector vp;
        for( int i = 0 ; i < vectorColl.length ; i++ )
           for( Enumeration e = vectorColl[i].elements() ; e.hasMoreElements() ; )
           {
              vp = (Vector)e.nextElement();
              sb.append( formatPair( ((Float)vp.elementAt(0)).floatValue(),
                                     ((Float)vp.elementAt(1)).floatValue() ) );
              sb.append( " " );
           }
        return sb.toString();
    }

    public static String formatColor( Color c )
    {
       return ParseUtil.formatColor(c);
    }

    public static String formatColors( Color [] cl )
    {
       return ParseUtil.formatColors(cl, "");
    }

    public static String formatFloat( float f )
    {
       return ParseUtil.formatFloat(f);
    }

    public static String formatFontStyle( int f )
    {
		StringBuffer sb = new StringBuffer();
       	sb.append( "\"" );
		switch( f )
		{
			case Font.BOLD:
				sb.append( "BOLD" );
				break;
			case Font.ITALIC:
				sb.append( "ITALIC" );
				break;
			case Font.BOLD + Font.ITALIC:
				sb.append( "BOLDITALIC" );
				break;
			default:
				sb.append( "PLAIN" );
				break;
		}
       	sb.append( "\"" );
       	return sb.toString();
    }

    public static String formatIntegers( Integer [] ia )
    {
       return ParseUtil.formatIntegers(ia, "");
    }

    public static String formatBooleans( Boolean [] ba )
    {
       return ParseUtil.formatBooleans(ba, "");
    }

    public static String formatFloats( Float [] fa )
    {
       return ParseUtil.formatFloats(fa, "");
    }

    /**
     * Method will extract the timing info out of a timing string and
     * return its offset, or 0 when it is not a time or is negative.
     *
     * @param s the timing string
     * @return a long containing the converted timing info.
     */
	public static long parseTime( String s )
	{
		TimingAttribute ta = new TimingAttribute( (Hashtable) null, s );
		if( ta.kind != 1 )
		   return (long) 0;
		long l = ta.offset;
		if( l < 0 )
		   l = 0;
		return l;
	}

	/**
	 * Encloses each string in double quotes, escaping backslashes and quotes,
	 * and joins them with spaces.
	 *
	 * @param s the strings to quote
	 * @return the quoted strings, or an empty string for a null or empty array
	 */
	public static String quoteStrings( String [] s )
	{
	   if( s == null || s.length == 0 )
	      return "";

	   StringBuffer [] sb = new StringBuffer[s.length];

	   for( int i = 0 ; i < s.length ; i++ )
	   {
	   	sb[i] = new StringBuffer( s[i] );
	   }

       // look for instances of the delimiter  within the quoted string
       for( int i = 0 ; i < sb.length ; i++ )
       {
	   	     char c;
          int len = sb[i].length();
          for( int j = 0 ; j < len ; j++)
          {
             c = sb[i].charAt(j);
             if( c == '\\' || c == '"' )
             {
                sb[i].insert( j, '\\' );
                len++;
                j++;
             }
          }
		}

		StringBuffer sb2 = new StringBuffer();
		for( int i = 0 ; i < sb.length - 1 ; i++ )
		{
	        sb2.append("\"").append(sb[i]).append("\" ");
		}
	    sb2.append("\"").append(sb[sb.length-1]).append("\"");

	   return sb2.toString();
	}

	/**
	 * Method will return the time as a double in string form
	 *
	 * @param  ms the time in milliseconds
	 * @return String of the time quota as a decimal
	 */
	public static String formatTime( long ms ) 
	{
		double d = (double)ms/(double)1000;
		StringBuffer sb = new StringBuffer();
		sb.append( d );
		return sb.toString();
	}

	/**
	 * Formats an x,y pair into an attribute string.
	 *
	 * @param x float
	 * @param y float
	 */
	public static String formatPair(float x, float y) 
	{
	    return ParseUtil.formatFloatPair(x, y);
	}


}
