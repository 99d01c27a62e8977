/*
 * Entry point that either converts files from the command line or opens the converter window. run
 * handles the help flags and checks that a required parser class can be loaded. It then lets
 * checkArgs parse the arguments through the shared settings and through every optional handler
 * whose tool BatchProcessor reports as supported. When the settings' gui flag is set, runWithLog
 * can redirect output to a log file, and processAll feeds the settings and handlers into a
 * BatchProcessor. When the flag is cleared, launchGui applies the handlers to the shared options
 * model and opens the main frame.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Runs the batch converter from the command line or launches its GUI.  Option handlers of the
 * specific tools are only used when the corresponding tool is available.
 */
public class BatchRunner {
    /**
     * Shared options parsed from every argument list; its gui flag selects command-line conversion
     * when set and the window when cleared.
     */
    private ConverterOptions settings = new ConverterOptions();
    /**
     * Each handler stays null unless its tool is supported and its class loads; every later use is
     * guarded by the same support check.
     */
    private OptionsBase audioHandler = null;
    private OptionsBase captionHandler = null;
    private OptionsBase bitrateHandler = null;
    private OptionsBase languageHandler = null;
    private OptionsBase overdubHandler = null;
    private OptionsBase screenHandler = null;
    private OptionsBase depthHandler = null;
    /**
     * Highest level reported during a run: 0 for none, raised to 1, 2 or 3 by the processing
     * listener and by log-file and conversion failures, and never lowered within a run.
     */
    private int exitCode = 0;
    private ResourceBundle messages =
            ResourceBundle.getBundle("norlevan.resources.MainBatchRes", Locale.getDefault());

    public BatchRunner() {
        Class currentClass = null;

        // Each handler is created by reflection, so a class that cannot be loaded only leaves the
        // handler null; the exception is ignored.
        if (BatchProcessor.isW2oSupported()) {
            try {
                currentClass = Class.forName("unnamed.IxlaNorArgs");

                if (currentClass != null) {
                    audioHandler = (OptionsBase) currentClass.newInstance();
                }
            }
            catch (Exception ex) {
            }
        }

        if (BatchProcessor.isO2aSupported()) {
            try {
                currentClass = Class.forName("unnamed.XmtaOptions");

                if (currentClass != null) {
                    captionHandler = (OptionsBase) currentClass.newInstance();
                }
            }
            catch (Exception ex) {
            }
        }

        if (BatchProcessor.isA2mSupported()) {
            try {
                currentClass = Class.forName("unnamed.PlainOptions");

                if (currentClass != null) {
                    bitrateHandler = (OptionsBase) currentClass.newInstance();
                }
            }
            catch (Exception ex) {
            }
        }

        if (BatchProcessor.isM2hSupported()) {
            try {
                currentClass = Class.forName("unnamed.ArchiveConverter");

                if (currentClass != null) {
                    languageHandler = (OptionsBase) currentClass.newInstance();
                }
            }
            catch (Exception ex) {
            }
        }

        if (BatchProcessor.isM2vSupported()) {
            try {
                currentClass = Class.forName("unnamed.ImageConverter2");

                if (currentClass != null) {
                    overdubHandler = (OptionsBase) currentClass.newInstance();
                }
            }
            catch (Exception ex) {
            }
        }

        if (BatchProcessor.isM2tSupported()) {
            try {
                currentClass = Class.forName("unnamed.DocumentConverter");

                if (currentClass != null) {
                    screenHandler = (OptionsBase) currentClass.newInstance();
                }
            }
            catch (Exception ex) {
            }
        }

        if (BatchProcessor.isM2aSupported()) {
            try {
                currentClass = Class.forName("unnamed.BinaryConverter");

                if (currentClass != null) {
                    depthHandler = (OptionsBase) currentClass.newInstance();
                }
            }
            catch (Exception ex) {
            }
        }
    }

    public static void main(String[] args) {
        new BatchRunner().run(args, true);
    }

    /**
     * Static accessors let the anonymous listener in processAll read and raise the exit code of
     * the enclosing instance.
     */
    public static int getExitCode(BatchRunner instance) {
        return instance.exitCode;
    }

    public static void setExitCode(BatchRunner instance, int code) {
        instance.exitCode = code;
    }

    private boolean checkArgs(String[] args) {
        // With no arguments the gui flag is cleared, so run opens the window with nothing
        // preselected.
        if (args.length == 0) {
            this.settings.setGui(false);
            return true;
        }

        // Each parser returns the indices of the arguments it recognised; these are pooled to find
        // the ones no parser claimed.
        Vector parsed = new Vector();
        parsed.addAll(this.settings.parseArgs(args));

        // Every supported handler parses the full argument array, so one argument can be claimed
        // by several parsers.
        if (BatchProcessor.isW2oSupported())
            parsed.addAll(this.audioHandler.parseArgs(args));

        if (BatchProcessor.isO2aSupported())
            parsed.addAll(this.captionHandler.parseArgs(args));

        if (BatchProcessor.isA2mSupported())
            parsed.addAll(this.bitrateHandler.parseArgs(args));

        if (BatchProcessor.isM2hSupported())
            parsed.addAll(this.languageHandler.parseArgs(args));

        if (BatchProcessor.isM2vSupported())
            parsed.addAll(this.overdubHandler.parseArgs(args));

        if (BatchProcessor.isM2tSupported())
            parsed.addAll(this.screenHandler.parseArgs(args));

        if (BatchProcessor.isM2aSupported())
            parsed.addAll(this.depthHandler.parseArgs(args));

        if (this.settings.gui) {
            // Unclaimed arguments are reported only in command-line mode; entries that are not
            // Integers or are out of range are skipped by the catch.
            boolean[] recognized = new boolean[args.length];
            for (int idx = 0; idx < recognized.length; idx++) recognized[idx] = false;

            for (Enumeration e = parsed.elements(); e.hasMoreElements();) {
                try {
                    recognized[((Integer) e.nextElement()).intValue()] = true;
                } catch (Throwable ex) {
                }
            }

            // Index 0 is never reported. Every other unclaimed argument gets a message chosen by
            // its lower-cased prefix, with a generic message as the fallback.
            for (int idx = 1; idx < recognized.length; idx++) {
                if (!recognized[idx]) {
                    MessageFormat format = null;
                    String param = args[idx].toLowerCase();
                    if (param.startsWith("-systemaudiodesc")) {
                        format = new MessageFormat(messages.getString("X"));
                    }
                    else if (param.startsWith("-systembitrate")) {
                        format = new MessageFormat(messages.getString("Y"));
                    }
                    else if (param.startsWith("-systemcaptions")) {
                        format = new MessageFormat(messages.getString("Z"));
                    }
                    else if (param.startsWith("-systemlanguage")) {
                        format = new MessageFormat(messages.getString("a1"));
                    }
                    else if (param.startsWith("-systemoverduborsubtitle")) {
                        format = new MessageFormat(messages.getString("a2"));
                    }
                    else if (param.startsWith("-systemscreendepth")) {
                        format = new MessageFormat(messages.getString("a3"));
                    }
                    else if (param.startsWith("-systemscreensize")) {
                        format = new MessageFormat(messages.getString("a4"));
                    }
                    else {
                        format = new MessageFormat(messages.getString("a"));
                    }

                    Object[] options = {args[idx]};

                    System.out.println(format.format(options));
                }
            }
        }

        String input = this.settings.inputFile;
        BatchProcessor processor = new BatchProcessor();
        // on the command line, why an input is refused, such as a missing file, is printed before the usage
        processor.addListener(new gs() {
            public void onChange(ConversionEvent e) { if (settings.gui) System.out.println(e.text); }
            public void onInsert(ConversionEvent e) { }
            public void onStart(ConversionEvent e) { }
            public void onStop(ConversionEvent e) { }
            public void onOther(ConversionEvent e) { }
        });
        int inputType = processor.detectFormat(input);

        // A type of 0 means the input was not recognised.
        if (inputType == 0) {
            if (this.settings.gui) {
                MessageFormat format = new MessageFormat(messages.getString("b"));
                Object[] options = {input};

                System.out.println(format.format(options));
                return false;
            }
            else {
                // In window mode an unrecognised input is dropped and the window opens without it.
                this.settings.inputFile = null;
                return true;
            }
        }

        // With a single argument the output name is derived from the input, replacing a matching
        // extension (compared case-insensitively) or appending one. For type 1, "Clip.XML" becomes
        // "Clip.mp4" and "clip" becomes "clip.mp4".
        if (args.length == 1) {
            String wmfExt = ".wmf";
            String xmtExt = ".xml";
            String mp4Ext = ".mp4";

            String iLowered = input.toLowerCase();

            switch (inputType) {
                case 1:
                case 2:
                    if (iLowered.endsWith(xmtExt)) {
                        iLowered = input.substring(0, input.length() - xmtExt.length()) + mp4Ext;
                    }
                    else {
                        iLowered = input + mp4Ext;
                    }

                    this.settings.mp4File = iLowered;
                    break;

                // Type 3 goes the other way, from .mp4 to .xml, and fills xmtAFile instead of
                // mp4File.
                case 3:
                    if (iLowered.endsWith(mp4Ext)) {
                        iLowered = input.substring(0, input.length() - mp4Ext.length()) + xmtExt;
                    }
                    else {
                        iLowered = input + xmtExt;
                    }

                    this.settings.xmtAFile = iLowered;
                    break;

                // Type 4 maps .wmf to .mp4.
                case 4:
                    if (iLowered.endsWith(wmfExt)) {
                        iLowered = input.substring(0, input.length() - wmfExt.length()) + mp4Ext;
                    }
                    else {
                        iLowered = input + mp4Ext;
                    }

                    this.settings.mp4File = iLowered;
                    break;

                // Any other type fails only in command-line mode, which makes run print the usage.
                default:
                    return this.settings.gui ? false : true;
            }
        }

        return true;
    }

    /**
     * Returns the status when doExit is false; otherwise it ends the process through System.exit
     * with that status. The help flags are only recognised as the first argument.
     */
    public int run(String[] args, boolean doExit) {
        if (args.length > 0) {
            String arg = args[0];

            if (arg.equals("?") || arg.equals("-?")) {
                printUsage();
                if (!doExit)
                    return 0;
                else
                    System.exit(0);
            }

            if (arg.equals("-??")) {
                printFullHelp();
                if (!doExit)
                    return 0;
                else
                    System.exit(0);
            }
        }

        // The conversion needs this class. If it cannot be loaded, the non-empty lines of four
        // messages are printed and the status is 2.
        boolean requiredClassFound = false;

        try {
            Class requiredClass = Class.forName("unnamed.SaxParser");
            requiredClassFound = requiredClass != null;
        }
        catch (Throwable ex) {
        }

        if (!requiredClassFound) {
            String errorPrefix = messages.getString("k");
            String errorSuffix1 = messages.getString("l");
            String errorSuffix2 = messages.getString("m");
            String errorSuffix3 = messages.getString("n");

            if (!errorPrefix.equals("")) System.out.println(errorPrefix);
            if (!errorSuffix1.equals("")) System.out.println(errorSuffix1);
            if (!errorSuffix2.equals("")) System.out.println(errorSuffix2);
            if (!errorSuffix3.equals("")) System.out.println(errorSuffix3);
            if (!doExit) return 2; else System.exit(2);
        }

        // Argument errors print the usage and give status 2.
        if (!checkArgs(args)) {
            printUsage();
            if (!doExit)
                return 2;
            else
                System.exit(2);
        }

        // A set gui flag means command-line conversion. launchGui returns once the frame is
        // created, and run then returns 0.
        if (this.settings.gui) {
            int exitCode = runWithLog();

            if (doExit) {
                System.exit(exitCode);
                if (doExit) System.exit(0);

                return 0;
            }
            else {
                return exitCode;
            }
        }
        else {
            launchGui();
        }

        return 0;
    }

    private int runWithLog() {

        // Reset so that an earlier run of the same instance does not carry its level over.
        exitCode = 0;

        // When this check holds, six messages are printed and no conversion takes place.
        if (Diagnostics.isHelpAvailable()) {
            String errorPrefix = messages.getString("d");
            String errorSuffix1 = messages.getString("e");
            String errorSuffix2 = messages.getString("f");
            String errorSuffix3 = messages.getString("g");
            String errorSuffix4 = messages.getString("h");
            String errorSuffix5 = messages.getString("i");

            if (!errorPrefix.equals("")) System.out.println(errorPrefix);
            if (!errorSuffix1.equals("")) System.out.println(errorSuffix1);
            if (!errorSuffix2.equals("")) System.out.println(errorSuffix2);
            if (!errorSuffix3.equals("")) System.out.println(errorSuffix3);
            if (!errorSuffix4.equals("")) System.out.println(errorSuffix4);
            if (!errorSuffix5.equals("")) System.out.println(errorSuffix5);

            return 2;
        }

        String logFile = settings.logFile;

        // An existing log is deleted first so each run starts a fresh file. A failed delete is
        // ignored, and the seek to the end then appends to what remains.
        if (logFile != null) {
            try {
                File f = new File(logFile);
                if (f.exists()) f.delete();
            } catch (Exception e) {
            }
        }

        RandomAccessFile raf = null;

        PrintStream old = System.out;

        if (logFile != null) {
            try {
                raf = new RandomAccessFile(logFile, "rw");
                raf.seek(raf.length());
                FileOutputStream fos = new FileOutputStream(raf.getFD());
                // Output goes through the file descriptor of the random-access file, so everything
                // processAll prints lands in the log.
                System.setOut(new PrintStream(fos));
            }
            catch (Exception e) {
                // If the log cannot be opened, the message goes to the original output, the run
                // continues there, and the status becomes at least 1.
                MessageFormat format = new MessageFormat(messages.getString("j"));
                Object[] options = {logFile};

                System.out.println(format.format(options));
                if (exitCode < 1) exitCode = 1;
            }
        }

        // Tracing of the listed classes is switched on only for the duration of the conversion.
        setDebugFlags(settings.traceClasses, true);

        // A failed conversion lifts the status to at least 2 without lowering a higher one.
        if (!processAll() && exitCode < 2) exitCode = 2;

        setDebugFlags(settings.traceClasses, false);

        // Standard output is restored only when the log was opened, which is the only case in
        // which it was redirected.
        if (raf != null) {
            try {
                raf.close();
                System.setOut(old);
            } catch (Exception e) {
            }
        }

        return exitCode;
    }

    /**
     * Builds a processor whose listener prints and grades events, hands it the settings and then
     * each supported handler, and returns the result of convert.
     */
    private boolean processAll() {
        BatchProcessor processor = new BatchProcessor();

        final int traceLevel = settings.traceLevel;
        // A larger trace level prints fewer kinds of event: onStart always prints, onStop up to
        // level 1, onOther up to 2, onChange up to 3 and onInsert up to 4. Level 2, for example,
        // hides only onStop, and a negative level or one above 4 leaves only onStart. The exit
        // level is raised to 1 by onOther, 2 by onChange and 3 by onInsert.
        processor.addListener(new gs() {
            public void onChange(ConversionEvent e) {
                if (traceLevel >= 0 && traceLevel <= 3)
                    System.out.println(e.text);

                if (getExitCode(BatchRunner.this) < 2)
                    setExitCode(BatchRunner.this, 2);
            }

            public void onInsert(ConversionEvent e) {
                if (traceLevel >= 0 && traceLevel <= 4)
                    System.out.println(e.text);

                if (getExitCode(BatchRunner.this) < 3)
                    setExitCode(BatchRunner.this, 3);
            }

            public void onStart(ConversionEvent e) {
                System.out.println(e.text);
            }

            public void onStop(ConversionEvent e) {
                if (traceLevel >= 0 && traceLevel <= 1)
                    System.out.println(e.text);
            }

            public void onOther(ConversionEvent e) {
                if (traceLevel >= 0 && traceLevel <= 2)
                    System.out.println(e.text);

                if (getExitCode(BatchRunner.this) < 1)
                    setExitCode(BatchRunner.this, 1);
            }
        });

        // The settings go first, then each supported handler in the same fixed order used for
        // parsing and help.
        processor.setArguments(settings);

        if (BatchProcessor.isW2oSupported())
            processor.setArguments(audioHandler);

        if (BatchProcessor.isO2aSupported())
            processor.setArguments(captionHandler);

        if (BatchProcessor.isA2mSupported())
            processor.setArguments(bitrateHandler);

        if (BatchProcessor.isM2hSupported())
            processor.setArguments(languageHandler);

        if (BatchProcessor.isM2vSupported())
            processor.setArguments(overdubHandler);

        if (BatchProcessor.isM2tSupported())
            processor.setArguments(screenHandler);

        if (BatchProcessor.isM2aSupported())
            processor.setArguments(depthHandler);

        return processor.convert();
    }

    /**
     * Shows a splash window, applies every supported handler to the shared options model and opens
     * the main frame with the settings.
     */
    private void launchGui() {
        SplashWindow splash = new SplashWindow(IconCache.getIcon(0));
        Date dStart = new Date(System.currentTimeMillis());

        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }

        // The same check as in runWithLog, but here the non-empty lines are shown in an error
        // dialog and the process exits with status 2.
        if (Diagnostics.isHelpAvailable()) {
            String errorPrefix = messages.getString("d");
            String errorSuffix1 = messages.getString("e");
            String errorSuffix2 = messages.getString("f");
            String errorSuffix3 = messages.getString("g");
            String errorSuffix4 = messages.getString("h");
            String errorSuffix5 = messages.getString("i");

            Vector all = new Vector();

            if (!errorPrefix.equals("")) all.add(errorPrefix);
            if (!errorSuffix1.equals("")) all.add(errorSuffix1);
            if (!errorSuffix2.equals("")) all.add(errorSuffix2);
            if (!errorSuffix3.equals("")) all.add(errorSuffix3);
            if (!errorSuffix4.equals("")) all.add(errorSuffix4);
            if (!errorSuffix5.equals("")) all.add(errorSuffix5);

            JOptionPane.showMessageDialog(null,
                    (String[]) all.toArray(new String[all.size()]),
                    messages.getString("o"),
                    JOptionPane.ERROR_MESSAGE);
            System.exit(2);
        }

        // Unlike runWithLog, tracing is not switched off again here, so it stays on while the
        // window runs.
        setDebugFlags(settings.traceClasses, true);

        OptionsModel model = OptionsModel.getInstance();

        if (BatchProcessor.isW2oSupported())
            audioHandler.apply(model);

        if (BatchProcessor.isO2aSupported())
            captionHandler.apply(model);

        if (BatchProcessor.isA2mSupported())
            bitrateHandler.apply(model);

        if (BatchProcessor.isM2hSupported())
            languageHandler.apply(model);

        if (BatchProcessor.isM2vSupported())
            overdubHandler.apply(model);

        if (BatchProcessor.isM2tSupported())
            screenHandler.apply(model);

        if (BatchProcessor.isM2aSupported())
            depthHandler.apply(model);

        new NorleVanMainFrame(settings);
        Date dEnd = new Date(System.currentTimeMillis());
        // If building the frame took 1200 ms, the thread sleeps the remaining 1800 ms before
        // closing the splash.
        long diff = dEnd.getTime() - dStart.getTime();

        // keep the splash window up for at least three seconds
        if (diff < 3000) {
            try {
                Thread.sleep(3000 - diff);
            } catch (Exception e) {
            }
        }

        splash.dispose();
    }

    /**
     * Calls a static setDebug(boolean) on each listed class by reflection. getDeclaredMethod finds
     * only a method declared in that class itself, and a class that fails is reported and skipped
     * without stopping the others.
     */
    private void setDebugFlags(Vector traceClasses, boolean isDebug) {
        if (traceClasses == null || traceClasses.isEmpty()) return;

        Method m = null;
        Class c = null;

        for (Enumeration classNames = traceClasses.elements(); classNames.hasMoreElements();) {
            String className = ((String) classNames.nextElement()).trim();

            try {
                c = Class.forName(className);
                m = c.getDeclaredMethod("setDebug", new Class[]{Boolean.TYPE});
                m.invoke(null, isDebug ? Boolean.TRUE : Boolean.FALSE);
            }
            catch (Exception e) {
                MessageFormat format = new MessageFormat(messages.getString("c"));
                Object[] options = {className};

                System.out.println(format.format(options));
            }
        }
    }

    /**
     * Prints the header, the usage of the settings and of each supported handler, a block of
     * explanatory lines chosen by which tools are supported, and then each long help.
     */
    private void printFullHelp() {
        System.out.println(messages.getString("p"));
        System.out.println("");
        System.out.println(messages.getString("s"));
        settings.printUsage();

        if (BatchProcessor.isW2oSupported())
            audioHandler.printUsage();

        if (BatchProcessor.isO2aSupported())
            captionHandler.printUsage();

        if (BatchProcessor.isA2mSupported())
            bitrateHandler.printUsage();

        if (BatchProcessor.isM2hSupported())
            languageHandler.printUsage();

        if (BatchProcessor.isM2vSupported())
            overdubHandler.printUsage();

        if (BatchProcessor.isM2tSupported())
            screenHandler.printUsage();

        if (BatchProcessor.isM2aSupported())
            depthHandler.printUsage();

        System.out.println("");

        Vector allLines = new Vector();
        allLines.add(messages.getString("t"));
        allLines.add(messages.getString("u"));

        // The lines picked depend on combinations of supported tools. With W2o, O2a and A2m all
        // supported, the block is t, u, v to y, D to G and L to O, followed by R to U if M2a is
        // also supported.
        if (BatchProcessor.isW2oSupported()) {
            if (BatchProcessor.isO2aSupported() && BatchProcessor.isA2mSupported()) {
                allLines.add(messages.getString("v"));
                allLines.add(messages.getString("w"));
                allLines.add(messages.getString("x"));
                allLines.add(messages.getString("y"));
            }
            else {
                allLines.add(messages.getString("z"));
                allLines.add(messages.getString("A"));
                allLines.add(messages.getString("B"));
                allLines.add(messages.getString("C"));
            }
        }

        if (BatchProcessor.isO2aSupported()) {
            if (BatchProcessor.isA2mSupported()) {
                allLines.add(messages.getString("D"));
                allLines.add(messages.getString("E"));
                allLines.add(messages.getString("F"));
                allLines.add(messages.getString("G"));
            }
            else {
                allLines.add(messages.getString("H"));
                allLines.add(messages.getString("I"));
            }
        }
        else {
            allLines.add(messages.getString("J"));
            allLines.add(messages.getString("K"));
        }

        if (BatchProcessor.isA2mSupported()) {
            allLines.add(messages.getString("L"));
            allLines.add(messages.getString("M"));
            allLines.add(messages.getString("N"));
            allLines.add(messages.getString("O"));
        }
        else {
            allLines.add(messages.getString("P"));
            allLines.add(messages.getString("Q"));
        }

        if (BatchProcessor.isM2aSupported()) {
            allLines.add(messages.getString("R"));
            allLines.add(messages.getString("S"));
            allLines.add(messages.getString("T"));
            allLines.add(messages.getString("U"));
        }
        else if (BatchProcessor.isM2hSupported() ||
                BatchProcessor.isM2vSupported() ||
                BatchProcessor.isM2tSupported()) {
            allLines.add(messages.getString("V"));
            allLines.add(messages.getString("W"));
        }

        // Empty strings are dropped, so a message left blank prints no empty line.
        Vector result = new Vector();

        String tmp;
        for (Enumeration e = allLines.elements(); e.hasMoreElements(); ) {
            tmp = (String) e.nextElement();
            if (!tmp.equals("")) result.add(tmp);
        }

        for (Enumeration e = result.elements(); e.hasMoreElements(); ) {
            System.out.println(e.nextElement());
        }

        settings.printLongHelp();

        if (BatchProcessor.isW2oSupported())
            audioHandler.printLongHelp();

        if (BatchProcessor.isO2aSupported())
            captionHandler.printLongHelp();

        if (BatchProcessor.isA2mSupported())
            bitrateHandler.printLongHelp();

        if (BatchProcessor.isM2hSupported())
            languageHandler.printLongHelp();

        if (BatchProcessor.isM2vSupported())
            overdubHandler.printLongHelp();

        if (BatchProcessor.isM2tSupported())
            screenHandler.printLongHelp();

        if (BatchProcessor.isM2aSupported())
            depthHandler.printLongHelp();
    }

    /**
     * Gathers usage pieces and warnings from the settings and each supported handler, prints three
     * header messages, then the pieces, and finally the warnings, one per line.
     */
    private void printUsage() {
        Vector usagePieces = new Vector();
        Vector allWarnings = new Vector();
        usagePieces.addAll(settings.getUsageLines());
        allWarnings.addAll(settings.getWarnings());

        if (BatchProcessor.isW2oSupported()) {
            usagePieces.addAll(audioHandler.getUsageLines());
            allWarnings.addAll(audioHandler.getWarnings());
        }

        if (BatchProcessor.isO2aSupported()) {
            usagePieces.addAll(captionHandler.getUsageLines());
            allWarnings.addAll(captionHandler.getWarnings());
        }

        if (BatchProcessor.isA2mSupported()) {
            usagePieces.addAll(bitrateHandler.getUsageLines());
            allWarnings.addAll(bitrateHandler.getWarnings());
        }

        if (BatchProcessor.isM2hSupported()) {
            usagePieces.addAll(languageHandler.getUsageLines());
            allWarnings.addAll(languageHandler.getWarnings());
        }

        if (BatchProcessor.isM2vSupported()) {
            usagePieces.addAll(overdubHandler.getUsageLines());
            allWarnings.addAll(overdubHandler.getWarnings());
        }

        if (BatchProcessor.isM2tSupported()) {
            usagePieces.addAll(screenHandler.getUsageLines());
            allWarnings.addAll(screenHandler.getWarnings());
        }

        if (BatchProcessor.isM2aSupported()) {
            usagePieces.addAll(depthHandler.getUsageLines());
            allWarnings.addAll(depthHandler.getWarnings());
        }

        System.out.println(messages.getString("p"));
        System.out.println("");
        System.out.println(messages.getString("q"));
        System.out.println("");
        System.out.println(messages.getString("r"));

        // usage pieces are printed two per line
        for (int idx = 0; idx < usagePieces.size(); idx++) {
            StringBuffer result = new StringBuffer();
            result.append(usagePieces.get(idx));

            // The inner increment consumes the second piece of the pair, so five pieces print as
            // "1 2", "3 4" and "5".
            if (++idx < usagePieces.size()) {
                result.append(" ").append(usagePieces.get(idx));
            }

            System.out.println(result.toString());
        }

        for (int idx = 0; idx < allWarnings.size(); idx++) {
            System.out.println(allWarnings.get(idx));
        }
    }
}
