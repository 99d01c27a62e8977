/*
 * Wraps a RandomAccessFile for writing and reading an MPEG-4 file, turning every IOException into
 * a printed message plus a return value. Most calls return 1 on failure and 0 on success,
 * getFilePointer returns -1 on failure and the readers return 0. open must succeed before any
 * other call, since file stays null until then and only IOException is caught. updateInt and
 * writeExpandableLength patch earlier positions and then seek back, so a caller can reserve a
 * field, keep writing, and fill it in later.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class provides an I/O output source for mpeg stream creation
 * 
 */
public class SampleSink {
  private RandomAccessFile file;

/**
 * Constructor - no initialization necessary
 */
public SampleSink()
{
	file = null;
}

/**
 * Closes this mp4 file an IO streams and returns an error value (0 means no error)
 * @return int
 */
public int close()
{
   try
     {
      file.close();
     }
   catch (IOException e)
     {
      System.out.println("Mpeg4 file closing error:"+e.getMessage());
      return 1;
     }

   return 0;
}

/**
 * Returns the current file pointer.
 * @return long
 */
public long getFilePointer()
{
  try
    {
     return file.getFilePointer();
    }
  catch (IOException e)
    {
     System.out.println("Mp4 file error:"+e.getMessage());
    }
  return -1;
}

/**
 * Opens this sink for output and returns an error value (0 means no error)
 * @see close
 * @param s java.lang.String
 * @return int
 */
public int open(String s)
{
 //Attempt to close any open file
 if (file!=null)
   {
	// A file already open is closed first; if that close fails the method returns 1 and the old
	// file stays referenced.
	try    {  file.close(); }
	catch (IOException e)
	  {
	    System.out.println("Mpeg4 file closing error:"+e.getMessage());
	    return 1;
	  }
	file = null;
   }

   // Mode "rw" creates the file if it is missing and keeps existing contents rather than
   // truncating them.
   try
     { file = new RandomAccessFile(s,"rw"); }
   catch (IOException e)
	 {
	  System.out.println("File open exception for output mpeg4 file ["+
	                     s+"]: "+e.getMessage());
      return 1;
     }
	return 0;
}

/**
 * Reads one byte from the stream.
 * @return int
 */
public int read()
{
  int value = 0;
  try
    {
     // RandomAccessFile.read gives -1 at end of file; an IOException leaves 0.
     value = file.read();
    }
  catch (IOException e)
    {
     System.out.println("Mp4 file read error:"+e.getMessage());
    }
  return value;
}

/**
 * Reads the next two bytes
 * @return short
 */
public short readShort()
{
  short value = 0;
  try
    {
     // Reads two bytes, high byte first; with fewer than two bytes left an EOFException, which is
     // an IOException, makes the result 0.
     value = file.readShort();
    }
  catch (IOException e)
    {
     System.out.println("Mp4 file read error:"+e.getMessage());
    }
  return value;
}

/**
 * Sets the file pointer to seek to the specified position.
 * @param offset long
 */
public int seek(long offset)
{
  try
    {
     file.seek(offset);
    }
  catch (IOException e)
    {
     System.out.println("Mp4 file seek failure:"+e.getMessage());
     return 1;
    }
	return 0;
}

/**
 * Writes the contents of the supplied byte array to this stream.
 * @param bytes byte[]
 */
public int write(byte bytes[])
{
 try
  {
   file.write(bytes);
  }
 catch (IOException e)
   {
     System.out.println("Mp4 file write error:"+e.getMessage());
	 return 1;
   }
 return 0;
}

/**
 * Writes a byte to the stream
 * @param value int
 */
public int writeByte(int value)
{
   try
     { file.writeByte(value); }
   catch (IOException e)
     {
      System.out.println("Mp4 file write error:"+e.getMessage());
	  return 1;
     }
  return 0;
}

/**
 * Writes an int to the stream.
 * @param value int
 */
public int writeInt(int value)
{
   // writeInt writes four bytes, high byte first.
   try
     { file.writeInt(value); }
   catch (IOException e)
     {
      System.out.println("Mp4 file write error:"+e.getMessage());
	  return 1;
     }
  return 0;
}

/**
 * Updates an int to the stream at the specified position.
 * @param value int
 */
public int updateInt(int value, long position)
{
   long tempPos = 0L;
   try
     {
      // The pointer is saved and restored so sequential writing resumes where it was; if the write
      // fails midway, the pointer may stay at position.
      tempPos = file.getFilePointer(); //save current position
      file.seek(position);             //update at passed position
      file.writeInt(value);
      file.seek(tempPos);              //reset position back
     }
   catch (IOException e)
     {
      System.out.println("Mp4 file update error:"+e.getMessage());
	  return 1;
     }
  return 0;
}

/**
 * Writes a short to the stream.
 * @param value int
 */
public int writeShort(int value)
{
   try
     { file.writeShort(value); }
   catch (IOException e)
     {
      System.out.println("Mp4 file write error:"+e.getMessage());
	  return 1;
     }
  return 0;
}

/**
 * Updates an expandable object length at the specified position, written in
 * 7-bit groups with the high bit set on all but the last byte.
 * @param length int
 * @param position long
 * @param stubs - number of bytes to write; returns 1 if the length does not fit
 */
public int writeExpandableLength(int length,long position,int stubs)
{
   long tempPos = 0L;

   // Each shift drops seven bits; for 300, len1 is 2 and len2 is 0.
   int len = length;
   int len1 = len >> 7;
   int len2 = len1 >> 7;
   int len3 = len2 >> 7;
   int len4 = len3 >> 7;

   // The length must fit in stubs groups of seven bits: 300 with stubs 1 returns 1 because len1 is
   // 2, while 100 with stubs 1 passes and writes the single byte 100.
   if (stubs < 1) return 1;
   if (stubs == 1 && len1 > 0) return 1;
   if (stubs == 2 && len2 > 0) return 1;
   if (stubs == 3 && len3 > 0) return 1;
   if (stubs == 4 && len4 > 0) return 1;

   try
     {
      tempPos = file.getFilePointer(); //save current position
      file.seek(position);             //update at passed position
      // Groups go out most significant first, seven bits each, each but the last with 0x80 set.
      if (stubs > 4) file.write((len4 & 0x7F) | 0x80);
      if (stubs > 3) file.write((len3 & 0x7F) | 0x80);
      if (stubs > 2) file.write((len2 & 0x7F) | 0x80);
      if (stubs > 1) file.write((len1 & 0x7F) | 0x80);
      if (stubs > 0) file.write(len & 0x7F);

      file.seek(tempPos);              //reset position back
     }
   catch (IOException e)
     {
      System.out.println("Mp4 file update error:"+e.getMessage());
	  return 1;
     }
  return 0;
}

/**
 * Writes a string to the stream.
 * @param value String
 */
public int writeString(String value)
{
   // writeBytes writes only the low byte of each character, one byte per char.
   try
     { file.writeBytes(value); }
   catch (IOException e)
     {
      System.out.println("Mp4 file write error:"+e.getMessage());
	  return 1;
     }
  return 0;
}
}
