/*
 * Holds the field widths and stream settings of an MPEG-4 generic RTP payload that
 * AccessUnitHeader reads. One constructor fills them from a numeric payload type through
 * applyDefaults and defaultFieldSize. The other fills them from a media description's fmtp
 * parameters and, for the AAC modes, parses the AudioSpecificConfig to get the sample rate.
 * exportParams writes the non-zero and non-null values back as fmtp parameters.
 */
package unnamed;

import java.util.Hashtable;

public class Mpeg4GenericParams {
	private PayloadBox config;
	public int frameLength;
	public int sampleRate;
	public int clockRate;
	public int streamType;
	public int profileLevelId;
	public String mode;
	public int objectType;
	public int constantSize;
	/**
	 * 0 when units have a constant size, otherwise 16.
	 */
	public int headerBits;
	public int sizeLength;
	public int indexLength;
	public int indexDeltaLength;
	public int ctsDeltaLength;
	public int dtsDeltaLength;
	public int randomAccessIndication;
	public int streamStateIndication;
	public int selectiveEncryption;
	public int initialIvSize;
	public int deltaIvSize;
	public int keyIndicatorLength;
	public int keyIndicatorPerAU;
	public int auxDataSizeLength;

	/**
	 * applyDefaults sets mode and header widths first; the encryption, key and auxiliary widths
	 * are then forced to 0 for every payload type.
	 */
	public Mpeg4GenericParams(int payloadType, PayloadBox config) {
		this.config = config;
		this.streamType = RtpPayloadTypes.getProfileLevel(payloadType);
		this.objectType = RtpPayloadTypes.getObjectType(payloadType);
		this.profileLevelId = defaultFieldSize(payloadType, config);
		applyDefaults(payloadType);
		this.selectiveEncryption = 0;
		this.deltaIvSize = 0;
		this.keyIndicatorLength = 0;
		this.keyIndicatorPerAU = 0;
		this.auxDataSizeLength = 0;
	}

	public Mpeg4GenericParams(MediaDescription description){
		// getStringParam lower-cases each name before lookup, so fmtpParams must hold lower-case
		// keys.
		Hashtable params = description.fmtpParams;
		this.streamType = getIntParam(params, "StreamType", 0);
		this.profileLevelId = getIntParam(params, "Profile-level-id", 0);
		this.mode = getStringParam(params, "Mode");
		this.objectType = getIntParam(params, "ObjectType", 0);
		this.constantSize = getIntParam(params, "ConstantSize", 0);
		if (this.constantSize != 0) {
			this.headerBits = 0;
		} else {
			this.headerBits = 16;
		}
		this.sizeLength = getIntParam(params, "SizeLength", 0);
		this.indexLength = getIntParam(params, "IndexLength", 0);
		this.indexDeltaLength = getIntParam(params, "IndexDeltaLength", 0);
		this.ctsDeltaLength = getIntParam(params, "CTSDeltaLength", 0);
		this.dtsDeltaLength = getIntParam(params, "DTSDeltaLength", 0);
		this.randomAccessIndication = getIntParam(params, "RandomAccessIndication", 0);
		this.streamStateIndication = getIntParam(params, "StreamStateIndication", 0);
		this.selectiveEncryption = getIntParam(params, "SelectiveEncryptionUsed", 0);
		this.initialIvSize = getIntParam(params, "InitialIVSize", 0);
		this.deltaIvSize = getIntParam(params, "DeltaIVSize", 0);
		this.keyIndicatorLength = getIntParam(params, "KeyIndicatorLength", 0);
		this.keyIndicatorPerAU = getIntParam(params, "KeyIndicatorPerAU", 0);
		this.auxDataSizeLength = getIntParam(params, "AuxiliaryDataSizeLength", 0);
		byte[] audioSpecificConfig = description.getConfig();
		// Only the AAC-hbr and AAC-lbr modes, compared without case, parse the config; for other
		// modes config stays null and frameLength and sampleRate stay 0.
		if ("AAC-hbr".equalsIgnoreCase(this.mode) || "AAC-lbr".equalsIgnoreCase(this.mode)) {
			AudioSpecificConfig asc = new AudioSpecificConfig();
			BitBuffer bitBuffer = new BitBuffer(audioSpecificConfig);
			asc.parseConfig(bitBuffer);
			this.config = asc;
			this.frameLength = 1024;
			this.sampleRate = asc.samplingFrequency;
		}
		this.clockRate = description.clockRate;
	}

	/**
	 * Zero counts as absent and is left out, matching getIntParam's default of 0, so an import and
	 * export round trip keeps the same values.
	 */
	private void putIntParam(MediaDescription description, String name, int value) {
		if (value != 0) {
			description.addFmtpParam(name, String.valueOf(value));
		}
	}

	/**
	 * Parameters are added in the order of these calls; clockRate and the config bytes are not
	 * exported here.
	 */
	public void exportParams(MediaDescription description) {
		putIntParam(description, "StreamType", this.streamType);
		putIntParam(description, "Profile-level-id", this.profileLevelId);
		putStringParam(description, "Mode", this.mode);
		putIntParam(description, "ConstantSize", this.constantSize);
		putIntParam(description, "SizeLength", this.sizeLength);
		putIntParam(description, "IndexLength", this.indexLength);
		putIntParam(description, "IndexDeltaLength", this.indexDeltaLength);
		putIntParam(description, "ObjectType", this.objectType);
		putIntParam(description, "CTSDeltaLength", this.ctsDeltaLength);
		putIntParam(description, "DTSDeltaLength", this.dtsDeltaLength);
		putIntParam(description, "RandomAccessIndication", this.randomAccessIndication);
		putIntParam(description, "StreamStateIndication", this.streamStateIndication);
		putIntParam(description, "SelectiveEncryptionUsed", this.selectiveEncryption);
		putIntParam(description, "InitialIVSize", this.initialIvSize);
		putIntParam(description, "DeltaIVSize", this.deltaIvSize);
		putIntParam(description, "KeyIndicatorLength", this.keyIndicatorLength);
		putIntParam(description, "KeyIndicatorPerAU", this.keyIndicatorPerAU);
		putIntParam(description, "AuxiliaryDataSizeLength", this.auxDataSizeLength);
	}

	private void putStringParam(MediaDescription description, String name, String value) {
		if (value != null) {
			description.addFmtpParam(name, value);
		}
	}

	/**
	 * The four AAC and CELP names all map to 14, which applyDefaults configures as AAC-hbr; an
	 * unknown or null name gives -1, which falls to the generic defaults.
	 */
	public static final int payloadTypeFor(String encoding) {
        if (SessionDescription.equalsNullable(encoding, "MP3")) {
            return 15;
        }
        if (SessionDescription.equalsNullable(encoding, "mpeg4_video")) {
            return 13;
        }
        if (SessionDescription.equalsNullable(encoding, "AAC-hbr")) {
            return 14;
        }
        if (SessionDescription.equalsNullable(encoding, "AAC-lbr")) {
            return 14;
        }
        if (SessionDescription.equalsNullable(encoding, "CELP-vbr")) {
            return 14;
        }
        if (SessionDescription.equalsNullable(encoding, "CELP-cbr")) {
            return 14;
        }
        return -1;
    }

	/**
	 * A missing or non-numeric value falls back to defaultValue.
	 */
	private int getIntParam(Hashtable params, String name, int defaultValue) {
		String str = getStringParam(params, name);
		if (str != null) {
			try {
				return Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}
		}
		return defaultValue;
	}

	/**
	 * Supplies profileLevelId: type 7 takes profileLevel only when config is an ESDescriptor, and
	 * unlisted types give 0.
	 */
	private int defaultFieldSize(int payloadType, PayloadBox config) {
		switch (payloadType) {
		case 7:
			if (config instanceof ESDescriptor) {
				return ((ESDescriptor) config).profileLevel;
			} else {
				return 0;
			}
		case 8:
			return 15;
		case 11:
			return 257;
		case 12:
			return 254;
		default:
			return 0;
		}
	}

	private String getStringParam(Hashtable params, String name) {
		return (String) params.get(name.toLowerCase());
	}

	/**
	 * Type 14, for example, gives AAC-hbr with a 13-bit size, 3-bit index and index delta and a
	 * 32-bit initialIvSize, a 48-bit first header; types 2, 11, 12 and unlisted types share the
	 * generic 10-bit size.
	 */
	private void applyDefaults(int payloadType) {
		switch (payloadType) {
		case 2:
			configure("generic", 0, 10, 0, 0, 0, 0, 0, 0);
			return;
		case 7:
			configure("mpeg4_video", 0, 0, 0, 0, 0, 0, 0, 0);
			return;
		case 8:
			configure("AAC-hbr", 0, 13, 3, 3, 0, 0, 0, 0);
			return;
		case 11:
			configure("generic", 0, 10, 0, 0, 0, 0, 0, 0);
			return;
		case 12:
			configure("generic", 0, 10, 0, 0, 0, 0, 0, 0);
			return;
		case 13:
			configure("mpeg4_video", 0, 0, 0, 0, 0, 0, 0, 32);
			return;
		case 14:
			configure("AAC-hbr", 0, 13, 3, 3, 0, 0, 0, 32);
			return;
		case 15:
			configure("MP3", 0, 13, 3, 3, 0, 0, 0, 32);
			return;
		default:
			configure("generic", 0, 10, 0, 0, 0, 0, 0, 0);
			return;
		}
	}

	/**
	 * streamStateIndication is reset to 0 on every call, and headerBits follows constantSize.
	 */
	private void configure(String mode, int constantSize, int sizeLength, int indexLength, int indexDeltaLength,
			int ctsDeltaLength, int dtsDeltaLength, int randomAccessIndication, int initialIvSize) {
		this.mode = mode;
		this.constantSize = constantSize;
		if (this.constantSize != 0) {
			this.headerBits = 0;
		} else {
			this.headerBits = 16;
		}
		this.sizeLength = sizeLength;
		this.indexLength = indexLength;
		this.indexDeltaLength = indexDeltaLength;
		this.ctsDeltaLength = ctsDeltaLength;
		this.dtsDeltaLength = dtsDeltaLength;
		this.randomAccessIndication = randomAccessIndication;
		this.streamStateIndication = 0;
		this.initialIvSize = initialIvSize;
	}
}
