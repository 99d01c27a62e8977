/*
 * Extends BitfieldHeader with two leading flags and a third 5-bit value, keeping the same
 * extension layout after them. Parsing, writing and sizing each redo the whole layout instead of
 * calling the parent's versions.
 */
package unnamed;

/******************************************************************************
** class    ExtendedBitfieldHeader                                            **
**                                                                            **
** DESCRIPTION                                                                **
**     BitfieldHeader with two leading flags and a third 5-bit value          **
**                                                                            **
******************************************************************************/
public class ExtendedBitfieldHeader extends BitfieldHeader
{
	/**
	 * enabled, active and thirdValue stay false, false and 0 here, while the parent constructor
	 * sets the extension flags as usual.
	 */
	public ExtendedBitfieldHeader(int firstValue,int secondValue,boolean extensionFlag)
	{
		super(firstValue, secondValue, extensionFlag);
	}
	
	public ExtendedBitfieldHeader(BitBuffer stream)
	throws Mp4FormatException
	{
		super(stream);
	}

	/*===========================================================
	 *                    BitstreamElement Methods
	 *-----------------------------------------------------------
	 */
	public void parsePayload()
	{
		this.enabled = this.stream.readBoolean();
		this.active = this.stream.readBoolean();
		
		this.firstValue = this.stream.readBits(5);
		this.secondValue = this.stream.readBits(5);
		this.thirdValue = this.stream.readBits(5);
		
		this.hasExtension = this.stream.readBoolean();
		
		if (this.hasExtension)
		{
			this.extensionFlag = this.stream.readBoolean();
			this.extensionPresent = this.stream.readBoolean();

			if (this.extensionPresent)
			{
				this.extensionValue = this.stream.readBits(16);
				this.extensionValueTwo = this.stream.readBits(16);
			}
		}
	}
	
	/**
	 * Must write fields in exactly the order parsePayload reads them, or a written header will not
	 * parse back.
	 */
	public void writeDataBytes()
	{
		this.stream.writeBoolean(enabled);
		this.stream.writeBoolean(active);
		
		this.stream.writeUnsignedBits(this.firstValue,5);
		this.stream.writeUnsignedBits(this.secondValue,5);
		this.stream.writeUnsignedBits(this.thirdValue,5);
		
		this.stream.writeBoolean(this.hasExtension);
		if (this.hasExtension)
		{
			this.stream.writeBoolean(this.extensionFlag);
			this.stream.writeBoolean(this.extensionPresent);

			if (this.extensionPresent)
			{
				this.stream.writeUnsignedBits(this.extensionValue, 16);
				this.stream.writeUnsignedBits(this.extensionValueTwo, 16);
			}
		}	
	}

	public int getDataLength()
	{
		// The fixed part is 2 flag bits, three 5-bit values and the extension bit, 18 bits in all,
		// which gives 3 bytes. With the two flags it is 20 bits, still 3 bytes. With both 16-bit
		// values it is 52 bits, and (52+7)/8 = 7.
		int length = 1*2+5*3+1;
		if (this.hasExtension)
		{
			length += 2;
			if (this.extensionPresent)
				length += 32;
		}

		return (length + 7) / 8;
	}

}
