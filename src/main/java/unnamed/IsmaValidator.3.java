package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class IsmaValidator
{

   private TrackTable movie;
   public static final String[] HEX_DIGITS = { "0",
                                               "1",
                                               "2",
                                               "3",
                                               "4",
                                               "5",
                                               "6",
                                               "7",
                                               "8",
                                               "9",
                                               "A",
                                               "B",
                                               "C",
                                               "D",
                                               "E",
                                               "F"                  };

   private boolean verbose = false;

   private NodeFactory2 nodeFactory;
   private final boolean strictMode = false;
   private boolean dependsOnFlag = false;
   private String outputDirectory = null;
   private String baseFileName = null;    // base name of the output media files

   private int writeAudioMedia(TransferState mdatBoxData, int trackIdex, int mediaType, int fileNumber, int mdatHeaderSize, SceneNode asfheader)
   {
      int errcode = 0;
      int i = 0;
      int keyFrameFlag = 0;
      int fyiFlag = 0;
      int decoderSpecInfoSize = 0;
      int j = 0;
      int k = 0;
      int m = 0;
      int trackID = 0;
      int mux = 0;
      int amux = 0;
      int numSyncSamples = 0;
      int syncMode = 0;

      ChunkRecord trackInfo = movie.chunks[trackIdex];
      trackID = trackInfo.meta.trackId;

      // get offset of the first audio sample from the first chunk of audio
      int audioSampleOffset = trackInfo.index2.mediaInfo.sampleTable.chunkOffsets.offsets[0];
      mdatHeaderSize += 8;
      audioSampleOffset -= mdatHeaderSize;

      if (mdatBoxData == null || mdatBoxData.pending <= 8)
      {
         return errcode;
      }

      long mdatDataOffset = mdatBoxData.status + 8L;
      long mdatDataLength = mdatBoxData.size;
      long mdatEndOffset = mdatDataOffset + mdatDataLength;
      long mdatCurrentOffset = 0;
      byte fourCharCode1 = 0;
      byte fourCharCode2 = 0;
      byte fourCharCode3 = 0;
      byte fourCharCode4 = 0;
      int samplesPerChunk = 0;

      File dataFile = mdatBoxData.file;
      FileInputStream bis = null;
      FileOutputStream outFileStream = null;

      try
      {
         bis = new FileInputStream(dataFile);

         // check if we have an open input stream
         if (bis != null)
         {
            // skip over the mdat offset
            if (mdatDataOffset > 0)
            {
               mdatCurrentOffset += bis.skip(mdatDataOffset);
            }

            // skip to the first audio sample
            if (audioSampleOffset > 0)
            {
               mdatCurrentOffset += bis.skip(audioSampleOffset);
            }
         }
      } catch (IOException ioe)
      {
         System.out.print("IO exception [" + ioe.getMessage() + "] ");
         System.out.print("reading media data file [" + dataFile.getName() + "]");
         errcode = 1;
         return errcode;
      }

      // get first 4 bytes from input file
      if (mdatBoxData.buffer != null)
      {
         fourCharCode1 = mdatBoxData.buffer[(int) audioSampleOffset];
         fourCharCode2 = mdatBoxData.buffer[(int) audioSampleOffset + 1];
         fourCharCode3 = mdatBoxData.buffer[(int) audioSampleOffset + 2];
         fourCharCode4 = mdatBoxData.buffer[(int) audioSampleOffset + 3];
      }
      else if (bis != null)
      {
         try
         {
            fourCharCode1 = (byte) bis.read();
            fourCharCode2 = (byte) bis.read();
            fourCharCode3 = (byte) bis.read();
            fourCharCode4 = (byte) bis.read();
         }
         catch (IOException ioe)
         {
            System.out.print("IO exception [" + ioe.getMessage() + "] ");
            System.out.print("reading media data file [" + dataFile.getName() + "]");
            errcode = 1;
            return errcode;
         }
      }

      // set default audio stream file extension
      String extName = ".soun";

      // set file extension based on media subtype
      if ((mediaType == 64) || (mediaType > 101) && (mediaType < 105))
      {
         extName = ".aac";
         fyiFlag = 1;
         // raw AAC (no ADTS syncword 0xFFF at the start) needs ADTS headers
         if ((fourCharCode1 == (byte) 0xFF) && ((fourCharCode2 & 0xF0) == 0xF0))
         {
            keyFrameFlag = 0;
         }
         else
         {
            keyFrameFlag = 1;
         }
      }
      else if ((mediaType == 105) || (mediaType == 107))
      {
         extName = ".mp3";
      }
      else if (mediaType == 193)
      {
         extName = ".723";
      }
      else if (mdatBoxData.pending > 12)
      {
         //check for wav file first four bytes: RIFF
         if ((fourCharCode1 == 0x52) && (fourCharCode2 == 0x49) && (fourCharCode3 == 0x46) && (fourCharCode4 == 0x46))
         {
            extName = ".wav";
         }
         else if ((mdatBoxData.pending > 23) && ((mdatBoxData.pending - 8) == (24 * ((mdatBoxData.pending - 8) / 24))))
         {
            extName = ".723";
         }
      }

      // close the input stream for now
      if (bis != null)
      {
         try
         {
            bis.close();
            bis = null;
         }
         catch (IOException ioe)
         {
            System.out.print("IO exception [" + ioe.getMessage() + "] ");
            System.out.print("reading media data file [" + dataFile.getName() + "]");
            errcode = 1;
            return errcode;
         }
      }

      String mediaFileName = baseFileName + "_" + fileNumber + extName;

      // open mediaFile element in XML document
      SceneNode mediaFile = nodeFactory.createNode("mediaFile");
      asfheader.addChild(mediaFile);
      mediaFile.setAttribute("trackID", String.valueOf(trackID));
      mediaFile.setAttribute("name", mediaFileName);

      // if there is no audio data to write out, do not open an output file
      if (mdatBoxData.buffer != null || dataFile != null)
      {
         try
         {
            outFileStream = new FileOutputStream(outputDirectory + mediaFileName);
         }
         catch (IOException ioe)
         {
            System.out.print("File open exception [" + ioe.getMessage() + "] ");
            System.out.println("for output audio file [" + mediaFileName + "]");
            outFileStream = null;
            errcode = 1;
            return errcode;
         }

         try
         {
            bis = new FileInputStream(dataFile);
         }
         catch (IOException ioe)
         {
            System.out.print("IO exception [" + ioe.getMessage() + "] ");
            System.out.print("opening media data file [" + dataFile.getName() + "]");
            errcode = 1;
            return errcode;
         }

         // current read position in the reopened input stream
         long curPos = 0L;
         int fcount = 0;
         int scount = 0;

         if ((trackInfo != null)
             && (trackInfo.index2 != null)
             && (trackInfo.index2.mediaInfo != null)
             && (trackInfo.index2.mediaInfo.sampleTable != null))
         {
            if (trackInfo.index2.mediaInfo.sampleTable.chunkOffsets != null)
            {
               fcount = trackInfo.index2.mediaInfo.sampleTable.chunkOffsets.entryCount;
            }
            if (trackInfo.index2.mediaInfo.sampleTable.sampleToChunk != null)
            {
               scount = trackInfo.index2.mediaInfo.sampleTable.sampleToChunk.entryCount;
            }
         }

         int stscIndex = 0;
         int firstChunkNumber = 0;
         int samplesInThisChunk = 0;
         int sampleNumber = 0;
         int dsi_idx = 0;
         int freqIndexMap = 0;
         int dsi_bit_offset = 0;

         byte[] adtsHdr = null;
         int generateCopyrightInfo = 1;

         // only produce ADTS headers if the audio bitstream is mp4a
         if (fyiFlag != 0)
         {
            //build adts headers for raw AAC bitstream
            adtsHdr = new byte[7];

            adtsHdr[0] = (byte) (0xFF);
            adtsHdr[1] = (byte) (0xF1);
            adtsHdr[2] = (byte) (0x02);
            adtsHdr[3] = (byte) (0x00);
            adtsHdr[4] = (byte) (0x00);
            adtsHdr[5] = (byte) (0x1F);
            adtsHdr[6] = (byte) (0xFC);

            GroupList stsdEntries = null;
            if ((trackInfo != null)
                && (trackInfo.index2 != null)
                && (trackInfo.index2.mediaInfo != null)
                && (trackInfo.index2.mediaInfo.sampleTable != null)
                && (trackInfo.index2.mediaInfo.sampleTable.sampleDescriptions != null))
            {
               stsdEntries = trackInfo.index2.mediaInfo.sampleTable.sampleDescriptions;
            }

            byte[] dsi_buf = null;
            if ((stsdEntries != null) && (stsdEntries.entries[0] != null))
            {
               dsi_buf = stsdEntries.entries[0].decoderConfig;
            }

            if (dsi_buf != null)
            {
               BitBuffer dsi = new BitBuffer(dsi_buf);
               dsi.readBits(8); //get ES_descr tag
               int bval = dsi.readBits(8); //get tag_len
               int dsi_len = bval & 0x7F;
               while ((bval & 0x80) > 0)
               {
                  dsi_len <<= 7;
                  bval = dsi.readBits(8); //get tag_len
                  dsi_len += (bval & 0x7F);
               }

               //skip ES_ID
               dsi.readBits(8);
               dsi.readBits(8);

               // check the streamDependence, URL and OCR stream flags
               bval = dsi.readBits(8);
               if ((bval & 0x80) != 0)
               {   //advance 16 bits
                  dsi.readBits(8);
                  dsi.readBits(8);
               }
               else if ((bval & 0x40) != 0)
               {
                  //URL_flag : advance variable
                  int urll = dsi.readBits(8); //URLlen
                  for (int x = 0; x < urll; x++)
                  {
                     dsi.readBits(8);//URLstring
                  }
               }
               else if ((bval & 0x20) != 0)
               {//ocr_stream_flag; advance 16 bits
                  dsi.readBits(8);
                  dsi.readBits(8);
               }

               //get DecoderConfigDescrTag
               dsi.readBits(8);

               bval = dsi.readBits(8); //get tag_len
               dsi_len = bval & 0x7F;
               while ((bval & 0x80) > 0)
               {
                  dsi_len <<= 7;
                  bval = dsi.readBits(8); //get tag_len
                  dsi_len += (bval & 0x7F);
               }

               // objectTypeIndication
               int ba_smode = dsi.readBits(8);

               dsi.readBits(6); //streamType
               dsi.readBits(2); //upstream and reserved
               dsi.readBits(24); //bufferSizeDB
               dsi.readLongBits(32); //maxBitrate
               dsi.readLongBits(32); //avgBitrate

               // set the ID bit of the ADTS header from the objectTypeIndication
               if (ba_smode == 64)
               {
                  adtsHdr[1] = (byte) (adtsHdr[1] & 0xF7);
               }
               else
               {
                  adtsHdr[1] = (byte) (adtsHdr[1] | 0x08);
               }

               //get DecSpecificInfoTag
               if (dsi.readBits(8) == 5)
               {
                  bval = dsi.readBits(8); //get tag_len
                  dsi_len = bval & 0x7F;
                  while ((bval & 0x80) > 0)
                  {
                     dsi_len <<= 7;
                     bval = dsi.readBits(8); //get tag_len
                     dsi_len += (bval & 0x7F);
                  }

                  //decode audioObjectType (5 bits) into the ADTS profile
                  int profile = dsi.readBits(5);
                  if (profile == 1)
                  {
                     freqIndexMap = 0;
                  }
                  else if (profile == 2)
                  {
                     freqIndexMap = 1;
                  }
                  else if (profile == 3)
                  {
                     freqIndexMap = 2;
                  }

                  adtsHdr[2] += (byte) ((freqIndexMap & 0x3) << 6);

                  //samplingFrequencyIndex (4 bits); 0xF is followed by an explicit 24-bit frequency
                  int samplingFrequencyIndex = dsi.readBits(4);
                  if (samplingFrequencyIndex == 15)
                  {
                     dsi.readBits(24);
                  }

                  adtsHdr[2] += (byte) ((samplingFrequencyIndex & 0xF) << 2);

                  //channelConfiguration (4 bits)
                  int channelConfig = dsi.readBits(4);
                  adtsHdr[2] += (byte) ((channelConfig & 0x7) >> 2);
                  adtsHdr[3] += (byte) ((channelConfig & 0x3) << 6);

                  //frameLengthFlag, dependsOnCoreCoder, extensionFlag
                  dsi.readBits(3);

                  // channel configuration 0: copy the program config element into its own ADTS frame
                  if (channelConfig == 0 && generateCopyrightInfo != 0)
                  {
                     String copyrightNotice = "Copyright (C) XYZ 2001 (abc)";
                     // the element is copied from the descriptor buffer, so its size bounds the output
                     byte[] cccc = new byte[dsi_buf.length + copyrightNotice.length()];
                     BitBuffer als = new BitBuffer(cccc);

                     als.writeBits(5, 3); // program config element id

                     int elementTag = dsi.readBits(4);
                     int objectType = dsi.readBits(2);
                     int freqIndex = dsi.readBits(4);
                     als.writeBits(elementTag, 4);
                     als.writeBits(objectType, 2);
                     als.writeBits(freqIndex, 4);

                     int numFront = dsi.readBits(4);
                     int numSide = dsi.readBits(4);
                     int numBack = dsi.readBits(4);
                     int numLfe = dsi.readBits(2);
                     int numAssocData = dsi.readBits(3);
                     int numValidCc = dsi.readBits(4);
                     als.writeBits(numFront, 4);
                     als.writeBits(numSide, 4);
                     als.writeBits(numBack, 4);
                     als.writeBits(numLfe, 2);
                     als.writeBits(numAssocData, 3);
                     als.writeBits(numValidCc, 4);

                     boolean monoMixdown = dsi.readBit();
                     als.writeBit(monoMixdown);
                     if (monoMixdown)
                     {
                        als.writeBits(dsi.readBits(4), 4);
                     }
                     boolean stereoMixdown = dsi.readBit();
                     als.writeBit(stereoMixdown);
                     if (stereoMixdown)
                     {
                        als.writeBits(dsi.readBits(4), 4);
                     }
                     boolean matrixMixdown = dsi.readBit();
                     als.writeBit(matrixMixdown);
                     if (matrixMixdown)
                     {
                        als.writeBits(dsi.readBits(4), 4);
                        als.writeBit(dsi.readBit());
                     }

                     if (numFront > 0)
                     {
                        for (int x = 0; x < numFront; x++)
                        {
                           boolean isCpe = dsi.readBit();
                           int tagSelect = dsi.readBits(4);
                           als.writeBit(isCpe);
                           als.writeBits(tagSelect, 4);
                        }
                     }
                     if (numSide > 0)
                     {
                        for (int x = 0; x < numSide; x++)
                        {
                           boolean isCpe = dsi.readBit();
                           int tagSelect = dsi.readBits(4);
                           als.writeBit(isCpe);
                           als.writeBits(tagSelect, 4);
                        }
                     }
                     if (numBack > 0)
                     {
                        for (int x = 0; x < numBack; x++)
                        {
                           boolean isCpe = dsi.readBit();
                           int tagSelect = dsi.readBits(4);
                           als.writeBit(isCpe);
                           als.writeBits(tagSelect, 4);
                        }
                     }
                     if (numLfe > 0)
                     {
                        for (int x = 0; x < numLfe; x++)
                        {
                           als.writeBits(dsi.readBits(4), 4);
                        }
                     }
                     if (numAssocData > 0)
                     {
                        for (int x = 0; x < numAssocData; x++)
                        {
                           als.writeBits(dsi.readBits(4), 4);
                        }
                     }
                     if (numValidCc > 0)
                     {
                        for (int x = 0; x < numValidCc; x++)
                        {
                           boolean isCpe = dsi.readBit();
                           int tagSelect = dsi.readBits(4);
                           als.writeBit(isCpe);
                           als.writeBits(tagSelect, 4);
                        }
                     }

                     dsi.byteAlign();
                     als.byteAlign();

                     // keep the comment field, or put in the default notice if there is none
                     int commentLength = dsi.readBits(8);
                     if (commentLength > 0)
                     {
                        als.writeBits(commentLength, 8);
                        als.writeString(dsi.readString(commentLength));
                     }
                     else
                     {
                        als.writeBits(copyrightNotice.length(), 8);
                        als.writeString(copyrightNotice);
                     }

                     als.writeBits(7, 3); // end element id

                     int pceLength = als.getLength();
                     byte[] pce = new byte[pceLength];
                     als.rewind();
                     als.readBytes(pce, 0, pceLength);

                     // frame length includes the 7-byte ADTS header
                     int frameLength = pceLength + 7;
                     adtsHdr[3] += (byte) ((frameLength >> 11) & 0x3);
                     adtsHdr[4] += (byte) ((frameLength >> 3) & 0xFF);
                     adtsHdr[5] += (byte) ((frameLength << 5) & 0xE0);

                     try
                     {
                        outFileStream.write(adtsHdr);
                        outFileStream.write(pce);
                     }
                     catch (IOException ioe)
                     {
                        System.out.print("IO exception for output file [");
                        System.out.print(mediaFileName + "]: ");
                        System.out.println(ioe.getMessage());
                        errcode = 1;
                        return errcode;
                     }
                  }
               }
               else
               {
                  System.out.print("Warning: No decoder specific info for aac audio stream");
                  System.out.println(", trackID = " + trackID);
               }
            }
         }

         for (j = 0; j < fcount; j++)
         {
            // offset of chunk relative to the media data
            int chunkOffset = trackInfo.index2.mediaInfo.sampleTable.chunkOffsets.offsets[j];
            chunkOffset -= mdatHeaderSize;

            // when the next sampleToChunk entry is reached, take its samples per chunk
            if (j == firstChunkNumber)
            {
               samplesPerChunk = trackInfo.index2.mediaInfo.sampleTable.sampleToChunk.entries[stscIndex].samplesPerChunk;
               stscIndex++;

               //check if there is another entry after this one
               if (stscIndex < scount)
               {
                  firstChunkNumber = trackInfo.index2.mediaInfo.sampleTable.sampleToChunk.entries[stscIndex].firstChunk - 1;
               }
               else
               {
                  firstChunkNumber = fcount;
               }
            }

            int fcnt = 0;
            int s_pos = chunkOffset;
            int samplesize;

            //get default sample size, if any
            int defaultSampleSize = trackInfo.index2.mediaInfo.sampleTable.sampleSizes.defaultSampleSize;

            for (k = 0; k < samplesPerChunk; k++)
            {
               if (defaultSampleSize < 1)
               {
                  // if no default sample size use the sample table value
                  samplesize = trackInfo.index2.mediaInfo.sampleTable.sampleSizes.sizes[k + sampleNumber];
               }
               else
               {
                  // use default sample size
                  samplesize = defaultSampleSize;
               }

               fcnt += samplesize;

               if (keyFrameFlag != 0 && outFileStream != null && samplesize > 0)
               {
                  // frame length includes the 7-byte ADTS header
                  adtsHdr[3] = (byte) ((adtsHdr[3] & 0xFC) + (((samplesize + 7) >> 11) & 0x03));
                  adtsHdr[4] = (byte) (((samplesize + 7) >> 3) & 0xFF);
                  adtsHdr[5] = (byte) ((((samplesize + 7) << 5) & 0xE0) + 0x001F);
                  adtsHdr[6] = (byte) 0xFC;

                  try
                  {
                     outFileStream.write(adtsHdr);
                  }
                  catch (IOException ioe)
                  {
                     System.out.print("IO exception [" + ioe.getMessage() + "] ");
                     System.out.println("for output audio file [" + mediaFileName + "]");
                     errcode = 1;
                     return errcode;
                  }

                  byte[] buf = mdatBoxData.buffer;
                  long xfer_off = s_pos + chunkOffset + mdatHeaderSize;

                  if (buf == null)
                  {
                     byte[] fbuf = new byte[samplesize];
                     if (bis == null)
                     {
                        System.out.println("Warning:  we have failed to open the input stream.");
                     }
                     try
                     {
                        if (xfer_off > curPos)
                        {
                           curPos += bis.skip(xfer_off - curPos);
                        }
                        if (samplesize > 0)
                        {
                           curPos += bis.read(fbuf, 0, samplesize);
                           outFileStream.write(fbuf, 0, samplesize);
                        }
                     }
                     catch (IOException ioe)
                     {
                        System.out.print("IO exception [" + ioe.getMessage() + "] ");
                        System.out.println("for output audio file [" + mediaFileName + "]");
                        errcode = 1;
                        return errcode;
                     }
                  }
                  else
                  {
                     try
                     {
                        outFileStream.write(mdatBoxData.buffer, s_pos, samplesize);
                     }
                     catch (IOException ioe)
                     {
                        System.out.print("IO exception [" + ioe.getMessage() + "] ");
                        System.out.println("for output audio file [" + mediaFileName + "]");
                        errcode = 1;
                        return errcode;
                     }
                  }
               }
               s_pos += samplesize;
            }   // end for..loop for samples

            // open chunk element
            SceneNode chunk = nodeFactory.createNode("chunk");
            mediaFile.addChild(chunk);

            chunk.setAttribute("offset", String.valueOf(chunkOffset));
            chunk.setAttribute("size", String.valueOf(fcnt));

            //
            // write audio sample data
            //
            if (chunkOffset < 0)
            {
               chunkOffset = 0;
            }
            if (chunkOffset > mdatBoxData.pending - 8)
            {
               chunkOffset = mdatBoxData.pending - 8;
               fcnt = 0;
            }
            else if (chunkOffset + fcnt > mdatBoxData.pending - 8)
            {
               fcnt = mdatBoxData.pending - chunkOffset - 8;
            }
            if ((outFileStream != null) && (fcnt > 0) && (keyFrameFlag == 0))
            {
               if (mdatBoxData.buffer == null)
               {
                  long xfer_off = (long) chunkOffset + mdatDataOffset;

                  if (fcnt > (int) (mdatEndOffset - curPos))
                  {
                     fcnt = (int) (mdatEndOffset - curPos);
                  }

                  long skip_len = xfer_off - curPos;
                  if (skip_len > 0)
                  {
                     try
                     {
                        curPos += bis.skip(skip_len);
                     }
                     catch (IOException ioe)
                     {
                        System.out.print("IO exception [" + ioe.getMessage() + "] ");
                        System.out.print("reading media data file [" + dataFile.getName() + "]");
                        errcode = 1;
                        return errcode;
                     }
                  }
                  // copy the chunk through a buffer of at most 64k
                  int buffer_length = fcnt;
                  int max_buffer_size = 64 * 1024;
                  if (buffer_length > max_buffer_size)
                  {
                     buffer_length = max_buffer_size;
                  }

                  byte[] buf = new byte[buffer_length];
                  while (fcnt > 0)
                  {
                     try
                     {
                        // read buffer_length bytes from input mdat box data
                        curPos += bis.read(buf, 0, buffer_length);
                     }
                     catch (IOException ioe)
                     {
                        System.out.print("IO exception [" + ioe.getMessage() + "] ");
                        System.out.println("reading media data file [" + dataFile.getName() + "]");
                        errcode = 1;
                        return errcode;
                     }
                     try
                     {
                        outFileStream.write(buf, 0, buffer_length);
                     }
                     catch (IOException ioe)
                     {
                        System.out.print("IO exception [" + ioe.getMessage() + "] ");
                        System.out.println("for output file [" + mediaFileName + "]");
                        errcode = 1;
                        return errcode;
                     }
                     fcnt -= buffer_length;
                     if ((fcnt > 0) && (fcnt < buffer_length))
                     {
                        buffer_length = fcnt;
                        buf = new byte[buffer_length];
                     }
                  }
               }
               else
               {
                  try
                  {
                     outFileStream.write(mdatBoxData.buffer, chunkOffset, fcnt);
                  }
                  catch (IOException ioe)
                  {
                     System.out.print("IO exception [" + ioe.getMessage() + "] ");
                     System.out.println("for output audio file [" + mediaFileName + "]");
                     errcode = 1;
                     return errcode;
                  }
               }

            }
            // keep track of samples processed
            sampleNumber += samplesPerChunk;
         }

         // close the input stream
         if (bis != null)
         {
            try
            {
               bis.close();
               bis = null;
               return errcode;
            }
            catch (IOException ioe)
            {
               System.out.print("IO exception [" + ioe.getMessage() + "] ");
               System.out.println("closing input media data file [" + dataFile.getName() + "]");
               errcode = 1;
               return errcode;
            }
         }
         return errcode;
      }
      return errcode;
   }

   private int addSampleTable(SectionSet stbl, SceneNode trackNode)
   {
      int errcode = 0;
      if (stbl != null && stbl.getSize() > 12)
      {

         SceneNode stbl_node = nodeFactory.createNode("stbl");
         trackNode.addChild(stbl_node);

         if (errcode == 0)
         {
            errcode = addSampleToChunk(stbl.sampleToChunk, stbl_node);
         }
         if (errcode == 0 && stbl.firstOptionalTable.entryCount > 0)
         {
            errcode = addFirstOptionalTable(stbl.firstOptionalTable, stbl_node);
         }
         if (errcode == 0 && stbl.secondOptionalTable.entryCount > 0)
         {
            errcode = addSecondOptionalTable(stbl.secondOptionalTable, stbl_node);
         }
         if (errcode == 0 && stbl.thirdOptionalTable.entryCount > 0)
         {
            errcode = addThirdOptionalTable(stbl.thirdOptionalTable, stbl_node);
         }
         if (errcode == 0)
         {
            errcode = addChunkOffsets(stbl.chunkOffsets, stbl_node);
         }
         if (errcode == 0)
         {
            errcode = addSampleSizes(stbl.sampleSizes, stbl_node);
         }
         if (errcode == 0)
         {
            errcode = addSampleDescriptions(stbl.sampleDescriptions, stbl_node);
         }
         if (errcode == 0)
         {
            errcode = addTrailingTable(stbl.trailingTable, stbl_node);
         }
      }
      return errcode;
   }

   private int addChunkOffsets(IndexArray stco, SceneNode stbl)
   {
      int errcode = 0;
      if (stco != null && stco.getSize() > 12)
      {
         SceneNode stco_node = nodeFactory.createNode("stco");
         stbl.addChild(stco_node);

         int version = 0;
         int flags = 0;

         int vflags = stco.versionFlags;
         version = vflags >> 24;
         if (version != 0)
            stco_node.setAttribute("version", String.valueOf(version));
         flags = vflags - (version << 24);
         if (flags != 0)
            stco_node.setAttribute("flags", String.valueOf(flags));

         int numChunkOffsets = 0;
         int numOffsets = 0;
         int i = 0;
         int j = 0;
         int offset = 0;
         int chunkIndex = 0;
         int tmpOffset = 0;
         TransferState mdatBoxData = null;
         // get number of chunk offset entries
         numOffsets = stco.entryCount;

         // get number of mdat boxes
         numChunkOffsets = movie.chunkCount;

         for (i = 0; i < numOffsets; i++)
         {
            offset = stco.getValue(i);

            // find the mdat box that holds this offset
            chunkIndex = 0;

            for (j = 0; j < numChunkOffsets; j++)
            {
               mdatBoxData = movie.packets[j];
               tmpOffset = mdatBoxData.status;
               if (offset < (tmpOffset + mdatBoxData.pending))
               {
                  chunkIndex = j;
                  break;
               }
            }

            // account for the size of the mdat box header
            tmpOffset += 8;

            SceneNode chunkOffset1 = nodeFactory.createNode("chunkOffset");
            stco_node.addChild(chunkOffset1);
            chunkOffset1.setAttribute("offset", String.valueOf(offset));
            chunkOffset1.setAttribute("mdatId", String.valueOf(chunkIndex));
            chunkOffset1.setAttribute("mdatOffset", String.valueOf(offset - tmpOffset));
         }
      }
      return errcode;
   }

   private int addSampleToChunk(RecordList stsc, SceneNode stbl)
   {

      int errcode = 0;
      if (stsc != null && stsc.getSize() > 12)
      {
         SceneNode stsc_node = nodeFactory.createNode("stsc");

         stbl.addChild(stsc_node);
         int version = 0;
         int flags = 0;

         int vflags = stsc.versionFlags;
         version = vflags >> 24;
         if (version != 0)
            stsc_node.setAttribute("version", String.valueOf(version));
         flags = vflags - (version << 24);
         if (flags != 0)
            stsc_node.setAttribute("flags", String.valueOf(flags));

         int i = 0;
         Triple rec = null;

         int numEntries = stsc.entryCount;
         for (i = 0; i < numEntries; i++)
         {
            rec = stsc.getRecord(i);

            SceneNode stscEntry = nodeFactory.createNode("sampleToChunk");
            stsc_node.addChild(stscEntry);
            stscEntry.setAttribute("firstChunk", String.valueOf(rec.firstChunk));
            stscEntry.setAttribute("numSamples", String.valueOf(rec.samplesPerChunk));
            stscEntry.setAttribute("sampleDesc", String.valueOf(rec.sampleDescIndex));

         }
      }
      return errcode;
   }
}
