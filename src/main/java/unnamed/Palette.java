package unnamed;

/**
  <code>Palette</code> encapsulates the information needed to define a palette table.
*/
public final class Palette extends GdiObject {
  /**
   Version number for this palette table.
  */									
  private int version;	
      
  /**
   The palette table entries.
  */          				
  private int[] entries;	                   			

  public Palette() {

      version = 0;
      entries = new int[256];

  }

  public Palette(int version, int[] entries) {

      this.version = version;
      this.entries = entries;

  }

  public String toString() {

      return super.toString() + "Palette" +
              "\r\n" + "  version = " + version +
              "\r\n" + "  palette = " + entries;

  }


}
