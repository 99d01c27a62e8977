package unnamed;

import java.io.PrintWriter;

/** 
 * This interface specifies the methods
 * <ul>
 * <li>getOutput
 * <li>getErrorOutput
 * <li>getNode
 * </ul>
 */

public interface LogSource {
	public PrintWriter getOutput();
	public PrintWriter getErrorOutput();
	public TreeNode getNode();
}
