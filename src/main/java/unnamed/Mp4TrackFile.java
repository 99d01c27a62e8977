/*
 * Represents one track of an MP4 file as a MediaFile. determineIsValidFile, run by openFile,
 * checks the path, strips it with normalizePath, gets the shared Mp4FileReader2 for that file and
 * resolves the track index from the full name; the reader and index it stores are what the other
 * methods use. Duration and dimension come from that reader, falling back to MediaFile's defaults
 * when the file is invalid or a read throws.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;

import javax.swing.ImageIcon;

public class Mp4TrackFile extends MediaFile		{
	private static boolean debug = false;

	private Mp4FileReader2 reader;
	private int trackId;

	private boolean dimensionCached = false;

	private Dimension cachedDimension = null;

	private boolean validFile = false;

	private ImageIcon icon = null;

	public Mp4TrackFile() {
		super();
	}

	public Dimension determineDimension() {
		if (dimensionCached) return cachedDimension;

		if (!valid) {
			if (debug) System.out.println( "Mp4Track.determineDimension() - exiting not a valid file using default dimension=" + MediaFile.getEmptyDimension());
			return MediaFile.getEmptyDimension();
		}

		try {
			cachedDimension = reader.getTrackDimension(trackId);
			// A track type with no known dimension yields null, replaced here by the shared empty
			// dimension.
			if (cachedDimension == null) cachedDimension = MediaFile.getEmptyDimension();
			if (debug) System.out.println( "Mp4Track.determineDimension() - exiting file dimension =" + cachedDimension);
			return cachedDimension;
		}
		catch (Exception e) {
			if (debug) System.out.println( "Mp4Track.determineDimension() - Exception=" + e);
			if (debug) e.printStackTrace();
			if (debug) System.out.println( "Mp4Track.determineDimension() - exiting using default dimension=" + MediaFile.getEmptyDimension());
			return MediaFile.getEmptyDimension();         
		}
	}


	public long determineDuration() {
		if (!valid) {
			if (debug) System.out.println( "Mp4Track.determineDuration() - exiting not a valid file using default duration=" + MediaFile.getDefaultDuration());
			return MediaFile.getDefaultDuration();
		}

		try {
			long dur = reader.getTrackDuration(trackId);
			long timescale = reader.getTimescale(trackId);
			// Converts track units to milliseconds; example: 450000 units at timescale 90000 give
			// 5000. A zero timescale throws ArithmeticException, caught below and answered with
			// the default 0.
			long duration = (dur * 1000) / timescale;

			if (debug) System.out.println( "Mp4Track.determineDuration() - exiting file duration =" + duration);
			return duration;
		}
		catch (Exception e) {
			if (debug) System.out.println( "Mp4Track.determineDuration() - Exception=" + e);
			if (debug) e.printStackTrace();
			if (debug) System.out.println( "Mp4Track.determineDuration() - exiting using default duration=" + MediaFile.getDefaultDuration());
			return MediaFile.getDefaultDuration();         
		}
	}

	public boolean determineIsValidFile() {
		if (debug) System.out.println( "Mp4Track.determineIsValidFile() - entered");

		try {
			String filePath = this.fileName;

			if (filePath == null) {
				if (debug) System.out.println( "Mp4Track.determineIsValidFile() - exiting fileName=null isValidFile=" + false);
				return false;
			}

			boolean isValid = Mp4FileReader2.isValidFilePath(filePath);
			if (!isValid) {
				if (debug) System.out.println( "Mp4Track.determineIsValidFile() - exiting fileName isValidFile=" + false);
				return false;
			}
			// The existence check uses the stripped path, but the full original name, not the
			// stripped path, is what getTrackIdByName receives below.
			String resolvedPath = Mp4FileReader2.normalizePath(filePath);
			File file = new File(resolvedPath);

			isValid = file.exists();
			if (!isValid) {
				if (debug) System.out.println( "Mp4Track.determineIsValidFile() - exiting fileName doesn't exist isValidFile=" + false);
				return false;
			}
			reader = Mp4FileReader2.openFile(file);
			trackId = reader.getTrackIdByName(filePath);
			// getTrackIdByName gives -1 for an unknown track, which isValidTrack rejects.
			isValid = reader.isValidTrack(trackId);
			if (!isValid) {
				if (debug) System.out.println( "Mp4Track.determineIsValidFile() - exiting invalid track isValidFile=" + false);
				return false;
			}
		}
		catch (Exception e) {
			if (debug) System.out.println( "Mp4Track.determineIsValidFromAU() - Exception=" + e);
			if (debug) e.printStackTrace();
			if (debug) System.out.println( "Mp4Track.determineIsValidFromAU() - exiting isValidFile=" + false);
			return false;
		}
		if (debug) System.out.println( "Mp4Track.determineIsValidFile() - exiting isValidFile=" + true);
		return true;
	}


	public Dimension getDimension() {
		if(dimensionCached == false) {
			cachedDimension = determineDimension();
		}
		return cachedDimension;   	
	}

	public int getWidth() {
		try {
			// Returns the track's objectType as getTrackWidth reports it; while reader is still
			// null the resulting exception yields 0.
			return reader.getTrackWidth(trackId);
		}
		catch(Exception e) {
			return 0;
		}
	}

	public int getHeight() {
		try {
			// Returns the streamType via getTrackHeight, with the same 0 fallback.
			return reader.getTrackHeight(trackId);
		}
		catch(Exception e) {
			return 0;
		}
	}


}//class Mp4TrackFile
