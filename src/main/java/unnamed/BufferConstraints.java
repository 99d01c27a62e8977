/*
 * Holds a buffer limit as a kind (an index into KEYWORDS), an amount and a byte count, and reads
 * or writes it as a space-separated text spec. parse writes the fields only after the whole spec
 * has been checked, so a rejected spec leaves the previous limit intact. toString writes the
 * keyword and its values in the same layout parse reads.
 */
package unnamed;

import java.util.StringTokenizer;

public class BufferConstraints {
	/**
	 * The index in this array is the limitKind value: 0 minBuffer, 1 maxBuffer, 2 time, 3 size, 4
	 * min, 5 max.
	 */
	private static final String[] KEYWORDS = {"minBuffer","maxBuffer","time","size","min","max"};
	/**
	 * The defaults give a time limit of 5.0 with no byte count.
	 */
	public int limitKind = 2;
	public double limitAmount = 5.;
	public int limitBytes = 0;

	public BufferConstraints()
	{ }

	public BufferConstraints(BufferConstraints orig)
	{
		limitKind = orig.limitKind;
		limitAmount = orig.limitAmount;
		limitBytes = orig.limitBytes;
	}

	/**
	 * Accepts an integer with an optional trailing K, M or G in either case, which scales it by
	 * 1024, 1024² or 1024³. For example, "4k" gives 4096. A scaled value that does not fit an int,
	 * such as "2G" = 2147483648, throws NumberFormatException.
	 */
	private static int parseSize(String text)
	 throws NumberFormatException
	{
		if (text==null) throw new NumberFormatException();
		final int K_BYTE = 0x0400;
		final int M_BYTE = K_BYTE * K_BYTE;
		final int G_BYTE = M_BYTE * K_BYTE;
		int units = 1;
		text = text.toUpperCase();
		char unitStr = text.charAt(text.length() - 1);
		switch (unitStr)
		{
			case 'G' : units = G_BYTE; text = text.substring(0,text.length() - 1); break;
			case 'K' : units = K_BYTE; text = text.substring(0,text.length() - 1); break;
			case 'M' : units = M_BYTE; text = text.substring(0,text.length() - 1); break;
		}
		// Multiplying as a long lets the next line detect overflow instead of letting the value
		// wrap silently.
		long value = (long) Integer.parseInt(text) * units;
		if (value != (int) value) throw new NumberFormatException();
		return (int) value;
	}

	private static double parseAmount(String text)
	 throws NumberFormatException
	{
		if (text==null) throw new NumberFormatException();
		return Double.parseDouble(text);
	}
	
	public boolean parse(String text)
	{	// syntax: minBuffer | maxBuffer | time amount | size bytes | min amount bytes | max amount bytes
		StringTokenizer st = new StringTokenizer(text," ");
		if (!st.hasMoreTokens()) return false;
		String kw = st.nextToken().trim();
		int mode = -1;
		// The keyword match ignores case, and an unknown keyword leaves mode at -1, which falls
		// through to return false.
		for (int i=0;i<KEYWORDS.length;i++)
			if (kw.equalsIgnoreCase(KEYWORDS[i])) { mode = i; break; }
		switch (mode)
		{
			case 0:	// minBuffer
			case 1: // maxBuffer
				if (st.hasMoreTokens()) return false;	// no additional fields
				limitKind = mode;
				limitAmount = 0.;
				limitBytes = 0;
				return true;
			case 2:	// time
			case 3:	// size
			case 4: // min
			case 5: // max
				// Every valued keyword needs at least one more token: time, min and max read the
				// amount first, while size goes straight to the byte count.
				if (!st.hasMoreTokens()) return false;
				double amount = 0.;
				switch (mode)
				{
					case 2: case 4: case 5: // time/min/max
						String amountStr = st.nextToken().trim();
						try {
							amount = parseAmount(amountStr);
						}
						catch (NumberFormatException e) {
							return false;
						}
				}
				switch (mode)
				{
					case 2:	// time
						if (st.hasMoreTokens()) return false;	// no additional fields
						limitKind = mode;
						limitAmount = amount;
						limitBytes = 0;
						return true;
					case 4:	// min
					case 5:
						if (!st.hasMoreTokens()) return false;
				}
				String sizeStr = st.nextToken().trim();
				if (st.hasMoreTokens()) return false; // no additional fields
				// This local shadows the field, so a failed size parse leaves this.limitBytes
				// unchanged.
				int limitBytes = 0;
				try {
					limitBytes = parseSize(sizeStr);
				}
				catch (NumberFormatException e) {
					return false;
				}
				switch (mode)
				{
					case 3:	// size
						limitKind = mode;
						limitAmount = 0.;
						this.limitBytes = limitBytes;
						return true;
					case 4:	// min
					case 5:
						limitKind = mode;
						limitAmount = amount;
						this.limitBytes = limitBytes;
						return true;
				}
		}
		return false;
	}
	
	public boolean setLimitBytes(int limitBytes)
	{
		this.limitBytes = limitBytes;
		return true;
	}

	public boolean setLimitAmount(double limitAmount)
	{
		this.limitAmount = limitAmount;
		return true;
	}

	public String toString()
	{
		StringBuffer rep = new StringBuffer();
		rep.append(KEYWORDS[limitKind]).append(" ");
		switch (limitKind)
		{
			case 2: 		// time: amount
				rep.append(limitAmount);
				break;
			case 3:		// size: bytes
				rep.append(limitBytes);
				break;
			case 4: case 5:	// min/max: amount and bytes
				rep.append(limitAmount).append(" ").append(limitBytes);
				break;
			default:
				break;
		}
		return rep.toString();
	}		
}
