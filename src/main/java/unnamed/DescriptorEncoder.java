package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/*
 * The scene replacement command: 8 flag bits (6 reserved, USENAMES, PROTOs), a new top node
 * (SFTopNode) and the scene's routes. This codec writes no names and no PROTOs.
 */
public class DescriptorEncoder extends BifsCommand
{
  private static final int TOP_NODE = 27;

  public BifsNode descriptor;
  public RouteList routes;

  public DescriptorEncoder()
  {
    super(3, 0);
  }

  public DescriptorEncoder(BifsNode descriptor)
  {
    this();
    this.descriptor = descriptor;
  }

  public void print(int depth, PrintStream out, BifsHandler handler)
  {
    indent(depth + 2, out);
    out.print("REPLACE SCENE BY ");
    DefUseNode scene = NodeFactory.decodeNode(descriptor);
    if (scene != null)
    {
      scene.traverse(new FieldUpdateHandler(handler), 512, 16, 0, new Transforms.Transform(), true, null, 0L, null);
      scene.printData(depth + 4, out);
    }
    else
      out.print("ERROR");
    out.println();
    if (routes != null)
      routes.printRoutes(depth + 4, out);
  }

  public void printXml(int depth, PrintStream out, BifsHandler handler)
  {
    indent(depth + 2, out);
    out.println("<Replace><Scene>");
    DefUseNode scene = NodeFactory.decodeNode(descriptor);
    if (scene != null)
    {
      scene.traverse(new FieldUpdateHandler(handler), 512, 16, 0, new Transforms.Transform(), true, null, 0L, null);
      scene.printCompact(depth + 4, out);
    }
    else
      out.print("<!-- INTERNAL ERROR -->");
    if (routes != null)
      routes.printRoutesXml(depth + 2, out);
    indent(depth + 2, out);
    out.println("</Scene></Replace>");
  }

  public void writeBody(BitBuffer out, BitfieldHeader header, Hashtable nodes)
  {
    out.writeUnsignedBits(0, 8);
    descriptor.setParent(null, TOP_NODE);
    descriptor.write(out);
    out.writeBoolean(routes != null);
    if (routes != null)
      routes.writeRoutes(out, header, nodes);
  }

  public void readBody(BitBuffer in, BitfieldHeader header, Hashtable nodes)
    throws RouteParseException
  {
    int flags = in.readBits(8);
    if ((flags & 1) != 0)
      throw new RouteParseException();
    header.trailing = (flags & 2) != 0;
    descriptor = BifsNode.read(in, header, nodes, null, TOP_NODE);
    if (in.readBoolean())
      routes = new RouteList(in, header, nodes);
  }
}
