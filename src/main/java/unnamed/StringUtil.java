package unnamed;

import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

public class StringUtil
{

	public static String relativePath(String textRef, String textBase)
	{
		if (textRef==null) return "";
		if (textBase==null) return "";
		
		// first try an existing file reference
		File referenced = new File(textRef);
		if (referenced.exists())
		{
			textRef = referenced.getAbsolutePath();
			File base = new File(textBase);
			textBase = base.getAbsolutePath();
			try
			{
				if (base.exists())
				{
					String canonicalRef = referenced.getCanonicalPath();
					String canonicalBase = base.getCanonicalPath();
					textRef = canonicalRef;
					textBase = canonicalBase;
				}
			}
			catch (Exception e)
			{
			}
			// a folder is its own location
			textRef = textRef.substring(0,referenced.isDirectory()?textRef.length():textRef.lastIndexOf(File.separator));
			textBase = textBase.substring(0,textBase.lastIndexOf(File.separator));
			return buildRelativePath(textRef,textBase,File.separator);
		}
		// second try an absolute URL reference
		try
		{
			URL url1 = new URL(textRef);
			url1.openStream().close();
			// else - if we got here - url exists
			int offset1 = textRef.lastIndexOf("/");
			textRef = textRef.substring(0,offset1+1); // include the trailing "/" in the result
			return textRef;
		}
		catch (Exception e)
		{}
		// last attempt try a relative reference
		if (textBase != null)
		{
			int offset1 = textRef.indexOf(File.separator);
			int offset2 = textBase.indexOf(File.separator);
			if ((offset1>=0)&&(offset2>=0)&&
				(textRef.substring(0,offset1).equals(textBase.substring(0,offset2))))
			{
				int offset3 = textRef.lastIndexOf(File.separator);
				int offset4 = textBase.lastIndexOf(File.separator);
				textRef = textRef.substring(0,offset3);
				textBase = textBase.substring(0,offset4);
				return buildRelativePath(textRef,textBase,File.separator);
			}
			offset1 = textRef.indexOf("\\");
			offset2 = textBase.indexOf("\\");
			if ((offset1>=0)&&(offset2>=0)&&
				(textRef.substring(0,offset1).equals(textBase.substring(0,offset2))))
			{
				int offset3 = textRef.lastIndexOf("\\");
				int offset4 = textBase.lastIndexOf("\\");
				textRef = textRef.substring(0,offset3);
				textBase = textBase.substring(0,offset4);
				return buildRelativePath(textRef,textBase,"\\");
			}
			offset1 = textRef.indexOf("/");
			offset2 = textBase.indexOf("/");
			if ((offset1>=0)&&(offset2>=0)&&
				(textRef.substring(0,offset1).equals(textBase.substring(0,offset2))))
			{
				int offset3 = textRef.lastIndexOf("/");
				int offset4 = textBase.lastIndexOf("/");
				textRef = textRef.substring(0,offset3);
				textBase = textBase.substring(0,offset4);
				return buildRelativePath(textRef,textBase,"/");
			}
		}
		// finally just return the path portion of the path
		int offset1 = textRef.lastIndexOf(File.separator);
		int offset2 = textRef.lastIndexOf("/");
		int offset3 = textRef.lastIndexOf("\\");
		int offset = (offset1>offset2)?offset1:offset2;
		offset = (offset>offset3)?offset:offset3;
		textRef = textRef.substring(0,offset+1);
		return textRef;
	}

	private static String buildRelativePath(String location1, String location2, String delim)
	{
		if (location1.equals(location2)) return "";
		String relFileName = "";
		StringTokenizer seq1 = new StringTokenizer(location1,delim);
		StringTokenizer seq2 = new StringTokenizer(location2,delim);
		if (!seq1.hasMoreElements()||!seq2.hasMoreElements()) return location1;
		String token1 = seq1.nextToken();
		String token2 = seq2.nextToken();
		if (!token1.equals(token2))
		{	// ref has a different root - use its full location
			relFileName = location1;
			if (!relFileName.endsWith(delim)) relFileName += delim;;
			return relFileName;
		}
		else
		{	// ref is in the same or a different subdirectory
			while (seq1.hasMoreElements()&&seq2.hasMoreElements()&&
				   token1.equals(token2))
			{	// ok so find the base location of where they diverge
				token1 = seq1.nextToken();
				token2 = seq2.nextToken();
			}
			StringBuffer relpath = new StringBuffer();
			if ((!seq1.hasMoreElements())&&(!seq2.hasMoreElements())&&
				(!token1.equals(token2)))
			{	// ref is in a sibling directory of the base
				relpath.append("..").append(delim);
				relpath.append(token1).append(delim);
				return relpath.toString();
			}
			if (!seq1.hasMoreElements())
			{
				boolean included = !token1.equals(token2);
				if (included)	relpath.append("..").append(delim);
				while (seq2.hasMoreElements())
				{	// need to go up to a common directory - count elements
					token2 = seq2.nextToken();
					relpath.append("..").append(delim);
				}
				if (included) relpath.append(token1).append(delim);
				return relpath.toString();
			}
			if (!seq2.hasMoreElements())
			{
				if (!token1.equals(token2))
				{	// step over to the diverging directory
					relpath.append("..").append(delim);
					relpath.append(token1).append(delim);
				}
				while (seq1.hasMoreElements())
				{	// append the remaining subdirectories of the ref
					token1 = seq1.nextToken();
					relpath.append(token1).append(delim);
				}
				return relpath.toString();
			}
			// need to go up to a common directory - count elements
			relpath.append("..").append(delim);
			while (seq2.hasMoreElements())
			{
				token2 = seq2.nextToken();
				relpath.append("..").append(delim);
			}
			// build the subdirectory where the referenced file is located
			relpath.append(token1).append(delim);
			while (seq1.hasMoreElements())
			{
				token1 = seq1.nextToken();
				relpath.append(token1).append(delim);
			}
			return relpath.toString();
		}
	}
	
	public static boolean isAbsoluteLocation(String path1)
	{
		if ((path1==null)||path1.equals("")) return false;
		File file = new File(path1);
		if (file.exists())
		{
			return file.isAbsolute();
		}
		try
		{
			URL url = new URL(path1);
			url.openStream().close();
			return true;
		}
		catch (Exception e)
		{}
		if (path1.indexOf("://")>=0) return true;
		return file.isAbsolute();
	}
	
}
