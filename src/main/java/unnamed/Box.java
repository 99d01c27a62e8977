/*
 * A box tree node: init ties it to parent, type and uuid; readBoxes parses children from an input
 * range; write serializes it.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public interface Box
{
  void init(Box parent, String type, byte[] uuidValue) throws DataIOException;

  String getType();

  long getSize();

  long getPayloadSize();

  Box getParent();

  byte[] getData();

  long readBoxes(DataInput dataInput, long offset, long size) throws IOException, DataIOException;

  void write(RandomAccessFile file) throws IOException, DataIOException;
}
