/*
 * Turns a numeric stream type, and for visual and audio streams an object type, into a readable
 * label, falling back to a message that carries the unknown number.
 */
package unnamed;

public final class StreamTypes {
	/** Describes a stream type and its object type. */ 
	public static String describeStreamType(int streamType, int objectType) {
		switch(streamType) {
			case 1: return "OD (Object Descriptor Stream)";
			case 2: return "OCR (Clock Reference Stream)";
			case 3: return "BIFS (Scene Description Stream)";
			// Every inner case, default included, returns, so the visual switch never falls
			// through into the audio case.
			case 4: // Visual Stream
				switch (objectType) {
					case 32: return "MPEG-4 Visual";
					case 96: return "MPEG-2 Video (simple profile)";
					case 97: return "MPEG-2 Video (main profile)";
					case 98: return "MPEG-2 Video (SNR profile)";
					case 99: return "MPEG-2 Video (spatial profile)";
					case 100: return "MPEG-2 Video (high profile)";
					case 101: return "MPEG-2 Video (422 profile)";
					case 106: return "MPEG-1 Video";
					case 108: return "JPEG Image";
					case 109: return "PNG Image";
					case 192: return "GIF Image";
					case 194: return "H.263 Video";
					default: return "Unknown Visual Stream object type: "+objectType;
				}
			case 5: // Audio Stream
				switch (objectType) {
					case 64: return "MPEG-4 Audio";
					case 102: return "MPEG-2 Audio (main profile)";
					case 103: return "MPEG-2 Audio (low complexity profile)";
					case 104: return "MPEG-2 Audio (SSR profile)";
					case 105: return "MPEG-2 Audio";
					case 107: return "MPEG-1 Audio";
					case 193: return "G.723 Audio";
					case 195: return "G.711 Audio";
					default: return "Unknown Audio Stream object type: "+objectType;
				}
			case 6: return "MPEG-7";
			case 7: return "IPMP";
			case 8: return "OCI (Object Content Info Stream)";
			case 9: return "MPEG-J";
			case 10: return "Interaction";
			// Unrecognised codes yield a descriptive string rather than an exception, so any pair
			// of ints is accepted.
			default: return "Unknown stream type: "+streamType;
		}
	}
}
