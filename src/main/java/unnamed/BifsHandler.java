package unnamed;

import java.io.PrintStream;

/*
 * Receives the BIFS access units that a scene's nodes hand on: dispatch, decode, and print them as
 * text or XML.
 */
public interface BifsHandler
{
  void dispatch();

  void decode(byte[] data);

  void print(int indent, PrintStream output, byte[] data);

  void printXml(int indent, PrintStream output, byte[] data);
}
