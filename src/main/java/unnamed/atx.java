/*
 * Declares the fields of an audio source: loop, pitch, start and stop times, children, channel and
 * phase data, length, and the duration_changed and isActive outputs. The switch in onAction has no
 * cases, so every input returns true without any further action. The type code it reports is 4.
 */
package unnamed;

/**
 * AudioClip node; instantiated by class name from {@link NodeFactory}.
 */
public final class atx extends AbstractElement implements SoundSource {

	public final BooleanField loop = new BooleanField(this, 0, 0, 0, "loop");

	public final SFFloatNode pitch = new SFFloatNode(this, 1, 1, 1, "pitch");

	public final SFDoubleField startTime = new SFDoubleField(this, 2, 2, 2, "startTime");

	public final SFDoubleField stopTime = new SFDoubleField(this, 3, 3, 3, "stopTime");

	public final ChildList children5 = new ChildList(this, 4, 4, 4, "children");

	public final SFInt32Node numChan = new SFInt32Node(this, 5, -1, -1, "numChan");

	public final MFInt32Field phaseGroup = new MFInt32Field(this, 6, -1, -1,
			"phaseGroup");

	public final SFFloatNode length = new SFFloatNode(this, 7, -1, -1, "length");

	public final SFDoubleField durationChanged = new SFDoubleField(this, -1, -1, 5,
			"duration_changed");

	public final BooleanField isActive = new BooleanField(this, -1, -1, 6, "isActive");

	public boolean onAction(int slot, RuntimeField f) {
		switch (f.inIndex) {
		}
		return true;
	}

	public int getTypeCode() {
		return 4;
	}

	public void handleEvent(EventSink sink, int eventMask, int behavior,
			int stage, Transforms.Transform trManip, boolean isValid,
			ElementListener listener, long time, EntryList path) {
		super.handleEvent(sink, eventMask, behavior, stage, trManip, isValid,
				listener, time, path);
		// The two mask bits are tested independently. A mask with both 32 and 256 set reports this
		// node to the sink twice, once for each bit, after the inherited handling.
		if ((eventMask & 32) != 0)
			sink.handleEvent(this, 32, stage, trManip, isValid, path);
		if ((eventMask & 256) != 0)
			sink.handleEvent(this, 256, stage, trManip, isValid, path);
	}
}
