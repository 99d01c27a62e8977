/*
 * Abstract base for a media file: openFile stores the name and sets valid from
 * determineIsValidFile, and getDuration computes determineDuration once and caches it until the
 * next openFile, so openFile must come first or a default duration gets cached.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.ImageIcon;

abstract public class MediaFile {

    public String fileName = "";

    // a place holders for image icons
    private final static ImageIcon placeholderIcon = null;

    /**
     * Every caller of getEmptyDimension gets this same instance.
     */
    private final static Dimension emptyDimension = new Dimension(0, 0);
	
    private long duration = 0;
	    
    private boolean durationCached = false;
    
    public boolean valid = false;
    
    public static Dimension getEmptyDimension() {
		return emptyDimension;
	}
    
    
    public static long getDefaultDuration() {
	return 0;
    }    
    
    public  abstract Dimension getDimension();
    
    public  abstract long determineDuration();
	
    /**
     * The Abstract Methods
     */
    public abstract boolean determineIsValidFile();

    public abstract int getWidth();
    public abstract int getHeight();

    /**
     * @return returns the currentDuration
     */
    public long getDuration() {
    	if (!durationCached) {
    		duration = determineDuration();
    	    durationCached = true;
    	}
    	return duration;
    }

    public boolean openFile(String fileName) {
    	this.fileName = fileName;
    	// Resetting here stops a duration cached for the previous name from being returned.
    	durationCached = false;
    	valid = determineIsValidFile();
    	return valid;
    }
    
    
}//abstract class MediaFile
