/*
 * Parses an XMT-O body, turns it into the converter's element tree, runs the attribute pass over
 * it and builds a TimeGraphManager from the tree's id and key tables. Each test then reads the
 * first interval of an element's first life cycle. Offsets are in milliseconds.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The XMT-O time rules as the converter resolves them: its element tree fed to TimeGraphManager. */
class TimeResolutionTest
{
  private ElementNode root;
  private TimeGraphManager graph;

  private void load(String body) throws Exception
  {
    XmlParser parser = new XmlParser();
    // Wraps the snippet in the XMT-O root and body so tests pass only the body content.
    parser.parse(new InputSource(new StringReader("<XMT-O><body>" + body + "</body></XMT-O>")));
    AlroFenConverter converter = new AlroFenConverter();
    root = converter.createElement((SceneNode) parser.document.getDocumentElement());
    validate(root);
    graph = new TimeGraphManager(converter, root.idTable, root.keyTable, root);
  }

  // the converter's syntax pass, which sets each element's timing attributes
  private static void validate(ElementNode node)
  {
    // Recursion stops below an element whose attributes fail validation.
    if (node.validateAttributes())
      for (Object child : node.getChildren())
        validate((ElementNode) child);
  }

  private TimingNode2 interval(String id)
  {
    // Finds the element by id, then its life cycles by unique key, and takes the first segment of
    // the first cycle.
    Vector cycles = graph.getLifeCycles(((ElementNode) root.idTable.get(id)).uniqueKey);
    return (TimingNode2) ((SegmentBuilder) cycles.firstElement()).segments.firstElement();
  }

  @Test
  void beginOffsetShiftsTheActiveInterval() throws Exception
  {
    load("<par><rectangle id='a' begin='1s' dur='2s' size='10 10'/></par>");
    assertEquals(1000, interval("a").beginTime.offset);
    assertEquals(2000, interval("a").baseDuration.offset);
  }

  @Test
  void longClockValueKeepsItsMilliseconds() throws Exception
  {
    load("<par><rectangle id='a' dur='5:00:00.001' size='10 10'/></par>");
    // Five hours is 18000000 ms, plus the 1 ms fraction.
    assertEquals(18000001, interval("a").baseDuration.offset);
  }

  @Test
  void seqChildStartsWhenItsPredecessorEnds() throws Exception
  {
    load("<seq><rectangle id='a' dur='2s' size='10 10'/><circle id='b' begin='0.5s' dur='2s' radius='5'/></seq>");
    assertEquals(0, interval("a").beginTime.offset);
    // b begins 0.5 s after a ends at 2 s, so 2000 + 500.
    assertEquals(2500, interval("b").beginTime.offset);
  }

  @Test
  void repeatCountRepeatsTheSimpleDuration() throws Exception
  {
    load("<par><rectangle id='a' dur='2s' repeatCount='3' size='10 10'/></par>");
    TimingNode2 a = interval("a");
    // Three repeats of 2 s give 6000; the later repeats begin at 2000 and 4000, one begin
    // reference each.
    assertEquals(6000, a.baseDuration.offset);
    assertEquals(3, a.elasIds.size());
    assertEquals(2000, ((TimingAttribute) a.beginRefs.elementAt(0)).offset);
    assertEquals(4000, ((TimingAttribute) a.beginRefs.elementAt(1)).offset);
  }

  @Test
  void repeatedSeqStartsItsChildrenAfreshEachIteration() throws Exception
  {
    load("<seq repeatCount='2'><rectangle id='a' dur='2s' size='10 10'/><circle id='b' dur='2s' radius='5'/></seq>");
    // The second life cycle of b: one pass of the seq lasts 4 s, so b's interval in that pass
    // starts at 4000 + 2000.
    Vector second = ((SegmentBuilder) graph.getLifeCycles(((ElementNode) root.idTable.get("b")).uniqueKey).elementAt(1)).segments;
    assertEquals(1, second.size());
    assertEquals(6000, ((TimingNode2) second.firstElement()).beginTime.offset);
  }

  @Test
  void restartNeverAndWhenNotActiveKeepTheFirstInterval() throws Exception
  {
    load("<par dur='8s'><rectangle id='a' begin='0s;1s' dur='3s' size='10 10' restart='never'/>"
        + "<rectangle id='b' begin='0s;1s' dur='3s' size='10 10' restart='whenNotActive'/>"
        + "<rectangle id='c' begin='0s;1s' dur='3s' size='10 10'/></par>");
    // With restart never or whenNotActive, the 1 s begin is ignored while active and the 3 s
    // interval stands; by default that begin cuts c's first interval to 1000.
    assertEquals(3000, interval("a").baseDuration.offset);
    assertEquals(3000, interval("b").baseDuration.offset);
    assertEquals(1000, interval("c").baseDuration.offset);
  }

  @Test
  void freezeHoldsUntilTheParentEndsAndRemoveDoesNot() throws Exception
  {
    load("<par dur='5s'><rectangle id='a' dur='2s' fill='freeze' size='10 10'/>"
        + "<rectangle id='b' dur='2s' fill='remove' size='10 10'/></par>");
    // freeze extends the end to the parent's 5 s; remove ends at the 2 s duration.
    assertEquals(5000, interval("a").endOffset.offset);
    assertEquals(2000, interval("b").endOffset.offset);
  }
}
