/*
 * Runs an XMT-O to XMT-A conversion by loading a converter class by name, configuring it from the
 * stored options and files, and relaying each of its messages as a ConversionEvent. Callers set
 * the settings and both files before convert. The loaded converter is held only while convert
 * runs, so stop and getStatus act on it only during that call. The constructor, stop, convert and
 * getStatus first check whether the conversion is supported and fire a level 3 event when it is
 * not.
 */
package unnamed;

public class XmtoConverter extends Converter {
    /**
     * When true, failures print stack traces and convert logs the input path and media prefix at
     * level 1.
     */
    private static boolean debug = false;
    private XmtaOptions settings = null;
    /**
     * Kept across calls; each convert given query values replaces its attributes before handing it
     * to the converter.
     */
    private MappingTarget customTests = new MappingTarget();
    private SystemRequirementChecker outputSettings = new SystemRequirementChecker();
    private XmtaFile inputStream = null;
    private XmtaFile outputStream = null;
    private AlroFenBridge converter = null;

    /**
     * On an unsupported platform this only fires an event; the object is still built.
     */
    public XmtoConverter() {
        if (!BatchProcessor.isO2aSupported()) {
            fireEvent(new ConversionEvent(this, 3, 0,
                    "XMT-O to XMT-A conversion is not supported."));
            return;
        }
    }

    public void stop() {
        if (!BatchProcessor.isO2aSupported()) {
            fireEvent(new ConversionEvent(this, 3, 0,
                    "XMT-O to XMT-A conversion is not supported."));
            return;
        }
        // There is nothing to cancel unless convert is running.
        if (converter == null) {
            return;
        }
        converter.cancel();
    }

    public boolean convert() {
        ConversionEvent event;

        if (!BatchProcessor.isO2aSupported()) {
            fireEvent(new ConversionEvent(this, 3, 0,
                    "XMT-O to XMT-A conversion is not supported."));
            return false;
        }
        try {
            // Loading by name means a missing class, or one that is not an AlroFenBridge, surfaces
            // as an exception; it is reported below as a level 3 event and convert returns false.
            converter = (AlroFenBridge) Class.forName(
                    "unnamed.AlroFenConverter").newInstance();
            converter.addListener(new AlroFenListener() {
                // Every listener callback forwards the event the same way, putting its row in the
                // level and its column in the code.
                public void infoMessage(ErrorEvent e) {
                    fireEvent(new ConversionEvent(XmtoConverter.this, e.row,
                            e.column, e.message));
                }

                public void warningMessage(ErrorEvent e) {
                    fireEvent(new ConversionEvent(XmtoConverter.this, e.row,
                            e.column, e.message));
                }

                public void elementPassFailure(ErrorEvent e) {
                    fireEvent(new ConversionEvent(XmtoConverter.this, e.row,
                            e.column, e.message));
                }

                public void preflightFailure(ErrorEvent e) {
                    fireEvent(new ConversionEvent(XmtoConverter.this, e.row,
                            e.column, e.message));
                }

                public void otherMessage(ErrorEvent e) {
                    fireEvent(new ConversionEvent(XmtoConverter.this, e.row,
                            e.column, e.message));
                }
            });
        } catch (Exception e) {
            String error = new StringBuffer("Error converting from XMT-O to XMT-A exception=").append(e).
                    toString();
            event = new ConversionEvent(this, 3, 0, error);
            fireEvent(event);
            if (debug) {
                e.printStackTrace();
            }
            converter = null;
            return false;
        }
        if (converter == null) {
            fireEvent(new ConversionEvent(this, 3, 0,
                    "XMT-O to XMT-A conversion is not supported."));
            return false;
        }
        try {
            if (debug) {
                fireEvent(new ConversionEvent(this, 1, 0,
                        new StringBuffer("AlroFen.convert() - xmtoPath=").append(this.settings.basePath).
                                append(" xmtaMediaPrefix=").append(this.settings.getMediaPrefix()).toString()));
            }
            // If settings or either file was never set, the resulting exception is caught below
            // and reported as an event rather than thrown.
            this.converter.setFileName(this.settings.basePath);
            this.converter.setTitle(this.settings.getMediaPrefix());
            // With queries given, the shared MappingTarget takes the query values as attributes
            // and the query names as pending names before it is passed to the converter.
            if (this.settings.queryGiven) {
                this.customTests.setEnabled(true);
                this.customTests.attributes = this.settings.queryValues;
                this.customTests.setPending(this.settings.queryNames);
                this.converter.setSettings(this.customTests);
            }
            if (this.settings.hasSystemAttributes()) {
                this.outputSettings.setSettings(this.settings.systemAttributes);
                this.outputSettings.tableLoaded = true;
                // The mode number becomes a decimal string; for example, mode 3 gives "3".
                this.outputSettings.bitrate = Integer.toString(this.settings.mode);
                this.converter.setState(this.outputSettings);
            }
            this.converter.convert(this.inputStream.document,
                    this.outputStream.document);
        } catch (Exception e) {
            String error = new StringBuffer("Error converting from XMT-O to XMT-A exception=").append(e).
                    toString();
            event = new ConversionEvent(this, 3, 0, error);
            fireEvent(event);
            if (debug) {
                e.printStackTrace();
            }
            this.converter = null;
            return false;
        }
        // Clearing the reference after success, as the catch does after failure, returns getStatus
        // to 0 and makes stop do nothing.
        this.converter = null;
        return true;
    }

    /**
     * Reports 0 when unsupported or idle; otherwise it reports the running converter's progress.
     */
    public int getStatus() {
        if (!BatchProcessor.isO2aSupported()) {
            fireEvent(new ConversionEvent(this, 3, 0,
                    "XMT-O to XMT-A conversion is not supported."));
            return 0;
        }
        if (this.converter == null) {
            return 0;
        }
        return this.converter.getProgress();
    }

    public void setSettings(BaseOptions options) {
        // Options of any other type are ignored and the previous settings stay.
        if ((options instanceof XmtaOptions)) {
            this.settings = ((XmtaOptions) options);
        }
    }

    public void setInputStream(Mp4File xmtaFile) {
        // Only XmtaFile instances are kept; anything else leaves the current file unchanged.
        if ((xmtaFile instanceof XmtaFile)) {
            this.inputStream = ((XmtaFile) xmtaFile);
        }
    }

    public void setOutputStream(Mp4File xmtoFile) {
        // As with the input, a non-XmtaFile argument is ignored.
        if ((xmtoFile instanceof XmtaFile)) {
            this.outputStream = ((XmtaFile) xmtoFile);
        }
    }

}
