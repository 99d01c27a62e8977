/*
 * Receives control updates as typed values: numbers, integer pairs and ranges, text, a name,
 * boolean flags, enabled and visible states, plus a clear call.
 */
package unnamed;

public interface ControlSink {
	public void setFloat(float value);
	public void setInt(int value);
	public void setFloatValue(float value);
	public void setText(String str);
	public void setBoolean(boolean value);
	public void clear();
	public void setIntPair(int a, int b);
	public void setLong(long value);
	public void setIntRange(int start, int end);
	public void setFlag(boolean value);
	public void setEnabled(boolean visible);
	public void setName(String str);
	public void setVisible(boolean visible);
}
