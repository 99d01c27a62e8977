/*
 * Picks a parser class by objectType and subType, creates it by reflection and runs it over a
 * file. It either counts frames into caller tables or, when outputFile is set, streams samples
 * into that SampleSink. setFormat must come first. processFile resets frameCount and sampleRate,
 * and on success copies four parser values into the public fields.
 */
package unnamed;

import java.io.File;

/**
 * Selects a parser class by object type and sub type and runs it over an
 * audio file, collecting frame count, sample rate, channel count and bit rate.
 * Known object types: 4 with sub types 32 and 108; 5 with sub types
 * 64, 102, 103, 104, 105, 107 and 193.
 */
public class FormatConverter {

  public SampleSink    outputFile;
  public int objectType = 0;
  public int subType    = 0;
  public int variant    = 0;

  public int frameCount = 0;
  public int sampleRate = 0;
  public int channelCount = 0;
  public int bitRate = 0;


/**
 * Constructor
 */
public FormatConverter()
{
  outputFile = null;
  objectType = 0;
  subType = 0;
  variant = 0;
  frameCount = 0;
  sampleRate = 0;

  channelCount = 0;
  bitRate = 0;
}

/**
 * Runs the parser for the current format over the audio file.
 * @param inputFile java.io.File
 * @return 0 if the parsing was sucessful, else 1 or the parser's error value
 */
public int convertFile(File inputFile)
{
 // Returns 1 when no class matches; any exception from creating or casting the parser also gives
 // 1.
 Class converterClass = loadConverterClass(objectType,subType);
 if (converterClass == null) return 1;

 try
  {
	VideoFileParser converter = (VideoFileParser)converterClass.newInstance();
	// variant is passed as the skip count, and it also chooses between classes for subType 32.
	converter.setSkipCount(variant);
	return converter.countFrames(inputFile);
  }
 catch (Exception e)
  {
   System.out.println("Warning: Failed to load class "+e.getMessage());
  }
 return 1;
}

/**
 * This method attempts to load the correct converter class based on object types
 * @param oti int
 * @return java.lang.Class
 */
public Class loadConverterClass(int oti, int subType)
{
  try
  {
  switch(oti)
  {
  case 4:
       switch (subType)
		{
		case 32:
		   // For objectType 4 and subType 32, a positive variant picks a different class; unknown
		   // pairs, such as objectType 4 with subType 33, return null.
		   if (variant > 0)       return Class.forName("unnamed.Mpeg4VideoParser");
		   return                         Class.forName("unnamed.H263VideoParser");
    	case 108:               return       Class.forName("unnamed.JpegFrameReader");
		}
       return null;

  case 5:
		switch (subType)
		  {
		  case 64:
		  case 102:
		  case 103:
		  case 104: 	       return  Class.forName("unnamed.AacFrameReader");
		  case 105:
		  case 107:            return  Class.forName("unnamed.Mp3FrameReader");
		  case 193:            return  Class.forName("unnamed.FixedFrameReader");
		  }
       return null;
  }
  }
 catch (Exception e)
  {
   // A class that cannot be loaded is reported and treated as no match.
   System.out.println("Warning: Failed to load class "+e.getMessage());
  }
  return null;
}

/**
 * Sets the object type identifier of the audio in the file.
 * @param oti int
 * @param variant int
 */
public void setFormat(int oti,int subType, int variant)
{
 this.variant = variant;
 this.objectType = oti;
 this.subType = subType;
}

public int processFile(File inputFile,
                        int frameLimit,
                        int fileOffsetTable[],
                        int frameLengthTable[],
                        int sampleOffsetTable[])
{
 VideoFileParser converter = null;

 int status = 0;
 frameCount = 0;
 sampleRate = 0;

 if (inputFile == null)
 {
   System.out.println("Error: invalid media data file.");
   return 1;
 }

 int dataLength = frameLimit;
 int fileLength = (int)inputFile.length();

 Class converterClass = loadConverterClass(objectType,subType);
 if (converterClass == null)
 {
  // With no matching class and a positive frameLimit, the whole file is recorded as one frame at
  // offset 0, and status stays 0.
  if (frameLimit > 0)
  {
	frameLengthTable[0] = (int)inputFile.length();
	fileOffsetTable[0] = 0;
  }
 }
 else
 {
 try
  {
	converter = (VideoFileParser)converterClass.newInstance();
  }
 catch (Exception e)
  {
   System.out.println("Warning: Failed to load class "+e.getMessage());
   status = 1;
  }
 }

 if (converter != null)
   {
	 converter.setSkipCount(variant);
	 // outputFile decides the mode: when it is null, frames are counted into the tables; otherwise
	 // samples are streamed to it.
	 if (outputFile == null)
	   status = converter.readSampleTable(inputFile,frameLimit,fileOffsetTable,frameLengthTable,sampleOffsetTable);
	 else
	   status = converter.streamSamples(inputFile,outputFile);
	 if (status == 0)
	 {
      // The fields receive, in order, getTimeResolution, getTotalSize, getWidth and getHeight, and
      // only when status is 0.
      this.frameCount = converter.getTimeResolution();
      this.sampleRate = converter.getTotalSize();
	  this.channelCount = converter.getWidth();
	  this.bitRate = converter.getHeight();
	 }
   }
  return status;
}

public int convertToWriter(File inputFile,SampleSink samples)
{
 // outputFile stays set after this call, so later processFile calls also stream to samples.
 this.outputFile = samples;
 return processFile(inputFile,0,null,null,null);
}
}
