/*
 * Wraps a DmifService's elementary streams in generated data: the bytes of an
 * InitialObjectDescriptor (payload), a one-unit buffer holding an encoded node tree with one node
 * per recognized track, and a one-unit buffer holding one NodeCommand per recognized track. Tracks
 * are recognized by a fixed order of checks: objectType 32 first, then streamType 5, then
 * objectType 108 or 109; both builders skip all others. The two generated buffers take the two IDs
 * just above every track and override ID, and getStream hands those out while forwarding other IDs
 * to the service.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public class Mp4Player {
	private static final float[] weights = { 0.3f, 0.0f, 0.7f };

	public byte[] payload;
	private int audioTrackId, trackCount;

	private int firstMediaId, overrideVideoId, overrideAudioId, defaultTrackId;

	private DmifService source;
	private StreamParams[] tracks;
	private Hashtable typeCache = new Hashtable();

	private AccessUnitBuffer videoStream;
	private AccessUnitBuffer audioStream;
	private BitfieldHeader sampleCache;

	private byte[] videoData;
	private byte[] audioData;

	private ByteSource videoSource;
	private ByteSource audioSource;

	public Mp4Player(DmifService service) throws IOException {
		this(service, 0, 0);
	}

	public Mp4Player(DmifService service, int videoOverride, int audioOverride) throws IOException {
		source = service;
		overrideVideoId = videoOverride;
		overrideAudioId = audioOverride;
		// One header object is passed to the root node, the service scene, the node encoder and
		// the first MediaHandler.
		sampleCache = new BitfieldHeader(10, 10, true);
		tracks = source.getElementaryStreams();

		if (tracks == null) {
			throw new IOException("Playback of this content type is not supported");
		}

		// Must come before the maximum below, since it fills zero overrides with track IDs that
		// then count toward it.
		findFirstIds();
		if (service.supportsRandomAccess()) {
			findDefaultTrack();
		} else {
			defaultTrackId = 0;
		}
		int maxId = 0;
		if (overrideVideoId > maxId) {
			maxId = overrideVideoId;
		}
		if (overrideAudioId > maxId) {
			maxId = overrideAudioId;
		}

		for (int j = 0; j < tracks.length; j++) {
			int id = tracks[j].trackId;
			if (id > maxId) {
				maxId = id;
			}
		}
		// Example: track IDs 1, 2 and 3 with no higher override give maxId 3, so the node buffer
		// gets ID 4 and the command buffer ID 5.
		trackCount = maxId + 1;
		audioTrackId = maxId + 2;
		// Runs only after both generated IDs and the default track are known, since it builds
		// ByteSources from them.
		payload = buildSampleTable();
		videoData = buildVideoTrack();
		if (videoData == null) {
			throw new IOException("Scene description could not be encoded");
		}
		byte[][] videoBytes = new byte[1][];
		int[] videoInt = new int[1];
		long[] videoLong = new long[1];
		videoBytes[0] = videoData;
		videoInt[0] = videoData.length;
		videoLong[0] = 0L;
		// Each generated buffer holds a single access unit at time 0 and is flagged when its ID is
		// the default track.
		videoStream = new AccessUnitBuffer(1, videoBytes, videoInt, videoLong, trackCount == defaultTrackId);
		// The buffer is marked ended when the service does not accept the registration.
		videoStream.endOfStream = !source.registerChannel(videoStream);
		audioData = buildAudioTrack();
		byte[][] audioBytes = new byte[1][];
		int[] audioInt = new int[1];
		long[] audioLong = new long[1];
		audioBytes[0] = audioData;
		audioInt[0] = audioData.length;
		audioLong[0] = 0L;
		audioStream = new AccessUnitBuffer(1, audioBytes, audioInt, audioLong, audioTrackId == defaultTrackId);
		audioStream.endOfStream = !source.unregisterChannel(audioStream);
	}

	public static final ClipBox createClipBox(int id) {
		TrackBox2 trackBox = new TrackBox2(id);
		ClipBox clip = new ClipBox(trackBox);

		return clip;
	}

	public static final DualBox createVideoSequence(int id) {
		DefaultsType46 imageDescriptor = new DefaultsType46(id);
		SequenceBox sequence = new SequenceBox(imageDescriptor);
		HandlerBox2 handler = new HandlerBox2();
		DualBox dual = new DualBox(sequence, handler);

		return dual;
	}

	public static final DualBox createAudioSequence(int id) {
		VideoBox videoBox = new VideoBox(id);
		SequenceBox sequence = new SequenceBox(videoBox);
		HandlerBox2 handler = new HandlerBox2();
		DualBox dual = new DualBox(sequence, handler);

		return dual;
	}

	private byte[] buildVideoTrack() {
		LinkedNode root = new DefaultLinkedNode(1, sampleCache, typeCache);
		DescriptorEncoder encoder = new DescriptorEncoder(root);
		ElementList elements = new ElementList(encoder);

		for (int i = 0; i < tracks.length; i++) {
			BifsNode node = null;

			// The IDs 1, 2 and 3 given to these nodes match the op codes that buildAudioTrack
			// assigns to the same kinds of track.
			if (tracks[i].objectType == 32) {
				node = createAudioSequence(1);
			} else if (tracks[i].streamType == 5) {
				node = createClipBox(2);
			} else if (tracks[i].objectType == 108 || tracks[i].objectType == 109) {
				node = createVideoSequence(3);
			} else {
				continue;
			}

			root.addChild(node);
		}

		BifsNode context = source.createScene(sampleCache, typeCache);

		if (context != null) {
			root.addChild(context);
		}

		try {
			BitBuffer bits = new BitBuffer(5000);
			elements.write(bits, sampleCache, typeCache);
			// The count reported by getBytesRead sets how many bytes of the 5000-byte buffer are
			// copied out.
			int length = bits.getBytesRead();
			byte[] buffer = new byte[length];
			System.arraycopy(bits.buffer, 0, buffer, 0, length);

			return buffer;
		} catch (RouteParseException e) {
			// A null result makes the constructor throw IOException.
			return null;
		}
	}

	private byte[] buildSampleTable() {
		MediaHandler handler = new MediaHandler(1, 3, 5000, 0L, 0L, sampleCache);
		CodecConfig config = new CodecConfig();

		// The default track ID is passed on only when one was found.
		if (defaultTrackId != 0) {
			videoSource = new ByteSource(trackCount, handler, config, defaultTrackId);
		} else {
			videoSource = new ByteSource(trackCount, handler, config);
		}

		MediaHandler audioHandler = new MediaHandler(255, 1, 5000, 0L, 0L, null);
		CodecConfig audioConfig = new CodecConfig();
		audioSource = new ByteSource(audioTrackId, audioHandler, audioConfig);

		InitialObjectDescriptor frame = new InitialObjectDescriptor(1, videoSource, audioSource);
		return frame.toBytes();
	}

	private byte[] buildAudioTrack() {
		ChunkRun chunks = new ChunkRun();
		for (int i = 0; i < tracks.length; i++) {
			int op = 0;
			int trackId = tracks[i].trackId;

			if (tracks[i].objectType == 32) {
				op = 1;
				// Every objectType-32 track is rewritten to the audio override, which findFirstIds
				// sets to the first such track when the caller gave 0, so tracks 4 and 6 both
				// become 4; streamType-5 tracks take the video override in the same way.
				if (overrideAudioId != 0) {
					trackId = overrideAudioId;
				}
			} else if (tracks[i].streamType == 5) {
				op = 2;
				if (overrideVideoId != 0) {
					trackId = overrideVideoId;
				}
			} else if (tracks[i].objectType != 108 && tracks[i].objectType != 109) {
				if (tracks[i].streamType == 3) {
				} else if (tracks[i].streamType == 1) {
				}
				continue;
			} else {
				op = 3;
			}
			byte[] config = tracks[i].config;
			PayloadBox payload = null;

			if (config != null) {
				payload = new PayloadBox(config, 0, config.length);
			}

			MediaHandler handler = new MediaHandler(tracks[i].objectType, tracks[i].streamType, tracks[i].bufferSize, 0L,
					0L, payload);
			CodecConfig sourceConfig = new CodecConfig();
			ByteSource source = null;

			// The default ID is passed on only to non-default tracks, and only when a default
			// exists.
			if (trackId != defaultTrackId && defaultTrackId != 0) {
				source = new ByteSource(trackId, handler, sourceConfig, defaultTrackId);
			} else {
				source = new ByteSource(trackId, handler, sourceConfig);
			}
			NodeCommand command = new NodeCommand(op, source);
			chunks.add(0L, new EntryListRecord(command));
		}
		return chunks.toBytes();
	}

	public StreamSink getStream(int streamId) throws IOException {
		if (streamId == trackCount) {
			return this.videoStream;
		}
		if (streamId == audioTrackId) {
			return this.audioStream;
		}
		// Other IDs are opened on the service and flagged when they equal the default track.
		return this.source.openChannel(streamId, streamId == defaultTrackId);
	}

	public boolean isDefaultTrack(int streamId) {
		return streamId == defaultTrackId;
	}

	private void findFirstIds() {
		// Each override and firstMediaId keeps a nonzero value given by the caller; otherwise it
		// takes the ID of the first matching track.
		for (int j = 0; j < tracks.length; j++) {
			int i = tracks[j].trackId;

			if (tracks[j].objectType == 32) {
				if (overrideAudioId == 0) {
					overrideAudioId = i;
				}
			} else if (tracks[j].streamType == 5) {
				if (overrideVideoId == 0) {
					overrideVideoId = i;
				}
			} else if (tracks[j].objectType == 108 || tracks[j].objectType == 109) {
				if (firstMediaId == 0) {
					firstMediaId = i;
				}
			}
		}
	}

	private void findDefaultTrack() {
		defaultTrackId = 0;

		// The first track's ID is kept unless a streamType-5 track not of objectType 32 appears,
		// and the last such track wins; IDs 1 (objectType 32), 2 (streamType 5) and 3 (objectType
		// 108) give 2, and no tracks leave 0.
		for (int j = 0; j < tracks.length; j++) {
			int id = tracks[j].trackId;
			if (defaultTrackId == 0) {
				defaultTrackId = id;
			}
			if (tracks[j].objectType == 32) {
			} else if (tracks[j].streamType == 5) {
				defaultTrackId = id;
			} else if (tracks[j].objectType == 108 || tracks[j].objectType == 109) {
			}
		}
	}
}
