/*
 * Declares a single convert call from an input file stream to an output stream, returning a
 * status.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This interface describes an object that converts audio data files.
 * 
 */
public interface AudioConverter
{
public int convert(FileInputStream inputFile,FileOutputStream output)
 throws IOException;
}
