package unnamed;

/**
 * Conversion function to translate from one file format to another.
 */
public interface Converter3 {
    void addListener(ConversionListener2 listener);

    public boolean convert(String sourceFile, NodeFactory2 factory, boolean highlight, 
        String objectsParam, boolean throughput, String targetFile, String exeFile, int loglevel);

}
