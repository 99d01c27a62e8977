package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The XMT-O hotspots element: elements shown on top of the media element it is nested in,
 * placed in an OrderedGroup of that media.
 */
public class HotspotsElement extends GroupElementPositions
{
  private String groupId = null;

  private ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.HotspotsRes", Locale.getDefault());

  /** @return the DEF of the OrderedGroup that holds the hotspots */
  public String getElementId(ElasId elasId)
  {
    if (groupId == null)
    {
      groupId = IdManager.nextIdOfType(22);
      if (id != null && !id.equals(""))
        groupId = groupId + "_" + id;
    }
    return groupId;
  }

  /** hotspots nested in other hotspots are ignored */
  public boolean validateAttributes()
  {
    for (ElementTree node = parent; node != null; node = node.parent)
    {
      if (node instanceof HotspotsElement)
      {
        String text = new MessageFormat(resources.getString("a")).format(new Object[] { xmlElement.getTagName() });
        reportError(2, 0, text, xmlElement);
        detach();
        return false;
      }
    }
    return super.validateAttributes();
  }
}
