/*
 * Works out the on-screen size of a media element and keeps its transIn and transOut attributes.
 * getMediaBounds asks a decoder for the media's dimensions and falls back to the explicit bounds.
 * getBounds may adjust that box and intersects it with the explicit anchor when there is one.
 * getIdFor gives each component one cached generated id.
 */
package unnamed;

import java.awt.Dimension;
import java.util.Hashtable;

public abstract class TransitionElement
    extends ExternalElement implements DefsIdProvider {
  private Hashtable idByNode = new Hashtable(89);
  private String transIn = null;
  private String transOut = null;

  /**
   * A box whose first corner has a -1 coordinate is unknown and is returned untouched. Otherwise
   * the first point carries the width and height, and the second the origin (0, 0).
   */
  public Point2[] getBounds(boolean lookup) {
    Point2[] defaultBox = getMediaBounds();
    if (defaultBox[0].x == -1 || defaultBox[0].y == -1) {
      return defaultBox;
    }
    if (lookup) {
      adjustBounds(defaultBox, true);
    }
    Point2 anchor = getExplicitBounds();
    if (anchor != null) {
      Point2[] intersectionBox = new Point2[2];
      intersectionBox[0] = anchor;
      intersectionBox[1] = new Point2(0.0, 0.0);
      // The anchor is put in the same two-point form, size then origin, before the intersection.
      return Point2.intersectBoxes(defaultBox, intersectionBox);
    } else {
      return defaultBox;
    }
  }

  public Point2[] getMediaBounds() {
    boolean defaultUsed   = false;
    Point2[] boundingBox = new Point2[2];
    boundingBox[0] = new Point2(-1.0, -1.0);
    boundingBox[1] = new Point2(0.0, 0.0);
    String url = getCanonicalPath();
    if (url != null && url.length() > 0) {
      DecoderConfig decoder = new DecoderConfig(url);
      int code = decoder.getMediaKind();
      // Only a non-zero media kind reads the decoder's dimension; a kind of 0, like a missing
      // path, uses the fallback.
      if (code != 0) {
        Dimension size = decoder.getDimension();
        boundingBox[0] = new Point2(size.getWidth(), size.getHeight());
      }
      else {
        defaultUsed = true;
      }
    }
    else {
      defaultUsed = true;
    }
    // fall back to the anchor when the media size is unknown
    if (defaultUsed) {
      Point2 anchor = getExplicitBounds();
      if (anchor != null) {
        boundingBox[0] = anchor;
      }
    }
    return boundingBox;
  }

  /**
   * The first call for a component generates an id of type 39, suffixed with "_" plus this
   * element's id when it has one. Later calls return the cached id, and a null component throws in
   * Hashtable.
   */
  public String getIdFor(ElasId component) {
    String definitionId = (String) idByNode.get(component);
    if (definitionId == null) {
      definitionId = IdManager.nextIdOfType(39);
      String mediaId = this.id;
      if (mediaId != null && !mediaId.equals("")) {
        definitionId = 
            new StringBuffer().append(definitionId).append("_").append(
                mediaId).toString();
      }
      idByNode.put(component, definitionId);
    }
    return definitionId;
  }

  public String getTransIn() {
    return transIn;
  }

  public String getTransOut() {
    return transOut;
  }

  public boolean setAttribute(String name, String value) {
    boolean accepted = super.setAttribute(name, value);
    if ("transIn".equals(name)) {
      transIn = value;
      return true;
    }
    else if ("transOut".equals(name)) {
      transOut = value;
      return true;
    }
    return accepted;
  }

}
