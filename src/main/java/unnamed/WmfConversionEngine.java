package unnamed;

/**
 * Conversion function to translate from one file format to another.
 */
public interface WmfConversionEngine {
    void addListener(LogListener listener);

    public boolean convert(String sourceFile, DomDocument factory, boolean highlight, 
        String objectsParam, boolean throughput, String targetFile, String exeFile, int loglevel);

}
