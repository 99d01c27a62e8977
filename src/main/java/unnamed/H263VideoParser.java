/*
 * Parses a raw H.263 stream byte by byte. It finds each picture by its start code: two zero bytes,
 * any further zero bytes, then a byte whose top six bits are 100000. countFrames makes one pass
 * that counts pictures and takes the picture size from the first header. readSampleTable makes a
 * second pass that gives each picture a duration from its 8-bit temporal reference, a byte size
 * and a key flag, storing them in caller arrays or, when sampleWriter is set, writing them to the
 * sink. Call readSampleTable before reading timeResolution or totalSize, since it sets both;
 * streamSamples sets sampleWriter, and it stays set.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class H263VideoParser implements VideoFileParser {
  public int skipCount = 0;
  /**
   * Ticks per second of the durations; readSampleTable sets it to 30, and it is 0 until then.
   */
  public int timeResolution = 0;
  /**
   * Sum of all picture durations in temporal-reference ticks, set by readSampleTable.
   */
  public int totalSize = 0;
  /**
   * Width and height come from the first header's source format and are set by countFrames.
   */
  public int width = 0;
  public int height = 0;
  /**
   * When non-null, readSampleTable writes each picture as a duration int, a size int and a key
   * byte instead of filling arrays.
   */
  public SampleSink sampleWriter = null;

  /**
   * Returns the number of pictures: the first header, read up front, plus each later start code.
   * It returns 1 on any open, read or close error, and it also sets width and height.
   */
  public int countFrames(File file) {
    int count = 0;
    FileInputStream is = null;
    int b0 = 0;
    int b1 = 0;
    int b2 = 0;
    int b3 = 0;
    int startCode = 1;
    try {
      is = new FileInputStream(file);
    }
    catch (IOException e) {
      System.out.println("Error [" + e.getMessage() + "] rewinding h.263 video file.");
      return 1;
    }
    // The first six bytes hold the first picture header; the fourth and sixth bytes are read only
    // to advance the stream.
    try {
      b1 = is.read();
      b2 = is.read();
      b0 = is.read();
      is.read();
      b3 = is.read();
      is.read();
    }
    catch (IOException e) {
      System.out.println("Error [" + e.getMessage() + "] reading h.263 video file.");
      closeQuietly(is);
      return 1;
    }
    // picture start code and source format of the first picture header
    b0 = ((b1 << 8) + b2 << 6) + (b0 >> 2);
    // Bits 4 to 2 of the fifth byte select the source format.
    b3 = (b3 >> 2) & 7;
    width = 0;
    height = 0;
    // Formats 1, 2 and 3 map to 128x96, 176x144 and 352x288; any other format, or a file that does
    // not open with a start code, leaves both at 0.
    if (b0 == 32) {
      switch (b3) {
        case 1:
          width = 128;
          height = 96;
          break;
        case 2:
          width = 176;
          height = 144;
          break;
        case 3:
          width = 352;
          height = 288;
      }
    }
    try {
      // Scanning resumes at the seventh byte, so the first picture is never counted inside this
      // loop.
      while (startCode != 0) {
        b0 = is.read();
        if (b0 < 0)
          startCode = 0;
        else {
          b0 = b0 & 0xff;
          if (b0 == 0) {
            b1 = is.read();
            if (b1 < 0)
              startCode = 0;
            else {
              b1 = b1 & 0xff;
              if (b1 == 0) {
                b1 = 0;
                // Any run of further zero bytes may come before the marker byte; a -1 at end of
                // file also ends the run because it is non-zero.
                while (b1 == 0)
                  b1 = is.read();
                if (b1 < 0)
                  startCode = 0;
                else {
                  // Masking the low two bits accepts 0x80 to 0x83; any other byte is consumed and
                  // the scan continues from the next byte.
                  b1 = b1 & 0xfc;
                  if (b1 == 128) {
                    // The byte after the marker must exist for the picture to count.
                    b1 = is.read();
                    if (b1 < 0)
                      startCode = 0;
                    else
                      count++;
                  }
                }
              }
            }
          }
        }
      }
      // Adds the first picture, whose header was read before the loop.
      count++;
    }
    catch (IOException e) {
      System.out.println("Error [" + e.getMessage() + "] reading h.263 video file.");
      closeQuietly(is);
      return 1;
    }
    if (is != null) {
      try {
        is.close();
      }
      catch (IOException e) {
        System.out.println("Error [" + e.getMessage() + "] closing media data file.");
        return 1;
      }
    }
    return count;
  }

  public int getTotalSize() {
    return totalSize;
  }

  public int getHeight() {
    return height;
  }

  public int getTimeResolution() {
    return timeResolution;
  }

  public int getWidth() {
    return width;
  }

  public void setSkipCount(int skipCount) {
    this.skipCount = skipCount;
  }

  private static void closeQuietly(FileInputStream in) {
    try {
      in.close();
    }
    catch (IOException e) {
      System.out.println("Error [" + e.getMessage() + "] closing media data file.");
    }
  }

  /**
   * Fills duration, size and keyFrames for up to tableSize pictures, or streams them to
   * sampleWriter; pictures past tableSize are scanned but not stored. Returns 0 on success and 1
   * on any open, read or close error.
   */
  public int readSampleTable(File file, int tableSize, int[] duration, int[] size, int[] keyFrames) {
    FileInputStream mpg;
    int ret = 0;
    try {
      mpg = new FileInputStream(file);
    }
    catch (IOException e) {
      System.out.println("Error [" + e.getMessage() + "] rewinding h.263 video file.");
      return 1;
    }
    int b1;
    int b2;
    int b3;
    int b4;
    int b5;
    int b6;
    try {
      // First picture header: b3 and b4 carry its temporal reference and b5 its coding-type bit.
      b1 = mpg.read();
      b2 = mpg.read();
      b3 = mpg.read();
      b4 = mpg.read();
      b5 = mpg.read();
      b6 = mpg.read();
    }
    catch (IOException e) {
      System.out.println("Error [" + e.getMessage() + "] reading video file.");
      closeQuietly(mpg);
      return 1;
    }
    // b0 counts a picture's bytes from its fifth byte onward, which is why it starts at 2 after
    // six reads. Each picture is charged the four bytes of the start code that follows it instead
    // of its own, so a 100-byte picture counts 96 bytes (bytes 5 to 100) plus 4, for 100.
    int b0 = 2;
    int cycles = 0;
    int startCode = 1;
    int index = 0;
    boolean keyFrame = false;
    int keyCount = 0;
    // A clear bit 1 in the fifth byte marks the picture as a key frame.
    if ((b5 & 2) == 0)
      keyFrame = true;
    // With a keyFrames array the frame index is stored and the flag is cleared; without one the
    // flag is kept for the sink record.
    if (keyFrame) {
      if (keyFrames != null) {
        keyFrame = false;
        keyCount++;
        if (keyCount < tableSize) {
          keyFrames[keyCount] = index;
        }
      }
    }
    // temporal reference of the first picture
    int timeValue = ((b3 & 3) << 6) + (b4 >> 2);
    // Example: a third byte of 0x02 and a fourth byte of 0x0C give (2 << 6) + 3 = 131.
    int prevTime = timeValue;
    try {
      while (startCode != 0) {
        b5 = mpg.read();
        // Every read adds to b0, including the one that returns -1 at end of file.
        b0++;
        if (b5 < 0)
          startCode = 0;
        else {
          if (b5 == 0) {
            b5 = mpg.read();
            b0++;
            if (b5 < 0)
              startCode = 0;
            else {
              if (b5 == 0) {
                b5 = 0;
                while (b5 == 0) {
                  b5 = mpg.read();
                  b0++;
                }
                if (b5 < 0)
                  startCode = 0;
                else {
                  // A start code ends the previous picture; the byte read next completes the new
                  // picture's temporal reference.
                  if ((b5 & 0xfc) == 128) {
                    b3 = mpg.read();
                    b0++;
                    if (b3 < 0)
                      startCode = 0;
                    else {
                      // The temporal reference is the low 2 bits of the marker byte placed above
                      // the top 6 bits of the next byte.
                      timeValue = ((b5 & 3) << 6) + (b3 >> 2);
                      int delta = timeValue - prevTime;
                      // The reference is 8 bits wide, so a decrease means it wrapped: previous 250
                      // and current 4 give 4 - 250 + 256 = 10. cycles counts these wraps for
                      // totalSize.
                      if (timeValue < prevTime) {
                        delta = delta + 256;
                        cycles++;
                      }
                      prevTime = timeValue;
                      // The delta and b0 describe the picture that just ended, because its length
                      // and the time to the next picture are only known now.
                      if (sampleWriter == null) {
                        if (index < tableSize) {
                          duration[index] = delta;
                          size[index] = b0;
                        }
                      } else {
                        sampleWriter.writeInt(delta);
                        sampleWriter.writeInt(b0);
                        if (keyFrame)
                          sampleWriter.writeByte(1);
                        else
                          sampleWriter.writeByte(0);
                        keyFrame = false;
                      }
                      // Resets the byte count for the new picture and reads its fifth byte to get
                      // its coding type.
                      b0 = 0;
                      index++;
                      keyFrame = false;
                      b6 = mpg.read();
                      b0++;
                      if (b6 < 0)
                        startCode = 0;
                      else {
                        if ((b6 & 2) == 0)
                          keyFrame = true;
                        if (keyFrame) {
                          if (keyFrames != null) {
                            keyFrame = false;
                            keyCount++;
                            if (keyCount < tableSize)
                              keyFrames[keyCount] = index;
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    catch (IOException e) {
      System.out.println("Error [" + e.getMessage() + "] reading video file.");
      closeQuietly(mpg);
      return 1;
    }
    // Closes the last picture, which gets duration 1 because no later reference exists. b0 holds
    // its bytes from the fifth onward plus one for the end-of-file read, so adding 3 restores its
    // four start-code bytes.
    if (b0 > 0) {
      if (sampleWriter == null) {
        if (index < tableSize) {
          duration[index] = 1;
          size[index] = b0 + 3;
        }
      } else {
        sampleWriter.writeInt(1);
        sampleWriter.writeInt(b0 + 3);
        if (keyFrame)
          sampleWriter.writeByte(1);
        else
          sampleWriter.writeByte(0);
        keyFrame = false;
      }
      index++;
    }
    // Writes a 0 after the last stored key frame to end the list, when not every picture is a key
    // frame and room remains.
    if (keyCount < index && keyFrames != null && keyCount < keyFrames.length) {
      keyFrames[keyCount] = 0;
    }
    timeResolution = 30;
    // Total ticks is the last reference plus 256 per wrap; for example, two wraps ending at 10
    // give 522.
    totalSize = timeValue + (cycles << 8);
    if (mpg != null) {
      try {
        mpg.close();
      }
      catch (IOException e) {
        System.out.println("Error [" + e.getMessage() + "] closing media data file.");
        return 1;
      }
    }
    return ret;
  }

  /**
   * Streams every picture to the sink by running readSampleTable with no arrays. The sink stays in
   * sampleWriter afterwards, so later readSampleTable calls also stream.
   */
  public int streamSamples(File file, SampleSink sampleWriter) {
    int ret = 0;
    this.sampleWriter = sampleWriter;

    ret = this.readSampleTable(file, 0, null, null, null);

    return ret;
  }
}
