package unnamed;

/**
 * Searches a pattern in Strings with a skip table (Horspool algorithm),
 * optionally ignoring the case.
 */
public class StringSearcher
{
	public char[] pattern;
	public int[] skipTable;
	public boolean ignoreCase;
	
	/**
	 * Creates a new searcher for the given pattern
	 *
	 * @param pattern  Pattern to search for
	 * @param tableSize  Size of the skip table
	 * @param ignoreCase  true when the case should be ignored
	 */
	public StringSearcher(String pattern, int tableSize, boolean ignoreCase)
	{
		this.pattern = pattern.toCharArray();
		this.skipTable = new int[tableSize];
		this.ignoreCase = ignoreCase;
		final int plen = this.pattern.length;
		
		// Set Skip Table Values to the pattern length
		for(int i = 0 ;i < this.skipTable.length; i++ )
			this.skipTable[i] = plen;
		
		// Set Values as Suggested by the Algorithm
		for(int i = 0; i < plen; i++)
		{
			char ch = this.pattern[i];
			int val = plen - i -1;
			int pos = ch % this.skipTable.length;
			if(val < this.skipTable[pos])
			this.skipTable[pos] = val;
			
			// If we are supposed to ignore case
			if(this.ignoreCase)
			{
				ch = Character.toUpperCase(ch);
				pos = ch % this.skipTable.length;
				if(val < this.skipTable[pos])
					this.skipTable[pos] = val;
				    
				/* lower case of the upper case character */
				ch = Character.toLowerCase(ch); 
				pos = ch % this.skipTable.length;
				if(val < this.skipTable[pos])
			       this.skipTable[pos] = val;
			}
		}
	}
		
	/**
	 * Searches a String s from offset start to finish for the pattern
	 *
	 * @param s  String to search in
	 * @param start  Where to start searching
	 * @param finish  Where to stop
	 * @return the index of the pattern or -1 when it was not found
	 */
	public int indexOf(String s, int start, int finish)
	{
		if(this.ignoreCase) { return indexOfIgnoreCase(s,start,finish); }
		final int plen = pattern.length;

		if(plen == 0) { return start; }
		int i = start+plen;
		while(i <= finish)
		{
			int j = plen;
			final int next = i+1;
			char ch;
			do
			{
				i--;
				if((ch = s.charAt(i)) != pattern[--j]) { break; }
				if(j == 0) { return i; }
			} while(j > 0);
			i += skipTable[ch % skipTable.length] + 1;
			i = (i < next) ? next : i; /* never move backwards */
		}
		return -1;
	}
	
	/**
	 * Searches a String s from offset start to finish for the pattern, ignoring the case
	 *
	 * @param s  String to search in
	 * @param start  Where to start searching
	 * @param finish  Where to stop
	 * @return the index of the pattern or -1 when it was not found
	 */
	public int indexOfIgnoreCase(String s, int start, int finish)
	{
		final int plen = pattern.length;

		if(plen == 0) { return start; }
		int i = start+plen;
		while(i <= finish)
		{
			int j = plen;
			final int next = i+1;
			char ch;
			do
			{
				i--;
				ch = s.charAt(i);
				final char pc = pattern[--j];
				if(ch != pc)
				{
					final char upper = Character.toUpperCase(ch);
					final char patternUpper = Character.toUpperCase(pc);
					if((upper != patternUpper)
					&& (Character.toLowerCase(upper) != Character.toLowerCase(patternUpper))) { break; }
				}
				if(j == 0) { return i; }
			} while(j > 0);
			i += skipTable[ch % skipTable.length] + 1;
			i = (i < next) ? next : i; /* never move backwards */
		}
		return -1;
	}
}
