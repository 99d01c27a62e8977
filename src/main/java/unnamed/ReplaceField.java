/*
 * A scene-update command that replaces one field value of a node identified by number, optionally
 * at an index within that field. readBody and writeBody use the same bit order: the node id in
 * hdr.firstValue bits, the field index, a 2-bit position type, a 16-bit position only for type 0,
 * and then the value. The node's entry in the node table supplies the field type used for the
 * index and value coding. print and printXml render the command as text or XML using that same
 * field type.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

public class ReplaceField extends BifsCommand
{
	public int nodeId;
	public int indexBits;
	private int fieldId;	
	public ValueField fieldValue;
	public int position;
	public int positionType;
	/**
	 * Set only by readBody or writeBody from the node's bitmask, and used by both print methods to
	 * look up the field name.
	 */
	private int fieldType;
	
	public ReplaceField()
	{
		super(2,2);
	}

	public ReplaceField(int nodeId, 
	int fieldId, ValueField value, int position)
	{
		super(2,2);
		
		this.nodeId=nodeId;
		this.fieldId=fieldId;
		this.fieldValue=value;
		this.position=position;
		// Position type 0 means the explicit index in position is written and printed.
		this.positionType=0;
	}
	
	public void print(int nTabs, 
		PrintStream os, BifsHandler handler)
	{
		int tempPosition;
	
		indent(nTabs+2,os);
		os.print("REPLACE ");
		// Type 3 prints LAST. Types 0 and 2 print a bracketed index, where type 2 always shows
		// [0].
		if (positionType==3)
		{
			os.print("LAST ");
		}
		os.print("ID");
		os.print(nodeId);
		os.print(".");
		os.print(Mpeg4NodeTable.getFieldName(
			fieldType,fieldId));
		if (positionType==2 || positionType==0)
		{
			tempPosition=0;
			if (positionType==0)
			{
				tempPosition=position;
			}
			os.print("[");
			os.print(tempPosition);
			os.print("] ");
		}
		RuntimeField f=ReplaceFieldCommand.createField(
			fieldValue);
		if (f!=null)
		{
			f.printData(nTabs+3,os);
		}
		else
		{
			os.print("UNKNOWN FIELD ");
			os.print(fieldValue);
		}
		os.println();
	}

	public void printXml(int nTabs, 
		PrintStream os, BifsHandler handler)
	{
		indent(nTabs+2,os);
		os.print("<Replace atNode=\"ID");
		os.print(this.nodeId);
		os.print("\" atField=\"");
		os.print(Mpeg4NodeTable.getFieldName(
			fieldType,fieldId));
		os.print("\" position=\"");
		// Type 0 prints the number, 2 prints BEGIN and 3 prints END; any other type leaves the
		// attribute empty.
		switch (positionType)
		{
			case 0:
				os.print(position);
				break;
			case 2:
				os.print("BEGIN");
				break;
			case 3:
				os.print("END");
				break;
		}
		os.print("\" value=\"");
		RuntimeField f=ReplaceFieldCommand.createField(
			fieldValue);
		if (f!=null)
		{
			f.printCompact(nTabs+4,os);
		}
		else
		{
			os.print("UNKNOWN FIELD");
		}
		os.println("\"/>");
	}
	
	public void writeBody(BitBuffer bb,
				BitfieldHeader hdr, Hashtable nodeTable) 
	throws RouteParseException
	{
		BifsNode nf;
		
		// The order of these writes must match the reads in readBody exactly, or the bit stream
		// cannot be decoded.
		bb.writeUnsignedBits(
			this.nodeId,hdr.firstValue);
		nf=(BifsNode)nodeTable
			.get(new Integer(this.nodeId));
		// An unknown node id throws after the id bits have already been written to the buffer.
		if (nf==null)
		{
			throw new RouteParseException();
		}
		this.fieldType=nf.bitmask;
		BitPacking.writeFieldIndex(
			bb,this.fieldType,1,
			this.fieldId);
		bb.writeUnsignedBits(
			this.positionType,2);
		if (this.positionType==0)
		{
			bb.writeUnsignedBits(
				this.position,16);
		}
		
		int depth=BitPacking.getFieldNodeDataType(this.fieldType,this.fieldId);
		this.fieldValue.write(bb,nf,depth);
	}

	public void  readBody(BitBuffer bb,
				BitfieldHeader hdr, Hashtable nodeTable)
	throws RouteParseException
	{
		BifsNode nf;
		
		this.nodeId=bb.readBits(hdr.firstValue);
		nf=(BifsNode)nodeTable.
			get(new Integer(this.nodeId));
		if (nf==null)
		{
			throw new RouteParseException();
		}
		this.fieldType=nf.bitmask;
		this.indexBits=BitPacking.readFieldIndex(
			bb,this.fieldType,1);
		this.fieldId=BitPacking.toFieldId(
			this.fieldType, this.indexBits, 1);
		
		// The 16-bit position is present only for type 0, so types 2 and 3 carry no index in the
		// stream.
		this.positionType=bb.readBits(2);
		if (this.positionType==0)
		{
			this.position=bb.readBits(16);
		}
		this.fieldValue=
			ValueField.read(
			bb, hdr, nodeTable, nf, 
			BitPacking.fieldTypeOf(this.fieldType,
				this.indexBits), 
			this.fieldId);
	}	
}
