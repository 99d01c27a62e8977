/*
 * Builds an MP4 file from one or more input media files, one track per input, and in some modes
 * passes that MP4 to a reflectively loaded encoder class that writes a second output. setup resets
 * all state, validates arguments and opens a reader per input; process then streams every sample
 * into the muxer, adds hint and SDP data, closes the muxer and, in modes 3 and 4, runs the encoder
 * on a temporary MP4. convert chains setup and process, while run lets process execute on another
 * thread after setup. Progress goes into the public progress_ field, and text goes to registered
 * listeners with priority 0 (info), 1 (warning), 2 (error) or 100 (finished). cleanUp releases
 * readers, the muxer and any temporary file on every exit path.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/** 
 * The main worker for ValleNor.
 */

public class ValleNorConverter implements Runnable, MessageListener {
  /**
   * Static so the static initializers below can also use it; when true, internal tracing is
   * printed to standard output.
   */
  private static boolean debug_ = false;

    //internationalized text strings
  private ResourceBundle res_ = ResourceBundle.getBundle("vallenor.resources.ValleNorRes", Locale.getDefault());
  /**
   * Starts at 1000 and is overwritten in process by each source's own time base, or reset to 1000
   * when a source reports none.
   */
  private int timeScale_ = 1000;
  private String[] inputFiles_ = null;  //input as specified
  private String outputPath_ = null;    //output path for MP4 file - a temp file when creating MVR or M2T
  private File tempFile_ = null;        //temp file when doing MVR or M2T creation

  /**
   * Final destination in mode 3; stays null in every other mode, and process refuses mode 3 when
   * it is null.
   */
  private String mvrOutput_ = null;
  /**
   * Final destination in mode 4, handled the same way as mvrOutput_ is in mode 3.
   */
  private String m2tOutput_ = null;
  /**
   * Passed to hint track creation in modes 1 and 2; any value below 100 is replaced by 1024.
   */
  private int chunkSize_ = 1024;
  /**
   * Buffer limit handed to the encoder; values below 1024 fall back to 100 * 1024 * 1024 =
   * 104857600.
   */
  private int mvrSizeLimit_ = 100 * 1024 * 1024;
  private int m2tSizeLimit_ = 100 * 1024 * 1024;
  /**
   * Range settings for the two encoders; setup fills in a parsed "time 5.0" default for each one
   * the caller leaves null.
   */
  private BufferConstraints mvrOptions_ = null, m2tOptions_ = null;
    //sources
  private MediaReader[] sources_ = null;
  /**
   * Vector of MessageListener objects; addListener skips duplicates, so each listener gets a
   * message only once.
   */
  private Vector listeners_ = new Vector();
  /**
   * Volatile because cancel() is unsynchronized and may run on another thread while process holds
   * the monitor; process checks it before the muxer is built and before each sample is written.
   */
  private volatile boolean cancelled_ = false;
    //internals
  private Mpeg4FileOutput muxer_ = null;
  private String label_ = null;
  private int ismaRate_ = -1; //negative for unresolved
  private boolean ismaEnabled_ = false;
  /**
   * Track ids given to sources start at 3 and rise by one per input, so two inputs get ids 3 and
   * 4.
   */
  private int nextTrackId_ = 3;
  /**
   * Progress value reported on completion; all per-file shares are carved out of it.
   */
  private static int maxProgress_ = 100; //as percentage
  /**
   * Share held back in modes 1 and 2 for the hinting step: 100 * (1 - 0.1) leaves a span of 90 for
   * reading the inputs.
   */
  private static double reserveFraction_ = .1;
  private int progressSpan_ = 0; //adjusted for presence of hinter
  /**
   * progressSpan_ split evenly by integer division, e.g. a span of 90 with two inputs gives 45 per
   * file.
   */
  private int perFileProgress_ = 0;
  /**
   * Public so a caller can poll it while process runs on another thread.
   */
  public int progress_ = 0;
    //progress details
  private long totalBytes_ = 0;
  /**
   * True: progress follows each sample's start time in milliseconds; false: it follows the running
   * sum of sample offsets.
   */
  private boolean useDurationTiming_ = true;
  /**
   * Progress points per unit of the measure above, computed as perFileProgress_ / totalBytes_.
   */
  private double progressScale_ = 0;
  
  /**
   * 0 writes a plain MP4 with ISMA rating, 1 and 2 also add hint tracks of kind 2 or 3, 3 and 4
   * run the encoder on a temporary MP4.
   */
  private int mode_ = 0; //based upon the options that are given
  
    //error interaction
  private int errorLevel_ = 0;
    
  /**
   * Set once when the class loads, by the static block below; Class.forName either returns a class
   * or throws, so any Throwable leaves it false.
   */
  private static boolean mvrSupported_ = false;
  static {
    try {
        // Only probes whether the class can be loaded; runEncoder loads it again by the same name
        // when it needs an instance.
        Class es = Class.forName("scheduler.Mp4ToMvr");
        mvrSupported_ = es != null;
        if (debug_) System.out.println("ValleNorConverter static init - m2vSupported_=" + mvrSupported_);
    } catch (Throwable e) {
        if (debug_) System.out.println("ValleNorConverter static init - m2vSupported_=" + mvrSupported_ + " throwable=" + e);
    }
  }
  /**
   * Same probe as for mvrSupported_, here for the class named "es" that runEncoder uses in mode 4.
   */
  private static boolean m2tSupported_ = false;
  static {
    try {
        Class es = Class.forName("es");
        m2tSupported_ = es != null;
        if (debug_) System.out.println("ValleNorConverter static init - m2tSupported_=" + m2tSupported_);
    } catch (Throwable e) {
        if (debug_) System.out.println("ValleNorConverter static init - m2tSupported_=" + m2tSupported_ + " throwable=" + e);
    }
  }
   
/** 
 * Utility for adding MP4 file name extension.
 */
  public static String appendExtension(String inString, String inExtension) {
    // Leaves null input, and input ending in a double quote, unchanged, and appends only when
    // there is no dot or the dot is last, e.g. "clip" with "mp4" gives "clip.mp4" while "clip.avi"
    // stays as it is.
    String retVal = inString;
    if ((retVal != null) && !retVal.endsWith("\"")) {
      String separator = ".";
      // An extension that already carries its dot gets no extra separator, so "clip" with ".mp4"
      // also gives "clip.mp4".
      if (inExtension.startsWith(".")) separator = "";
      int lastDot = retVal.lastIndexOf('.');
      if (lastDot < 0) {
        retVal += separator + inExtension;
      } else if (lastDot == retVal.length()-1) { //hanging dot
        retVal += separator + inExtension;
      }
    }
    return retVal;
  }

  public ValleNorConverter() {
  }
  
  /**
   * Duplicates are skipped, which lets convert call addListener(this) each time it runs without
   * the converter hearing its own messages twice.
   */
  public void addListener(MessageListener inListener) {
    if (!listeners_.contains(inListener)) {
      listeners_.add(inListener);
    }
  }
  
  /**
   * Listener callback the converter registers on itself: it keeps the highest warning or error
   * priority seen in errorLevel_, which convert returns, and prints messages whose source is this
   * converter.
   */
  public void log(Object inSource, int inPriority, String inMessage) {
    switch (inPriority) {
      // Only priorities 1 and 2 raise errorLevel_; 0 (info) and 100 (finished) leave it unchanged.
      case 2: //error
        if (errorLevel_ < inPriority)
          errorLevel_ = inPriority;
        break;
      case 1: //warning
        if (errorLevel_ < inPriority)
          errorLevel_ = inPriority;
        break;
    }
    if (inSource == this) {
      System.out.println(inMessage);
    }
  }
  
  /** 
   * Allow a user to cancel conversion
   */
  public void cancel() {
    cancelled_ = true;
  }

  /**
   * Releases everything process or setup may hold, in order: open readers, then the muxer, then
   * the temporary file; close errors are ignored so that later steps still run, and nulling each
   * field makes a repeated call harmless.
   */
  private void cleanUp() {
    if (sources_ != null) {
      for (int ii = 0; ii < sources_.length; ++ii) {
        if (sources_[ii] != null) {
          try {
            sources_[ii].close();
          } catch (Exception exc) {
          }
          sources_[ii] = null;
        }
      }
    }
    // close2 is called here only when process ended before its own close2, because process nulls
    // muxer_ right after closing it.
    if (muxer_ != null) {
      try {
        muxer_.close2();
      } catch (Exception exc) {
      }
      muxer_ = null;
      System.gc();
    }
    // Set only in modes 3 and 4, so the temporary MP4 is deleted even after the encoder has
    // written its output from it.
    if (tempFile_ != null) {
      try {
        String path = tempFile_.getAbsolutePath();
        boolean res = tempFile_.delete();
        if (!res) {
          // Up to 10 further attempts, each requesting a garbage collection and, on failure,
          // waiting 100 ms, so the worst case waits about one second.
          int tryCount = 10;
          while (!res && tryCount > 0) {
            tryCount -= 1;
            System.gc(); 
            res = tempFile_.delete(); //try again
            if (!res) {
              try {
                Thread.sleep(100);
              } catch (Throwable thrDontCare) {
              }
            }
            if (debug_) fireMessage(2, "ValleNorConverter.cleanUp() - tryCount=" + tryCount);
          }
        }
        // Failing to delete the file is reported as an error with the file's path, and that raises
        // errorLevel_ to 2.
        if (!res) {
          fireMessage(2, 
                      (new MessageFormat(res_.getString("0"))).format(new Object[]{path}));
        }
      } catch (Exception dontCare) {
      }
    }
    tempFile_ = null;
  }

  /**
   * Loads the mode 3 or mode 4 encoder class by name, configures it from the buffer constraints
   * and limit, and runs it from inFile to inOutFile; every failure prints a localized text and
   * returns false, and the caller turns that into a conversion error.
   */
  private boolean runEncoder(String inFile, String inOutFile, int inBufferLimit, BufferConstraints inBuffers, boolean inIsMvr) {
    String detail = null;
    ParameterSink worker = null;
    try {
      Class mc;
      if (inIsMvr) {
        mc = Class.forName("scheduler.Mp4ToMvr");
      } else {
        mc = Class.forName("es");
      }
      // The class is expected to implement ParameterSink; if it does not, the cast throws and
      // lands in the catch below.
      worker = (ParameterSink)mc.newInstance();
      if (worker == null) {
        String key = "P";
        if (!inIsMvr) key = "Q";
        detail = res_.getString(key);
        System.out.println(detail);
        return false;
      }
    } catch (Exception exc) {
      String key = "R";
      if (!inIsMvr) key = "S";
      detail = (new MessageFormat(res_.getString(key))).format(new Object[]{exc});
      System.out.println(detail);
      exc.printStackTrace();
      return false;
    }
    try {
      worker.setRange(inBuffers.limitKind, inBuffers.limitBytes, inBuffers.limitAmount);
      if (inIsMvr) {
        // The only setting that differs between the two encoders: false for mode 3, true for mode
        // 4.
        worker.setEnabled(false);
      } else {
        worker.setEnabled(true);
      }
      worker.setIndex(inBufferLimit); //pass buffer limit to sink
      // A result of 0 counts as success; any other value aborts with a failure text.
      int res = worker.lookup(inFile, inOutFile);
      if (res != 0) {
        String key = "V";
        if (!inIsMvr) key = "W";
        detail = res_.getString(key);
        System.out.println(detail);
        return false;
      }
      // Rounds to two places by scaling, adding 0.5 and truncating, e.g. 3.14159 -> 314.659 -> 314
      // -> 3.14.
      double value = 0.01 * (int)(100 * worker.getValue() + .5); //round to 2 decimal places
      String key = "T";
      if (!inIsMvr) key = "U";
      detail = (new MessageFormat(res_.getString(key))).format(new Object[]{inOutFile, String.valueOf(value)});
      System.out.println(detail);
      detail = (new MessageFormat(res_.getString("Z"))).format(new Object[]{String.valueOf(value)});
      fireMessage(0, detail);
    } catch (Exception exc) {
      String key = "X";
      if (!inIsMvr) key = "Y";
      detail = (new MessageFormat(res_.getString(key))).format(new Object[]{inOutFile, exc});
      System.out.println(detail);
      exc.printStackTrace();
      return false;
    }
    return true;
  }
  
  /**
   * Runs a full conversion on the calling thread and returns the highest priority logged: 0 clean,
   * 1 warnings, 2 errors. An exception from setup propagates, while failures inside process come
   * back as the return value.
   */
  public synchronized int convert(String[] inFiles, 
                     String inOutFile, 
                     int inMode, 
                     int inChunkSize, 
                     int inMVRLimit, 
                     BufferConstraints inMvrBuffers,
                     int inM2TLimit,
                     BufferConstraints inM2tBuffers,
                     String inLabel
                     ) throws Exception {
    setup(inFiles, inOutFile, inMode, inChunkSize, inMVRLimit, inMvrBuffers, inM2TLimit, inM2tBuffers, inLabel);
    // Registered so errorLevel_ is updated by the same messages every other listener receives.
    addListener(this);
    process();
    return errorLevel_;
  }

  //synchronized to help handle interrupts
  private synchronized void process() {
    // Every early exit follows the same pattern: an error message, the finished message (100) so
    // listeners know the run is over, then cleanUp so readers and the temporary file are released.
    if (inputFiles_ == null) {
      fireMessage(2, formatMessage(2, res_.getString("f"), null));
      fireMessage(100, res_.getString("d"));
      cleanUp();
      return;
    }
    if (outputPath_ == null) {
      fireMessage(2, formatMessage(2, res_.getString("h"), null));
      fireMessage(100, res_.getString("d"));
      cleanUp();
      return;
    }
    // Repeats the range checks done in setup, because the fields may hold values that differ from
    // the arguments setup normalized.
    switch (mode_) {
      case 1:
      case 2:
        if (chunkSize_ < 100) 
          chunkSize_ = 1024;
        break;
      case 3:
        if (!isMvrSupported()) {
          fireMessage(2, formatMessage(2, res_.getString("O"), null));
          fireMessage(100, res_.getString("d"));
          cleanUp();
          return;
        }
        if (mvrOutput_ == null) { //not specified
          fireMessage(2, formatMessage(2, res_.getString("h"), null));
          fireMessage(100, res_.getString("d"));
          cleanUp();
          return;
        }
        if (mvrSizeLimit_ < 1024)
          mvrSizeLimit_ = 100 * 1024 * 1024;
        break;
      case 4:
        if (!isM2tSupported()) {
          fireMessage(2, formatMessage(2, res_.getString("O"), null));
          fireMessage(100, res_.getString("d"));
          cleanUp();
          return;
        }
        if (m2tOutput_ == null) { //not specified
          fireMessage(2, formatMessage(2, res_.getString("h"), null));
          fireMessage(100, res_.getString("d"));
          cleanUp();
          return;
        }
        if (m2tSizeLimit_ < 1024)
          m2tSizeLimit_ = 100 * 1024 * 1024;
        break;
    }
    if (timeScale_ <= 0) {
      fireMessage(2, formatMessage(2, res_.getString("i"), null));
      fireMessage(100, res_.getString("d"));
      cleanUp();
      return;
    }
    if (cancelled_) {
      fireMessage(100, res_.getString("e"));
      cleanUp();
      return;
    }
    String outPath = null;
    // Chooses the path shown to the user: the final target in modes 3 and 4, since outputPath_
    // there is the temporary MP4.
    switch (mode_) {
      case 3:
        outPath = mvrOutput_;
        break;
      case 4:
        outPath = m2tOutput_;
        break;
      default:
        outPath = outputPath_;
        break;
    }
    fireMessage(0, formatMessage(0, 
                                          res_.getString("j") + " " + outPath, 
                                          null));
    if (label_ != null)
      fireMessage(0, label_);
    
    // Extension mismatches only warn; the conversion still goes ahead with the given name.
    switch (mode_) {
      case 3:
        if (!mvrOutput_.toUpperCase().endsWith(res_.getString("J").toUpperCase())) {
          fireMessage(1, formatMessage(1, res_.getString("D"), mvrOutput_));
        }
        break;
      case 4:
        if (!m2tOutput_.toUpperCase().endsWith(res_.getString("K").toUpperCase())) {
          fireMessage(1, formatMessage(1, res_.getString("E"), m2tOutput_));
        }
        break;
      default:
        if (!outputPath_.toUpperCase().endsWith(res_.getString("I").toUpperCase())) {
          fireMessage(1, formatMessage(1, res_.getString("k"), outputPath_));
        }
        break;
    }
    
    if (cancelled_) {
      fireMessage(100, res_.getString("e"));
      cleanUp();
      return;
    }
    try {
      // Always writes to outputPath_, which in modes 3 and 4 is the temporary MP4 that runEncoder
      // later reads.
      muxer_ = new Mpeg4FileOutput(outputPath_, timeScale_, label_);
      FileTrackReader[] tracks = new FileTrackReader[sources_.length];
      int pr = 0;
      for (int ii = 0; ii < sources_.length; ++ii) {
        try {
          fireMessage(0, formatMessage(0, 
                                          res_.getString("m") + " " + inputFiles_[ii], 
                                          null));
          // Each source becomes a new track; its id comes from nextTrackId_ and its codec time
          // scale from the reader's time base.
          ByteSource src = sources_[ii].getSampleReader();
          src.trackId = nextTrackId_++;
          CodecConfig cc = src.codecConfig;
          int time_scale_ = sources_[ii].getTimeBase();
          if (time_scale_ > 0) {
            timeScale_ = time_scale_;
          } else {
            timeScale_ = 1000;
          }
          cc.timeScale = timeScale_;
          SampleWriter wr = muxer_.addTrack(src);
          int count = 0;
          double start_time = 0, end_time = 0, ms_start_time = 0, cumulative_time = 0, duration = 0;
          // Must come before the loop because it sets progressScale_ and useDurationTiming_ for
          // this file.
          measureSource(inputFiles_[ii]);
          // Upper bound for this file's progress, e.g. the second of two files in mode 0 starts at
          // 50 and is capped at 100.
          int updated_pr = pr + perFileProgress_;
          MediaSample buf = sources_[ii].readPacket();
          while (buf != null) {
            if (cancelled_) {
              fireMessage(100, res_.getString("e"));
              cleanUp();
              return;
            }
            ++count;
            // Raw timestamps are divided by the time scale, e.g. rawStart 90000 at 90000 gives 1.0
            // s and 1000 ms; without them, startTime and endTime are taken as milliseconds.
            if ((time_scale_ > 0) && (buf.rawStart != -1) && (buf.rawEnd != -1)) {
              start_time = buf.rawStart / (double)timeScale_;
              end_time = buf.rawEnd / (double)timeScale_;
              ms_start_time = 1000.0 * buf.rawStart / (double)timeScale_;
            } else {
              start_time = buf.startTime / 1000.0;
              end_time = buf.endTime / 1000.0;
              ms_start_time = 1000.0 * start_time;
            }
            wr.writeSampleBuffer(new TrackSample(buf.data, buf.offset, start_time, end_time, buf.isSync, buf.flags));
            if (useDurationTiming_) {
              cumulative_time = ms_start_time;
            } else {
              cumulative_time += buf.offset;
            }
            // Capped at updated_pr so that an oversized scale cannot push progress past this
            // file's share.
            int rr = pr + (int)(cumulative_time * progressScale_);
            progress_ = (rr > updated_pr) ? updated_pr : rr;
            buf = sources_[ii].readPacket();
          }
          // An input that yields no samples fails the whole conversion, not just this file.
          if (count == 0) {
            fireMessage(2, formatMessage(2, res_.getString("n"), inputFiles_[ii]));
            fireMessage(100, res_.getString("d"));
            cleanUp();
            return;
          }
          // Adds the average spacing between sample starts to the last start time, e.g. 10 samples
          // with the last starting at 9.0 s give 9.0 / 9 + 9.0 = 10.0 s; a single sample gets its
          // own start time.
          duration = 0;
          if (count > 1)
            duration = start_time / (count - 1);
          duration += start_time;
          wr.finish(duration);
          describeSource(sources_[ii], duration);
          // Closed and nulled now so cleanUp does not close this reader a second time.
          sources_[ii].close();
          sources_[ii] = null;
          // Collects the finished tracks, because hinting and the SDP step work over all tracks
          // together.
          tracks[ii] = muxer_.getTrackById(wr.trackId);
          // Snaps progress to the file's full share, whatever the per-sample estimate reached.
          progress_ = pr + perFileProgress_;
          pr = progress_;
        } catch (Exception exc) {
          fireMessage(2, formatMessage(2, exc.getMessage(), inputFiles_[ii]));
          fireMessage(100, res_.getString("d"));
          cleanUp();
          return;
        }
      }
      
      // Only modes 0 and 1 enable ISMA; the rate is -1 when computeMaxBitrate cannot classify the
      // input set.
      if (ismaEnabled_) {
        ismaRate_ = computeMaxBitrate(inputFiles_);
      }
      
      switch (mode_) {
        case 1:
        case 2:
          String opt;
          int kind;
          if (mode_ == 1) {
            opt = res_.getString("o");
            kind = 2;
          } else {
            opt = res_.getString("p");
            kind = 3;
          }
          fireMessage(0, formatMessage(0, opt, null));
          fireMessage(0, formatMessage(0, 
                                                               res_.getString("A") + ": " + chunkSize_, 
                                                               null));
          try {
            // The hinting kind is 2 for mode 1 and 3 for mode 2; ismaRate_ stays -1 in mode 2
            // because ISMA is off there.
            muxer_.createHintTracks(tracks, tracks.length, kind, chunkSize_, ismaRate_);
          } catch (Exception exc) {
            fireMessage(2, formatMessage(2, res_.getString("q"), null));
            fireMessage(100, res_.getString("d"));
            cleanUp();
            return;
          }
          break;
      }
      
      // Runs in every mode, so SDP data is added whether or not hint tracks were created.
      boolean res = muxer_.addSdpHint(tracks);
      if (!res) {
        fireMessage(2, formatMessage(2, res_.getString("N"), null));
        fireMessage(100, res_.getString("d"));
        cleanUp();
        return;
      }
      
      // The muxer must be closed before the encoder step, since the encoder reads the file it
      // wrote.
      muxer_.close2();
      muxer_ = null;
      
      if (ismaEnabled_) {
        String opt = null;
        if (ismaRate_ >= 0) {
          // The rate is shown when it was resolved; otherwise a separate text reports that no
          // rating was found.
          opt = java.text.MessageFormat.format(res_.getString("z"), new Integer(ismaRate_));
        } else {
          opt = res_.getString("M");
        }
        fireMessage(0, formatMessage(0, opt, null));
      }
      
      switch (mode_) {
        case 3:
        case 4:
          fireMessage(0, formatMessage(0, res_.getString("C"), null));
          BufferConstraints buffers = null;
          int bufferSize = 0;
          String targetFile = null;
          boolean isMvr = false;
          if (mode_ == 3) {
            bufferSize = mvrSizeLimit_;
            buffers = mvrOptions_;
            targetFile = mvrOutput_;
            isMvr = true;
          } else {
            bufferSize = m2tSizeLimit_;
            buffers = m2tOptions_;
            targetFile = m2tOutput_;
          }
          fireMessage(0, formatMessage(0, 
                      res_.getString("B") + ": " + bufferSize, 
                      null));
          // Converts the temporary MP4 into the user's target; cleanUp afterwards deletes the
          // temporary file.
          res = runEncoder(outputPath_, targetFile, bufferSize, buffers, isMvr);
          if (!res) {
            fireMessage(2, formatMessage(2, res_.getString("G"), null));
            fireMessage(100, res_.getString("d"));
            cleanUp();
            return;
          }
          break;
      }
    } catch (Exception exc) {
      fireMessage(2, formatMessage(2, exc.getMessage(), null));
      fireMessage(100, res_.getString("d"));
      cleanUp();
      return;
    }
    // Reached only on success; progress jumps to the full value, which also covers the share
    // reserved in modes 1 and 2.
    progress_ = maxProgress_;
    fireMessage(100, res_.getString("d"));
    cleanUp();
  }
    
  /** 
   * Utility.
   */
  public static boolean fileExists(String inPath) {
    // Checks the path with any "#fragment" suffix removed, so "a.mp4#2" passes when "a.mp4"
    // exists.
    if (inPath == null)
      return false;
    return (new File(stripFragment(inPath))).exists();
  }
   
  /** 
   * Utility.
   * Determine if input type is supported for 
   * either input or output.
   * @param inPath should be a filename -- fragments optionally allowed
   * @return extension match determination - does not verify the file exists
   */
  public static boolean isSupportedExtension(String inPath) {
    // Compares the extension from getExtension against "mp4" and "avi" ignoring case, so
    // "Movie.MP4#1" is accepted.
    if (inPath == null)
      return false;
    String extension = getExtension(inPath);
    if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("avi"))
      return true;
    return false;
  }
  
  /** 
   * Utility.
   * @return true if a reader could be opened for the path
   */
  public static boolean isReadableSource(String inPath) {
    // Opens the file and closes it right away; any exception or a null reader gives false.
    if (inPath == null)
      return false;
    try {
      MediaReader rd = MediaReader.openFile(inPath);
      if (rd != null) {
        try {
          rd.close();
        } catch (Exception closeExc) {
        }
        return true;
      }
    } catch (Exception exc) {
    }
    return false;
  }
  
  /**
   * Every listener gets this converter as the source, and each is called on the current thread in
   * the order it was added.
   */
  private void fireMessage(int inPriority, String inMessage) {
    MessageListener lx = null;
    for (Enumeration eX = listeners_.elements(); eX.hasMoreElements(); ) {
      lx = (MessageListener)eX.nextElement();
      lx.log(this, inPriority, inMessage);
    }
  }
     
/** Utility for getting file extension 
 */
  public static String getExtension(String inPath) {
    // Takes the text after the last dot and, when a "#" follows it, stops at that "#": "a.mp4#2"
    // gives "mp4", a path with no dot gives "".
    if (inPath == null)
      return null;
    String extension = "";
    int hashPos = inPath.lastIndexOf("#");
    int pos = inPath.lastIndexOf(".");
    if (pos >= 0) {
      if (hashPos > pos)
        extension = inPath.substring(pos + 1, hashPos);
      else
        extension = inPath.substring(pos + 1);
    }
    return extension;
  }
  
/** Utility for removing any fragment designator
  * Parse of file name does not determine whether the path
  * indicates an actual file -- just splits off fragment 
  * IF there is one
 */
  public static String stripFragment(String inPath) {
    // Cuts only a "#" that follows the last dot, and that dot must not be the first character:
    // "a.mp4#2" becomes "a.mp4", while "a#2" is unchanged.
    if (inPath == null)
      return null;
    String path = null;
    int hashPos = inPath.lastIndexOf("#");
    int pos = inPath.lastIndexOf(".");
    if ((pos > 0) && (hashPos > pos)) {
      path = inPath.substring(0, hashPos);
    } else {
      path = inPath;
    }
    return path;
  }
  
  /** 
   * For computing ISMA bit rate indicator 
   * @return computed value or -1 if outside proper range
   */
  public int computeMaxBitrate(String[] inFiles) {
    // Accepts one or two existing files with at most one stream from each of the two accepted
    // kinds, classifies each, and returns the larger value; any rejection, a classification of -1,
    // or an exception gives -1.
    if ((inFiles == null) || (inFiles.length == 0) || (inFiles.length > 2)) 
      return -1;
    boolean mp2Seen = false;
    boolean mp4Seen = false;
    int mp2Rate = -1;
    int mp4Rate = -1;
    try {
      for (int ii = 0; ii < inFiles.length; ++ii) {
        if (!fileExists(inFiles[ii])) {
          return -1;
        }
        MediaReader rd = MediaReader.openFile(inFiles[ii]);
        ByteSource bs = rd.getSampleReader();
        rd.close();
        if (isMpeg2Video(bs)) {
          if (mp2Seen) {
            return -1;
          }
          mp2Seen = true;
          mp2Rate = Mpeg4DataUriSource.classifyStream(bs);
        } else if (isMpeg4Video(bs)) {
          if (mp4Seen) {
            return -1;
          }
          mp4Seen = true;
          mp4Rate = Mpeg4DataUriSource.classifyStream(bs);
        } else return -1;
      }
      if ((mp2Seen && mp2Rate == -1) || (mp4Seen && mp4Rate == -1))
        return -1;
    } catch (Exception exc) {
      return -1;
    } 
    // With only one kind present, the other rate is still -1, so the comparison picks the one
    // found.
    return mp2Rate > mp4Rate ? mp2Rate : mp4Rate;
  }
  
  /**
   * Sets totalBytes_, useDurationTiming_ and progressScale_ for the next file; a reader with a
   * positive duration selects time-based progress, otherwise a count from the file is used.
   */
  private void measureSource(String inFile) {
    try {
      MediaReader rd = MediaReader.openFile(inFile);
      totalBytes_ = rd.duration;
      try {
        rd.close();
      } catch (Exception closeExc) {
      }
      if (totalBytes_ > 0) {
        useDurationTiming_ = true;
      } else {
        totalBytes_ = 0;
        useDurationTiming_ = false;
        // For MP4 input the denominator is the total of per-chunk sample counts of the track the
        // path names; if the track id is not positive it stays 0.
        if (getExtension(inFile).equalsIgnoreCase("mp4")) {
          String baseFile = stripFragment(inFile);
          Mp4FileReader mm = new Mp4FileReader(baseFile);
          int trackId = mm.resolveTrackId(inFile);
          if (trackId > 0) {
            TrackReader src = mm.openTrack(trackId);
            int count = src.getChunkCount();
            for (int ii = 0; ii < count; ++ii) {
              totalBytes_ += src.getChunkSampleCount(ii);
            }
            src.close();
          }
          mm.close2();
        } else {
          String baseFile = stripFragment(inFile);
          // Other formats fall back to the file's size on disk.
          totalBytes_ = (new File(baseFile)).length();
        }
      }
      progressScale_ = perFileProgress_ / (double)totalBytes_;
    } catch (Throwable dontCare) {
      // Any failure falls back to time-based progress with a scale equal to the file's whole share
      // per millisecond, which the cap in process then limits.
      useDurationTiming_ = true;
      progressScale_ = perFileProgress_;
      totalBytes_ = 0;
    } 
  }
  
  /** 
   * @return the progress value reached when conversion completes
   */
  public int getMaxProgress() {
    // Always 100, because maxProgress_ is static and never reassigned.
    return maxProgress_;
  }
  
  /**
   * Must run before process or run: it resets every field so the instance can be reused, validates
   * the arguments, opens one MediaReader per input (left open for process), splits the progress
   * budget and picks the output paths.
   */
  public synchronized void setup(String[] inFiles, 
                     String inOutFile, 
                     int inMode, 
                     int inChunkSize, 
                     int inMVRLimit, 
                     BufferConstraints inMvrBuffers,
                     int inM2TLimit,
                     BufferConstraints inM2tBuffers,
                     String inLabel) throws Exception {
      //reset initial values
    inputFiles_ = null;
    outputPath_ = null;
    tempFile_ = null;
    
    mvrOutput_ = null;
    m2tOutput_ = null;
    // Set first because both the checks below and the choice of output path depend on it.
    mode_ = inMode; //set immediately -- this will determine filenames
    chunkSize_ = 1024;
    mvrSizeLimit_ = 100 * 1024 * 1024;
    m2tSizeLimit_ = 100 * 1024 * 1024;
    sources_ = null;
    cancelled_ = false;
    muxer_ = null;
    timeScale_ = 1000;
    label_ = null;
    ismaRate_ = -1;
    ismaEnabled_ = false;
    nextTrackId_ = 3;
    progressSpan_ = 0;
    perFileProgress_ = 0;
    progress_ = 0;
    useDurationTiming_ = true;
    progressScale_ = 0;
    // Missing output or input is thrown as an exception here, not reported through listeners.
    if (inOutFile == null) {
      String opt = formatMessage(2, res_.getString("h"), null);
      throw new Exception(opt);
    }
    if (inFiles == null) {
      String opt = formatMessage(2, res_.getString("f"), null);
      throw new Exception(opt);
    }
    // These replacements change only the local arguments; the normalized values are copied into
    // fields further down.
    switch (mode_) {
      case 1:
      case 2:
        if (inChunkSize < 100) 
          inChunkSize = 1024;
        break;
      case 3:
        if (!isMvrSupported()) {
          String opt = formatMessage(2, res_.getString("O"), inOutFile);
          throw new Exception(opt);
        }
        if (inMVRLimit < 1024)
          inMVRLimit = 100 * 1024 * 1024;
        break;
      case 4:
        if (!isM2tSupported()) {
          String opt = formatMessage(2, res_.getString("O"), inOutFile);
          throw new Exception(opt);
        }
        if (inM2TLimit < 1024)
          inM2TLimit = 100 * 1024 * 1024;
        break;
    }
    sources_ = new MediaReader[inFiles.length];
    for (int ii = 0; ii < inFiles.length; ++ii) {
      try {
        // A missing file triggers cleanUp, which closes the readers already opened for earlier
        // inputs before the exception is rethrown.
        if (!fileExists(inFiles[ii])) {
          String opt = formatMessage(2, res_.getString("t"), inFiles[ii]);
          throw new Exception(opt);
        }
      } catch (Exception exc) {
        cleanUp();
        String opt = formatMessage(2, exc.getMessage(), null);
        throw new Exception(opt);
      }
      sources_[ii] = MediaReader.openFile(inFiles[ii]);
    }
    switch (mode_) {
      case 1:
      case 2:
        progressSpan_ = (int)(maxProgress_ * (1 - reserveFraction_));
        break;
      default:
        progressSpan_ = maxProgress_;
        break;
    }
    // Integer division: a span of 100 over three files gives 33 each, and the remainder is added
    // only by the final progress assignment.
    perFileProgress_ = progressSpan_ / inFiles.length;
    inputFiles_ = inFiles;
    switch (mode_) {
      case 3:
        // Modes 3 and 4 write the MP4 to a temporary file and keep the user's path as the
        // encoder's target.
        tempFile_ = File.createTempFile("IsmaGenTemp", "." + res_.getString("I"));
        outputPath_ = tempFile_.getAbsolutePath();
        mvrOutput_ = inOutFile;
        break;
      case 4:
        tempFile_ = File.createTempFile("IsmaGenTemp", "." + res_.getString("I"));
        outputPath_ = tempFile_.getAbsolutePath();
        m2tOutput_ = inOutFile;
        break;
      default:
        outputPath_ = inOutFile;
        break;
    }
    chunkSize_ = inChunkSize;
    mvrSizeLimit_ = inMVRLimit;
    m2tSizeLimit_ = inM2TLimit;
    if (inMvrBuffers == null) {
      mvrOptions_ = new BufferConstraints();
      mvrOptions_.parse("time 5.0");
    } else {
      mvrOptions_ = inMvrBuffers;
    }
    if (inM2tBuffers == null) {
      m2tOptions_ = new BufferConstraints();
      m2tOptions_.parse("time 5.0");
    } else {
      m2tOptions_ = inM2tBuffers;
    }
    label_ = inLabel;
     
    // ISMA rating is turned on only for modes 0 and 1; modes 2, 3 and 4 keep the false value set
    // at the top.
    switch (mode_) {
      case 0:
      case 1:
        ismaEnabled_ = true;
        break;
    }
  }
  
  /** Determine if the file at the given path has a stream of type 5
   * @param inPath the target path
   * @return result of test -- false if the target does not exist or cannot be read
   */
  public boolean isMpeg2VideoFile(String inPath) {
    // Opens and closes a reader just to check the stream type; any exception leaves the result
    // false.
    boolean retVal = false;
    try {
      if (!fileExists(inPath)) {
        return false;
      }
      MediaReader rd = MediaReader.openFile(inPath);
      retVal = isMpeg2Video(rd.getSampleReader());;
      rd.close();
    } catch (Exception exc) {
    }
    return retVal;
  }
  /** Determine if given byte source has stream type 5
   * @param inSelf the source to test
   * @return result of test
   */
  public boolean isMpeg2Video(ByteSource inSelf) {
    // Only stream type 5 counts; an exception from getStreamType gives false.
    boolean retVal = false;
    try {
      int st = inSelf.getStreamType();
      if (st == 5)
        retVal = true;
    } catch (Exception exc) {
    }
    return retVal;
  }
  
  /** 
   * True if the M2T converter class is available.
   */
  public static boolean isM2tSupported() {
    return m2tSupported_;
  }

  /** 
   * True if the MVR converter class is available.
   */
  public static boolean isMvrSupported() {
    return mvrSupported_;
  }

  /** Determine if list is valid with reference to this converter.
   * One or two files are allowed, with at most one stream of each accepted kind.
   * @param inFileNames list of source files
   * @return result of test -- verifies if target exists
   */
  public boolean isValidInputSet(String[] inFileNames) throws Exception {
    // Returns false, not an exception, for a null or empty list, more than two files, a missing
    // file, a stream of neither accepted kind, or two streams of the same kind.
    if ((inFileNames == null) || (inFileNames.length == 0) || (inFileNames.length > 2)) 
      return false;
    boolean videoFound = false, audioFound = false;
    try {
      for (int ii = 0; ii < inFileNames.length; ++ii) {
        if (!fileExists(inFileNames[ii])) {
          return false;
        }
        MediaReader rd = MediaReader.openFile(inFileNames[ii]);
        ByteSource bs = rd.getSampleReader();
        rd.close();
        // The first flag is set by stream type 5 and the second by the accepted type 4 streams, so
        // one file of each kind passes.
        if (isMpeg2Video(bs)) {
          if (videoFound) {
            return false;
          }
          videoFound = true;
        } else if (isMpeg4Video(bs)) {
          if (audioFound) {
            return false;
          }
          audioFound = true;
        } else return false;
      }
    } catch (Exception exc) {
      return false;
    } 
    return true;
  }

  /** Determine if the file at the given path has an accepted stream of type 4
   * @param inPath the target path
   * @return result of test -- false if the target does not exist or cannot be read
   */
  public boolean isMpeg4VideoFile(String inPath) {
    // Same open, check and close pattern as isMpeg2VideoFile, using the type 4 test instead.
    boolean retVal = false;
    try {
      if (!fileExists(inPath)) {
        return false;
      }
      MediaReader rd = MediaReader.openFile(inPath);
      retVal = isMpeg4Video(rd.getSampleReader());;
      rd.close();
    } catch (Exception exc) {
    }
    return retVal;
  }
  /** Determine if given byte source has an accepted stream of type 4
   * @param inSelf the source to test
   * @return result of test
   */
  public boolean isMpeg4Video(ByteSource inSelf) {
    // Accepts stream type 4 unless the object type is 108 or 192; object type 32 passes only when
    // its decoder config has format type 1.
    boolean retVal = false;
    try {
      int st = inSelf.getStreamType();
      if (st == 4) {
        switch (inSelf.getObjectType()) {
          case 108:
          case 192:
            break;
          case 32:
        {
          // The cast assumes a type 32 track carries an ESDescriptor; a failing cast or a null is
          // caught below and gives false.
          ESDescriptor dd = (ESDescriptor)inSelf.track.decoderInfo;
          if (dd.decoderConfig.formatType == 1)
            retVal = true;
          break;
        }
          default:
            retVal = true;
            break;
        }
      }
    } catch (Exception exc) {
    }
    return retVal;
  }
  
  /**
   * Fires one info line per finished track with its type, duration and either sample rate and
   * delay or picture size, plus an ISMA index when ISMA is enabled; streams that match no branch
   * produce no message.
   */
  private void describeSource(MediaReader inSource, double inDuration) throws Exception {
    String detail = null;
    double durationMillis = inDuration;
    String value = null;
    // Under one second the value is shown in whole milliseconds, e.g. 0.4567 -> "457ms"; otherwise
    // in tenths of seconds, e.g. 12.34 -> "12.3s".
    if (durationMillis < 1) 
      value = String.valueOf(Math.round(durationMillis * 1000)) + "ms";
    else 
      value = String.valueOf(Math.round(durationMillis * 10) / 10.0) + "s";
    int st = inSource.getStreamType();
    int ot = inSource.getCodecId();
    ByteSource bs = inSource.getSampleReader();
    // The branches are tried in order, so the last one catches the type 4 object types 108 and 192
    // that isMpeg4Video rejects.
    int isma_mode = -1; //no isma treatment
    if (isMpeg2Video(bs)) {
      isma_mode = 0;
    } else if (isMpeg4Video(bs)) {
      isma_mode = 1;
    } else if ((st == 4) && ((ot == 108) || (ot == 192))) {
      isma_mode = 2;
    }
    String type = null;
    type = "";
    int ismaIndex = -1;
    if (isma_mode == 0) {
      type = StreamTypes.describeStreamType(st, ot);
      int sampleRate = inSource.getTimeBase();
      detail = type + " -- " + value + ",  " + sampleRate + " Hz";
      int delay = 0;
      // Object type 64 takes its delay from the AudioSpecificConfig and may get an ISMA index;
      // types 193 and 195 get a fixed delay of 1; any other type gets no delay text.
      switch (ot) {
        case 64:
        {
          AudioSpecificConfig ac = (AudioSpecificConfig)bs.track.decoderInfo;
          if (ac != null) {
            delay = ac.getDelay();
            if (ismaEnabled_) {
              ismaIndex = Mpeg4DataUriSource.classifyStream(bs);
            }
          }
          break;
        }
        case 193:
        case 195:
          delay = 1;
          break;
      }
      if (delay > 0) {
        detail += (",  " + delay + " " + res_.getString("w"));
      }
      if (ismaEnabled_) {
        detail += (",  ISMA " + res_.getString("x") + " ");
        if (ismaIndex >= 0) {
          detail += String.valueOf(ismaIndex);
        } else {
          detail += res_.getString("y");
        }
      }
      fireMessage(0, formatMessage(0, detail, null));
    } else if ((isma_mode == 1) || (isma_mode == 2)) {
      type = null;
      if (isma_mode == 1) {
        if (ot == 32) {
          type = "MPEG-4 Video";
        } else {
          type = StreamTypes.describeStreamType(st, ot);
        }
      } else {
        type = StreamTypes.describeStreamType(st, ot);
      }
      detail = type + " -- " + value + ",  ";
      Dimension dm = inSource.getDimension();
      detail += ((int)dm.getWidth() + " x " + (int)dm.getHeight());
      // An index is computed only for isma_mode 1; mode 2 streams always show the unresolved text
      // when ISMA is enabled.
      if ((isma_mode == 1) && ismaEnabled_) {
        ismaIndex = Mpeg4DataUriSource.classifyStream(bs);
      }
      if (ismaEnabled_) {
        detail += (",  ISMA " + res_.getString("x") + " ");
        if (ismaIndex >= 0) {
          detail += String.valueOf(ismaIndex);
        } else {
          detail += res_.getString("y");
        }
      }
      fireMessage(0, formatMessage(0, detail, null));
    }
  }
  
  /**
   * Prefixes a warning or error label by priority, with priority 0 getting none, and puts any
   * detail in parentheses before the message, e.g. "(a.mp4) text".
   */
  private String formatMessage(int inPriority, String inMessage, String inDetail) {
    String prolog = null;
    switch (inPriority) {
      case 0: //general
        prolog = "";
        break;
      case 1: //warning
        prolog = res_.getString("b") + ": ";
        break;
      // Every priority other than 0 and 1 gets the error label, including 2.
      default:
        prolog = res_.getString("c") + ": ";
        break;
    }
    if (inDetail != null) {
      return prolog + "(" + inDetail + ") " + inMessage;
    } else {
      return prolog + inMessage;
    }
  }

  /**
   * Runnable entry point; it assumes setup has already been called, and it catches anything
   * process lets escape, reporting it as an error followed by the finished message.
   */
  public void run() {
    try {
      process();
    } catch (Exception exc) {
      fireMessage(2, formatMessage(2, exc.getMessage(), null));
      fireMessage(100, res_.getString("d"));
    }
  }

}
