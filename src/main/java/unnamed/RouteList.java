/*
 * Reads, prints and writes a sequence of Route objects. A leading false bit selects a counted
 * form, a 5-bit width followed by a count of that width; true selects a form where each route is
 * followed by a bit that says whether another comes. writeRoutes uses the flagged form for any
 * non-empty list.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

// Handles list of routes
public class RouteList {
	// This builds a list of routes
	public RouteList(BitBuffer b,BitfieldHeader header, Hashtable nodes ) throws RouteParseException {
    if ( !b.readBoolean() ) { 
    	// Fixed length
      count = b.readBits( b.readBits( 5 ));
      routes = new Route[ count ];
      for(int i=0;i<count;i+=1)
      	{
      	routes[i] = new Route( b, header, nodes );
      	};
    } else {
      // Variable length route list
      final Vector v = new Vector();
      do {  
     	final Route r = new Route( b, header, nodes );
      	v.addElement( r );
      } while ( b.readBoolean() );
      count = v.size();
      routes = new Route[count];
      // copyInto fills the array in read order.
      v.copyInto( this.routes );
    }
  	}
    
  // Prints current route list
	public void printRoutes(int indent,PrintStream o)   {
		for(int i=0;i<count;i+=1)
			{
   		for(int j=0;j<indent;j+=1) { 	
       		o.print(' '); 
    		};
   	o.print("ROUTE ");
   	routes[i].printCompact(indent,o);
  	}
 	}
  

	public void printRoutesXml(int indent,PrintStream s) {
    	for(int i=0;i<count;i+=1) {
    	routes[i].printXml(indent,s);
		}
	}

	public void writeRoutes(BitBuffer c, BitfieldHeader header, Hashtable nodes) {

    	if ( count == 0 ) {
    		// Fixed length form with a zero-width count of zero
    		for(int i=0; i<6; i+=1) { c.writeBoolean( false ); }
    		return;
    	}
    	c.writeBoolean( true );
    
    	// Every route but the last is followed by true and the last by false, matching the
    	// do/while loop in the reader.
    	for(int i=0; i<count-1; i+=1) 
			{
    	routes[i].writeRoute( c, header, nodes );
    	c.writeBoolean( true );  
  		}
  	routes[count-1].writeRoute( c, header, nodes );
  	c.writeBoolean( false );
  	}

	public Route[] routes;
  	public int count;
}
