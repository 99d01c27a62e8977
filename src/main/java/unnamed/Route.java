/*
 * Links a field of one node to a field of another. The stream constructor reads an optional
 * definition id and name, then readRoute reads the source and target node ids, looks each one up
 * in nodes by Integer key and turns the read index into packed field bits using the node's
 * bitmask. writeRoute writes the same sequence back, and the two print methods render it through
 * Mpeg4NodeTable. fromFieldType and toFieldType are set only by readRoute or writeRoute, so a
 * route from the second constructor prints with type 0 until writeRoute has run.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

// Specifies routes
public class Route {
	public Route( BitBuffer b, BitfieldHeader header, Hashtable nodes) throws RouteParseException {
    hasDefinition = b.readBoolean();
    if ( hasDefinition ) { 
      // The id width comes from header.secondValue, and the name is present only when
      // header.trailing is set.
      definitionId = b.readBits( header.secondValue );
      if ( header.trailing )
      	definitionName = b.readCString();
    }
    readRoute( b, header, nodes );
  	}
  
  	/**
  	 * Node ids and field bits are taken as given; the field indices stay 0.
  	 */
  	public Route( int fromNode , int fromFieldBits, int toNode, int toFieldBits, int definitionId ) {
    hasDefinition = true;
    this.definitionId = definitionId;
    this.fromNode = fromNode;
    this.fromFieldBits = fromFieldBits;
    this.toNode = toNode;
    this.toFieldBits = toFieldBits;
  	}
  
	// Reads the source and target node ids and their field indices
	public void readRoute(BitBuffer b ,BitfieldHeader header,Hashtable nodes) throws RouteParseException {
      int t = header.firstValue;
      fromNode = b.readBits( t );
      final BifsNode n = (BifsNode)nodes.get(new Integer(fromNode));
      // An id missing from nodes throws RouteParseException before any further bits are read.
      if ( n == null )
      	throw new RouteParseException();
      // Source fields use 2 and target fields use 1 as the third BitPacking argument; writeRoute
      // keeps the same pairing.
      fromFieldIndex = BitPacking.readIndex( b, n.bitmask, 2 );
      fromFieldBits = BitPacking.packedBits( n.bitmask, fromFieldIndex, 2 );
      fromFieldType = n.bitmask;
      toNode = b.readBits( t );
      final BifsNode m = (BifsNode)nodes.get(new Integer(toNode));
      if ( m == null )
      	throw new RouteParseException();
      toFieldIndex = BitPacking.readIndex( b, m.bitmask, 1 );
      toFieldBits = BitPacking.packedBits( m.bitmask, toFieldIndex, 1 );
      toFieldType = m.bitmask;
  	}
  
	// This prints compact data
	public void printCompact(int indent,PrintStream o)  {
    	// Output looks like DEF RID3 ID5.a to ID7.b on one line; indent is unused because
    	// RouteList.printRoutes writes the spaces.
    	if ( hasDefinition ) { 
     		o.print("DEF RID"); 
      	o.print( definitionId );
      	o.print(" ");
    	}
    	o.print("ID"); 
    	o.print( fromNode ); 
    	o.print('.');
    	o.print( Mpeg4NodeTable.getFieldName(fromFieldType,fromFieldBits) ); 
    	o.print(" to ");
    	o.print("ID"); 
    	o.print( toNode ); 
    	o.print('.');
    	o.println( Mpeg4NodeTable.getFieldName(toFieldType,toFieldBits) ); 
  	}
  
	public void printXml(int indent,PrintStream s)   {
  		// The indent is indent + 2 spaces, so indent 2 gives 4.
  		int i=indent+2;
    	for(int j=0;j<i;j+=1)
      	{
     		s.print(' ');
    	};
    	s.print("<ROUTE ");
    	if ( hasDefinition ) { 
      	s.print("DEF=\"RID");
      	s.print( definitionId );
      	s.print("\" ");
    	};
    	s.print("fromNode=\"ID");
    	s.print( fromNode );
    	s.print("\" fromField=\"");
    	s.print( Mpeg4NodeTable.getFieldName(fromFieldType,fromFieldBits) );
    	s.print("\" toNode=\"ID");
    	s.print( toNode );
    	s.print("\" toField=\"");
    	s.print( Mpeg4NodeTable.getFieldName(toFieldType,toFieldBits) );
    	s.println("\" />");
 	}

	public void writeRoute(BitBuffer c,BitfieldHeader header,Hashtable nodes) {
    	c.writeBoolean(hasDefinition);
    	if ( hasDefinition ) 
    		c.writeUnsignedBits(definitionId, header.secondValue);
    	c.writeUnsignedBits(fromNode,header.firstValue);
    
    	// nodes must contain both ids; a missing one makes the bitmask access throw
    	// NullPointerException.
    	final BifsNode n = (BifsNode)nodes.get(new Integer(fromNode));
    	final int g = n.bitmask;
    	BitPacking.writeIndex(c,g,2,fromFieldBits);
    	fromFieldType = g;
   
    	c.writeUnsignedBits(toNode,header.firstValue);
    
    	final BifsNode p = (BifsNode)nodes.get(new Integer(toNode));
    	final int q = p.bitmask;
    	BitPacking.writeIndex(c,q,1,toFieldBits);
    	toFieldType = q;
 	}
   
	public boolean hasDefinition;
  	public int definitionId; 
  private String definitionName;

	public int fromNode;
  
 	private int fromFieldBits;
	public int fromFieldIndex;
  
 	public int toNode;
  
	private int toFieldBits;
	public int toFieldIndex;
    
	private int fromFieldType;
  private int toFieldType;
  
  
}
