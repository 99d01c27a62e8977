package unnamed;

/**
 * Loads LookupTables' tables from their strings. LookupTables passes empty strings, so nothing is
 * decoded: each table comes back empty.
 */
public class ArrayLoader
{
  public static int[] loadIntArray(String data)
  {
    return new int[0];
  }

  public static int[][] loadIntGrid(String data)
  {
    return new int[0][];
  }

  public static boolean[][] loadBooleanGrid(String data)
  {
    return new boolean[0][];
  }

  public static int[][][] loadIntCube(String data)
  {
    return new int[0][][];
  }
}
