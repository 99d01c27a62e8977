/*
 * Holds an error's row, column, message, node and attribute, with the converter as the event
 * source. A null message is stored as an empty string.
 */
package unnamed;

import java.util.EventObject;

/**
 * Basic information record related to an Error
 */
public class ErrorEvent extends EventObject {
	public int row;
	public int column;
	public String message;
	private SceneNode node;
	private String attribute;

	/**
	 * Leaves node and attribute null.
	 */
	public ErrorEvent(AlroFenConverter source, int row, int column, String message) {
		this(source, row, column, message, null, null);
	}

	public ErrorEvent(AlroFenConverter source, int row, int column, String message, SceneNode node, String attribute) {
		super(source);
		this.row = row;
		this.column = column;
		this.message = message == null ? "" : message;
		this.node = node;
		this.attribute = attribute;
	}

}
