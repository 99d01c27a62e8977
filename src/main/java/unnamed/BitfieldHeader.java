/*
 * Reads and writes a small bit-packed header through the stream inherited from PayloadBox: two
 * 5-bit values, an extension bit, and, when that bit is set, two more flags with an optional pair
 * of 16-bit values. parsePayload and writeDataBytes walk the same fields in the same order. A
 * change to one must therefore be mirrored in the other and in getDataLength, which sizes the
 * result in whole bytes.
 */
package unnamed;

/******************************************************************************
** class    BitfieldHeader	                                              **
**                                                                            **
** DESCRIPTION                                                                **
**     Bit-packed header: two 5-bit values and an optional extension          **
**                                                                            **
******************************************************************************/
public class BitfieldHeader
    extends PayloadBox
{
    /**
     * This class neither reads nor writes enabled, active and thirdValue; the subclass
     * ExtendedBitfieldHeader packs them.
     */
    public boolean enabled;
    public boolean active;
    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public boolean hasExtension;
    public boolean extensionFlag;
    public boolean extensionPresent;
    public int extensionValue;
    public int extensionValueTwo;
    public boolean trailing;  

//******************************************************************************
//********************           METHODS        ********************************
//******************************************************************************

    //===========================================================
    //                      Constructors
    //-----------------------------------------------------------

    public BitfieldHeader(int firstValue,int secondValue,boolean extensionFlag)
    {				
		this.firstValue  = firstValue;
		this.secondValue = secondValue;				
		// A header built here always carries the two extension flags but not the two 16-bit
		// values, so it writes 13 bits.
		this.hasExtension = true;
		this.extensionFlag = extensionFlag;
		this.extensionPresent = false;
		this.extensionValue = 0;
		this.extensionValueTwo = 0;
    }
    

	public BitfieldHeader(BitBuffer stream)
    throws Mp4FormatException
    {
        super(stream);
    }
    
     //===========================================================
    //                     BitstreamElement Methods
    //-----------------------------------------------------------
    public void parsePayload()
    {
		
		this.firstValue = this.stream.readBits(5);
		this.secondValue = this.stream.readBits(5);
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
	
	public void writeDataBytes()
	{
		this.stream.writeUnsignedBits(this.firstValue,5);
		this.stream.writeUnsignedBits(this.secondValue,5);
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
        // Counts bits and rounds up to bytes. Without the extension, 11 bits give (11+7)/8 = 2.
        // With the flags only, 13 bits still give 2. With both 16-bit values, 45 bits give 6.
        int length = 5*2+1;
        if (this.hasExtension)
        {
			length += 2;
			if (this.extensionPresent)
				length += 32;
		}
		
        return (length + 7) / 8;      
    }

}
