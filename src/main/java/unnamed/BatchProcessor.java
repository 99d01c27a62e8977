/*
 * Runs one input file through a chain of optional conversion stages and sends events about its
 * progress. The stages are chosen once, when the class loads, by probing for the stage classes.
 * XMT-O, XMT-A, WMF or MP4 input is routed towards whichever XMT-O, XMT-A, MP4, hinted, MVR and
 * multiplexed outputs the current ConverterOptions request. Callers first pass the request and
 * each stage's options through setArguments, then call convert directly or through run on a worker
 * thread. convert detects the input format, counts its steps, and walks three format switches and
 * then three independent MP4 post-stages, which share an XmtoWriter, an AudioStage and an
 * intermediate Mp4File. Stage events are relayed through the listener methods, and cancel stops
 * the running stage while convert checks a flag between steps.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Manages selected stages for converting files in various formats,
 * including XMT-O, XMT-A, and MP4.
 *
 * This class prepares and sets options for its selected stages, and
 * invokes them as needed for a given input file.
 */
public class BatchProcessor extends ConversionEventSource
    implements Runnable, gs {
    /**
     * When true, the static initializer and the delete retries print diagnostics, convert fires a
     * code-1 timing event after each stage, and run prints stack traces.
     */
    private static boolean debug_ = false;
    /**
     * Each Supported flag records whether the static initializer could load the class probed for
     * that stage. The flags are fixed for the life of the class and decide which stage objects the
     * constructor builds and which requests detectFormat and convert accept.
     */
    private static boolean w2oSupported_ = false;
    private static boolean o2aSupported_ = false;
    private static boolean a2mSupported_ = false;
    private static boolean m2hSupported_ = false;
    private static boolean m2vSupported_ = false;
    private static boolean m2tSupported_ = false;
    private static boolean m2aSupported_ = false;

    /**
     * Copy of the ConverterOptions given to setArguments. convert reads the input path, output
     * names and validation flags from it, so it must be set before any run.
     */
    private ConverterOptions request_ = null;
    /**
     * Per-stage options, each replaced only by setArguments. convert writes basePath and
     * outputFile into o2aArgs_ and label and active into a2mArgs_. So o2aArgs_ must be set before
     * converting XMT-O or WMF input. a2mArgs_ starts as plain options, since every run that gets
     * past its input step writes to it, with or without the a2m stage.
     */
    private IxlaNorArgs w2oArgs_ = null;
    private XmtaOptions o2aArgs_ = null;
    private PlainOptions a2mArgs_ = new PlainOptions();
    private BinaryConverter m2aArgs_ = null;
    private ArchiveConverter m2hArgs_ = null;
    private ImageConverter2 m2vArgs_ = null;
    private DocumentConverter m2tArgs_ = null;
    /**
     * Upper bound reported by getProgress. Each finished step adds maxProgress / totalSteps_ using
     * integer division, and a successful run ends with progress_ set to exactly this value.
     */
    public int maxProgress = 100;
    /**
     * Sum of the shares of the steps completed in the current run; computeTotalSteps resets it to
     * 0.
     */
    private int progress_ = 0;
    /**
     * Stage whose convert is running, or null between stages. cancel calls stop on it and
     * getProgress adds its status. It is set just before each stage runs and cleared after that
     * stage succeeds.
     */
    private Converter currentStage_ = null;
    /**
     * Step count for the current request. computeTotalSteps counts it so that it matches the
     * progress_ increments convert will make, and their shares then add up to about maxProgress.
     */
    private int totalSteps_ = 0;
    /**
     * Set by cancel and read by checkCancelled between steps. convert clears it at the start of
     * each run, so a cancel issued before convert begins has no effect on that run.
     */
    private boolean cancelled_ = false;
    /**
     * Stage instances are built by the constructor only when the matching Supported flag is true,
     * and stay null otherwise. Every use in setArguments and convert is preceded by that flag
     * check. Each stage is reused across runs: this object registers as its listener before it
     * converts and unregisters after it succeeds.
     */
    private WmfConverter w2oStage_ = null;
    private XmtoConverter o2aStage_ = null;
    private XmtaToMp4Converter a2mStage_ = null;
    private Mp4ToXmtaConverter m2aStage_ = null;
    private Mp4ToHintedMp4Converter m2hStage_ = null;
    private Mp4ToMvrConverter m2vStage_ = null;
    private Mp4ToMultiplexConverter m2tStage_ = null;
    /**
     * Localized messages for the default locale, looked up by short keys for every user-facing
     * event. ResourceBundle.getBundle throws MissingResourceException when the bundle cannot be
     * found, so construction fails in that case.
     */
    private ResourceBundle messages_ = ResourceBundle.getBundle(
        "norlevan.resources.convert.ConversionManagerRes",
        Locale.getDefault()
    );

    static {
        // Each probe has its own try block, so a class missing for one stage leaves only that
        // stage's flag false. Class.forName either returns a Class or throws, so the comparison
        // with null is true whenever the class loads. Catching Throwable also absorbs linkage
        // errors such as NoClassDefFoundError.
        try {
            w2oSupported_ = Class.forName("unnamed.IxlaNor") != null;
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - w2oSupported_="
                ).append(w2oSupported_).toString());
            }
        }
        catch(Throwable t) {
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - w2oSupported_="
                ).append(w2oSupported_).append(" throwable=").append(t).
                  toString());
            }
        }
        try {
            o2aSupported_ = Class.forName("unnamed.AlroFenConverter") != null;
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - o2aSupported_="
                ).append(o2aSupported_).toString());
            }
        }
        catch(Throwable t) {
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - o2aSupported_="
                ).append(o2aSupported_).append(" throwable=").append(t).
                  toString());
            }
        }
        try {
            a2mSupported_ = Class.forName("unnamed.DefaultConverter") != null;
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - a2mSupported_="
                ).append(a2mSupported_).toString());
            }
        }
        catch(Throwable t) {
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - a2mSupported_="
                ).append(a2mSupported_).append(" throwable=").append(t).
                  toString());
            }
        }
        try {
            m2hSupported_ = Class.forName("unnamed.HintTrackWriter2") != null;
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - m2hSupported_="
                ).append(m2hSupported_).toString());
            }
        }
        catch(Throwable t) {
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - m2hSupported_="
                ).append(m2hSupported_).append(" throwable=").append(t).
                  toString());
            }
        }
        try {
            // Unlike the other probes, this one names a package-qualified class; its flag follows
            // the same load-or-throw rule.
            m2vSupported_ = Class.forName("scheduler.Mp4ToMvr") != null;
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - m2vSupported_="
                ).append(m2vSupported_).toString());
            }
        }
        catch(Throwable t) {
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - m2vSupported_="
                ).append(m2vSupported_).append(" throwable=").append(t).
                  toString());
            }
        }
        try {
            m2tSupported_ = Class.forName("es") != null;
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - m2tSupported_="
                ).append(m2tSupported_).toString());
            }
        }
        catch(Throwable t) {
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - m2tSupported_="
                ).append(m2tSupported_).append(" throwable=").append(t).
                  toString());
            }
        }
        try {
            m2aSupported_ = Class.forName("unnamed.DefaultValidator") != null;
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - m2aSupported_="
                ).append(m2aSupported_).toString());
            }
        }
        catch(Throwable t) {
            if(debug_) {
                System.out.println(new StringBuffer(
                    "ConversionManager static init - m2aSupported_="
                ).append(m2aSupported_).append(" throwable=").append(t).
                  toString());
            }
        }
    }

    /**
     * Creates a manager for converting input in various formats.
     *
     * This is intended to be run in a separate thread since it fires
     * ConversionEvents to report on its operation.
     *
     * @see #setArguments
     * @see #convert
     */
    public BatchProcessor() {
        // Only stages whose class probe succeeded are instantiated, so this constructor never
        // touches a stage class that failed to load; the other fields stay null.
        if(isW2oSupported()) {
            w2oStage_ = new WmfConverter();
        }
        if(isO2aSupported()) {
            o2aStage_ = new XmtoConverter();
        }
        if(isA2mSupported()) {
            a2mStage_ = new XmtaToMp4Converter();
        }
        if(isM2aSupported()) {
            m2aStage_ = new Mp4ToXmtaConverter();
        }
        if(isM2hSupported()) {
            m2hStage_ = new Mp4ToHintedMp4Converter();
        }
        if(isM2vSupported()) {
            m2vStage_ = new Mp4ToMvrConverter();
        }
        if(isM2tSupported()) {
            m2tStage_ = new Mp4ToMultiplexConverter();
        }
    }

    /**
     * Cancels the current conversion.
     *
     * Sets the cancellation flag and calls stop() on the current stage; the
     * convert method checks the flag and sends a cancellation report.
     */
    public void cancel() {
        // cancel is not synchronized, so it can run while convert holds the monitor. The flag is
        // set before stop so that, even if the stopped stage still reports success, the next
        // checkCancelled checkpoint ends the run.
        cancelled_ = true;
        // Between stages currentStage_ is null; then only the flag acts, at the next checkpoint.
        if(currentStage_ != null) {
            currentStage_.stop();
        }
    }

    /**
     * Performs the conversions for the desired stages.
     *
     * If the input file format can't be detected, this method returns false
     * without having sent a success or failure report.
     *
     * This method should be run in a separate thread since it will fire
     * ConversionEvents to report on its operation.
     *
     * @see #setArguments
     */
    public synchronized boolean convert() {
        // The detected format picks the branch in each of the three switches below: 1 XMT-O, 2
        // XMT-A, 3 MP4, 4 WMF.
        String inputFile = request_.inputFile;
        int inputFormat = detectFormat(inputFile);
        // An undetectable or unsupported input ends the run here. detectFormat has already fired
        // any error event, and no start event is sent.
        if(inputFormat == 0) {
            return false;
        }

        // computeTotalSteps must run before the first progress increment because it resets
        // progress_ and currentStage_ and sets the divisor. It calls detectFormat again, so the
        // input is read a second time.
        computeTotalSteps(); //set totalSteps_ based on inputFormat and request_
        // Clearing the flag here discards any cancellation left over from an earlier run.
        cancelled_ = false;
        String message = new MessageFormat(messages_.getString("h")).
            format(new Object[] {inputFile});
        ConversionEvent ce = new ConversionEvent(
            this, 0, 0, message
        );
        fireEvent(ce);
        // Reference time for the debug timing events. Each event reports the time since the
        // previous stage and then moves prevTime forward.
        long prevTime = System.currentTimeMillis();
        long curTime;
        boolean wellFormed;
        boolean success;
        boolean schemaValid;

        // xmtoWriter holds the XMT-O document. It is loaded from the input for XMT-O, or filled by
        // the w2o stage for WMF, and becomes the o2a stage's input in the second switch.
        XmtoWriter xmtoWriter = new XmtoWriter();
        switch(inputFormat) {
            case 1: //XMT-O
                // defaultPriority is the trace level that setArguments copied from the request.
                // Registering this object makes the writer's events reach this object's listeners.
                xmtoWriter.defaultPriority = defaultPriority;
                xmtoWriter.addListener(this);
                xmtoWriter.filePath = inputFile;
                // Loading parses the input and also validates it against the schema locations when
                // validateXmto is true. A false result ends the run without any further event
                // here.
                wellFormed = xmtoWriter.convertFile(
                    request_.xmtOSchemaLocation, request_.xmtASchemaLocation,
                    request_.validateXmto
                );
                if(!wellFormed) {
                    return false;
                }
                if(debug_) {
                    curTime = System.currentTimeMillis();
                    message = new StringBuffer(
                        "ConversionManager.convert() - ol  time since previous "
                        + "stage=").append(
                        Timing.formatDuration(curTime, prevTime)
                    ).toString();
                    ce = new ConversionEvent(
                        this, 1, 0, message
                    );
                    fireEvent(ce);
                    prevTime = curTime;
                }
                // One share for the load step. For example, with maxProgress 100 and 4 steps, each
                // share is 25.
                progress_ += maxProgress / totalSteps_;
                // basePath also becomes the a2m label later when no XMT-A file is requested.
                o2aArgs_.basePath = inputFile;
                break;
            case 2: //XMT-A
            // XMT-A and MP4 inputs need no XMT-O work: XMT-A is loaded in the second switch, and
            // MP4 is read by the MP4 stages.
            case 3: //MP4
                break;
            case 4: //WMF
                if(!isW2oSupported()) {
                    message = messages_.getString("j");
                    ce = new ConversionEvent(
                        this, 3, 0, message
                    );
                    fireEvent(ce);
                    return false;
                }
                xmtoWriter.addListener(this);
                xmtoWriter.defaultPriority = defaultPriority;
                // The writer starts from an empty document for xmtOSchema, which the w2o stage
                // fills, instead of loading a file.
                xmtoWriter.setSchemaLocation(request_.xmtOSchema);

                wellFormed = xmtoWriter.writeHeader();
                if(!wellFormed) {
                    return false;
                }
                // Chooses the base path. A null or empty imageDir falls back to the input path
                // itself. Otherwise a separator is appended when missing, so "img" becomes "img/"
                // where the separator is "/", and "img/" stays as it is. w2oArgs_ must have been
                // set.
                String imageDir = w2oArgs_.imageDir;
                if(imageDir == null || imageDir.equals("")) {
                    imageDir = inputFile;
                }
                else {
                    if(!imageDir.endsWith(java.io.File.separator)) {
                        imageDir += java.io.File.separator;
                    }
                }
                if(isO2aSupported()) {
                    o2aArgs_.basePath = imageDir;
                }
                // Guards against createDocument reporting success without producing a document.
                if(xmtoWriter.document == null) {
                    return false;
                }
                // The WMF path is carried in an Mp4File object. The stage reads it and writes into
                // xmtoWriter through setInput.
                Mp4File w2oInput = new Mp4File();
                w2oInput.filePath = inputFile;
                w2oStage_.input = w2oInput;
                w2oStage_.setInput(xmtoWriter);
                w2oStage_.defaultPriority = defaultPriority;
                w2oStage_.addListener(this);
                // Recorded so that cancel can stop this stage and getProgress can include its
                // status.
                currentStage_ = w2oStage_;
                success = w2oStage_.convert();
                if(!success) {
                    return false;
                }
                if(debug_) {
                    curTime = System.currentTimeMillis();
                    message = new StringBuffer(
                        "ConversionManager.convert() - w2o time since previous "
                        + "stage=").append(
                        Timing.formatDuration(curTime, prevTime)
                    ).toString();
                    ce = new ConversionEvent(
                        this, 1, 0, message);
                    fireEvent(ce);
                    prevTime = curTime;
                }
                // Cleared so that getProgress counts only completed shares and cancel finds no
                // finished stage to stop. Removing the listener keeps the reused stage from
                // relaying into this object after the step.
                currentStage_ = null;
                progress_ += maxProgress / totalSteps_;

                w2oStage_.removeListener(this);

                // The XMT-O file is optional. With no name, nothing is saved or validated and
                // control goes to the checkpoint after the switch. computeTotalSteps counts the
                // save and validation steps under the same condition.
                String file = request_.xmtOFile;
                if(file == null || file.equals("")) {
                    break;
                }
                if(checkCancelled()) {
                    return false;
                }
                // Saving gives the in-memory document a path on disk, and validation below reopens
                // that saved file.
                xmtoWriter.filePath = file;
                wellFormed = xmtoWriter.saveDocument();
                if(!wellFormed) {
                    return false;
                }
                if(debug_) {
                    curTime = System.currentTimeMillis();
                    message = new StringBuffer(
                        "ConversionManager.convert() - os  time since previous "
                        + "stage=").append(
                        Timing.formatDuration(curTime, prevTime)
                    ).toString();
                    ce = new ConversionEvent(
                        this, 1, 0, message);
                    fireEvent(ce);
                    prevTime = curTime;
                }
                progress_ += maxProgress / totalSteps_;

                // Validation loads the saved file into a new XmtaFile with schema checking on, so
                // it checks what was written rather than the document in memory. A failed
                // validation fails the run.
                schemaValid = request_.validateXmto;
                if(schemaValid) {
                    if(checkCancelled()) {
                        return false;
                    }
                    XmtaFile temp = new XmtaFile();
                    temp.defaultPriority = defaultPriority;
                    temp.addListener(this);
                    temp.filePath = file;
                    success = temp.convertFile(
                        request_.xmtOSchemaLocation,
                        request_.xmtASchemaLocation, schemaValid
                    );
                    if(!success) {
                        return false;
                    }
                    if(debug_) {
                        curTime = System.currentTimeMillis();
                        message = new StringBuffer(
                            "ConversionManager.convert() -  ov time since "
                            + "previous stage=").append(
                            Timing.formatDuration(curTime, prevTime)
                        ).toString();
                        ce = new ConversionEvent(
                            this, 1, 0, message);
                        fireEvent(ce);
                        prevTime = curTime;
                    }
                    progress_ += maxProgress / totalSteps_;
                }
                break;
            default:
                return false;
        }
        // First cancellation checkpoint, reached by every format after its input step.
        if(checkCancelled()) {
            return false;
        }

        // audioWriter holds the XMT-A document for the rest of the run. It is written by o2a or
        // m2a, or loaded from XMT-A input, and the a2m stage reads it.
        AudioStage audioWriter = new AudioStage();
        switch(inputFormat) {
            case 1: //XMT-O
            case 4: //WMF
                // With convert false, only the XMT-O work above runs. Progress jumps to
                // maxProgress, and computeTotalSteps stops counting at the same point.
                if(!request_.convert) {
                    progress_ = maxProgress;
                    return true;
                }
                // No XMT-A, MP4, hinted, MVR or multiplexed output is requested, so nothing
                // follows the XMT-O work and the run succeeds here.
                if(
                    (request_.xmtAFile == null
                    || request_.xmtAFile.equals("")) &&
                    (request_.mp4File == null
                    || request_.mp4File.equals("") ) &&
                    (request_.hintFile == null
                    || request_.hintFile.equals("")) &&
                    (request_.mvrFile == null
                    || request_.mvrFile.equals("")) &&
                    (request_.muxFile == null
                    || request_.muxFile.equals(""))
                ) {
                    progress_ = maxProgress;
                    return true;
                }
                if(!isO2aSupported()) {
                    message = messages_.getString("k");
                    ce = new ConversionEvent(
                        this, 3, 0, message
                    );
                    fireEvent(ce);
                    return false;
                }
                // Here the document starts empty from xmtASchema and the o2a stage fills it,
                // instead of it being loaded from a file.
                audioWriter.addListener(this);
                audioWriter.defaultPriority = defaultPriority;
                audioWriter.setSchemaLocation(request_.xmtASchema);
                wellFormed = audioWriter.writeHeader();
                if(!wellFormed) {
                    return false;
                }
                // The a2m label is the XMT-A output name when one is given. Otherwise it is
                // o2aArgs_.basePath: the input for XMT-O, or the image directory or input for WMF.
                // Media urls are made relative to outputFile: the XMT-A file, else the MP4 file,
                // beside which the MP4 step looks for them.
                String file = request_.xmtAFile;
                if(file == null || file.equals("")) {
                    a2mArgs_.label = o2aArgs_.basePath;
                    o2aArgs_.outputFile = request_.mp4File;
                }
                else {
                    o2aArgs_.outputFile = file;
                    a2mArgs_.label = file;
                }
                // o2a reads XMT-O from xmtoWriter and writes XMT-A into audioWriter, so later
                // stages work from memory even when no XMT-A file is saved.
                o2aStage_.setInputStream(xmtoWriter);
                o2aStage_.setOutputStream(audioWriter);
                o2aStage_.defaultPriority = defaultPriority;
                o2aStage_.addListener(this);
                currentStage_ = o2aStage_;
                success = o2aStage_.convert();
                if(!success) {
                    return false;
                }
                if(debug_) {
                    curTime = System.currentTimeMillis();
                    message = new StringBuffer(
                        "ConversionManager.convert() - o2a time since previous "
                        + "stage=").append(
                        Timing.formatDuration(curTime, prevTime)
                    ).toString();
                    ce = new ConversionEvent(
                        this, 1, 0, message);
                    fireEvent(ce);
                    prevTime = curTime;
                }
                currentStage_ = null;
                progress_ += maxProgress / totalSteps_;
                o2aStage_.removeListener(this);

                // Without an XMT-A name there is no save or validation. Reaching here then means
                // the check above found some MP4-side output requested, so the a2m step still
                // follows.
                file = request_.xmtAFile;
                if(file == null || file.equals("")) {
                    break;
                }
                if(checkCancelled()) {
                    return false;
                }
                audioWriter.filePath = file;
                wellFormed = audioWriter.saveDocument();
                if(!wellFormed) {
                    return false;
                }
                if(debug_) {
                    curTime = System.currentTimeMillis();
                    message = new StringBuffer(
                        "ConversionManager.convert() - as  time since previous "
                        + "stage=").append(
                        Timing.formatDuration(curTime, prevTime)
                    ).toString();
                    ce = new ConversionEvent(
                        this, 1, 0, message);
                    fireEvent(ce);
                    prevTime = curTime;
                }
                progress_ += maxProgress / totalSteps_;

                // Same validate-from-disk pattern as for XMT-O, controlled by validateXmta.
                schemaValid = request_.validateXmta;
                if(schemaValid) {
                    if(checkCancelled()) {
                        return false;
                    }
                    XmtaFile temp = new XmtaFile();
                    temp.defaultPriority = defaultPriority;
                    temp.addListener(this);
                    temp.filePath = file;
                    success = temp.convertFile(
                        request_.xmtOSchemaLocation,
                        request_.xmtASchemaLocation, schemaValid
                    );
                    if(!success) {
                        return false;
                    }
                    if(debug_) {
                        curTime = System.currentTimeMillis();
                        message = new StringBuffer(
                            "ConversionManager.convert() - av  time since "
                            + "previous stage=").append(
                            Timing.formatDuration(curTime, prevTime)
                        ).toString();
                        ce = new ConversionEvent(
                            this, 1, 0, message);
                        fireEvent(ce);
                        prevTime = curTime;
                    }
                    progress_ += maxProgress / totalSteps_;
                }
                break;
            case 2: //XMT-A
                // XMT-A input is loaded straight into audioWriter, with validation when
                // validateXmta is true; this load is the one counted step for the format.
                audioWriter.defaultPriority = defaultPriority;
                audioWriter.addListener(this);
                audioWriter.filePath = inputFile;
                wellFormed = audioWriter.convertFile(
                    request_.xmtOSchemaLocation, request_.xmtASchemaLocation,
                    request_.validateXmta
                );
                if(!wellFormed) {
                    return false;
                }
                if(debug_) {
                    curTime = System.currentTimeMillis();
                    message = new StringBuffer(
                        "ConversionManager.convert() - al  time since previous "
                        + "stage=").append(
                        Timing.formatDuration(curTime, prevTime)
                    ).toString();
                    ce = new ConversionEvent(
                        this, 1, 0, message);
                    fireEvent(ce);
                    prevTime = curTime;
                }
                progress_ += maxProgress / totalSteps_;

                // With convert false, the run stops after the load, which computeTotalSteps also
                // models by counting only that step.
                if(!request_.convert) {
                    progress_ = maxProgress;
                    return true;
                }
                // The input is already XMT-A, so a requested XMT-A file is not written on this
                // path. A code-2 event naming the input is sent instead, and computeTotalSteps
                // adds no save step for this format.
                if(
                    (request_.xmtAFile != null)
                    && !request_.xmtAFile.equals("")
                ) {
                    message = new MessageFormat(messages_.getString("i")).
                        format(new Object[] {inputFile});
                    ce = new ConversionEvent(
                        this, 2, 0, message
                    );
                    fireEvent(ce);
                }
                // For XMT-A input the a2m label is the input path.
                a2mArgs_.label = inputFile;
                break;
            case 3: //MP4
                break;
            default:
                return false;
        }
        if(checkCancelled()) {
            return false;
        }

        // hintInput is the MP4 that the hint, MVR and mux stages read. It is the requested
        // mp4File, a temporary file when none is requested, or the MP4 input itself.
        Mp4File hintInput = new Mp4File();
        hintInput.filePath = request_.mp4File;
        // active marks whether hintInput is a temporary file created in this run. It is reset on
        // each run; MP4 input never sets it, so the cleanup below never deletes the input.
        a2mArgs_.active = false;
        switch(inputFormat) {
            case 1: //XMT-O
            case 2: //XMT-A
            case 4: //WMF
                // A requested mp4File skips the early exit. Otherwise the run ends successfully
                // when no hinted, MVR or mux output is requested either, because nothing would use
                // the a2m result.
                if((request_.mp4File != null) && !request_.mp4File.equals("")) {
                }
                else if(
                    (request_.hintFile == null)
                    || request_.hintFile.equals("")
                ) {
                    if((request_.mvrFile == null)
                        || request_.mvrFile.equals("")
                    ) {
                        if((request_.muxFile == null)
                            || request_.muxFile.equals("")
                        ) {
                            progress_ = maxProgress;
                            return true;
                        }
                    }
                 }
                if(!isA2mSupported()) {
                    message = messages_.getString("l");
                    ce = new ConversionEvent(
                        this, 3, 0, message
                    );
                    fireEvent(ce);
                    return false;
                }
                //No MP4 output requested: write to an unused temporary file
                //named after a requested output file:
                if((request_.mp4File == null)
                    || request_.mp4File.equals("")
                ) {
                    String file = null;
                    if((request_.hintFile != null)
                        && !request_.hintFile.equals("")
                    ) {
                        file = request_.hintFile;
                    }
                    if((request_.mvrFile != null)
                        && !request_.mvrFile.equals("")) {
                        file = request_.mvrFile;
                    }
                    if((request_.muxFile != null)
                        && !request_.muxFile.equals("")
                    ) {
                        file = request_.muxFile;
                    }
                    // Appends "tmp", a counter and ".mp4", raising the counter until no such file
                    // exists. For muxFile "out.mux" the first try is "out.muxtmp0.mp4"; if that
                    // exists, the next is "out.muxtmp1.mp4".
                    int count = 0;
                    hintInput.filePath = file + "tmp" + count + ".mp4";
                    java.io.File chkFile = new java.io.File(hintInput.filePath);
                    while(chkFile.exists()) {
                        count++;
                        hintInput.filePath = file + "tmp" + count + ".mp4";
                        chkFile = new java.io.File(hintInput.filePath);
                    }
                    // Marks the temporary file for deletion on every exit from here on, success or
                    // failure.
                    a2mArgs_.active = true;
                }
                // a2m reads the XMT-A document from audioWriter and writes the MP4 to the path in
                // hintInput.
                a2mStage_.setXmtaFile(audioWriter);
                a2mStage_.outputFile = hintInput;
                a2mStage_.defaultPriority = defaultPriority;
                a2mStage_.addListener(this);
                currentStage_ = a2mStage_;
                success = a2mStage_.convert();
                if(!success || checkCancelled()) {
                    // A failed or cancelled a2m can leave a partial temporary file, so it is
                    // removed before returning.
                    if(a2mArgs_.active) {
                        deleteTempFile(hintInput.filePath);
                    }
                    return false;
                }
                if(debug_) {
                    curTime = System.currentTimeMillis();
                    message = new StringBuffer(
                        "ConversionManager.convert() - a2m time since previous "
                        + "stage=").append(
                        Timing.formatDuration(curTime, prevTime)
                    ).toString();
                    ce = new ConversionEvent(
                        this, 1, 0, message);
                    fireEvent(ce);
                    prevTime = curTime;
                }
                currentStage_ = null;
                progress_ += maxProgress / totalSteps_;
                a2mStage_.removeListener(this);
                break;
            case 3: //MP4
                // For MP4 input the input file itself feeds the post-stages, and no a2m step runs.
                hintInput.filePath = request_.inputFile;
                // A requested XMT-A output makes the m2a stage extract a document from the MP4
                // into audioWriter. The document is then saved and optionally validated, as on the
                // other paths.
                if(
                    (request_.xmtAFile != null)
                    && !request_.xmtAFile.equals("")
                ) {
                    if(!isM2aSupported()) {
                        message = messages_.getString("m");
                        ce = new ConversionEvent(
                            this, 3, 0, message
                        );
                        fireEvent(ce);
                        return false;
                    }
                    // m2aArgs_ must have been set through setArguments before this call.
                    m2aArgs_.setPath(request_.xmtAFile);
                    audioWriter.addListener(this);
                    audioWriter.defaultPriority = defaultPriority;
                    audioWriter.setSchemaLocation(request_.xmtASchema);
                    wellFormed = audioWriter.writeHeader();
                    if(!wellFormed) {
                        return false;
                    }
                    m2aStage_.inputFile = hintInput;
                    m2aStage_.setXmtaFile(audioWriter);
                    m2aStage_.defaultPriority = defaultPriority;
                    m2aStage_.addListener(this);
                    currentStage_ = m2aStage_;
                    success = m2aStage_.convert();
                    if(!success) {
                        return false;
                    }
                    if(debug_) {
                        curTime = System.currentTimeMillis();
                        message = new StringBuffer(
                            "ConversionManager.convert() - m2a time since "
                            + "previous stage=").append(
                            Timing.formatDuration(curTime, prevTime)
                        ).toString();
                        ce = new ConversionEvent(
                            this, 1, 0, message);
                        fireEvent(ce);
                        prevTime = curTime;
                    }
                    currentStage_ = null;
                    progress_ += maxProgress / totalSteps_;
                    m2aStage_.removeListener(this);
                    String file = request_.xmtAFile;
                    if(file == null || file.equals("")) {
                        break;
                    }
                    if(checkCancelled()) {
                        return false;
                    }
                    audioWriter.filePath = file;
                    wellFormed = audioWriter.saveDocument();
                    if(!wellFormed) {
                        return false;
                    }
                    if(debug_) {
                        curTime = System.currentTimeMillis();
                        message = new StringBuffer(
                            "ConversionManager.convert() - as  time since "
                            + "previous stage=").append(
                            Timing.formatDuration(curTime, prevTime)
                        ).toString();
                        ce = new ConversionEvent(
                            this, 1, 0, message
                        );
                        fireEvent(ce);
                        prevTime = curTime;
                    }
                    progress_ += maxProgress / totalSteps_;

                    schemaValid = request_.validateXmta;
                    if(schemaValid) {
                        if(checkCancelled()) {
                            return false;
                        }
                        XmtaFile temp = new XmtaFile();
                        temp.defaultPriority = defaultPriority;
                        temp.addListener(this);
                        temp.filePath = file;
                        success = temp.convertFile(
                            request_.xmtOSchemaLocation,
                            request_.xmtASchemaLocation, schemaValid
                        );
                        if(!success) {
                            return false;
                        }
                        if(debug_) {
                            curTime = System.currentTimeMillis();
                            message = new StringBuffer(
                                "ConversionManager.convert() - av  time since "
                                + "previous stage=").append(
                                Timing.formatDuration(curTime, prevTime)
                            ).toString();
                            ce = new ConversionEvent(
                                this, 1, 0, message
                            );
                            fireEvent(ce);
                            prevTime = curTime;
                        }
                        progress_ += maxProgress / totalSteps_;
                    }
                }
            // Case 3 falls through to here once its m2a work is done or skipped.
            default:
                break;
        }

        // The hint, MVR and mux steps each read hintInput and do not depend on each other, so any
        // combination can be requested. They always run in this order, each after a cancellation
        // checkpoint.
        if((request_.hintFile != null) && !request_.hintFile.equals("")) {
            if(checkCancelled()) {
                // Every exit from here on first deletes the temporary MP4 when active is set;
                // deleteTempFile reports any file it cannot remove.
                if(a2mArgs_.active) {
                    deleteTempFile(hintInput.filePath);
                }
                return false;
            }
            if(!isM2hSupported()) {
                if(a2mArgs_.active) {
                    deleteTempFile(hintInput.filePath);
                }
                message = messages_.getString("n");
                ce = new ConversionEvent(
                    this, 3, 0, message
                );
                fireEvent(ce);
                return false;
            }

            Mp4File hintOutput = new Mp4File();
            hintOutput.filePath = request_.hintFile;
            // m2h reads hintInput and writes the hinted MP4 to hintFile.
            m2hStage_.inputFile = hintInput;
            m2hStage_.outputFile = hintOutput;
            m2hStage_.defaultPriority = defaultPriority;
            m2hStage_.addListener(this);
            currentStage_ = m2hStage_;
            success = m2hStage_.convert();
            if(!success) {
                if(a2mArgs_.active) {
                    deleteTempFile(hintInput.filePath);
                }
                return false;
            }
            if(debug_) {
                curTime = System.currentTimeMillis();
                message = new StringBuffer(
                    "ConversionManager.convert() - m2h time since previous "
                    + "stage=").append(
                    Timing.formatDuration(curTime, prevTime)
                ).toString();
                ce = new ConversionEvent(
                    this, 1, 0, message);
                fireEvent(ce);
                prevTime = curTime;
            }
            currentStage_ = null;
            progress_ += maxProgress / totalSteps_;
            m2hStage_.removeListener(this);
        }

        if((request_.mvrFile != null) && !request_.mvrFile.equals("")) {
            if(checkCancelled()) {
                if(a2mArgs_.active) {
                    deleteTempFile(hintInput.filePath);
                }
                return false;
            }
            if(!isM2vSupported()) {
                if(a2mArgs_.active) {
                    deleteTempFile(hintInput.filePath);
                }
                message = messages_.getString("o");
                ce = new ConversionEvent(
                    this, 3, 0, message
                );
                fireEvent(ce);
                return false;
            }
            Mp4File mvrOutput = new Mp4File();
            mvrOutput.filePath = request_.mvrFile;
            // Same pattern as the hint step, writing mvrFile.
            m2vStage_.input = hintInput;
            m2vStage_.output = mvrOutput;
            m2vStage_.defaultPriority = defaultPriority;
            m2vStage_.addListener(this);
            currentStage_ = m2vStage_;
            success = m2vStage_.convert();
            if(!success) {
                if(a2mArgs_.active) {
                    deleteTempFile(hintInput.filePath);
                }
                return false;
            }
            if(debug_) {
                curTime = System.currentTimeMillis();
                message = new StringBuffer(
                    "ConversionManager.convert() - m2v time since previous "
                    + "stage=").append(
                    Timing.formatDuration(curTime, prevTime)
                ).toString();
                ce = new ConversionEvent(
                    this, 1, 0, message
                );
                fireEvent(ce);
                prevTime = curTime;
            }
            currentStage_ = null;
            progress_ += maxProgress / totalSteps_;
            m2vStage_.removeListener(this);
        }

        if((request_.muxFile != null) && !request_.muxFile.equals("")) {
            if(checkCancelled()) {
                if(a2mArgs_.active) {
                    deleteTempFile(hintInput.filePath);
                }
                return false;
            }
            if(!isM2tSupported()) {
                if(a2mArgs_.active) {
                    deleteTempFile(hintInput.filePath);
                }
                message = messages_.getString("p");
                ce = new ConversionEvent(
                    this, 3, 0, message
                );
                fireEvent(ce);
                return false;
            }
            Mp4File muxOutput = new Mp4File();
            muxOutput.filePath = request_.muxFile;
            // Same pattern again, writing muxFile.
            m2tStage_.input = hintInput;
            m2tStage_.output = muxOutput;
            m2tStage_.defaultPriority = defaultPriority;
            m2tStage_.addListener(this);
            currentStage_ = m2tStage_;
            success = m2tStage_.convert();
            if(!success) {
                if(a2mArgs_.active) {
                    deleteTempFile(hintInput.filePath);
                }
                return false;
            }
            if(debug_) {
                curTime = System.currentTimeMillis();
                message = new StringBuffer(
                    "ConversionManager.convert() - m2t time since previous "
                    + "stage=").append(
                    Timing.formatDuration(curTime, prevTime)
                ).toString();
                ce = new ConversionEvent(
                    this, 1, 0, message);
                fireEvent(ce);
                prevTime = curTime;
            }
            currentStage_ = null;
            progress_ += maxProgress / totalSteps_;
            m2tStage_.removeListener(this);
        }
        // The temporary MP4 has served every post-stage and is removed on success too.
        if(a2mArgs_.active) {
            deleteTempFile(hintInput.filePath);
        }
        // Setting progress_ to maxProgress absorbs the remainder lost to integer division. For
        // example, with maxProgress 100 and 3 steps the shares total only 99.
        progress_ = maxProgress;
        return true;
    }

    /**
     * Deletes a file.
     */
    private void deleteTempFile(String filePath) {
        // A file that does not exist is treated as already deleted, and no event is sent.
        if(!(new java.io.File(filePath).exists())) {
            return;
        }

        java.io.File deleteFile = new java.io.File(filePath);
        boolean success = deleteFile.delete();
        // A failed delete is retried up to five more times. Each retry first runs a garbage
        // collection, which can let unreachable streams still holding the file be finalized, and
        // sleeps 100 ms if the delete still fails. The worst case is six attempts and about half a
        // second of sleep.
        if(!success) {
            int tryCount = 5;
            while(!success && (tryCount > 0)) {
                tryCount--;
                System.gc();
                success = deleteFile.delete();
                if(!success) {
                    try { //pause for file release
                        // Any exception from the sleep, interruption included, is ignored and the
                        // retries continue.
                        Thread.sleep(100);
                    }
                    catch(Throwable t) {
                    }
                }
                if(debug_) {
                    System.out.println(new StringBuffer(
                        "ConversionManager.deleteTempFile() - tryCount="
                    ).append(tryCount).toString());
                }
            }
        }
        // A file that still cannot be deleted is reported as a code-3 event naming its path; this
        // does not change the run's result.
        if(!success) {
            String message = new MessageFormat(messages_.getString("u")).
                format(new Object[] {filePath});
            ConversionEvent ce = new ConversionEvent(
                this, 3, 0,
                message
            );
            fireEvent(ce);
        }
    }

    /**
     * Detects the format of the indicated file.
     *
     * Returns 1 for XMT-O, 2 for XMT-A, 3 for MP4, 4 for WMF, or 0 if the
     * format is not supported.
     */
    public int detectFormat(String inputFile) {
        // A null path sends an error only when defaultPriority is from 0 to 3; every error event
        // in this method uses the same trace-level check. The method returns 0 either way.
        if(inputFile == null) {
            if((defaultPriority >= 0)
                && (defaultPriority <= 3)) {
                String errorOutput = messages_.getString("a");
                ConversionEvent ce = new ConversionEvent(
                    this, 3, 0, errorOutput
                );
                fireEvent(ce);
            }
            return 0;
        }
        // Content sniffing is tried only when o2a or a2m is present; otherwise the input is
        // classified by its name alone.
        if(isO2aSupported() || isA2mSupported()) {
            Vector result = new Vector();
            java.io.InputStream is = null;
            try {
                // Namespace-aware parsing. The handler receives result, and the code below reads
                // result's entries as Integer format codes.
                XmlReader reader = XmlParserFactory.createReader("unnamed.SaxParser");
                reader.setFeature("http://xml.org/sax/features/namespaces", true);
                reader.setContentHandler(new GrClosure(result));
                // A path that exists on disk is opened as a file; anything else is treated as a
                // URL. A malformed URL or failed connection goes to the catch with is still null.
                if((new java.io.File(inputFile)).exists()) {
                    is = new java.io.FileInputStream(inputFile);
                }
                else {
                    is = (new java.net.URL(inputFile)).openStream();
                }
                // Any parse error, including one caused by binary input such as MP4, is swallowed;
                // result keeps whatever was added before the failure.
                reader.parse(new XmlInputSource(is));
                is.close();
            }
            catch(Exception e) {
                // The stream is closed on failure as well, and any error from that close is
                // ignored.
                if(is != null) {
                    try { is.close(); } catch(Exception ee) { }
                }
                // Neither a file nor a URL that opens: the input does not exist.
                else {
                    if((defaultPriority >= 0) && (defaultPriority <= 3)) {
                        fireEvent(new ConversionEvent(this, 3, 0, new MessageFormat(
                            messages_.getString("b")).format(new Object[] {inputFile})));
                    }
                    return 0;
                }
            }
            try {
                // Exactly one recorded code is needed. Zero or several entries, or a code other
                // than 1 or 2, fall through to the name and MP4 checks. XMT-O is accepted only
                // when o2a exists, and XMT-A only when a2m exists; otherwise an error naming the
                // input and the format is sent and 0 is returned.
                if(result.size() == 1) {
                    switch(((java.lang.Integer) result.get(0)).intValue()) {
                        case 1: //XMT-O
                            if(isO2aSupported()) {
                                return 1;
                            }
                            else {
                                if((defaultPriority >= 0)
                                    && (defaultPriority <= 3)
                                ) {
                                    String errorOutput = new java.text.MessageFormat(
                                        messages_.getString("g")
                                    ).format(new Object[] {
                                        inputFile, "XMT-O"
                                    });
                                    ConversionEvent ce = new ConversionEvent(
                                        this, 3, 0, errorOutput
                                    );
                                    fireEvent(ce);
                                }
                                return 0;
                            }
                        case 2: //XMT-A
                            if(isA2mSupported()) {
                                return 2;
                            }
                            else {
                                if((defaultPriority >= 0)
                                    && (defaultPriority <= 3)
                                ) {
                                    String errorOutput = new java.text.MessageFormat(
                                        messages_.getString("g")
                                    ).format(new Object[] {
                                        inputFile, "XMT-A"
                                    });
                                    ConversionEvent ce = new ConversionEvent(
                                        this, 3, 0, errorOutput
                                    );
                                    fireEvent(ce);
                                }
                                return 0;
                            }
                    }
                }
            }
            catch(Exception e) {
                //non-XML input such as MP4: fall through to the checks below
            }
        }
        // WMF is recognized only by a case-insensitive ".WMF" suffix, so "Drawing.wmf" matches,
        // and is accepted only when w2o is available.
        if(inputFile.toUpperCase().endsWith(".WMF")) {
            if(isW2oSupported()) {
                return 4;
            }
            else {
                if((defaultPriority >= 0)
                    && (defaultPriority <= 3)
                ) {
                    String errorOutput = new MessageFormat(
                         messages_.getString("d")).format(
                         new Object[] {inputFile});
                    ConversionEvent ce = new ConversionEvent(
                        this, 3, 0, errorOutput
                    );
                    fireEvent(ce);
                }
                return 0;
            }
        }
        // Anything else is taken as MP4 whenever a stage that reads MP4 is present. The content is
        // not checked, so "notes.txt" returns 3 when only m2h is supported.
        if(isM2aSupported() || isM2hSupported() || isM2vSupported()
            || isM2tSupported()) {
            return 3;
        }
        // No stage can take the input, so it is reported and 0 is returned.
        if((defaultPriority >= 0)
            && (defaultPriority <= 3)) {
            String errorOutput = new MessageFormat(
                messages_.getString("f")).format(new Object[] {inputFile});
            ConversionEvent ce = new ConversionEvent(
                this, 3, 0,
                errorOutput
            );
            fireEvent(ce);
        }
        return 0;
    }

    /**
     * Relays the passed-in event.
     */
    public void onChange(ConversionEvent ce) {
        // Stages and writers register this object as their listener, so their events reach this
        // object's own listeners unchanged; onInsert, onStart, onStop and onOther relay in the
        // same way.
        fireEvent(ce);
    }

    /**
     * Relays the passed-in event.
     */
    public void onInsert(ConversionEvent ce) {
        fireEvent(ce);
    }

    /**
     * Returns the conversion progress as a value ranging from 0 to
     * maxProgress: the completed stages plus the status of the currently
     * running stage.
     */
    public int getProgress() {
        int result = 0;
        // Not synchronized, so another thread can poll it while convert holds the monitor. Only a
        // stage that is running adds anything beyond the completed shares in progress_.
        Converter stage = currentStage_;
        if(stage != null) {
            int curStatus = stage.getStatus();
            // The per-stage share uses the same integer division as convert, with the totalSteps_
            // of the current run.
            int stageProgress_ = maxProgress / totalSteps_;
            curStatus *= stageProgress_;
            curStatus /= stageProgress_;
            result = curStatus;
        }
        result += progress_;
        return result;
    }

    /**
     * Returns whether o2a conversion is supported in this release.
     */
    public static boolean isO2aSupported() {
        return o2aSupported_;
    }

    /**
     * Returns whether conversion of a2m is supported in this release.
     */
    public static boolean isA2mSupported() {
        return a2mSupported_;
    }

    /**
     * Returns whether W2O conversion is supported in this release.
     */
    public static boolean isW2oSupported() {
        return w2oSupported_;
    }

    /**
     * Returns whether M2H conversion is supported in this release.
     */
    public static boolean isM2hSupported() {
        return m2hSupported_;
    }

    /**
     * Returns whether M2V conversion is supported in this release.
     */
    public static boolean isM2vSupported() {
        return m2vSupported_;
    }

    /**
     * Returns whether conversion of m2a is supported in this release.
     */
    public static boolean isM2aSupported() {
        return m2aSupported_;
    }

    /**
     * Returns whether conversion of m2t is supported in this release.
     */
    public static boolean isM2tSupported() {
        return m2tSupported_;
    }

    /**
     * Relays the passed-in event.
     */
    public void onStart(ConversionEvent ce) {
        fireEvent(ce);
    }

    /**
     * Computes the totalSteps_ attribute based on the input file format and the
     * requested output formats.
     */
    private void computeTotalSteps() {
        // Resets the run state before counting. Each increment below matches one progress_
        // increment in convert under the same conditions.
        progress_ = 0;
        currentStage_ = null;
        totalSteps_ = 0;
        // The format is detected again, so the input is parsed a second time. An undetectable
        // input leaves totalSteps_ at 0.
        int inputFormat = detectFormat(request_.inputFile);

        switch(inputFormat) {
            case 1: //XMT-O
                totalSteps_++; //"o.o"
                break;
            case 2: //XMT-A
            case 3: //MP4
                break;
            case 4: //WMF
                totalSteps_++; //"o.w"
                // Example: WMF with xmtOFile set, validateXmto true, convert true, xmtAFile set,
                // validateXmta false and hintFile set counts w2o, save, validate, o2a, XMT-A save,
                // a2m and hint, a total of 7. Each share is then 100 / 7 = 14, and convert's final
                // assignment fills the last 2.
                if((request_.xmtOFile != null) && !request_.xmtOFile.equals("")) {
                    totalSteps_++; //"o.os"
                    if(request_.validateXmto) {
                        totalSteps_++; //"o.ov"
                    }
                }
                break;
            default:
                return;
        }

        switch(inputFormat) {
            case 1: //XMT-O
            case 4: //WMF
                if(!request_.convert) {
                    return;
                }
                // Mirrors convert's early success when nothing beyond XMT-O is requested.
                if(
                    (request_.xmtAFile != null && !request_.xmtAFile.equals(""))
                    ||
                    (request_.mp4File != null && !request_.mp4File.equals(""))
                    ||
                    (request_.hintFile != null && !request_.hintFile.equals(""))
                    ||
                    (request_.mvrFile != null && !request_.mvrFile.equals(""))
                    ||
                    (request_.muxFile != null && !request_.muxFile.equals(""))
                ) {
                    totalSteps_++; //"o.a"
                    if((request_.xmtAFile != null)
                        && !request_.xmtAFile.equals("")
                    ) {
                        totalSteps_++; //"a.xm"
                        if(request_.validateXmta) {
                            totalSteps_++; //"a.av"
                        }
                    }
                }
                else {
                    return;
                }
                break;
            case 2: //XMT-A
                totalSteps_++; //"a.a"
                // XMT-A input with convert false counts only its load.
                if(!request_.convert) {
                    return;
                }
                break;
            case 3: //MP4
                break;
            default:
                return;
        }
        switch(inputFormat) {
            case 1: //XMT-O
            case 2: //XMT-A
            case 4: //WMF
                // a2m is counted only when an MP4-side output exists, matching the early return in
                // convert's third switch.
                if(
                    (request_.mp4File != null && !request_.mp4File.equals(""))
                    ||
                    (request_.hintFile != null && !request_.hintFile.equals(""))
                    ||
                    (request_.mvrFile != null && !request_.mvrFile.equals(""))
                    ||
                    (request_.muxFile != null && !request_.muxFile.equals(""))
                ) {
                    totalSteps_++; //"a.m"
                }
                else {
                    return;
                }
                break;
            case 3: //MP4
                // MP4 input without an XMT-A request runs no m2a step, but the post-stages below
                // still count, which is why this is a break rather than a return.
                if(
                    (request_.xmtAFile == null)
                    || request_.xmtAFile.equals("")
                ) {
                    break;
                }
                totalSteps_++; //"m.a"

                String file = request_.xmtAFile;
                if(file != null && !file.equals("")) {
                    totalSteps_++; //"a.xm"
                    if(request_.validateXmta) {
                        totalSteps_++; //"a.av"
                    }
                }
                break;
            default:
                break;
        }

        // Each post-stage counts one step, for any format that reaches this point.
        if((request_.hintFile != null) && !request_.hintFile.equals("")) {
            totalSteps_++; //"m.h"
        }
        if((request_.mvrFile != null) && !request_.mvrFile.equals("")) {
            totalSteps_++; //"m.v"
        }
        if((request_.muxFile != null) && !request_.muxFile.equals("")) {
            totalSteps_++; //"m.t"
        }
    }

    /**
     * Runs the convert() method.
     *
     * This is intended for separate-thread execution.
     */
    public void run() {
        // Any Exception from convert, such as a NullPointerException when no ConverterOptions were
        // set, becomes a final event carrying the exception message. Errors are not caught.
        try {
            boolean success = convert();
            ConversionEvent ce = null;
            String message;
            // The final report is the only event in this class built with 1 as its second code.
            if(success) {
                message = messages_.getString("r");
            }
            else {
                // Every false result from convert, including cancellation and undetectable input,
                // gets the same failure message.
                message = messages_.getString("s");
            }
            ce = new ConversionEvent(
                this,
                0, 1,
                message
            );
            fireEvent(ce);
        }
        catch(Exception e) {
            String message = new MessageFormat(messages_.getString("t")).
                format(new Object[] {e.getMessage()});
            ConversionEvent ce = new ConversionEvent(
                this, 0, 1,
                message
            );
            fireEvent(ce);
            if(debug_) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Specifies the indicated options for use in the next conversion.
     *
     * Takes an instance of either ConverterOptions or the options of one of
     * the supported stages.
     *
     * @see #convert
     * @see ConverterOptions
     * @see XmtaOptions
     * @see PlainOptions
     */
    public synchronized void setArguments(BaseOptions arguments) {
        // setArguments is synchronized like convert, so options cannot be replaced during a run.
        if(debug_) {
            ConversionEvent ce = new ConversionEvent(
                this, 1, 0,
                new StringBuffer("ConversionManager.setArguments() ").
                append("argument=").
                append(arguments.getClass().getName()).toString());
            fireEvent(ce);
        }
        // Only the first matching branch applies. Each argument is stored as a new instance built
        // from it, and the stage branches also hand that instance to the stage. Stage objects
        // exist only when their flag is true, hence the flag test before instanceof. Options for
        // an unsupported stage, and arguments of any other type, are ignored without notice.
        if(arguments instanceof ConverterOptions) {
            request_ = new ConverterOptions((ConverterOptions) arguments);
            // traceLevel becomes defaultPriority. convert passes it to every stage and writer, and
            // detectFormat uses it to decide whether to send error events.
            defaultPriority = request_.traceLevel;
        }
        else if(isW2oSupported() && (arguments instanceof IxlaNorArgs)) {
            w2oArgs_ = new IxlaNorArgs((IxlaNorArgs) arguments);
            w2oStage_.setOptions(w2oArgs_);
        }
        else if(isO2aSupported() && (arguments instanceof XmtaOptions)) {
            o2aArgs_ = new XmtaOptions((XmtaOptions) arguments);
            o2aStage_.setSettings(o2aArgs_);
        }
        else if(isA2mSupported() && (arguments instanceof PlainOptions)) {
            a2mArgs_ = new PlainOptions((PlainOptions) arguments);
            a2mStage_.setOptions(a2mArgs_);
        }
        else if(isM2aSupported() && (arguments instanceof BinaryConverter)) {
            m2aArgs_ = new BinaryConverter((BinaryConverter) arguments);
            m2aStage_.setOptions(m2aArgs_);
        }
        else if(isM2hSupported() && (arguments instanceof ArchiveConverter)) {
            m2hArgs_ = new ArchiveConverter((ArchiveConverter) arguments);
            m2hStage_.setOptions(m2hArgs_);
        }
        else if(isM2vSupported() && (arguments instanceof ImageConverter2)) {
            m2vArgs_ = new ImageConverter2((ImageConverter2) arguments);
            m2vStage_.setOptions(m2vArgs_);
        }
        else if(isM2tSupported() && (arguments instanceof DocumentConverter)) {
            m2tArgs_ = new DocumentConverter((DocumentConverter) arguments);
            m2tStage_.setOptions(m2tArgs_);
        }
    }

    /**
     * Checks if the user has cancelled.
     *
     * Also sends the cancellation ConversionEvent if cancellation was
     * indicated.
     *
     * @return True if the user has selected cancellation, false otherwise.
     */
    private boolean checkCancelled() {
        // Each true result sends a code-0 event and convert then returns false, so run follows
        // with its failure message as well.
        if(cancelled_) {
            String message = messages_.getString("q");
            ConversionEvent ce = new ConversionEvent(
                this, 0, 0,
                message
            );
            fireEvent(ce);
            return true;
        }
        return false;
    }

    /**
     * Relays the passed-in event.
     */
    public void onStop(ConversionEvent ce) {
        fireEvent(ce);
    }

    /*
     * Relays the passed-in event.
     */
    public void onOther(ConversionEvent ce) {
        fireEvent(ce);
    }
}
