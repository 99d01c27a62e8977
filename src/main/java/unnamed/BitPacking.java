/*
 * The node coding tables of the BIFS codec: for every node type (in Mpeg4NodeTable order) the kind of
 * each field (eventIn, eventOut, field, exposedField), its data type, and the node data types (NDT,
 * Mpeg4NodeTable's SF...Node order) each node belongs to, with the local node codes of versions 1 and 2.
 * Field codes per mode: 0 DEF (field, exposedField), 1 IN (eventIn, exposedField), 2 OUT (eventOut,
 * exposedField). Field data types: 1 SFBool, 2 SFCommandBuffer, 3 SFColor, 5 SFFloat, 6 SFImage,
 * 7 SFInt32, 8 SFNode, 9 SFRotation, 10 SFScript, 11 SFString, 12 SFTime, 13 SFURL, 14 SFVec2f, 15 SFVec3f.
 */
package unnamed;

public class BitPacking
{
  private static final int WORLD = 30;
  private static final int[] NODE_OFFSETS = { 0, 100, 120 };
  private static final int[] NDT_COUNTS = { 0, 31, 38 };

  // I eventIn, O eventOut, F field, E exposedField; "X*" repeats X for every field of the node
  private static final String[] EXPOSURE = {
    "IIEEEEI", "EEEEEOO", "EEE", "EEEEEFFFOO", // 0
    "EEEEEEOO", "IIEEFF", "IIEFFEFF", "IIEFEFF", // 4
    "IIEEEEEEFF", "IIEEFF", "IEEEEEEEEEEO", "IEEO", // 8
    "IIEE", "E", "F", "E", // 12
    "IIEEFO", "E", "IEEO", "IIEFFEE", // 16
    "IIEFFEEEE", "IIEO", "FFFF", "E", // 20
    "E", "IEEO", "IEEO", "EEE", // 24
    "FFFFF", "EEEEEEOOO", "EEEEE", "EEEEEOOO", // 28
    "IEEEEFFFFFFFFF", "EEEEEE", "IIIIFFFFFFFFFF", "EEEEE", // 32
    "FFFF", "FFEE", "FFFFF", "E*", // 36
    "EEEEE", "EEEEEEEEE", "EEEIO", "FFFFFFFFF", // 40
    "IIEEEEE", "IIE", "EFF", "IIIIEEEEFFFFFFFFFF", // 44
    "IIIEEEFFFFF", "IIEEFFF", "IIEEFFF", "E", // 48
    "EFF", "IIEEEE", "IIEEEEEE", "IIEEEEEEEEEEEE", // 52
    "EEE", "IEEEFOO", "EEEEEE", "EEEE", // 56
    "EEEEEFFOO", "IEEEEEO", "E", "IEEO", // 60
    "IIEE", "IEEO", "EFF", "EEEEEOOO", // 64
    "EEEEEOOO", "EEEEEEE", "EE", "EE", // 68
    "IEEO", "IEEO", "EEEOOOOO", "EEEOOOOO", // 72
    "F*", "E", "IEEO", "EFF", // 76
    "EE", "EEEEEEEEEF", "EEEF", "F", // 80
    "EEEOOO", "EEEEEEEEEE", "EE", "IEO", // 84
    "EEEE", "E", "EEEE", "EEEEEOOOO", // 88
    "EOOOOOO", "IIEEEEEE", "IIEEEEEE", "IIIIIIIIIIIIIIIIOOOOOOOOOOOOOOOOEEEEEEEEE", // 92
    "IEEEEFOO", "EEEOOO", "EEEE", "FF", // 96
    "EEEEEEEEEE", "EEEEEE", "OEEEEEE", "E*", // 100
    "EE", "EEE", "FFFFFF", "FFFF", // 104
    "EEEEEEFEEEEEE", "EEEO", "EEEEEE", "EEEEEEEEEEEEEEEEEEE", // 108
    "IIEEEEEEEEEEO", "IIEEEEEOO", "IEEE", "EEEO", // 112
    "EEEEEEE", "EEEEOE", "EEEEEEEEO", "EOOOOO", // 116
  };

  // members of each node data type, in node order (every SF2DNode is an SF3DNode too)
  private static final int[][] NDT_NODES = {
    { 0, 1, 11, 18, 21, 26, 31, 35, 44, 45, 51, 53, 54, 55, 64, 68, 73, 74, 76, 78, 79, 80, 82, 86, 87, 91, 92, 94, 95, 99, 102, 112, 113, 114, 115, 117, 118, 119 }, // SF2DNode
    { 0, 1, 10, 11, 12, 16, 18, 21, 25, 26, 29, 30, 31, 35, 42, 44, 45, 51, 52, 53, 54, 55, 57, 61, 63, 64, 65, 67, 68, 69, 72, 73, 74, 75, 76, 78, 79, 80, 81, 82, 84, 85, 86, 87, 91, 92, 93, 94, 95, 96, 97, 99, 101, 102, 105, 108, 109, 112, 113, 114, 115, 117, 118, 119 }, // SF3DNode
    { 2 }, // SFAppearanceNode
    { 3, 4, 5, 6, 7, 8, 9 }, // SFAudioNode
    { 11 }, // SFBackground2DNode
    { 10 }, // SFBackground3DNode
    { 17 }, // SFColorNode
    { 24 }, // SFCoordinate2DNode
    { 23 }, // SFCoordinateNode
    { 33 }, // SFExpressionNode
    { 39 }, // SFFAPNode
    { 40 }, // SFFDPNode
    { 41 }, // SFFITNode
    { 36 }, // SFFaceDefMeshNode
    { 37 }, // SFFaceDefTablesNode
    { 38 }, // SFFaceDefTransformNode
    { 42 }, // SFFogNode
    { 43 }, // SFFontStyleNode
    { 13, 14, 15, 22, 27, 28, 32, 34, 47, 48, 49, 50, 70, 71, 77, 83, 88 }, // SFGeometryNode
    { 56 }, // SFLinePropertiesNode
    { 58, 59, 100, 110 }, // SFMaterialNode
    { 61 }, // SFNavigationInfoNode
    { 62 }, // SFNormalNode
    { 1, 4, 8, 51, 60 }, // SFStreamingNode
    { 89 }, // SFTextureCoordinateNode
    { 19, 20, 46, 60, 66, 116 }, // SFTextureNode
    { 90 }, // SFTextureTransformNode
    { 45, 53, 54, 64 }, // SFTopNode
    { 96 }, // SFViewpointNode
    { 98 }, // SFVisemeNode
    null, // SFWorldNode: every node
    {  }, // SFViewportNode
    { 103 }, // SFBAPNode
    { 104 }, // SFBDPNode
    { 106 }, // SFBodyDefTableNode
    { 107 }, // SFBodySegmentConnectionHintNode
    { 111 }, // SFPerceptualParameterNode
    { 112, 113 }, // SFTemporalNode
  };

  private static final String[] TYPE_NAMES = { "", "Bool", "CommandBuffer", "Color", "", "Float", "Image",
    "Int32", "Node", "Rotation", "Script", "String", "Time", "URL", "Vec2f", "Vec3f" };

  private static char exposure(int node, int field)
  {
    String e = EXPOSURE[node];
    return e.endsWith("*") ? e.charAt(0) : e.charAt(field);
  }

  private static boolean inMode(int node, int field, int mode)
  {
    char c = exposure(node, field);
    if (c == 'E')
      return true;
    return (mode == 0 && c == 'F') || (mode == 1 && c == 'I') || (mode == 2 && c == 'O');
  }

  private static int bitsFor(int count)
  {
    int bits = 0;
    while ((1 << bits) < count)
      bits++;
    return bits;
  }

  // Fields

  public static int getFieldCount(int node)
  {
    return Mpeg4NodeTable.getFieldTypes(node).length;
  }

  public static int countFields(int node)
  {
    return getFieldCount(node);
  }

  public static int fieldCount(int node)
  {
    return getFieldCount(node);
  }

  public static boolean hasField(int node, int field)
  {
    return inMode(node, field, 0);
  }

  public static boolean isBitSet(int node, int field)
  {
    return inMode(node, field, 0);
  }

  public static boolean isSingleField(int node, int field)
  {
    return Mpeg4NodeTable.getFieldTypes(node)[field].startsWith("SF");
  }

  public static boolean isValueField(int node, int field)
  {
    return isSingleField(node, field);
  }

  public static int getFieldType(int node, int field)
  {
    String name = Mpeg4NodeTable.getFieldTypes(node)[field].substring(2);
    if (name.endsWith("Node"))
      return 8;
    for (int i = 1; i < TYPE_NAMES.length; i++)
      if (TYPE_NAMES[i].equalsIgnoreCase(name))
        return i;
    return 0;
  }

  public static int fieldType(int node, int field)
  {
    return getFieldType(node, field);
  }

  /** The node data type of a node field, -1 for other fields. */
  public static int getFieldNodeDataType(int node, int field)
  {
    String name = Mpeg4NodeTable.getFieldTypes(node)[field];
    if (!name.endsWith("Node"))
      return -1;
    return Mpeg4NodeTable.getNodeDataTypeIndex("SF" + name.substring(2));
  }

  public static int getNodeDataType(int node, int field)
  {
    return getFieldNodeDataType(node, field);
  }

  public static int fieldDepth(int node, int field)
  {
    return getFieldNodeDataType(node, field);
  }

  public static int bitIndex(int node, int field)
  {
    return getFieldNodeDataType(node, field);
  }

  public static int bitsNeeded(int node, int field)
  {
    return getFieldNodeDataType(node, field);
  }

  // Field codes per mode

  public static int getFieldIndexBits(int node, int mode)
  {
    int count = 0;
    for (int i = getFieldCount(node) - 1; i >= 0; i--)
      if (inMode(node, i, mode))
        count++;
    return bitsFor(count);
  }

  public static int getFieldCodeBits(int node, int mode)
  {
    return getFieldIndexBits(node, mode);
  }

  /** The code of field (all-fields index) in the mode, -1 if the mode has no such field. */
  public static int getFieldCode(int node, int field, int mode)
  {
    if (!inMode(node, field, mode))
      return -1;
    int code = 0;
    for (int i = 0; i < field; i++)
      if (inMode(node, i, mode))
        code++;
    return code;
  }

  /** The all-fields index of the field with that code in the mode, -1 if none. */
  public static int getFieldId(int node, int code, int mode)
  {
    for (int i = 0; i < getFieldCount(node); i++)
      if (inMode(node, i, mode) && code-- == 0)
        return i;
    return -1;
  }

  public static int getFieldIndex(int node, int code, int mode)
  {
    return getFieldId(node, code, mode);
  }

  public static int packedBits(int node, int code, int mode)
  {
    return getFieldId(node, code, mode);
  }

  public static int bitIndexFor(int node, int code, int mode)
  {
    return getFieldId(node, code, mode);
  }

  public static int toFieldId(int node, int code, int mode)
  {
    return getFieldId(node, code, mode);
  }

  /** The node data type of the field with that IN code. */
  public static int bitCountFor(int node, int inCode)
  {
    return getFieldNodeDataType(node, getFieldId(node, inCode, 1));
  }

  public static int fieldTypeOf(int node, int inCode)
  {
    return bitCountFor(node, inCode);
  }

  /** Reads a field code of the mode. */
  public static int readIndex(BitBuffer in, int node, int mode)
  {
    return in.readBits(getFieldIndexBits(node, mode));
  }

  public static int readFieldIndex(BitBuffer in, int node, int mode)
  {
    return readIndex(in, node, mode);
  }

  /** Writes the code of field (all-fields index) in the mode. */
  public static void writeIndex(BitBuffer out, int node, int mode, int field)
  {
    out.writeUnsignedBits(getFieldCode(node, field, mode), getFieldIndexBits(node, mode));
  }

  public static void writeFieldIndex(BitBuffer out, int node, int mode, int field)
  {
    writeIndex(out, node, mode, field);
  }

  // Node types per node data type and version

  public static int getVersionCount()
  {
    return NODE_OFFSETS.length - 1;
  }

  /** The number of node types up to and including the version. */
  public static int getNodeCount(int version)
  {
    return NODE_OFFSETS[version];
  }

  public static int getNodeDataTypeCount(int version)
  {
    return NDT_COUNTS[version];
  }

  private static boolean isMember(int version, int ndt, int node)
  {
    if (node < NODE_OFFSETS[version - 1] || node >= NODE_OFFSETS[version])
      return false;
    if (ndt == WORLD)
      return true;
    int[] members = NDT_NODES[ndt];
    for (int i = 0; i < members.length; i++)
      if (members[i] == node)
        return true;
    return false;
  }

  /** The number of node types of the version in the node data type. */
  public static int getMaxNodeCode(int version, int ndt)
  {
    int count = 0;
    for (int n = NODE_OFFSETS[version - 1]; n < NODE_OFFSETS[version]; n++)
      if (isMember(version, ndt, n))
        count++;
    return count;
  }

  /** Bits of a node code; code 0 passes on to the next version. */
  public static int getNodeTypeBits(int version, int ndt)
  {
    return bitsFor(getMaxNodeCode(version, ndt) + 1);
  }

  public static int getNodeCodeBits(int version, int ndt)
  {
    return getNodeTypeBits(version, ndt);
  }

  /** The code (from 1) of the node in the node data type of the version, 0 if it isn't in it. */
  public static int getNodeCode(int version, int ndt, int node)
  {
    if (!isMember(version, ndt, node))
      return 0;
    int code = 1;
    for (int n = NODE_OFFSETS[version - 1]; n < node; n++)
      if (isMember(version, ndt, n))
        code++;
    return code;
  }

  /** The node type with that code, -1 if none. */
  public static int getNodeType(int version, int ndt, int code)
  {
    for (int n = NODE_OFFSETS[version - 1]; n < NODE_OFFSETS[version]; n++)
      if (isMember(version, ndt, n) && --code == 0)
        return n;
    return -1;
  }

  /** Reads a node type coded for the node data type. */
  public static int readType(BitBuffer in, int ndt)
    throws RouteParseException
  {
    for (int version = 1; version <= getVersionCount(); version++)
    {
      int bits = getNodeTypeBits(version, ndt);
      int code = bits > 0 ? in.readBits(bits) : 0;
      if (code != 0)
      {
        int node = getNodeType(version, ndt, code);
        if (node < 0)
          throw new RouteParseException();
        return node;
      }
    }
    throw new RouteParseException();
  }

  /** Writes the node type for the node data type, passing on to its version with zero codes. */
  public static void writeHeader(BitBuffer out, int ndt, int node)
  {
    for (int version = 1; version <= getVersionCount(); version++)
    {
      int bits = getNodeTypeBits(version, ndt);
      out.writeUnsignedBits(getNodeCode(version, ndt, node), bits);
      if (node < NODE_OFFSETS[version])
        return;
    }
  }
}
