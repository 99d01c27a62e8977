package unnamed;

public class AudioDecoder2 extends AudioDecoder
{
  private ChannelState[] primaryStates = new ChannelState[16];
  private ChannelState[] secondaryStates = new ChannelState[16];
  private static float[][][] cosTableA = new float[2][2][2048];
  private static float[][][] cosTableB = new float[2][2][2048];
  private static float[][][] cosTableC = new float[2][2][2048];
  private static float[][][] cosTableD = new float[2][2][256];
  private static float[][]   cosTable = new float[2][256];
  private static final int[] bandLimits = {
    -1, 0, 0, 1, 1, 0, 0, 1, 1, 1, 1, 1 };
  private static float[][]   butterflyCoefs = new float[12][2048];
  private static HuffmanTable[] huffmanTables = new HuffmanTable[12];
  private static int[][] codeLengths   = new int[12][256];
  private static int[][] codeValues    = new int[12][256];
  private static HuffmanTable[][] codeTables = new HuffmanTable[12][256];
  private static int[][] indexTableC = new int[4][81];
  private static int[][] indexTableD = new int[4][81];
  private static int[][] indexTableE = new int[4][81];
  private static int[][] huffmanTableC = new int[4][81];
  private static int[][] huffmanTableD = new int[7][289];
  private static int[][] huffmanTableE = new int[7][289];

  private static final int[] codePageSizes = new int[12];

  static
  {
    codePageSizes[0] = "".length() / 3 - 1;
    codePageSizes[1] = "".length() / 2 - 1;
    codePageSizes[2] = "".length() / 2 - 1;
    codePageSizes[3] = "".length() / 2 - 1;
    codePageSizes[4] = "".length() / 2 - 1;
    codePageSizes[5] = "".length() / 2 - 1;
    codePageSizes[6] = "".length() / 2 - 1;
    codePageSizes[7] = "".length() / 2 - 1;
    codePageSizes[8] = "".length() / 2 - 1;
    codePageSizes[9] = "".length() / 2 - 1;
    codePageSizes[10] = "".length() / 2 - 1;
    codePageSizes[11] = "".length() / 2 - 1;
  }

  private static final int[] codeData1 = {};
  private static final int[] codeData2 = {};
  private static int[] codeInts1;
  private static int[] codeInts2;
  private static int[] codeInts3;
  private static int[] codeInts4;
  private static int[] codeInts5;
  private static int[] codeInts6;
  private static int[] codeInts7;
  private static int[] codeInts8;
  private static int[] codeInts9;
  private static int[] codeInts10;
  private static int[] codeInts11;
  private static int[] codeInts12;
  private static int[] codeInts13;

  static
  {
    // one read position shared by all the table decodes below
    int[] readPos = new int[1];
    codeInts1 = readIntArray("",
                             readPos);
    codeInts2 = readIntArray("",
                             readPos);
    codeInts3 = readIntArray("",
                             readPos);
    codeInts4 = readIntArray("",
                             readPos);
    codeInts5 = readIntArray("",
                             readPos);
    codeInts6 = readIntArray("",
                             readPos);
    codeInts7 = readIntArray("",
                             readPos);
    codeInts8 = readIntArray("",
                             readPos);
    codeInts9 = readIntArray("",
                             readPos);
    codeInts10 = readIntArray("",
                              readPos);
    codeInts11 = readIntArray("",
                              readPos);
    codeInts12 = readIntArray("",
                              readPos);
    codeInts13 = readIntArray("",
                              readPos);
  }

  private static float[][] floatTable = new float[4][256];
  private static final String[] categoryNames = { "", 
                                                  "", 
                                                  "", 
                                                  "", 
                                                  "", 
                                                  "", 
                                                  "", 
                                                  "" };
  
  private static final double[] doubleTable = {
    1.090507D, 1.189207D,
    1.414213D, 2.0D };

  private static float[] floatVecA = new float[8192];

  private static float[] gainTable = new float[256];
  private static float[][] floatGrid = new float[2][16];
  private static int[][]   bitReservoirs;

  static
  {
    bitReservoirs = new int[4][];
    int resSize1 = ""
      .length() / 4;
    int workInt1 = 0;
    for (int i = 0; i < 4; i++)
    {
      bitReservoirs[i] = new int[resSize1];
      workInt1 = readCharsInto(bitReservoirs[i],
                               "",
                                       workInt1);
    }
    initialized = false;
    initTables();
  }

  private static boolean initialized;
}
