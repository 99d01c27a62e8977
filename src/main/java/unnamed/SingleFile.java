/*
 * MediaFile for a single local file or URL read through MediaReader. Both determineIsValidFile and
 * determineDuration open the name as a local file when it exists and otherwise as a URL stream,
 * and close the reader in finally. Validation stores the reader's dimension, width and height for
 * the getters, and duration is estimated from the start times of all packets.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.URL;

abstract public class SingleFile extends MediaFile {
    private static boolean debug = false;

    /**
     * Width, height and dimension hold the values from the last successful validation; before that
     * they are 0 and a 0 by 0 Dimension.
     */
    private int width = 0;

    private int height = 0;

    private Dimension dimension = new Dimension(0, 0);

    public SingleFile() {
    	super();
    }

    public long determineDuration() {
    	if (!valid) {
    		if (debug) System.out.println( "MediaFile.determineDuration() - exiting not a valid file using default duration=" + MediaFile.getDefaultDuration());
    		return MediaFile.getDefaultDuration();
    	}

    	// Only IOException is caught, so runtime exceptions from the reader reach the caller.
    	try {
    		File file = new File(fileName);
    		MediaReader reader;
    		if (file.exists()) {
    			reader = MediaReader.openFile(fileName);
    		}
    		else {
    			// A name that is neither an existing file nor a valid URL throws
    			// MalformedURLException, an IOException, so the default duration is returned.
    			URL url = new URL(fileName);
    			reader = MediaReader.openStream(FileUtil.getFileName(url.getFile()), url.openStream());
    		}

    		try {
    		long compositionTime = 0;
    		int count = 0;
    		// Reads every packet to the end, keeping the count and the last start time.
    		for (MediaSample au = reader.readPacket(); au != null; au = reader.readPacket()) {
    			compositionTime = au.startTime;
    			count++;
    		}

    		if (count == 0) {
    			if (debug) System.out.println( "MediaFile.determineDuration() - exiting no access units using default duration=" + MediaFile.getDefaultDuration());
    			return MediaFile.getDefaultDuration();
    		}
    		if (debug) System.out.println( "MediaFile.determineDuration() - AccessUnit count=" + count + " compositionTime=" + compositionTime);

    		// the last access unit gets the average spacing between units
    		double unitDuration = 0.0;
    		if (count > 1) {
    			// Example: 5 units with the last starting at 400 give a spacing of 400 / 4 = 100
    			// and a duration of 500; one unit gives spacing 0, so its start time is the
    			// duration.
    			unitDuration = (double) compositionTime / (count - 1);
    		}
    		long fileDuration = compositionTime + (long) unitDuration;

    		if (debug) System.out.println( "MediaFile.determineDuration() - exiting file duration =" + fileDuration);
    		return fileDuration;
    		}
    		finally {
    			reader.close();
    		}
    	}
    	catch (IOException e) {
    		if (debug) System.out.println( "MediaFile.determineDuration() - IOException=" + e);
    		if (debug) e.printStackTrace();
    		if (debug) System.out.println( "MediaFile.determineDuration() - exiting using default duration=" + MediaFile.getDefaultDuration());
    		return MediaFile.getDefaultDuration();
    	}
    }

    public boolean determineIsValidFile() {
    	if (debug) System.out.println( "SingleFile.determineIsValidFile() - entered");

    	try {
    		String filePath = this.fileName;

    		if (filePath == null) {
    			if (debug) System.out.println( "SingleFile.determineIsValidFile() - exiting fileName=null isValidFile=false");
    			return false;
    		}

    		File file = new File(filePath);
    		MediaReader reader;
    		if (file.exists()) {
    			reader = MediaReader.openFile(filePath);
    		}
    		else {
    			URL url = new URL(filePath);
    			reader = MediaReader.openStream(FileUtil.getFileName(url.getFile()), url.openStream());
    		}
    		try {
    			// A null dimension or any failure to open makes validation fail through the catch
    			// below.
    			dimension = reader.getDimension();
    			width = dimension.width;
    			height = dimension.height;
    		}
    		finally {
    			reader.close();
    		}
    	}
    	catch (Exception e) {
    		if (debug) System.out.println( "SingleFile.determineIsValidFromAU() - Exception=" + e);
    		if (debug) e.printStackTrace();
    		if (debug) System.out.println( "SingleFile.determineIsValidFromAU() - exiting isValidFile=false");
    		return false;
    	}
    	if (debug) System.out.println( "SingleFile.determineIsValidFile() - exiting isValidFile=true");
    	return true;
    }

    public Dimension getDimension() {
    	return dimension;
    }

    public int getWidth() {
    	return width;
    }

    public int getHeight() {
    	return height;
    }
}
