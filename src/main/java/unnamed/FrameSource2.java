package unnamed;

public interface FrameSource2 {
	public abstract ComponentPlayable getFrame(int frameNumber);
	public abstract boolean hasNext();
	public abstract void advance();
}
