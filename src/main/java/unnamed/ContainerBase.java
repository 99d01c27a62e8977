/*
 * Base tree node for timing containers that keeps its owning ContainerTree and, when a tree is
 * given, takes the tree's error writer as out and its output writer as log.
 */
package unnamed;

import java.io.PrintWriter;

public class ContainerBase extends TreeNode {
  private static boolean debug = false;
  public ContainerTree tree = null;
  public PrintWriter out = null;
  public PrintWriter log = null;
  
  public ContainerBase() {
    // Builds a detached node with id -1 and no tree, so tree, out and log all stay null.
    this(null, new Integer(-1), null);
  }
  
  public ContainerBase(ContainerTree tree, Integer id, TreeNode parent) {
    super(null, id, parent);
    this.tree = tree;
    if(tree != null) {
      this.out = tree.getErrorOutput();
      this.log = tree.getOutput();
    }
  }
  
  public TreeNode getContextRoot() { return this.tree.getNode(); }
}
