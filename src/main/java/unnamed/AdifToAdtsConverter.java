/*
 * Reads AAC samples through AacReader and writes each one to the output stream behind a seven-byte
 * ADTS header, built in a reused 8192-byte buffer. convert drives the loop and stops when the
 * reader returns null. writeFrame and writeHeader share the frameLength field and the bit writer
 * position.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class converts the frames of an AAC input stream into a sequence
 * of ADTS frames
 * 
 */
public class AdifToAdtsConverter implements AudioConverter {
	
  private AacReader        adifParser;
  private FileOutputStream output;	
  private byte[]    buffer;
  private BitBuffer bitWriter;
  private int       frameLength;

public AdifToAdtsConverter()
{
	// One buffer holds the header plus one sample, so a sample must fit in 8185 bytes.
	buffer = new byte[8192];
	bitWriter = new BitBuffer(buffer);
	adifParser = null;
	output = null;
}

/**
 * Converts the adif file and returns an error flag (0 means no error)
 * @param aacFile java.io.FileInputStream
 * @param output java.io.FileOutputStream
 * @return int
 */
public int convert(FileInputStream aacFile,FileOutputStream output)
 throws IOException
{
  if (aacFile == null)
  {
    System.out.println("Adif to Adts convertor: no input stream");
	return 1;
  }

  if (output == null)
  {
    System.out.println("Adif to Adts convertor: no output stream");
	return 1;
  }

  this.output = output;
  adifParser = new AacReader(666, aacFile);

  //Now process each adif frame until there are none left
  MediaSample sample;
  // Each sample becomes one frame until readPacket returns null; the output stream passed in is
  // then closed here, so callers must not reuse it.
  do
  {
   sample = adifParser.readPacket();

   //stop when there is no more to process
   if (sample == null) break;

   writeFrame(sample);

  } while (sample != null);

  //close outfile
  this.output.close();

  return 0;	
}

/**
 * Converts an adif frame into an adts frame
 */
private void writeFrame(MediaSample data) throws IOException
{

  //determine frame length
  frameLength = data.data.length+7;

  //write header
  writeHeader();

  //write data
  bitWriter.writeBytes(data.data,0,data.data.length);

  // round up to next byte
  bitWriter.alignToByte();

  //flush data to output
  output.write(buffer,0,bitWriter.getByteIndex());
}

/**
 * Writes a 7-byte ADTS header (no CRC)
 */
private void writeHeader()
{
  // Seeking to bit 0 restarts the buffer for every frame; the fields below total 56 bits, exactly
  // seven bytes. frameLength counts header plus data, so a 200-byte sample gives 207, which must
  // fit the 13-bit field.
  bitWriter.seekToBit(0);

  /*seq. of 12 1's*/
  bitWriter.writeUnsignedBits(0xfff,12);

  /*Version: 0=MPEG4, 1=MPEG2*/
  bitWriter.writeUnsignedBits(0,1);

  // Layer
  bitWriter.writeUnsignedBits(0,2);

  // Protection absent
  bitWriter.writeBoolean(true);

  // Profile
  bitWriter.writeUnsignedBits(adifParser.profile,2);

  // Sample rate
  bitWriter.writeUnsignedBits(adifParser.samplingIndex,4);

  // Private bit
  bitWriter.writeBoolean(true);

  // Channel configuration
  bitWriter.writeUnsignedBits(0x0,3);

  // Original/copy
  bitWriter.writeBoolean(adifParser.originalCopy);

  // Home
  bitWriter.writeBoolean(adifParser.home);

  // Copyright bits
  bitWriter.writeUnsignedBits(0,1);
  bitWriter.writeBoolean(false);

  // Frame length
  bitWriter.writeUnsignedBits(frameLength,13);

  // Buffer fullness
  bitWriter.writeUnsignedBits(adifParser.bufferFullness,11);

  // Number of raw blocks in frame.  Minus one.
  bitWriter.writeUnsignedBits(0,2);	
}

}
