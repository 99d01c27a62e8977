package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

/*
 * One BIFS command of an access unit. It is coded with 2 bits for the command (0 insert, 1 delete,
 * 2 replace, 3 replace scene) and, but for a scene replacement, 2 bits for what it acts on (0 node,
 * 1 field, 2 indexed value, 3 route), then its body.
 */
public abstract class BifsCommand
{
  public int command;
  public int target;

  public BifsCommand(int command, int target)
  {
    this.command = command;
    this.target = target;
  }

  /** Reads one command; an access unit that ends too soon or holds an unknown code is refused. */
  public static BifsCommand read(BitBuffer in, BitfieldHeader header, Hashtable nodes)
    throws RouteParseException
  {
    try
    {
      int command = in.readBits(2);
      BifsCommand element = command == 3 ? new DescriptorEncoder() : create(command, in.readBits(2));
      if (element == null)
        throw new RouteParseException();
      element.readBody(in, header, nodes);
      return element;
    }
    catch (IndexOutOfBoundsException end)
    {
      throw new RouteParseException();
    }
  }

  // command classes by command * 4 + target, looked up by name like the node templates
  private static final String[] COMMANDS = {
    "InsertNodeCommand", null, "InsertOperation", "RouteInsert",
    "DeleteIdCommand", null, "DeleteFieldCommand", "DeleteRouteCommand",
    "ReplaceNodeCommand", "ReplaceFieldCommand", "ReplaceField", "ReplaceRouteCommand"
  };

  private static BifsCommand create(int command, int target)
  {
    String name = COMMANDS[command * 4 + target];
    try
    {
      return name == null ? null : (BifsCommand) Class.forName("unnamed." + name).newInstance();
    }
    catch (Exception noCommand)
    {
      return null;
    }
  }

  public void write(BitBuffer out, BitfieldHeader header, Hashtable nodes)
    throws RouteParseException
  {
    out.writeUnsignedBits(command, 2);
    if (command != 3)
      out.writeUnsignedBits(target, 2);
    writeBody(out, header, nodes);
  }

  public abstract void readBody(BitBuffer in, BitfieldHeader header, Hashtable nodes)
    throws RouteParseException;

  public abstract void writeBody(BitBuffer out, BitfieldHeader header, Hashtable nodes)
    throws RouteParseException;

  public abstract void print(int indent, PrintStream out, BifsHandler handler);

  public abstract void printXml(int indent, PrintStream out, BifsHandler handler);

  protected void indent(int count, PrintStream out)
  {
    for (int i = 0; i < count; i++)
      out.print(' ');
  }
}
