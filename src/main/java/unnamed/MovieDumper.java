/*
 * Builds an XML description of a parsed movie by creating elements through nodeFactory and
 * attaching them under parent nodes supplied by the caller. Raw payloads go to separate files
 * whose names start with baseFileName inside outputDirectory: iods descriptor bytes, media data
 * chunks, and MPEG-J class data with its Java header stripped. Media data is located through the
 * track's sample table: chunk offsets, sample-to-chunk runs, sample sizes and, for MPEG-J,
 * time-to-sample durations. Every writer returns 0 on success or 1 after printing a message, and
 * addMedia and addMediaInformation call their sub-writers in a fixed order, stopping at the first
 * nonzero result. The methods read the movie, nodeFactory, outputDirectory and baseFileName
 * fields, so these must be set before any writer runs.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
  Write an XML dump of a movie file.<p>  */

public class MovieDumper
{
  /**
   * Sixteen upper-case hexadecimal digit strings, indexed by a nibble value from 0 to 15.
   */
  public static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6",
	    "7", "8", "9", "A", "B", "C", "D", "E", "F" };

  /* The movie */
  private Movie movie;

  private boolean verbose = false;

  /* Node factory for the document */
  private NodeFactory2 nodeFactory;

  private NodeFactory2 altDescriptorFactory;

  private int bufferSize = 32;

  private final boolean strictMode = false;

  private boolean dependsOnFlag = false;

  /**
   * The output directory and base name are joined by plain string concatenation with no separator,
   * so the directory must end with its own separator if one is wanted; a null value becomes the
   * text "null".
   */
  private String outputDirectory = null;
  private String baseFileName = null;

  /**
     Write a hint media header

     @param m the hint media header box
     @param parent the xml parent node of the hmhd node
     @return an error code */
  private int addHintMediaHeader(
	    HintMediaHeader m,
	    SceneNode
	    parent)
  {
    // Only the 0 initial value is ever returned, because nothing here can fail.
    int result = 0;

    /* Check that the box was provided and is larger than 12 bytes */
    if ((null != m) && (12 < m.getSize()))
    {
      SceneNode node = nodeFactory.createElement(
		"hmhd");
      parent.appendChild(node);

      // The high byte of versionFlags is the version and the low 24 bits are the flags; e.g.
      // 0x01000002 gives version 1 and flags 2, and each attribute is written only when nonzero.
      int f = ((FullBox)m).versionFlags;
      int v = f >> 24;

      if (0 != v)
	node.setAttribute("version", String.valueOf(v));

      f -= (v << 24);
      if (0 != f)
	node.setAttribute("flags", String.valueOf(f));

      // The PDU sizes and bit rates are copied as stored, with no unit conversion.
      node.setAttribute("maxPDUsize", String.valueOf(m.maxPduSize));
      node.setAttribute("avgPDUsize", String.valueOf(m.avgPduSize));
      node.setAttribute("maxBitRate", String.valueOf(m.maxBitRate));
      node.setAttribute("avgBitRate", String.valueOf(m.avgBitRate));
      node.setAttribute("slidingBitRate", String.valueOf(m.slidingBitRate));
    }
    return result;
  }

  /**
     Write the iods box

     @param l the iods box
     @param parent the xml parent node of the iods node
     @return an error code */
  private int addIodsBox(
	    IodsBox l,
	    SceneNode
	    parent)
  {
    // Stays 0 unless opening or writing the descriptor file fails, in which case 1 is returned at
    // once.
    int result = 0;

    /* If the iods box is null then do nothing */
    if (null != l)
    {
      /* Compute the iods file name */
      String iodsFileName = new StringBuffer(
		String.valueOf(baseFileName)).append(
		".iods").toString();

      /* Print out iods info if the box is larger than 8 bytes */
      if (8 < l.getSize())
      {
	// The XML node is created and attached before the data file is opened, so it remains in the
	// tree even when the file step fails.
	SceneNode node = nodeFactory.createElement(
		  "iods");
	parent.appendChild(node);

	// The recorded size is the box size minus its 8-byte box header, i.e. the length of the
	// descriptor payload.
	node.setAttribute("iodsFileSize", String.valueOf(l.getSize() - 8));
	// The attribute holds the bare file name; the file itself is created under outputDirectory.
	node.setAttribute("iodsFile", iodsFileName);

	/* Write the descriptor data if any */
	byte[] iodsData = l.data;
	if (null != iodsData)
	{
	  // Opened only when the box carries descriptor bytes, so a box without data still gets its
	  // XML node but no file.
	  FileOutputStream iodsFile = null;
	  try
	  {
	    /* Open the data file for output */
	    iodsFile = new
	      FileOutputStream(
		new StringBuffer(
		  String.valueOf(outputDirectory)).append(
		  iodsFileName).toString());
	  }
	  catch(IOException e)
	  {
	    System.out.print("File open exception for iods data file [");
	    System.out.print(iodsFileName);
	    System.out.print("]: ");
	    System.out.println(e.getMessage());
	    return 1;
	  }
	  if (null != iodsFile)
	  {
	    try
	    {
	      // The whole descriptor array is written in one call.
	      iodsFile.write(iodsData);
	    }
	    catch(IOException e)
	    {
	      System.out.print("IO exception for iods data file [");
	      System.out.print(new StringBuffer(iodsFileName).append(
		  "]: ").toString());
	      System.out.println(e.getMessage());
	      return 1;
	    }
	  }
	}
      }
    }
    return result;
  }

  /**
     Write an object descriptor box

     @param l the object descriptor box
     @param parent the xml parent node of the
     object descriptor box
     @return an error code */
  private int addObjectDescriptorBox(
	    ObjectDescriptorBox l,
	    SceneNode
	    parent)
  {
    // Holds the result of the most recent parseEsDescriptor call, which becomes the method's
    // return value.
    int result = 0;

    /* If the box is null or empty then do nothing */
    if ((null != l) && (8 < l.getSize()))
    {
      SceneNode node = nodeFactory.createElement(
		"mp4fiods");
      parent.appendChild(node);

      // The descriptor ID and the inline-profiles flag are always written; the flag is spelled out
      // as "true" or "false".
      node.setAttribute("objectDescriptorID", String.valueOf(l.objectDescriptorId));

      if (l.includeInlineProfiles)
      {
	node.setAttribute("includeInlineProfilesFlag", "true");
      }
      else
      {
	node.setAttribute("includeInlineProfilesFlag", "false");
      }

      // A descriptor that carries a URL records only the URL, while one without a URL records the
      // five profile level indications instead.
      if (l.urlFlag)
      {
	node.setAttribute("url", l.url);
      }
      else
      {
	int b;

	// The profile levels are signed bytes, so negative values are shifted into 0..255; e.g. -1
	// becomes 255 and -2 becomes 254.
	b = l.odProfileLevel;
	if (0 > b)
	  b += 256;
	node.setAttribute("ODProfileLevelIndication", String.valueOf(b));

	b = l.sceneProfileLevel;
	if (0 > b)
	  b += 256;
	node.setAttribute("sceneProfileLevelIndication", String.valueOf(b));

	b = l.audioProfileLevel;
	if (0 > b)
	  b += 256;
	node.setAttribute("audioProfileLevelIndication", String.valueOf(b));

	b = l.visualProfileLevel;
	if (0 > b)
	  b += 256;
	node.setAttribute("visualProfileLevelIndication", String.valueOf(b));

	b = l.graphicsProfileLevel;
	if (0 > b)
	  b += 256;
	node.setAttribute("graphicsProfileLevelIndication", String.valueOf(b));
      }

      /* Write out the ESId reference descriptors */
      for (int i = 0; i < l.esIdCount; i++)
      {
	EsIdRecord r = l.getEsIdRecord(i);
	// A non-negative trackId becomes an EsIdInc child and a negative one an EsIdRef child holding
	// its magnitude; e.g. -3 is written as EsIdRef with trackID 3.
	if (0 <= r.trackId)
	{
	  SceneNode eIdNode = nodeFactory.createElement(
		    "EsIdInc");
	  node.appendChild(eIdNode);
	  eIdNode.setAttribute("trackID", String.valueOf(r.trackId));
	}
	else
	{
	  SceneNode eIdNode = nodeFactory.createElement(
		    "EsIdRef");
	  node.appendChild(eIdNode);
	  eIdNode.setAttribute("trackID", String.valueOf(-(r.trackId)));
	}
      }

      /* Write out the ES descriptors */
      for (int i = 0; i < l.esDescriptorCount; i++)
      {
	byte[] esDescriptor = l.getEsDescriptor(i);

	// Each stored ES descriptor is handed whole to parseEsDescriptor, starting at byte 0, so its
	// elements land under the mp4fiods node.
	result = parseEsDescriptor(
		  esDescriptor,
		  esDescriptor.length,
		  0,
		  node);
      }
    }
    return result;
  }

  /**
     Write a media data box into a separate file

     @param mdat the media data box
     @param trackIndex the index of the associated track
     @param mdatCount the number of mdats in the associated
     track
     @param mdatIndex the number used in the output file name
     @param falseIOS the number of bytes between the beginning
     of the mdat box and the start of the inline media
     @param parent the xml parent node of the media file node
     @return an error code */
  private int addMediaData(
	    MediaDataBox mdat,
	    int trackIndex,
	    int mdatCount,
	    int mdatIndex,
	    int falseIOS,
	    SceneNode
	    parent)
  {
    // The chunk loop walks the sample-to-chunk table in step with the chunk offset table, so
    // stscIndex, nextStscChunk, samplesPerChunk and sampleIndex carry state from one chunk to the
    // next.
    int result = 0;
    int fsize;
    int chunkCount;
    int stscCount;
    int stscIndex;
    int nextStscChunk;
    int samplesPerChunk;
    int sampleIndex;
    int offset;
    int chunkSize;

    FileInputStream mdatin;
    long instart;
    long inlength;
    long inpos;
    long inskip;

    FileOutputStream mdatout;
    String outfilename;

    byte[] inbytes;
    int roundsize;

    /* Get the associated track */
    Track2 track = movie.tracks[trackIndex];

    /* Get the track ID */
    int trackID = track.trackHeader.trackId;

    // A null mdat yields no node and no file; the track lookup above still runs and needs a valid
    // trackIndex.
    if (null != mdat)
    {
      /* Form the file name */
      outfilename =  new StringBuffer(
		String.valueOf(baseFileName)).append(
		".mdat").append(
		mdatIndex).toString();

      /* If the mdat is larger than 8 bytes then create a file */
      if (8 < mdat.size)
      {
	// One mediaFile node per mdat, with a chunk child for every entry in the track's chunk offset
	// table.
	SceneNode fileNode = nodeFactory.createElement(
		  "mediaFile");
	parent.appendChild(fileNode);

	fileNode.setAttribute("trackID", String.valueOf(trackID));
	fileNode.setAttribute("name", outfilename);

	File sourceFile = mdat.sourceFile;

	// Data is copied either from mdat.data held in memory or by reading the box's source file;
	// when neither exists, only the mediaFile node is produced.
	if (null != mdat.data || null != sourceFile)
	{

	  /* Open the media data file for output */
	  mdatin = null;
	  // The output file is created before the input is opened, so a failure to open the input
	  // leaves an empty output file behind.
	  try
	  {
	    mdatout = new FileOutputStream(
		    new StringBuffer(
		      String.valueOf(outputDirectory)).append(
		      outfilename).toString());
	  }
	  catch(IOException e)
	  {
	    System.out.print(new StringBuffer(
		      "IO exception [").append(
		      e.getMessage()).append(
		      "] ").toString());
	    System.out.println(new StringBuffer(
		      "opening output file [").append(
		      outfilename).append(
		      "]").toString());
	    return 1;
	  }

	  /* Open the input file if the media data is not held
	     in memory */
	  if (null == mdat.data)
	  {
	    try
	    {
	      mdatin = new FileInputStream(sourceFile);
	    }
	    catch(IOException e)
	    {
	      System.out.print(new StringBuffer(
			"IO exception [").append(
			e.getMessage()).append(
			"] ").toString());
	      System.out.print(new StringBuffer(
			"opening media data file [").append(
			sourceFile.getName()).append(
			"]").toString());
	      return 1;
	    }
	  }

	  /* The offset of the media data in the input file
	     is given by the mdat box */
	  instart = mdat.offset + 8;
	  // instart is the absolute file position of the payload after the 8-byte box header, and
	  // inlength is the absolute position just past the payload; inpos counts bytes consumed from
	  // the start of the source file.
	  inlength = instart + mdat.dataLength;
	  inpos = 0;

	  /* Account for the header of the mdat box */
	  falseIOS += 8;

	  /* Save the number of chunks */
	  chunkCount = track.media.mediaInformation.sampleTable.chunkOffsets.entryCount;

	  /* Save the number of entries in the sample to chunk table */
	  stscCount = track.media.mediaInformation.sampleTable.sampleToChunk.entryCount;

	  /* Track which sample to chunk entry to use */
	  stscIndex = 0;

	  /* Track the first chunk of the next sample to chunk entry */
	  nextStscChunk = 0;

	  /* Track the number of samples in a chunk */
	  samplesPerChunk = 0;

	  /* Track the sample index */
	  sampleIndex = 0;

	  /* For each chunk within the mdat */
	  for (int j = 0; j < chunkCount; j++)
	  {
	    /* Get the file offset */
	    offset = track.media.mediaInformation.sampleTable.chunkOffsets.offsets[j] - falseIOS;

	    /* See if updated information needs to be
	       loaded */
	    if (j == nextStscChunk)
	    {
	      /* Read in the sample count information
		 for this chunk */
	      samplesPerChunk = track.media.mediaInformation.sampleTable.sampleToChunk.entries[stscIndex].samplesPerChunk;
	      // firstChunk in the table is 1-based while j is 0-based, hence the minus one on the next
	      // entry; e.g. entries {1,4} and {3,2} with 5 chunks give 4 samples to chunks 0 and 1 and
	      // 2 samples to chunks 2 to 4.
	      stscIndex++;

	      /* If this was not the last sample to chunk entry then
		 prepare for the next one */
	      if (stscIndex < stscCount)
	      {
		nextStscChunk = track.media.mediaInformation.sampleTable.sampleToChunk.entries[stscIndex].firstChunk - 1;
	      }

	      /* If this was the last sample to chunk entry then
		 all other chunks refer to this one */
	      else
	      {
		// Setting nextStscChunk to chunkCount means the last entry's sample count holds for every
		// remaining chunk.
		nextStscChunk = chunkCount;
	      }
	    }

	    /* Count the number of bytes in the chunk */
	    chunkSize = 0;
	    // A fixed sample size of 0 (or less) means sizes vary and must be read one by one from the
	    // sizes table, starting at sampleIndex.
	    fsize = track.media.mediaInformation.sampleTable.sampleSizes.sampleSize;

	    /* If the sample sizes vary then extract
	       and add up the size and pass these onto
	       the chunk node */
	    if (1 > fsize)
	    {
	      // Sums this chunk's samples from the per-sample table; e.g. sizes 10, 20, 30 with 3
	      // samples per chunk give 60.
	      for (int k = 0; k < samplesPerChunk; k++)
	      {
		/* Add up sample size */
		chunkSize += track.media.mediaInformation.sampleTable.sampleSizes.sizes[k + sampleIndex];
	      }
	    }
	    /* Else write out the fixed size */
	    else
	    {
	      // With a fixed size every sample is equal; e.g. 100 bytes times 4 samples gives 400.
	      chunkSize = fsize * samplesPerChunk;
	    }

	    /* Form the chunk node */
	    SceneNode chunkNode = nodeFactory.createElement(
		      "chunk");
	    fileNode.appendChild(chunkNode);
	    // The chunk node records the table-derived offset and size before the clamping below, so
	    // it can differ from what is actually copied.
	    chunkNode.setAttribute("offset", String.valueOf(offset));
	    chunkNode.setAttribute("size", String.valueOf(chunkSize));

	    /* Prepare the chunk for reading,
	       make sure that the file offset
	       is consistent */
	    if (0 > offset)
	      offset = 0;

	    /* If any part of the chunk is past
	       the end of file then scale it to
	       a lower value */
	    if (offset > mdat.size - 8)
	    {
	      // Offsets are positions inside the payload, whose length is mdat.size - 8; an offset
	      // past the end is moved to the end and nothing is copied, while a chunk that overruns is
	      // shortened, e.g. payload 1000, offset 900 and size 200 give size 100.
	      offset = mdat.size - 8;
	      chunkSize = 0;
	    }
	    else if ((offset + chunkSize) > mdat.size - 8)
	    {
	      chunkSize = mdat.size - offset - 8;
	    }

	    /* Read chunk data if the output file is open and data
	       is to be copied into it */
	    if ((null != mdatout) && (0 < chunkSize))
	    {
	      // The file path skips forward to the chunk and then copies it in blocks, while the
	      // in-memory path writes straight from mdat.data.
	      if (null == mdat.data)
	      {
		/* Compute the position of the chunk
		   in the input file */
		inskip = instart + offset;

		/* Truncate the chunk if it is past the
		   end of the media data */
		if (chunkSize > ((int)
			  (inlength - inpos)))
		{
		  // Caps the copy at the bytes left before the end of the payload, measured from the
		  // current read position.
		  chunkSize = (int)
			(inlength - inpos);
		}

		/* Perform the file skip */
		inskip -= inpos;
		// The skip happens only when the chunk starts ahead of the current position; otherwise
		// reading continues from where the last chunk stopped.
		if (0 < inskip)
		{
		  try
		  {
		    // skip may move fewer bytes than requested, and inpos advances by the amount actually
		    // skipped.
		    inpos += mdatin.skip(inskip);
		  }
		  catch(IOException e)
		  {
		    System.out.print(new StringBuffer(
			      "IO exception [").append(
			      e.getMessage()).append(
			      "] ").toString());
		    System.out.print(new StringBuffer(
			      "reading media data file [").append(
			      sourceFile.getName()).append(
			      "]").toString());
		    return 1;
		  }
		}

		/* Compute how large the input buffer should
		   be */
		roundsize = chunkSize;
		// Blocks are at most 64 KiB; e.g. a 150000-byte chunk is copied as 65536, 65536 and then a
		// final block of 18928.
		int maxRoundSize = 65536;
		if (roundsize > maxRoundSize)
		{
		  roundsize = maxRoundSize;
		}

		/* Allocate the input buffer */
		inbytes = new byte[
			  roundsize];

		/* Read in the chunk data */
		while (chunkSize > 0)
		{
		  try
		  {
		    // Each read asks for a full block, and the same block length is then written out.
		    inpos += mdatin.read(
			      inbytes,
			      0,
			      roundsize);
		  }
		  catch(IOException e)
		  {
		    System.out.print(new StringBuffer(
			      "IO exception [").append(
			      e.getMessage()).append(
			      "] ").toString());
		    System.out.print(new StringBuffer(
			      "reading media data file [").append(
			      sourceFile.getName()).append(
			      "]").toString());
		    return 1;
		  }

		  /* Output the data to the output file */
		  try
		  {
		    mdatout.write(
			      inbytes,
			      0,
			      roundsize);
		  }
		  catch(IOException e)
		  {
		    System.out.print(new StringBuffer(
			      "IO exception [").append(
			      e.getMessage()).append(
			      "] ").toString());
		    System.out.println(new StringBuffer(
			      "for output media data file [").append(
			      outfilename).append(
			      "]").toString());
		    return 1;
		  }

		  /* Decrement the bytes
		     remaining to be read*/
		  chunkSize -= roundsize;

		  /* If this is the last block, then create a new
		     buffer that is smaller */
		  if ((chunkSize > 0) && (chunkSize < roundsize))
		  {
		    // Before the final partial block the buffer is reallocated at exactly the remaining
		    // size, so the last write does not copy extra bytes.
		    roundsize = chunkSize;
		    inbytes = new byte[
			      roundsize];
		  }
		}
	      }
	      else
	      {
		try
		{
		  // mdat.data is indexed by payload offset, so the clamped offset and size address the
		  // array directly.
		  mdatout.write(
			    mdat.data,
			    offset,
			    chunkSize);
		}
		catch(IOException e)
		{
		  System.out.print(new StringBuffer(
			    "IO exception [").append(
			    e.getMessage()).append(
			    "] ").toString());
		  System.out.println(new StringBuffer(
			    "for output file [").append(
			    outfilename).append(
			    "]").toString());
		  return 1;
		}
	      }
	    }

	    /* Count the number of samples written */
	    sampleIndex += samplesPerChunk;
	  }

	  // The input stream is closed only after every chunk is done, because one stream serves the
	  // whole chunk loop.
	  if (null != mdatin)
	  {
	    try
	    {
	      mdatin.close();
	    }
	    catch(IOException e)
	    {
	      System.out.print(new StringBuffer(
			      "IO exception [").append(
			      e.getMessage()).append(
			      "] ").toString());
	      System.out.println(new StringBuffer(
			      "closing input media data file [").append(
			      sourceFile.getName()).append(
			      "]").toString());
	      return 1;
	    }
	  }
	}
      }
    }
    return result;
  }

  /**
     Write an MPEG-J media data box into a jar file

     @param mdat the media data box
     @param trackIndex the index of the associated track
     @param mdatCount the number of mdats in the associated
     track
     @param mdatIndex the number used in the output file name
     @param falseIOS the number of bytes between the beginning
     of the mdat box and the start of the inline media
     @param parent the xml parent node of the mpegj node
     @return an error code */
  private int addMpegJ(
	    MediaDataBox mdat,
	    int trackIndex,
	    int mdatCount,
	    int mdatIndex,
	    int falseIOS,
	    SceneNode
	    parent)
  {
    // Works like addMediaData but walks the chunk one sample at a time, so it can read each
    // sample's duration from the time-to-sample table and strip a Java header from the front of
    // each sample.
    int result = 0;
    int fsize;
    int chunkCount;
    int stscCount;
    int stscIndex;
    int nextStscChunk;
    int samplesPerChunk;
    int chunkSampleTotal;
    int sampleIndex;
    int time;
    int chunkOffset;
    int chunkSize;
    int sampleSize;
    int sampleOffset;
    int sttsIndex;
    int sttsRemaining;
    int sampleDelta;

    FileInputStream mdatin;
    long instart;
    long inlength;
    long inpos;
    long inskip;

    FileOutputStream mdatout;
    String outfilename;

    byte[] inbytes;
    int roundsize;

    /* Get the associated track */
    Track2 track = movie.tracks[trackIndex];

    /* Get the track ID */
    int trackID = track.trackHeader.trackId;

    // The jar file name is baseFileName, an underscore, mdatIndex and ".jar"; e.g. base "movie"
    // and index 2 give "movie_2.jar".
    if (null != mdat)
    {
      /* Form the file name */
      outfilename =  new StringBuffer(
		String.valueOf(baseFileName)).append(
		"_").append(
		mdatIndex).append(
		".jar").toString();

      /* If the mdat is larger than 8 bytes then create a file */
      if (8 < mdat.size)
      {
	// The mpegj node carries only the track ID; its mpegjChunk children record the offsets and
	// total sizes of the chunks.
	SceneNode fileNode = nodeFactory.createElement(
		  "mpegj");
	parent.appendChild(fileNode);

	fileNode.setAttribute("trackID", String.valueOf(trackID));

	File sourceFile = mdat.sourceFile;

	if (null != mdat.data || null != sourceFile)
	{

	  /* Open the media data file for output */
	  mdatin = null;
	  try
	  {
	    // Every sample's class data, minus its header, is appended to this single output file in
	    // chunk and sample order.
	    mdatout = new FileOutputStream(
		    new StringBuffer(
		      String.valueOf(outputDirectory)).append(
		      outfilename).toString());
	  }
	  catch(IOException e)
	  {
	    System.out.print(new StringBuffer(
		      "IO exception [").append(
		      e.getMessage()).append(
		      "] ").toString());
	    System.out.print(new StringBuffer(
		      "opening MPEG-J output file [").append(
		      outfilename).append(
		      "]").toString());
	    return 1;
	  }

	  /* Open the input file if the media data is not held
	     in memory */
	  if (null == mdat.data)
	  {
	    try
	    {
	      mdatin = new FileInputStream(sourceFile);
	    }
	    catch(IOException e)
	    {
	      System.out.print(new StringBuffer(
			"IO exception [").append(
			e.getMessage()).append(
			"] ").toString());
	      System.out.print(new StringBuffer(
			"opening media data file [").append(
			sourceFile.getName()).append(
			"]").toString());
	      return 1;
	    }
	  }

	  /* The offset of the media data in the input file
	     is given by the mdat box */
	  instart = mdat.offset + 8;
	  // Same positions as in addMediaData: instart and inlength are absolute file positions that
	  // bound the payload, and inpos counts bytes consumed.
	  inlength = instart + mdat.dataLength;
	  inpos = 0;

	  /* Account for the header of the mdat box */
	  falseIOS += 8;

	  /* Save the number of chunks */
	  chunkCount = track.media.mediaInformation.sampleTable.chunkOffsets.entryCount;

	  /* Save the number of entries in the sample to chunk table */
	  stscCount = track.media.mediaInformation.sampleTable.sampleToChunk.entryCount;

	  /* Track which sample to chunk entry to use */
	  stscIndex = 0;

	  /* Track the first chunk of the next sample to chunk entry */
	  nextStscChunk = 0;

	  /* Track the number of samples in a chunk */
	  samplesPerChunk = 0;

	  chunkSampleTotal = 0;

	  /* Track the sample index */
	  sampleIndex = 0;

	  /* Sample time */
	  time = 0;

	  /* For each chunk within the mdat */
	  for (int j = 0; j < chunkCount; j++)
	  {
	    /* Get the file offset */
	    chunkOffset = track.media.mediaInformation.sampleTable.chunkOffsets.offsets[j] - falseIOS;

	    /* See if updated information needs to be
	       loaded */
	    if (j == nextStscChunk)
	    {
	      /* Read in the sample count information
		 for this chunk */
	      samplesPerChunk = track.media.mediaInformation.sampleTable.sampleToChunk.entries[stscIndex].samplesPerChunk;
	      stscIndex++;

	      /* If this was not the last sample to chunk entry then
		 prepare for the next one */
	      if (stscIndex < stscCount)
	      {
		// The 1-based firstChunk of the next sample-to-chunk entry is turned into a 0-based chunk
		// index, as in addMediaData.
		nextStscChunk = track.media.mediaInformation.sampleTable.sampleToChunk.entries[stscIndex].firstChunk - 1;
	      }

	      /* If this was the last sample to chunk entry then
		 all other chunks refer to this one */
	      else
	      {
		nextStscChunk = chunkCount;
	      }
	    }

	    /* Form the chunk node */
	    SceneNode chunkNode = nodeFactory.createElement(
		      "mpegjChunk");
	    fileNode.appendChild(chunkNode);
	    chunkNode.setAttribute("offset", String.valueOf(chunkOffset));

	    /* Count the number of bytes in the chunk */
	    chunkSize = 0;
	    // A fixed size of 0 (or less) means each sample's size is read from the sizes table using
	    // the running sampleIndex.
	    fsize = track.media.mediaInformation.sampleTable.sampleSizes.sampleSize;

	    /* Write out segment information */
	    sampleSize = fsize;
	    // Samples of a chunk lie back to back, so sampleOffset starts at the chunk offset and
	    // advances by each sample's clamped size.
	    sampleOffset = chunkOffset;
	    // Starting sttsIndex at -1 with nothing remaining makes the first sample load
	    // time-to-sample entry 0.
	    sttsIndex = -1;
	    sttsRemaining = 0;
	    sampleDelta = 0;

	    /* Prepare for reading all samples of chunk */
	    for (int k = 0; k < samplesPerChunk; k++)
	    {
	      /* If the sample sizes vary then extract
		 the size of this sample */
	      if (1 > fsize)
	      {
		sampleSize = track.media.mediaInformation.sampleTable.sampleSizes.sizes[sampleIndex];
	      }

	      /* Determine the duration of this sample */
	      if (0 == sttsRemaining)
	      {
		// Moves to the next time-to-sample entry once the current run of samples is used up; e.g.
		// an entry {count 2, delta 100} covers two samples, each lasting 100.
		sttsIndex += 1;
		sttsRemaining = track.media.mediaInformation.sampleTable.timeToSample.entries[sttsIndex].sampleCount;
		sampleDelta = track.media.mediaInformation.sampleTable.timeToSample.entries[sttsIndex].sampleDelta;
	      }

	      /* Prepare the sample for reading,
		 make sure that the file offset
		 is consistent */
	      if (0 > sampleOffset)
		sampleOffset = 0;

	      /* If any part of the sample is past
		 the end of file then scale it to
		 a lower value */
	      if (sampleOffset > mdat.size - 8)
	      {
		// A sample that starts past the payload end is reduced to zero bytes, and one that
		// overruns is trimmed to fit, as for chunks in addMediaData.
		sampleOffset = mdat.size - 8;
		sampleSize = 0;
	      }
	      else if ((sampleOffset + sampleSize) > mdat.size - 8)
	      {
		sampleSize = mdat.size - sampleOffset - 8;
	      }

	      /* Read sample data if the output file is open and data
		 is to be copied into it */
	      if ((null != mdatout) && (0 < sampleSize))
	      {
		// Only samples read from the source file are split into a Java header and class data and
		// get mpegjSample nodes.
		if (null == mdat.data)
		{
		  /* Compute the position of the sample
		     in the input file */
		  inskip = instart + sampleOffset;

		  /* Truncate the sample if it is past the
		     end of the media data */
		  if (sampleSize > ((int)
			    (inlength - inpos)))
		  {
		    // Caps the sample at the bytes left in the payload, measured from the current read
		    // position.
		    sampleSize = (int)
			  (inlength - inpos);
		  }

		  /* Perform the file skip */
		  inskip -= inpos;
		  // The skip moves forward only, so a sample lying at or behind inpos is read from the
		  // current position.
		  if (0 < inskip)
		  {
		    try
		    {
		      inpos += mdatin.skip(inskip);
		    }
		    catch(IOException e)
		    {
		      System.out.print(new StringBuffer(
				"IO exception [").append(
				e.getMessage()).append(
				"] ").toString());
		      System.out.print(new StringBuffer(
				"reading media data file [").append(
				sourceFile.getName()).append(
				"]").toString());
		      return 1;
		    }
		  }

		  // header is per sample: the Java header is parsed once from the first block read for
		  // that sample.
		  boolean header = false;
		  int fpos = 0;
		  // Starts as the full sample size, and the header length is subtracted once it is known,
		  // so the JavaClasses node gets the size of the class data alone.
		  int classesSize = sampleSize;

		  /* Compute how large the input buffer should
		     be */
		  roundsize = sampleSize;
		  // Same 64 KiB block limit as for media data.
		  int maxRoundSize = 65536;
		  if (roundsize > maxRoundSize)
		  {
		    roundsize = maxRoundSize;
		  }

		  /* Allocate the input buffer */
		  inbytes = new byte[
			    roundsize];

		  /* Create the sample node */
		  SceneNode segmentNode = nodeFactory.createElement(
			    "mpegjSample");
		  // The sample node records the clamped offset and size; its time attribute is added once
		  // the header has been parsed.
		  chunkNode.appendChild(segmentNode);
		  segmentNode.setAttribute("offset", String.valueOf(sampleOffset));
		  segmentNode.setAttribute("size", String.valueOf(sampleSize));

		  /* Read in the sample data */
		  int remaining = sampleSize;
		  // remaining counts the sample bytes still to be read and written, header bytes included
		  // until they are subtracted.
		  while (remaining > 0)
		  {
		    long bytesRead;
		    try
		    {
		      bytesRead = mdatin.read(
				inbytes,
				0,
				roundsize);
		    }
		    catch(IOException e)
		    {
		      System.out.print(new StringBuffer(
				"IO exception [").append(
				e.getMessage()).append(
				"] ").toString());
		      System.out.print(new StringBuffer(
				"reading media data file [").append(
				sourceFile.getName()).append(
				"]").toString());
		      return 1;
		    }
		    // The count returned by read is added to inpos as is.
		    inpos += bytesRead;

		    /* Parse the Java header at the start of the sample */
		    if (!header)
		    {
		      /* Create class node */
		      SceneNode classNode = nodeFactory.createElement(
				"JavaHeader");
		      segmentNode.appendChild(classNode);

		      // The fixed header fields need 6 bytes, so a shorter first block is reported as an
		      // invalid header.
		      if (6 > inbytes.length)
		      {
			return reportJavaHeaderError(sourceFile);
		      }

		      // Bytes are masked with 0xff so that values from 128 to 255 are not read as
		      // negative.
		      int hi = inbytes[0] & 0xff;
		      int lo = inbytes[1] & 0xff;
		      fpos += 2;
		      // Bits 7 to 6 are the version, bit 5 is the class flag, and the remaining 13 bits
		      // are the count of required classes; e.g. 0x45 0x02 gives version 1, class flag 0
		      // and 1282 required classes.
		      int version = hi >> 6 & 3;
		      int classFlag = hi >> 5 & 1;
		      int reqClasses = ((hi & 0x1f) << 8) + (lo & 0xff);

		      /* Write class attributes */
		      classNode.setAttribute("version", String.valueOf(version));
		      if (0 == classFlag)
		      {
			classNode.setAttribute("classFlag", "false");
		      }
		      else
		      {
			classNode.setAttribute("classFlag", "true");
		      }
		      classNode.setAttribute("numReqClasses", String.valueOf(reqClasses));

		      /* Packaging flag, compression scheme and
			 reserved bits */
		      hi = inbytes[2] & 0xff;
		      lo = inbytes[3] & 0xff;
		      fpos += 2;
		      // Bit 7 of the third byte is the packaging flag, bits 6 to 4 are the compression
		      // scheme, and the other 12 bits are reserved; the reserved value is written only
		      // when nonzero.
		      int packaged = hi >> 7 & 1;
		      int compScheme = hi >> 4 & 7;
		      int reserved = ((hi & 0xf) << 8) + (lo & 0xff);

		      if (0 == packaged)
		      {
			classNode.setAttribute("isPackaged", "false");
		      }
		      else
		      {
			classNode.setAttribute("isPackaged", "true");
		      }
		      classNode.setAttribute("compScheme", String.valueOf(compScheme));
		      if (0 != reserved)
		      {
			classNode.setAttribute("reserved", String.valueOf(reserved));
		      }

		      /* Extract ID string */
		      hi = inbytes[4] & 0xff;
		      lo = inbytes[5] & 0xff;
		      fpos += 2;
		      // A 16-bit big-endian length precedes the class ID string, and the check below makes
		      // sure the whole string lies inside the buffer.
		      int idLength = ((hi & 0xff) << 8) + (lo & 0xff);
		      if (idLength > inbytes.length - fpos)
		      {
			return reportJavaHeaderError(sourceFile);
		      }
		      // The bytes are decoded with the platform default charset.
		      String classID = new String(
				inbytes,
				fpos,
				idLength);
		      // After the string the position is padded so that the length field, the string and
		      // the padding together fill a multiple of 4 bytes; e.g. length 5 adds 1 byte of
		      // padding, length 3 adds 3 and length 6 adds none.
		      int idEnd = fpos + idLength;

		      SceneNode idNode = nodeFactory.createElement(
				"classID");
		      classNode.appendChild(idNode);
		      idNode.setAttribute("string", classID);

		      /* Go to next word boundary */
		      fpos = idEnd + (3 - ((idLength + 1) & 3));

		      /* Extract reqClass information */
		      for (int i = 0; i < reqClasses; i++)
		      {
			/* Create requested class node */
			XmlElement reqNode = nodeFactory.createElement(
				  "reqClass");
			classNode.appendChild(reqNode);

			/* Read in string */
			if (fpos < 0 || fpos > inbytes.length - 2)
			{
			  return reportJavaHeaderError(sourceFile);
			}
			// Each required class uses the same layout: a 2-byte length, the ID bytes, then
			// padding to the next 4-byte boundary, with bounds checked before each read.
			hi = inbytes[fpos] & 0xff;
			lo = inbytes[fpos + 1] & 0xff;
			fpos += 2;
			idLength = ((hi & 0xff) << 8) + (lo & 0xff);
			if (idLength > inbytes.length - fpos)
			{
			  return reportJavaHeaderError(sourceFile);
			}
			String reqClassID = new String(
				    inbytes,
				    fpos,
				    idLength);
			idEnd = fpos + idLength;

			SceneNode reqIdNode = nodeFactory.createElement(
				  "classID");
			reqNode.appendChild(reqIdNode);
			reqIdNode.setAttribute("string", reqClassID);

			/* Skip to next word boundary */
			fpos = idEnd + (3 - ((idLength + 1) & 3));
		      }

		      /* Set the time of this sample */
		      segmentNode.setAttribute("time", String.valueOf(time));

		      /* Write out the number of header bytes at the
			 start of the sample */
		      classNode.setAttribute("size", String.valueOf(fpos));

		      // The header must lie entirely within the first block; otherwise the sample is
		      // reported as invalid and the method returns 1.
		      if (fpos > roundsize)
		      {
			return reportJavaHeaderError(sourceFile);
		      }

		      /* Reduce the number of bytes to be written */
		      roundsize -= fpos;
		      // Header bytes are counted as consumed and left out of the write; e.g. a 1000-byte
		      // sample with a 20-byte header writes 980 bytes from position 20.
		      remaining -= fpos;
		      classesSize -= fpos;

		      /* Set status to header reported */
		      header = true;
		    }
		    else
		    {
		      // Blocks after the first hold only class data and are written from their start.
		      fpos = 0;
		    }

		    /* Output the data to the output file */
		    try
		    {
		      // Writes roundsize bytes starting at fpos, which is the header length for the first
		      // block and 0 for later ones.
		      mdatout.write(
				inbytes,
				fpos,
				roundsize);
		    }
		    catch(IOException e)
		    {
		      System.out.print(new StringBuffer(
				"IO exception [").append(
				e.getMessage()).append(
				"] ").toString());
		      System.out.println(new StringBuffer(
				"for output mpeg-j file [").append(
				outfilename).append(
				"]").toString());
		      return 1;
		    }

		    /* Decrement the bytes
		       remaining to be read*/
		    remaining -= roundsize;

		    /* If this is the last block, then create a new
		       buffer that is smaller */
		    if ((remaining > 0) && (remaining < roundsize))
		    {
		      // As in addMediaData, the final partial block gets a buffer of exactly the remaining
		      // size.
		      roundsize = remaining;
		      inbytes = new byte[
				roundsize];
		    }
		  }

		  // The JavaClasses node points at the jar output file through a file URL made from the
		  // bare output file name.
		  SceneNode classesNode = nodeFactory.createElement(
			    "JavaClasses");
		  segmentNode.appendChild(classesNode);
		  classesNode.setAttribute("size", String.valueOf(classesSize));
		  classesNode.setAttribute("url", new StringBuffer(
				"file:///").append(
				outfilename).toString());
		}
		else
		{
		  try
		  {
		    // For data held in memory the whole sample, header included, is copied and no
		    // mpegjSample node is produced.
		    mdatout.write(
			      mdat.data,
			      sampleOffset,
			      sampleSize);
		  }
		  catch(IOException e)
		  {
		    System.out.print(new StringBuffer(
			      "IO exception [").append(
			      e.getMessage()).append(
			      "] ").toString());
		    System.out.println(new StringBuffer(
			      "for output mpeg-j file [").append(
			      outfilename).append(
			      "]").toString());
		    return 1;
		  }
		}
	      }

	      /* Determine the next sample time */
	      sttsRemaining--;
	      // time accumulates durations across all samples processed, and the value for each sample
	      // is taken before its own duration is added.
	      time += sampleDelta;

	      /* Compute next sample offset */
	      chunkSize += sampleSize;
	      sampleOffset += sampleSize;
	      sampleIndex++;
	    }

	    // The chunk size is set after its samples are walked, as the sum of their clamped sizes.
	    chunkNode.setAttribute("size", String.valueOf(chunkSize));
	    chunkSampleTotal += samplesPerChunk;
	  }

	  // The input stream is closed once, after all chunks are done.
	  if (null != mdatin)
	  {
	    try
	    {
	      mdatin.close();
	    }
	    catch(IOException e)
	    {
	      System.out.print(new StringBuffer(
			      "IO exception [").append(
			      e.getMessage()).append(
			      "] ").toString());
	      System.out.println(new StringBuffer(
			      "closing input media data file [").append(
			      sourceFile.getName()).append(
			      "]").toString());
	      return 1;
	    }
	  }
	}
      }
    }
    return result;
  }

  /**
     Write a movie header

     @param header the movie header
     @param parent the node that receives the header attributes
     @return an error code */
  private int addMovieHeader(
	    MovieHeaderBox header,
	    SceneNode
	    parent)
  {
    // Only 0 is ever returned, because copying header fields into attributes cannot fail.
    int result = 0;

    /* Print movie header info if it is present */
    if (null != header)
    {
      // The version and flags split works as in addHintMediaHeader, and both are written onto
      // parent itself rather than onto a new child node.
      int f = ((FullBox)header).versionFlags;
      int v = f >> 24;

      if (0 != v)
	parent.setAttribute("version", String.valueOf(v));

      f -= (v << 24);
      if (0 != f)
	parent.setAttribute("flags", String.valueOf(f));

      // Times and durations are written as their low parts, and the matching Hi part is written
      // only when it is nonzero.
      parent.setAttribute("creationTime", String.valueOf(header.creationTime));
      if (0 != header.creationTimeHi)
      {
	parent.setAttribute("creationTimeHi", String.valueOf(header.creationTimeHi));
      }
      parent.setAttribute("modifyTime", String.valueOf(header.modifyTime));
      if (0 != header.modifyTimeHi)
      {
	parent.setAttribute("modifyTimeHi", String.valueOf(header.modifyTimeHi));
      }
      parent.setAttribute("timeScale", String.valueOf(header.timeScale));
      parent.setAttribute("duration", String.valueOf(header.duration));
      if (0 != header.durationHi)
      {
	parent.setAttribute("durationHi", String.valueOf(header.durationHi));
      }
      // The language attribute is left out when the value equals 5575, and quality is left out
      // when it is 0.
      if (5575 != header.language)
      {
	parent.setAttribute("language", String.valueOf(header.language));
      }
      if (0 != header.quality)
      {
	parent.setAttribute("quality", String.valueOf(header.quality));
      }
    }
    return result;
  }

  /**
     Write a media

     @param media the media box
     @param parent the node of the media box
     @return an error code */
  private int addMedia(
	    MediaBox media,
	    SceneNode
	    parent)
  {
    int result = 0;

    /* If the input media box was provided then check
       each mdia sub-box */
    if (null != media)
    {
      // The order of the calls below sets the order of the mdia element's content; the media
      // header is written as attributes on mdiaNode itself.
      SceneNode mdiaNode = nodeFactory.createElement(
		"mdia");
      parent.appendChild(mdiaNode);

      // Each later writer runs only while every earlier one has returned 0, so the first failure
      // stops the rest and becomes the result.
      if (0 == result)
	result = addMovieHeader(media.header, mdiaNode);

      if (0 == result)
	result = writeHandler(media.handler, mdiaNode);

      if (0 == result)
	result = addMediaInformation(media.mediaInformation, mdiaNode);

      if (0 == result)
	result = writeUserData(media.userData, mdiaNode);
    }
    return result;
  }

  /**
     Write a media information

     @param info the media information box
     @param parent the node of the media information
     box
     @return an error code */
  private int addMediaInformation(
	    MediaInformationBox info,
	    SceneNode
	    parent)
  {
    int result = 0;

    /* If the box was provided then check each minf sub-box */
    if (null != info)
    {
      // Data information, the sample table and the sound and video media headers are always
      // attempted, in that order, before the choice between hint boxes and descriptor boxes.
      SceneNode minfNode = nodeFactory.createElement(
		"minf");
      parent.appendChild(minfNode);

      if (0 == result)
	result = writeDataInformation(info.dataInformation, minfNode);

      if (0 == result)
	result = writeSampleTable(info.sampleTable, minfNode);

      if (0 == result)
	result = writeSoundMediaHeader(info.soundMediaHeader, minfNode);

      if (0 == result)
	result = writeVideoMediaHeader(info.videoMediaHeader, minfNode);

      /* Choose the boxes to write by the size of the hint information box */
      if (8 < info.hintInformation.getSize())
      {
	// When the hint information box is larger than a bare 8-byte header, the hint media header and
	// hint information are written; otherwise the iods and object descriptor boxes are written
	// instead, so never both groups. hintInformation must be non-null, since its size is read in
	// either case.
	if (0 == result)
	  result = addHintMediaHeader(info.hintMediaHeader, minfNode);

	if (0 == result)
	  result = writeHintInformation(info.hintInformation, minfNode);
      }
      else
      {
	// The iods file is written before the object descriptor node, and a failure to write it skips
	// the object descriptor.
	if (0 == result)
	  result = addIodsBox(info.iods, minfNode);

	if (0 == result)
	  result = addObjectDescriptorBox(info.objectDescriptor, minfNode);
      }
    }
    return result;
  }

  /**
     Report a Java header that does not fit in its sample

     @param sourceFile the media data file
     @return an error code */
  private static int reportJavaHeaderError(File sourceFile)
  {
    // Returns 1 so that the header checks in addMpegJ can return its result directly.
    System.out.println(new StringBuffer(
	      "invalid Java header in media data file [").append(
	      sourceFile.getName()).append(
	      "]").toString());
    return 1;
  }

}
