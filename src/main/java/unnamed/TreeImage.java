package unnamed;

import java.util.Hashtable;

/**
 * The XMT-O img element: an image file shown through an ImageTexture.
 */
public class TreeImage extends TransitionElement
{
  private Hashtable textureIds = new Hashtable(89);

  /** @return the DEF of the ImageTexture of one timing instance */
  public String getDefName(ElasId elasId)
  {
    String result = (String) textureIds.get(elasId);
    if (result == null)
    {
      result = IdManager.nextIdOfType(19);
      if (id != null && !id.equals(""))
        result = result + "_" + id;
      textureIds.put(elasId, result);
    }
    return result;
  }
}
