/*
 * Parses a raw MPEG-4 Visual stream, keeping the last four bytes read in one int so that a start
 * code 00 00 01 xx can be matched by value. countFrames counts the 0x1B6 and 0x1B1 codes that
 * follow the first skipCount bytes. readSampleTable first bit-parses the video object layer header
 * within the first skipCount bytes to get the time resolution, the optional fixed frame duration
 * and, for rectangular shape, width and height; it then scans the rest of the file for frame
 * boundaries. Each frame's size and duration go into caller arrays, or to sampleWriter through
 * pendingSize, pendingKey and writePending once the next frame's time gives the duration.
 * readSampleTable fails unless skipCount reaches that header.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Mpeg4VideoParser implements VideoFileParser {
  /**
   * Number of leading bytes that hold the stream header. countFrames skips them; readSampleTable
   * searches them for the layer header and starts its frame scan after them.
   */
  public int skipCount = 0;
  /**
   * Ticks per second from the header; it is set only when readSampleTable completes, and a local
   * copy is used while parsing.
   */
  public int timeResolution = 0;
  /**
   * Sum of frame durations in ticks after readSampleTable.
   */
  public int totalSize = 0;
  public int width = 0;
  public int height = 0;
  /**
   * When non-null, readSampleTable streams a duration int, a size int and a key byte per frame
   * instead of filling arrays.
   */
  public SampleSink sampleWriter = null;
  /**
   * Byte size of the frame still waiting for its duration, or -1 when none is waiting; pendingKey
   * holds that frame's key flag.
   */
  private int pendingSize = -1;
  private boolean pendingKey = false;

  /**
   * Returns the number of 0x1B6 and 0x1B1 codes after the first skipCount bytes, or 1 on any open,
   * read or close error.
   */
  public int countFrames(File file) {
    int count = 0;
    FileInputStream is = null;
    int b0 = 0;
    int b1 = 0;
    int startCode = 1;
    try {
      is = new FileInputStream(file);
    }
    catch (IOException e) {
      System.out.println("Error [" + e.getMessage() + "] rewinding mpeg-4 video file.");
      return 1;
    }
    try {
      for (int i = skipCount; i > 0; i--)
        b0 = is.read();
      // Preloads three bytes so that the first byte read in the loop completes a four-byte window.
      b0 = is.read() & 0xff;
      b1 = is.read() & 0xff;
      b1 = (b0 << 8) + b1;
      b0 = is.read() & 0xff;
      b0 = (b1 << 8) + b0;
      while (startCode != 0) {
        b1 = is.read();
        if (b1 < 0) {
          startCode = 0;
        } else {
          b1 = b1 & 0xff;
          // Shifting left by 8 pushes the oldest byte out of the int, so b0 always equals the last
          // four bytes; 00 00 01 B6 compares equal to 0x1b6.
          b0 = (b0 << 8) + b1;
          if (b0 == 0x1b6)
            count++;
          else if (b0 == 0x1b1)
            count++;
        }
      }
    }
    catch (IOException e) {
      System.out.println("Error [" + e.getMessage() + "] reading mpeg-4 video file.");
      try {
        is.close();
      }
      catch (IOException e2) {
      }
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

  /**
   * Returns 0 on success and 1 on a read error or a failed header check: no layer start code
   * within skipCount bytes, a bad marker bit, a time resolution below 1 or a zero fixed duration.
   * The finally block closes the file on every return.
   */
  public int readSampleTable(File file, int tableSize, int[] durations, int[] size, int[] keyFrames) {
    FileInputStream mpg;
    int ret = 0;
    try {
      mpg = new FileInputStream(file);
    }
    catch (IOException e) {
      System.out.println("Error [" + e.getMessage() + "] rewinding mpeg-4 video file.");
      return 1;
    }
    int index = 0;
    int byteCount = 0;
    int keyCount = 0;
    int b0 = 0;
    int startCode = 1;
    boolean videoObjectPlane = false;
    boolean keyFrame = false;
    boolean fixedDuration = false;
    int verid = 0;
    int shape = 0;
    // Bit cursor for header parsing: bc is the index of the next unread bit in the current byte
    // b1, with 7 as the most significant bit. When bc drops below 0, the next byte is read and bc
    // rises by 8.
    int bc = 7;
    int b1 = 0;
    int b2 = 0;
    int b3 = 0;
    int n = 0;
    int ticks = 0;
    int duration = 1;
    int timeResolution = 0;
    // j counts down the skipCount byte budget; the header search is limited to it, and whatever
    // remains is skipped before the frame scan.
    int j = skipCount;
    // Drops any frame left pending by an earlier, interrupted run so it is not written into this
    // stream.
    pendingSize = -1;

    try {
      // scan for the video object layer start code
      while ((b0 & 0xfffffff0) != 0x120 && j > 0) {
        b1 = mpg.read();
        j--;
        b0 = (b0 << 8) + (b1 & 0xff);
      }
      // Returning here still runs the finally block, which closes the file.
      if ((b0 & 0xfffffff0) != 0x120) {
        System.out.println("Failed to find video object layer start code in mpeg-4 video file.");
        return 1;
      }
      else {
        // Reads the header fields in order, moving bc past each one; fields not used later are
        // skipped by adjusting bc alone.
        bc = 7;
        b1 = mpg.read();
        j--;
        b1 = (b1 & 0xff);
        b0 = (b0 << 8) + b1;
        b2 = (b1 >> bc);
        b2 = b2 & 1;
        bc--;
        if (b2 == 1);
        b2 = (b1 & 0x7f);
        b2 = b2 << 1;
        bc = bc - 7;
        b1 = mpg.read();
        bc = bc + 8;
        b1 = (b1 & 0xff);
        b0 = (b0 << 8) + b1;
        j--;
        b3 = (b1 >> 7);
        b3 = b3 & 1;
        b2 = b2 + b3;
        bc--;
        b2 = (b1 >> bc);
        b2 = b2 & 1;
        // When this flag bit is set, a 4-bit version number, read from bits 5 to 2, and 3 further
        // bits follow.
        if (b2 == 1) {
          bc--;
          verid = (b1 >> 2);
          verid = verid & 0xf;
          bc = bc - 4;
          bc = bc - 3;
          b1 = mpg.read();
          j--;
          bc = bc + 8;
          b1 = (b1 & 0xff);
          b0 = (b0 << 8) + b1;
        }
        else
          bc--;

        // A 4-bit field; the value 15 is followed by two extra bytes, which are read here without
        // moving bc.
        shape = (b1 >> (bc - 3));
        shape = shape & 0xf;
        bc = bc - 4;
        if (shape == 15) {
          b1 = mpg.read();
          j--;
          b2 = (b1 & 0xff);
          b0 = (b0 << 8) + b2;
          b1 = mpg.read();
          j--;
          b2 = (b1 & 0xff);
          b0 = (b0 << 8) + b2;
        }
        b2 = (b1 >> bc);
        b2 = b2 & 1;
        // When this flag is set, 3 bits follow and then another flag, which adds 79 bits when it
        // is set.
        if (b2 == 1) {
          bc--;
          bc = bc - 3;
          b1 = mpg.read();
          j--;
          bc = bc + 8;
          b1 = (b1 & 0xff);
          b0 = (b0 << 8) + b1;
          b2 = (b1 >> bc);
          b2 = b2 & 1;
          if (b2 == 1) {
            bc--;
            // Skips 79 bits by reading whole bytes until the cursor is back in range: a bc of 4
            // becomes -75, and ten reads bring it to 5.
            bc = bc - 79;
            while (bc < 0) {
              b1 = mpg.read();
              j--;
              b1 = (b1 & 0xff);
              b0 = (b0 << 8) + b1;
              bc = bc + 8;
            }
          }
          else
            bc--;
        }
        else
          bc--;

        // The 2-bit shape can straddle two bytes: with bc at 0, bit 0 of the current byte becomes
        // the high bit and bit 7 of the next byte becomes the low bit.
        if (bc < 1) {
          bc--;
          b3 = (b1 & 1);
          b3 = b3 << 1;
          b1 = mpg.read();
          j--;
          bc = bc + 8;
          b1 = (b1 & 0xff);
          b0 = (b0 << 8) + b1;
          byteCount++;
          b2 = (b1 >> bc);
          b2 = b2 & 1;
          shape = (b3 + b2);
          bc--;
        }
        else {
          bc = bc - 2;
          b2 = (b1 >> bc);
          b2 = b2 & 3;
          shape = b2;
          if (bc < 0) {
            b1 = mpg.read();
            j--;
            bc = bc + 8;
            b1 = (b1 & 0xff);
            b0 = (b0 << 8) + b1;
          }
        }
        // Shape 3 with a version other than 1 has 4 more bits to skip.
        if (shape == 3 && verid != 1)
          bc = bc - 4;
        if (bc < 0) {
          b1 = mpg.read();
          j--;
          bc = bc + 8;
          b1 = (b1 & 0xff);
          b0 = (b0 << 8) + b1;
        }
        b2 = (b1 >> bc);
        b3 = b2 & 1;
        bc--;
        if (b3 != 1) {
          System.out.println("Invalid marker bit in mpeg-4 video file.");
          return 1;
        }
        if (bc < 0) {
          b1 = mpg.read();
          j--;
          bc = bc + 8;
          b1 = (b1 & 0xff);
          b0 = (b0 << 8) + b1;
        }
        // Reads the 16-bit time resolution. At bc 7 it is the current byte followed by the next
        // one. Otherwise it is the low bc + 1 bits of the current byte, all of the next byte and
        // the top 7 - bc bits of the third; with bc at 3 that is 4 + 8 + 4 bits, and the cursor
        // ends at bit 3 of the third byte.
        if (bc == 7) {
          b1 = (b1 & 0xff);
          b2 = (b1 << 8);
          b1 = mpg.read();
          j--;
          b0 = (b0 << 8) + (b1 & 0xff);
          b1 = (b1 & 0xff);
          timeResolution = b2 + b1;
        }
        else {
          b2 = (b1 & 0xff);
          // Subtracting the value with its low bc + 1 bits cleared keeps only those bits.
          b2 = b2 - ((b2 >> (bc + 1)) << (bc + 1));
          b3 = mpg.read();
          j--;
          b0 = (b0 << 8) + (b3 & 0xff);
          b3 = (b3 & 0xff);
          b3 = (b2 << 8) + b3;
          b1 = mpg.read();
          j--;
          b0 = (b0 << 8) + (b1 & 0xff);
          b1 = (b1 & 0xff);
          timeResolution = (b3 << (7 - bc)) + (b1 >> (bc + 1));
        }
        if (timeResolution < 1) {
          System.out.println("Invalid time resolution in mpeg-4 video file.");
          return 1;
        }
        // number of bits needed to hold a time increment
        b2 = timeResolution - 1;
        // Counts the bits in resolution - 1: 30 needs 5 bits (29 is 11101) and 30000 needs 15. A
        // resolution of 1 gives 0, which is raised to 1 below.
        while (b2 > 0) {
          b2 = b2 >> 1;
          n++;
        }
        if (n < 1)
          n = 1;
        if (bc < 0) {
          b1 = mpg.read();
          j--;
          bc = bc + 8;
          b0 = (b0 << 8) + (b1 & 0xff);
        }
        b2 = (b1 >> bc);
        b3 = b2 & 1;
        bc--;
        if (b3 != 1) {
          System.out.println("Invalid marker bit in mpeg-4 video file.");
          return 1;
        }
        if (bc < 0) {
          b1 = mpg.read();
          j--;
          bc = bc + 8;
          b0 = (b0 << 8) + (b1 & 0xff);
        }
        // A set flag here means every frame lasts the same number of ticks, read next as an n-bit
        // value with the most significant bit first.
        b2 = (b1 >> bc);
        b3 = b2 & 1;
        bc--;
        if (b3 == 1) {
          fixedDuration = true;
          if (bc < 0) {
            b1 = mpg.read();
            j--;
            bc = bc + 8;
            b0 = (b0 << 8) + (b1 & 0xff);
          }
          duration = 0;
          int bits = n;
          while (bits > 0) {
            b2 = (b1 >> bc);
            b3 = b2 & 1;
            duration = (duration << 1) + b3;
            bc--;
            if (bc < 0) {
              b1 = mpg.read();
              j--;
              bc = bc + 8;
              b0 = (b0 << 8) + (b1 & 0xff);
            }
            bits--;
          }
          if (duration == 0) {
            System.out.println("Invalid frame rate in mpeg-4 video file.");
            return 1;
          }
        }
        else {
          fixedDuration = false;
          if (bc < 0) {
            b1 = mpg.read();
            j--;
            bc = bc + 8;
            b0 = (b0 << 8) + (b1 & 0xff);
          }
        }
      }
      // Only shape 0 carries the frame size: a marker, a 13-bit width, a marker, a 13-bit height
      // and a marker; other shapes report 0 by 0.
      if (shape == 0) {
        int horizontalSize = 0;
        int verticalSize = 0;
        if (bc < 0) {
          b1 = mpg.read();
          j--;
          bc = bc + 8;
          b0 = (b0 << 8) + (b1 & 0xff);
        }
        b2 = (b1 >> bc);
        b3 = b2 & 1;
        if (b3 != 1) {
          System.out.println("Invalid marker bit in mpeg-4 video file.");
          return 1;
        }
        bc--;
        if (bc < 0) {
          b1 = mpg.read();
          j--;
          bc = bc + 8;
          b0 = (b0 << 8) + (b1 & 0xff);
        }
        int bits = 13;
        while (bits > 0) {
          b2 = (b1 >> bc);
          b3 = b2 & 1;
          horizontalSize = (horizontalSize << 1) + b3;
          bc--;
          if (bc < 0) {
            b1 = mpg.read();
            j--;
            bc = bc + 8;
            b0 = (b0 << 8) + (b1 & 0xff);
          }
          bits--;
        }
        b2 = (b1 >> bc);
        b3 = b2 & 1;
        bc--;
        if (b3 != 1) {
          System.out.println("Invalid marker bit in mpeg-4 video file.");
          return 1;
        }
        if (bc < 0) {
          b1 = mpg.read();
          j--;
          bc = bc + 8;
          b0 = (b0 << 8) + (b1 & 0xff);
        }
        bits = 13;
        while (bits > 0) {
          b2 = (b1 >> bc);
          b3 = b2 & 1;
          verticalSize = (verticalSize << 1) + b3;
          bc--;
          if (bc < 0) {
            b1 = mpg.read();
            j--;
            bc = bc + 8;
            b0 = (b0 << 8) + (b1 & 0xff);
          }
          bits--;
        }
        b2 = (b1 >> bc);
        b3 = b2 & 1;
        bc--;
        if (b3 != 1) {
          System.out.println("Invalid marker bit in mpeg-4 video file.");
          return 1;
        }
        if (bc < 0) {
          b1 = mpg.read();
          j--;
          bc = bc + 8;
          b0 = (b0 << 8) + (b1 & 0xff);
        }
        width = horizontalSize;
        height = verticalSize;
      }
      else {
        width = 0;
        height = 0;
      }
      // Reads out the rest of the skipCount budget so the frame scan starts just past it; nothing
      // is skipped if header parsing already used more.
      while (j > 0) {
        b1 = mpg.read();
        j--;
        b1 = (b1 & 0xff);
        b0 = (b0 << 8) + b1;
      }
      // prevTicks holds the previous VOP's time increment and vopTicks the current one.
      int prevTicks = 0;
      int vopTicks = 0;

      // Each start code ends the current frame. byteCount counts every read, including a final -1,
      // and a frame is charged the four bytes of the start code that ends it instead of its own.
      while (startCode != 0) {
        b1 = mpg.read();
        byteCount++;
        if (b1 < 0) {
          startCode = 0;
        } else {
          b1 = b1 & 0xff;
          b0 = (b0 << 8) + b1;
          // Sequence end code: closes the frame before it and advances index.
          if (b0 == 0x1b1) {
            if (sampleWriter == null) {
              if (index > 0 && index < tableSize) {
                size[index - 1] = byteCount;
                if (fixedDuration) {
                  if (b0 == 0x1b6) {
                    durations[index - 1] = duration;
                    ticks = ticks + duration;
                  }
                  else
                    durations[index - 1] = 0;
                }
              }
            } else if (index > 0) {
              // the frame is written once the next frame's time gives its duration
              writePending(duration);
              // The frame that just ended becomes pending with its size and key flag; keyFrame
              // survives only on the streaming path, because a keyFrames array clears it.
              pendingSize = byteCount;
              pendingKey = keyFrame;
              keyFrame = false;
            }
            byteCount = 0;
            index++;
          } else if (b0 == 0x1b3) {
            videoObjectPlane = true;
            if (sampleWriter == null) {
              if (index > 0 && index < tableSize) {
                size[index - 1] = byteCount;
                if (fixedDuration) {
                  if (b0 == 0x1b3) {
                    durations[index - 1] = duration;
                    ticks = ticks + duration;
                  }
                  else
                    durations[index - 1] = 0;
                }
              }
            } else if (index > 0) {
              // the frame is written once the next frame's time gives its duration
              writePending(duration);
              pendingSize = byteCount;
              pendingKey = keyFrame;
              keyFrame = false;
            }
            byteCount = 0;
          } else if (b0 == 0x1b6) {
            if (videoObjectPlane) {
              videoObjectPlane = false;
            } else {
              if (sampleWriter == null) {
                if (index > 0 && index < tableSize) {
                  size[index - 1] = byteCount;
                  if (fixedDuration) {
                    if (b0 == 0x1b6) {
                      durations[index - 1] = duration;
                      ticks = ticks + duration;
                    }
                    else
                      durations[index - 1] = 0;
                  }
                }
              } else if (index > 0) {
                // the frame is written once the next frame's time gives its duration
                writePending(duration);
                pendingSize = byteCount;
                pendingKey = keyFrame;
                keyFrame = false;
              }
              byteCount = 0;
            }
            // The byte after a VOP start code holds the 2-bit coding type in its top bits; 0 marks
            // a key frame.
            b1 = mpg.read();
            byteCount++;
            b2 = (b1 >> 6);
            b2 = b2 & 3;
            if (b2 == 0)
              keyFrame = true;

            // The bit cursor restarts at bit 5 of that byte, right after the coding type.
            bc = 7;
            bc = bc - 2;
            // Without a fixed duration the frame time is parsed: a run of 1 bits ended by a 0, a
            // marker, the n-bit time increment and another marker.
            if (!fixedDuration) {
              b2 = (b1 >> bc);
              b2 = b2 & 1;
              // Stops at end of file, because b1 is then -1.
              while (b2 == 1 && b1 >= 0) {
                bc--;
                if (bc < 0) {
                  b1 = mpg.read();
                  byteCount++;
                  bc = 7;
                }
                b2 = (b1 >> bc);
                b2 = b2 & 1;
              }
              bc--;
              if (bc < 0) {
                b1 = mpg.read();
                bc = bc + 8;
                byteCount++;
              }
              b2 = (b1 >> bc);
              b3 = b2 & 1;
              bc--;
              if (b3 != 1) {
                System.out.println("Invalid marker bit in mpeg-4 video file.");
                return 1;
              }
              vopTicks = 0;
              int bits = n;
              while (bits > 0) {
                b2 = (b1 >> bc);
                b3 = b2 & 1;
                vopTicks = (vopTicks << 1) + b3;
                bc--;
                if (bc < 0) {
                  b1 = mpg.read();
                  bc = bc + 8;
                  b0 = (b0 << 8) + (b1 & 0xff);
                  byteCount++;
                }
                bits--;
              }
              if (bc < 0) {
                b1 = mpg.read();
                bc = bc + 8;
                byteCount++;
              }
              b2 = (b1 >> bc);
              b3 = b2 & 1;
              bc--;
              if (b3 != 1) {
                System.out.println("Invalid marker bit in mpeg-4 video file.");
                return 1;
              }
              // The difference from the previous VOP's increment is the previous frame's duration,
              // stored at index - 1. A drop means the increment wrapped, so resolution 30,
              // previous 28 and current 2 give 2 - 28 + 30 = 4.
              if (index > 0 && (index < tableSize || sampleWriter != null)) {
                duration = vopTicks - prevTicks;
                if (duration < 0)
                  duration = duration + timeResolution;
                if (index < tableSize)
                  durations[index - 1] = duration;
                ticks = ticks + duration;
              }
              prevTicks = vopTicks;
            }
            // Writes the pending previous frame now that its duration is known; in fixed-duration
            // mode the duration is the header value.
            if (sampleWriter != null)
              writePending(duration);
            // Key frames are stored as 1-based frame numbers, so a key frame at the first VOP
            // stores 1; keyCount keeps growing past the array length.
            if (keyFrame) {
              if (keyFrames != null) {
                keyFrame = false;
                if (keyCount < keyFrames.length)
                  keyFrames[keyCount] = index + 1;
                keyCount++;
              }
            }
            // index counts frames and is raised after the VOP's boundary handling, so index - 1
            // above refers to the frame before this VOP.
            index++;
          }
        }
      }
    }
    catch (IOException e) {
      System.out.println("Error [" + e.getMessage() + "] reading mpeg-4 video file.");
      return 1;
    }
    finally {
      try {
        mpg.close();
      }
      catch (IOException e) {
      }
    }

    // Array path: the last frame gets the last duration and byteCount + 3 bytes, which adds back
    // its four start-code bytes after one count for the end-of-file read.
    if (sampleWriter == null) {
      if (byteCount > 0 && index > 0 && index <= tableSize) {
        durations[index - 1] = duration;
        size[index - 1] = byteCount + 3;
        ticks = ticks + duration;
      }
      // When no duration was found, every frame gets resolution / 30 rounded to the nearest
      // integer: a resolution of 30000 gives 1000 and 25 gives 1.
      if (index > 0 && ticks == 0) {
        j = (int) ((float) timeResolution / 30f + 0.5f);
        for (int k = 0; k < index && k < durations.length; k++) {
          durations[k] = j;
          ticks = ticks + j;
        }
      }
      // Ends the key frame list with 0 when not every frame is a key frame and room remains.
      if (keyCount < index && keyFrames != null && keyCount < keyFrames.length)
        keyFrames[keyCount] = 0;
    } else if (index > 0) {
      // the last frame, as the table has it
      writePending(duration);
      pendingSize = byteCount + 3;
      pendingKey = keyFrame;
      writePending(duration);
    }

    // Copies the local resolution to the field only at the end, so the early returns above leave
    // the field unchanged.
    this.timeResolution = timeResolution;
    totalSize = ticks;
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

  /** writes the frame that ended at the last boundary, now that its duration is known */
  private void writePending(int duration) {
    // Clearing pendingSize makes a second call a no-op, so the flush at a boundary and the flush
    // after a VOP's time never write the same frame twice.
    if (pendingSize >= 0) {
      sampleWriter.writeInt(duration);
      sampleWriter.writeInt(pendingSize);
      sampleWriter.writeByte(pendingKey ? 1 : 0);
      pendingSize = -1;
    }
  }

  /**
   * Streams every frame by running readSampleTable with no arrays. The sink stays in sampleWriter
   * afterwards, so later readSampleTable calls stream too.
   */
  public int streamSamples(File file, SampleSink sampleWriter) {
    int ret = 0;
    this.sampleWriter = sampleWriter;

    ret = this.readSampleTable(file, 0, null, null, null);

    return ret;
  }
}
