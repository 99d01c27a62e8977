package unnamed;

/**
 * This is a image decoder which makes use of the java.awt.Toolkit class.
 */
public class ToolkitDecoder extends BaseToolkitDecoder {

	public boolean isAnimated() {
		return false;
	}

	public boolean hasTransparency() {
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isAvailable() {
		return true;
	}

}
