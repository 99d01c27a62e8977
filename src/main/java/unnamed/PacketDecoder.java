/*
 * Reads per-group lengths, modes and byte segments from a BitBuffer laid out by a ChannelMapTable.
 * decode may first replace the table, then runs readLengths before readSegments numSubFrames
 * times, because computeBits sizes each segment from the lengths just read. lengths, modes and
 * segments are 16-slot arrays indexed by the table's group index and kept across calls, and
 * getSegment reads them. splitLength produces the 0xFF-run length form that readLengths consumes.
 */
package unnamed;

// Decodes payload lengths and payload data from a bit stream
public final class PacketDecoder {

	public PacketDecoder(boolean isEnabled) {
 
  		enabled = isEnabled;
 
	}
	
 public ChannelMapTable decode(BitBuffer b,ChannelMapTable t) {
 
		// When enabled, a false bit means a new ChannelMapTable is parsed from the stream and
		// returned instead of t; when not enabled, no bit is read.
		if (enabled && !b.readBoolean()) { 
 			t = new ChannelMapTable(b);
  	}
  	final int transfer = t.audioMuxVersion;
  	// Only value 0 reads anything further; other values return the table without consuming bits.
  	switch (transfer) {
   	case 0x00: {
   				int channel = t.numSubFrames;
          for(int m=0;m<channel;m+=1)
          	{
   					readLengths(b,t);
   					readSegments(b,t);
   				};
   				if ((t.otherDataPresent)) {
   					int extra = t.otherDataLenBits;
    				// Example: 21 bits give 2 whole bytes and 5 leftover bits, so data has 3 bytes
    				// and the last holds those 5 bits shifted left by 3.
    				final int byteSize = extra / 8;
   					final int remBits = extra % 8;
   					data = new byte[(remBits == 0) ? byteSize : (byteSize + 1)];
   					b.readBytes(data,0,byteSize);
   					if (remBits != 0) {
   						final int value = b.readBits(remBits);
   						int align = 8 - remBits;
    					data[byteSize] = (byte)(value << align);
   					};
   		  	};
        break;
   		}
  	};
  	return t;
 	}
	public void readLengths(BitBuffer b,ChannelMapTable t) {
 
  	// Nothing is read unless allStreamsSameTimeFraming is set; readSegments has the same
  	// condition.
  	if (t.allStreamsSameTimeFraming)
  		{
      int c=t.numProgram;
      int g=t.numLayer;
     	int i,j;
      for(i=0;i<c;i+=1)
      	for(j=0;j<g;j+=1)
      		{
      		int x=t.getGroupIndex(i,j);
      		// Group indices outside the 16 slots are skipped without reading bits.
      		if (x < 0 || x >= lengths.length || x >= modes.length)
      			continue;
      		int transfer=t.getCodeType(x);
      		switch(transfer){
      			case 0:
      				{
      					int qu;
      					lengths[x] = 0;
      					// Bytes are summed until one is not 0xFF: 0xFF, 0xFF, 0x10 gives 255 + 255
      					// + 16 = 526.
      					do  { 
       				qu = b.readBits(8);
       					lengths[x] += qu;
       				} while (qu == 0xFF);
      			}
      			break;
     			// These code types read a 2-bit mode instead of a length; other types read nothing
     			// here.
     			case 5:
        case 7:
        case 3:{
       				modes[x] = b.readBits(2);
         			}
        break;
      }
    }
   }
  }
  
	public void readSegments(BitBuffer b,ChannelMapTable t) {
 
  	if (t.allStreamsSameTimeFraming)
	  {
   	 int c=t.numProgram;
     int g=t.numLayer;
      int i,j;
     for(i=0;i<c;i+=1)
 			for(j=0;j<g;j+=1)
  		{
  		int x=t.getGroupIndex(i,j);
  		if (x < 0 || x >= segments.length)
  			continue;
    		int bits = computeBits(x,t);
     		// A result of zero, as for unhandled code types, reads nothing and keeps the previous
     		// segment in that slot.
     		if (bits > 0) { 
      	int size = (bits+7)/8;
       	segments[x] = new byte[size];
       	int fullB = bits / 8;
       	int fullA = bits % 8;
       	b.readBytes(segments[x],0,fullB);
  				if (fullA != 0) {
       		// The byte cast keeps only the low fullA bits of val, placed at the top of the byte,
       		// so any sign extension from readSignedBits is dropped.
       		final int val = b.readSignedBits(fullA); 
        	int shift = 8 - fullA;
  					segments[x][fullB] = (byte)(val << shift);
   			};
  			};
  		}
   };
  }
  
	public byte[] getSegment(int index) {
 
  	return segments[index];
 	}

	public int computeBits(int i,ChannelMapTable t) {
 
  	int j = 0x00;
  	final int old = t.getCodeType(i);
  	switch (old) {
   	case 0x00: {
   		// Example: a length of 526 bytes gives 4208 bits.
   		j = (i >= 0 && i < lengths.length) ? 8 * lengths[i] : 0; 
     		break;
   	}
   	case 0x01: {
   		j = 8 * (20 + t.getFrameLength(i)); 
     		break;
   	}
   	case 0x04: {
   		// Group 0 uses tableA and other groups use tableB, both looked up through tableValue.
   		if (t.getGroupOf(i) == 0)
   	 		j = tableValue(tableA, t.getCelpTableIndex(i));
    	else
    	 	j = tableValue(tableB, t.getCelpTableIndex(i)); 
     		break;
   	}
   	case 0x06: {
   		if (t.getHvxcTableIndex(i) != 0) {
   	 		j = 80;
   	 	} else {
   	 		j = 40;
   	 	};
     		break;
   	}
  	};
  	return j;
 	}

	private static int tableValue(int[] table, int index) {
		// An index outside the table gives 0 bits instead of an exception.
		return (index >= 0 && index < table.length) ? table[index] : 0;
	}
 
	public static final int[] tableA = new int[]{
			0x009A,0x00AA,0x00BA,0x0093,0x009C,0x00A5,0x0072,0x0078,0x007E,0x0084,
			0x008A,0x008E,0x0092,0x009A,0x00A6,0x00AE,0x00B6,0x00BE,0x00C6,0x00CE,
			0x00D2,0x00D6,0x006E,0x0072,0x0076,0x0078,0x007A,0x00BA,0x00DA,0x00E6,
			0x00F2,0x00FE,0x010A,0x0116,0x011E,0x0126,0x013E,0x0156,0x0166,0x0176,
			0x0186,0x0196,0x01A6,0x0088,0x008E,0x0094,0x009A,0x00A0,0x00A6,0x00AA,
			0x00AE,0x00BA,0x00C6,0x00CE,0x00D6,0x00DE,0x00E6,0x00EE,0x00D8,0x00A0,
			0x0118,0x0152,0x0000,0x0000};
  
	public static final int[] tableB = new int[]{0x0050,0x003C,0x0028,0x0014,0x0170,
		0x01A0,0x01D0,0x01F0,0x011C,0x0140,0x0164,0x017C,0x00C8,0x00E0,0x00F8,0x0108,
		0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,
		0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,
		0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,
		0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,
		0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000};

	public static int countChunks(int size) {
 
  	// 526 gives 3 chunks, and 255 gives 2, because a final byte below 0xFF must end the run.
  	final int quot = size/255;
  	return quot + 1;
 	}
  
	public static byte[] splitLength(int size) {
 
  	final int chunks = countChunks(size);
  	final byte[] bytes = new byte[chunks];
  	int i,siz;
  	// Each 0xFF byte subtracts 255, so 526 becomes FF FF 10, ending below 0xFF as readLengths
  	// needs.
  	for(i=0,siz=size;i<(bytes.length-1);i+=1,siz-=255)
   	{
   	bytes[i] = (byte)0xFF;
   	};
  	bytes[bytes.length-1] = (byte)siz;
  	return bytes;
 	}
  
public boolean enabled; 
    public byte[] data;
    private int[] lengths = new int[16];
    private int[] modes = new int[16];
  	private byte[][] segments = new byte[16][];
 
}
