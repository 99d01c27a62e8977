/*
 * Static helpers that print bytes as two-digit uppercase hex and draw bounded random integers.
 */
package unnamed;

import java.util.Random;

public class HexDump
{
	public HexDump()
	{
	}
	
	public static String toHex(byte in)
	{
		int nibble1,nibble2;
		
		// A negative byte is shifted by 256 into 0..255 before being split, so -1 becomes 255 and
		// prints "FF", while 10 prints "0A".
		nibble1 = in;
		if ( nibble1 < 0)
		{
			nibble1 += 256;
		}
		
		nibble2 = (nibble1>>4)&0x0f;
		nibble1 = (nibble1&0x0f);
		
		return 
			new StringBuffer(String.valueOf(HexDump.nibbleToHex(nibble2)))
				.append(HexDump.nibbleToHex(nibble1)).toString();
	}
	
	/**
	 * Maps 0..15 to one hex digit and throws NumberFormatException for any other value.
	 */
	public static String nibbleToHex(int val) 
	{
		if (val>=0 && val <=9)
		{
			return String.valueOf(val);
		}
		else if (val == 10)
		{
			return "A";
		}
		else if (val == 11)
		{
			return "B";
		}
		else if (val == 12)
		{
			return "C";
		}
		else if (val == 13)
		{
			return "D";
		}
		else if (val == 14)
		{
			return "E";
		}
		else if (val == 15)
		{
			return "F";
		}
		else
		{
			throw new NumberFormatException(
				"Nibble must lie in range [0,15]");
		}
	}
	
	public static void dump (byte[] bs, 
		int offset, int nbytes, int bytewidth)
	{
		int numbytes;
		
		numbytes = nbytes;
		// The count is cut to the bytes left after offset. bytewidth must be positive because it
		// is used as a modulus to start a new line every bytewidth bytes.
		if (numbytes > bs.length - offset)
		{
			numbytes = bs.length - offset;
		}
		
		for (int i=0; i<numbytes; i++)
		{
			if (i !=0 && i % bytewidth == 0)
			{
				System.out.println();
			}
			System.out.print(
				new StringBuffer(" ").append(
					toHex(bs[offset+i])).toString());
		}
		System.out.println();
	}
	
	/**
	 * Scales a uniform double in [0,1) to [min, max+1) and truncates it. For min 1 and max 6, 1+6r
	 * gives 1..6, and the clamps keep the result within [min, max].
	 */
	public static int nextBoundedInt (
		Random rand, double min, double max)
	{
		int val;
		
		// a very simple distribution for probabilities:
		val = 
			(int)(min+(1+max-min)*rand.nextDouble());
		
		// clamp into [min,max]
		if (val < min)
		{
			val = (int)min;
		}
		else if (val > max)
		{
			val=(int)max;
		}
		
		return val;
	}
}
