/*
 * Checks the arguments for a conversion, builds a WmfReader around an XmtWriter, and passes its
 * own log reports on to registered listeners. convert reports a localized message at severity 4
 * and returns false at the first failed check: a null source path, a missing file, a missing
 * factory format, or a format node not named XMT-O. After the checks it derives an object count, a
 * short source name and directory prefixes, then registers itself with AppLog before it constructs
 * the reader. report wraps text in a LogEvent, and fireEvent routes that event to each LogListener
 * by level.
 */
package unnamed;

import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.event.EventListenerList;

public class IxlaNor implements WmfConversionEngine, Logger {
    private ResourceBundle messages;

    private EventListenerList listeners = new EventListenerList();

    private static boolean debugEnabled = false;

    public IxlaNor() {
        // convert looks up the keys a to d in this bundle; if the bundle cannot be found,
        // getBundle throws a MissingResourceException and no instance is created.
        messages = ResourceBundle.getBundle("ixlanor.resources.IxlaNorRes", Locale.getDefault());
    }

    public void addListener(LogListener listener) {
        listeners.add(LogListener.class, listener);
    }

    public boolean convert(String sourceFile, DomDocument factory, boolean highlight, 
        String objectsParam, boolean throughput, String targetFile, String exeFile, int loglevel) {
        boolean status = false;
        if (sourceFile == null) {
            String failure = messages.getString("b");
            report(4, 0, failure);
            if (debugEnabled) report(1, 0, "IxlaNor.convert() - exiting failure=" + failure);
            return status;
        }
        File f = new File(sourceFile);
        if (!f.exists()) {
            String failure = new MessageFormat(messages.getString("c")).format(new Object[] {sourceFile});
            report(4, 0, failure);
            if (debugEnabled) report(1, 0, "IxlaNor.convert() - exiting failure=" + failure);
            return status;
        }
        if (factory == null || factory.getFormat() == null) {
            String failure = new MessageFormat(messages.getString("a")).format(new Object[] {"XMT-O"});
            report(4, 0, failure);
            if (debugEnabled) report(1, 0, "IxlaNor.convert() - exiting failure=" + failure);
            return status;
        }
        String targetFormat = factory.getFormat().getNodeName();
        if (targetFormat == null || !targetFormat.equals("XMT-O")) {
            String failure = new MessageFormat(messages.getString("d")).format(new Object[] {"XMT-O",
                targetFormat == null ? "" : targetFormat });
            report(4, 0, failure);
            if (debugEnabled) report(1, 0, "IxlaNor.convert() - exiting failure=" + failure);
            return status;
        }
        // check other arguments
        int objects = 100;
        boolean percentage = true;
        try {
            // "50%" becomes objects 50 with percentage true, and "50" gives 50 with percentage
            // false; "abc" fails to parse, so the default 100 and percentage true are kept.
            if (objectsParam.toLowerCase().endsWith("%")) objectsParam = objectsParam.substring(0, objectsParam.length() - 1);
            else percentage = false;
            objects = Integer.parseInt(objectsParam);
        } catch (NumberFormatException nf) {
            // Ignore
            percentage = true;
        }
        String sourceName = sourceFile;
        // The last dot becomes an underscore and any leading directory is dropped; with '/' as
        // separator, "dir/pic.wmf" becomes "dir/pic_wmf" and then "pic_wmf".
        int p = sourceName.lastIndexOf('.');
        if (p != -1) {
            StringBuffer sb = new StringBuffer(sourceName);
            sb.setCharAt(p, '_');
            sourceName = sb.toString();
        }
        p = sourceName.lastIndexOf(File.separatorChar);
        if (p != -1) {
            sourceName = sourceName.substring(p + 1);
        }
        if (targetFile == null) targetFile = "";
        // Non-empty directory prefixes get a trailing separator so file names can be appended to
        // them directly; an empty prefix stays empty.
        if (targetFile.length() > 0 && !targetFile.endsWith(File.separator))
            targetFile = targetFile + File.separator;
        if (exeFile == null) exeFile = "";
        if (exeFile.length() > 0 && !exeFile.endsWith(File.separator))
            exeFile = exeFile + File.separator;
        // Convert
        try {
            AppLog.setLogger(this, loglevel);
            // status becomes true only if this construction returns normally; any exception is
            // logged through AppLog and false is returned.
            new WmfReader(sourceFile, new XmtWriter(factory, !highlight, throughput, objects, percentage, sourceName, targetFile, exeFile));
            status = true;
        } catch (Exception e) {
            AppLog.logError(this, e);
        }
        return status;
    }

    public void report(int severity, int code, String text) {
        fireEvent(new LogEvent(this, severity, code, text));
    }

    public void fireEvent(LogEvent event) {
        // Check listener type, also cache off copy of the listener list in case
        // unregister happens during the service of a listener callback. Guaranteed
        // fresh array on each modification and therefore thread-safe.
        Object[] l = listeners.getListenerList();
        // EventListenerList stores class and listener pairs, so the loop steps by two and reaches
        // listeners from the last added to the first.
        for (int i = l.length - 2; i >= 0; i -= 2) {
            if (LogListener.class == l[i]) {
                // Dispatch on severity level
                switch(event.level) {
                    case 0:
                        ((LogListener)l[i + 1]).info(event);
                        break;
                    case 1:
                        ((LogListener)l[i + 1]).warning(event);
                        break;
                    case 3:
                        ((LogListener)l[i + 1]).progress(event);
                        break;
                    case 4:
                        ((LogListener)l[i + 1]).error(event);
                        break;
                    // Level 2, negative levels and levels above 4 all reach fatal.
                    default:
                        ((LogListener)l[i + 1]).fatal(event);
                        break;
                }
            }
        }
    }

}
