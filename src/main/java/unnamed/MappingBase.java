package unnamed;

/**
 * the abstract mapping facility
 */
public abstract class MappingBase implements TimeGraphTask {
	private AlroFenConverter context = null;	///< the converter
	public ElementNode element = null;	///< the element to execute mapping

	/**
	 * execute the mapping
	 */
	public abstract void reset();


	/**
	 * output a log event
	 */
	public void log(int level, int code, String message) {
		log(level, code, message, null, null);
	}
	/**
	 * output a log event
	 */
	public void log(int level, int code, String message, SceneNode data) {
		log(level, code, message, data, null);
	}
	/**
	 * output a log event
	 */
	public void log(int level, int code, String message, SceneNode data, String data2) {
		if (context != null) {
			context.dispatchMessage(new ErrorEvent(context, level, code, message, data, data2));
		}
	}

	/**
	 * configure the mapping
	 * @param context the converter
	 * @param element the node to be converted
	 * @throws Exception per configuration error
	 */
	public void configure(AlroFenConverter context, ElementNode element) throws Exception {
		this.context = context;
		this.element = element;
	}
}
