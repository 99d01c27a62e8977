package unnamed;

public class IsmaValidator {

  public static final String[] HEX_DIGITS = {
    "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

  private TrackTable movie;

  private boolean verbose = false;

  private NodeFactory2 nodeFactory;

  private NodeFactory2 altNodeFactory;

  private int defaultSize = 32;

  private final boolean debug = false;

  // Set when the object type indication of the last decoder config read was 2.
  private boolean objectTypeIsTwo = false;

  private int parseEsDescrUpdate(byte[] data, int length, int b, SceneNode parent) {
    int retValue = 0;
    SceneNode node = nodeFactory.getObject("ES_DescrUpdate");
    parent.addChild(node);

    if (length < 2) {
      return retValue;
    }

    int remainingSize = length;
    int sbai1 = 0;
    int sbai2 = 0;
    int sbai3 = 0;
    int sbai4 = 0;
    int sbai5 = 0;

    int odIdHigh = data[b];
    ++b;
    if (odIdHigh < 0) {  // Fixup unsigned.
      odIdHigh += 256;
    }
    int odIdLow = data[b];
    ++b;
    if (odIdLow < 0) {  // Fixup unsigned.
      odIdLow += 256;
    }
    remainingSize -= 2;

    // The id is the first byte followed by the top two bits of the second one.
    node.setAttribute("OdId", String.valueOf((odIdHigh << 2) + (odIdLow >> 6)));
    return parseEsDescriptors(data, remainingSize, b, node);
  }

  private int parseIpmpDescrRemove(byte[] data, int length, int b, SceneNode parent) {
    int retValue = 0;
    int commandTag;
    SceneNode node = nodeFactory.getObject("IPMP_DescrRemove");
    parent.addChild(node);

    int remainingSize = length;

    int count;

    String str = "";
    for (count = 0; count < remainingSize; ++count) {
      commandTag = data[b];
      ++b;
      if (commandTag < 0) {
        commandTag += 256;
      }
      if (count > 0) {
        str = str + " ";
      }
      str = str + (new Integer(commandTag)).toString();
    }
    node.setAttribute("IpmpId", str);

    return retValue;
  }

  /**
   * Please note that this code does NOT really check everything properly, but it should
   * find the most obvious bugs.
   */
  private int parseIpmpDescrUpdate(byte[] data, int length, int b, SceneNode parent) {
    int retValue = 0;
    int commandTag;

    parent.addChild(nodeFactory.getObject("IPMP_DescrUpdate"));

    int rem_sz = length;
    int commandSize, tagSize, lenSize;
    int sbai1 = 0;
    int sbai2 = 0;
    int sbai3 = 0;
    int sbai4 = 0;
    int sbai5 = 0;

    while (rem_sz > 1) {
      commandTag = data[b];
      ++b;
      --rem_sz;
      if (commandTag < 0) {  // Fixup unsigned.
        commandTag += 256;
      }

      commandSize = 0;
      tagSize = data[b];
      if (tagSize < 0) {  // Fixup unsigned.
        tagSize += 256;
      }
      ++b;
      rem_sz--;
      while ((tagSize & 0x80) != 0 && rem_sz > 0) {
        commandSize = commandSize + (tagSize & 0x7f) << 7;
        tagSize = data[b];
        if (tagSize < 0) {  // Fixup unsigned.
          tagSize += 256;
        }
        ++b;
        --rem_sz;
      }
      commandSize += tagSize;

      if (commandSize > rem_sz || commandSize < 0) {
        System.out.println("Invalid IPMP descriptor, size=" + commandSize);
        commandSize = rem_sz;
        retValue = 1;
      }

      switch (commandTag) {
        case 0x0B:
          // Expected tag; its contents are skipped below.
          break;

        default:
          System.out.print("Invalid IPMP Descriptor Tag (" + commandTag);
          System.out.println("), Size=" + commandSize);
          retValue = 1;
          break;
      }

      b += commandSize;
      rem_sz -= commandSize;
    }

    if (rem_sz > 0) {
      byte sbai = data[b];
      ++b;
      --rem_sz;
      retValue = 1;
    }

    return retValue;
  }

  private int parseObjectDescrRemove(byte[] data, int length, int b, SceneNode parent) {
    int retValue = 0;
    SceneNode node = nodeFactory.getObject("ObjectDescrRemove");
    parent.addChild(node);

    int rem_sz = length;

    // Check the ids, 10 bits each
    int count = rem_sz * 8 / 10;
    if (count < 1) {
      return retValue;
    }

    String str = "";

    int shift = 0;
    int code = data[b];
    ++b;
    int id;
    if (code < 0) {  // Fix up unsignedness.
      code += 256;
    }
    for (int i = 0; i < count; ++i) {
      shift += 2;
      int upper = code << shift;
      int next = data[b];
      ++b;
      if (next < 0) {  // Fix up unsignedness.
        next += 256;
      }
      int lower = next >> (8 - shift);
      code = next - (lower << (8 - shift));
      id = upper + lower;
      if (i > 0) {
        str = str + " ";
      }
      str = str + (new Integer(id)).toString();

      if (shift >= 8 && i + 1 < count) {
        code = data[b];
        ++b;
        if (code < 0) {  // Fix up unsignedness.
          code += 256;
        }
        shift = 0;
      }
    }
    node.setAttribute("OdId", str);

    return retValue;
  }

  /**
   * parseObjectDescrUpdate : parse ObjectDescrUpdate
   */
  private int parseObjectDescrUpdate(byte[] data, int length, int b, SceneNode parent) {
    int retValue = 0;
    int commandTag;
    int commandSize;
    int tagSize, lenSize;

    int rem_sz = length;
    int sbai1 = 0;
    int sbai2 = 0;
    int sbai3 = 0;
    int sbai4 = 0;
    int sbai5 = 0;
    int sbai6 = 0;

    NodeList2 list = nodeFactory.getObject("ObjectDescrUpdate");
    parent.addChild(list);

    while (rem_sz > 1) {
      commandTag = data[b];
      ++b;
      --rem_sz;
      if (commandTag < 0) {  // Fixup unsigned.
        commandTag += 256;
      }

      commandSize = 0;
      tagSize = data[b];
      if (tagSize < 0) {  // Fixup unsigned.
        tagSize += 256;
      }
      ++b;
      --rem_sz;
      while ((tagSize & 0x80) != 0 && rem_sz > 0) {
        commandSize = commandSize + (tagSize & 0x7f) << 7;
        tagSize = data[b];
        if (tagSize < 0) {  // Fixup unsigned.
          tagSize += 256;
        }
        ++b;
        --rem_sz;
      }

      commandSize += tagSize;
      if (commandSize > rem_sz || commandSize < 0) {
        System.out.println("Invalid Od Descriptor, size=" + commandSize);
        commandSize = rem_sz;
        retValue = 1;
      }

      int b_data = 0;
      SceneNode od;
      switch (commandTag) {
      case 0x01:
      case 0x11:

        od = nodeFactory.getObject("ObjectDescriptor");
        list.addChild(od);

        if (commandSize > 1) {
          b_data = data[b];
          ++b;
          if (b_data < 0) {
            b_data += 256;  // Fixup unsignedness.
          }
          int tmp = data[b];
          ++b;
          if (tmp < 0) {
            tmp += 256;  // Fixup unsignedness.
          }
          b_data = (b_data << 2) + (tmp >> 6);
          commandSize -= 2;
          rem_sz -= 2;
          od.setAttribute("OdId", String.valueOf(b_data));
        }
        if (commandSize > 1) {
          retValue = parseEsDescriptors(data, commandSize, b, od);
        }
        break;

      default:
        System.out.print("Invalid Od Descriptor Tag (" + commandTag);
        System.out.println("), size=" + commandSize);
        retValue = 1;
        break;
      }

      b += commandSize;
      rem_sz -= commandSize;
    }

    if (rem_sz > 0) {
      byte sbai = data[b];
      ++b;
      --rem_sz;
      retValue = 1;
    }

    return retValue;
  }

  private byte[] extractDecoderSpecificInfo(byte[] data, int length) {
    int b = 0, ret = 0;
    int sbai1 = 0, sbai2 = 0, sbai3 = 0, sb3 = -1, sbai5 = -1;
    byte[] dsi = null;
    int sbai6 = 0, streamFlagsHolder = 0, sbai8 = 0, sbai9 = 0, sbai10 = -1, sb10 = -1;
    String sbai12 = null;
    int sbai13 = 0, sbai14 = 0, sbai16 = 0, sbai15 = 0;

    int tagSize = 0;
    for (; b < length; b += tagSize) {
      int tag = readUnsignedByte(data, b);
      ++b;

      tagSize = 0;
      int tmp = readUnsignedByte(data, b);
      ++b;

      while ((tmp & 0x80) != 0) {
        tagSize = tagSize + (tmp & 0x7f) << 7;
        tmp = readUnsignedByte(data, b);
        ++b;
      }

      tagSize += tmp;
      if (tagSize < 0 || tagSize > length - b) {
        tagSize = length - b;
      }

      switch (tag) {

      case 0x0F:
      {
        int hi = readUnsignedByte(data, b);
        ++b;
        int lo = readUnsignedByte(data, b);
        ++b;
        int code = hi << 8;
        code += lo;
      }
      break;

      case 0x03:    // ES_Descriptor
      {
        if (tagSize > 2) {
          tmp = readUnsignedByte(data, b);
          ++b;
          --tagSize;
          int esid = tmp << 8 ;
          tmp = readUnsignedByte(data, b);
          ++b;
          --tagSize;
          esid += tmp;
        }
        if (tagSize > 1) {
          streamFlagsHolder = readUnsignedByte(data, b);
          ++b;
          --tagSize;
        }
        int stflags = streamFlagsHolder >> 5;
        int spri = streamFlagsHolder - (stflags << 5);
        if (( stflags & 0x4) != 0) {
          if (tagSize > 2) {
            tmp = readUnsignedByte(data, b);
            ++b;
            --tagSize;
            int dependsOnEsId = tmp << 8;
            tmp = readUnsignedByte(data, b);
            ++b;
            --tagSize;
            dependsOnEsId += tmp;
          }
        }
        if ((stflags & 0x2) != 0) {
          if (tagSize > 2) {
            tmp = readUnsignedByte(data, b);
            ++b;
            --tagSize;
            int stsl = tmp;
            if (stsl > length - b) {
              stsl = length - b;
            }
            if (stsl > 0) {
              // Read the string
              sbai12 = new String(data, b, stsl);
              b += stsl;
              tagSize -= stsl;
            }
          }
        }
        while (tagSize > 1) {
          tmp = readUnsignedByte(data, b);
          ++b;
          --tagSize;
          int tagSize4 = 0;
          int tag4 = readUnsignedByte(data, b);
          ++b;
          --tagSize;
          while ((tag4 & 0x80) != 0) {
            tagSize4 = tagSize4 + (tag4 & 0x7f) << 7;
            tag4 = readUnsignedByte(data, b);
            ++b;
            --tagSize;
          }
          tagSize4 += tag4;
          if (tagSize4 > tagSize || tagSize4 < 0) {
            tagSize4 = tagSize;
          }
          tagSize -= tagSize4;
          switch (tmp) {
          case 0x04:  // DecoderConfigDescriptor
          {
            tmp = readUnsignedByte(data, b);
            ++b;
            --tagSize4;
            int ots = tmp;
            tmp = readUnsignedByte(data, b);
            ++b;
            --tagSize4;
            int ststr = tmp >> 2;
            b += 3;
            tagSize4 -= 3;
            b += 4;
            tagSize4 -= 4;
            b += 4;
            tagSize4 -= 4;

            if (tagSize4 > 1) {
              tmp = readUnsignedByte(data, b);
              ++b;
              --tagSize4;
              if (tmp != 0x05) {
                return dsi;
              } else {
                int dsiSize = 0;
                tag4 = readUnsignedByte(data, b);
                ++b;
                --tagSize4;
                while ((tag4 & 0x80) != 0) {
                  dsiSize = dsiSize + (tag4 & 0x7f) << 7;
                  tag4 = readUnsignedByte(data, b);
                  ++b;
                  --tagSize4;
                }
                dsiSize += tag4;
                if (dsiSize > tagSize4) {
                  dsiSize = tagSize4;
                }
                if (dsiSize > length - b) {
                  dsiSize = length - b;
                }
                if (dsiSize < 0) {
                  dsiSize = 0;
                }

                // We now have the length and start of the decoder specific info
                switch (ststr) {
                case 0x01:
                case 0x02:
                case 0x04:
                case 0x05:
                case 0x06:
                case 0x07:
                case 0x08:
                  return dsi;

                case 0x03:
                  dsi = new byte[dsiSize];
                  if (ots == 2) {
                    objectTypeIsTwo = true;
                  } else {
                    objectTypeIsTwo = false;
                  }
                  for (int i = 0; i < dsiSize; ++i) {
                    dsi[i] = (byte) readUnsignedByte(data, b);
                    ++b;
                  }
                  return dsi;

                default:
                  return dsi;
                }
              }
            }
            break;
          }

          case 0x06:
            ++b;
            --tagSize4;
            break;

          case 0x09:
          case 0x0A:
          case 0x0C:
          case 0x43:
            return dsi;

          case 0x50:
          {
            int first = 0;
            first = (first << 8) + readUnsignedByte(data, b);
            ++b;
            first = (first << 8) + readUnsignedByte(data, b);
            ++b;
            tagSize4 -= 2;

            int second = 0;
            second = (second << 8) + readUnsignedByte(data, b);
            ++b;
            second = (second << 8) + readUnsignedByte(data, b);
            ++b;
            tagSize4 -= 2;

            b += 4;
            tagSize4 -= 4;
            b += 4;
            tagSize4 -= 4;
            b += 4;
            tagSize4 -= 4;
            if (first != 0) {
              b += 2;
              tagSize4 -= 2;
            }
            if (second != 0) {
              b += 2;
              tagSize4 -= 2;
              b += 2;
              tagSize4 -= 2;
            }
            break;
          }

          default:
            return dsi;
          }
        }
        break;
      }
      default:
        System.out.print("Invalid ES Descriptor Tag (" + tag);
        System.out.println("), Size=" + tagSize);
        ret = 1;
        break;
      }
    }
    return dsi;
  }
}
