package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** XMT-O to XMT-A through the converter that the o2a stage loads by name. */
class AlroFenConversionTest
{
  private final Vector messages = new Vector();

  private NodeFactory2 convert(String xmto) throws Exception
  {
    XmlParser in = new XmlParser();
    in.parse(new InputSource(new StringReader(xmto)));
    XmlParser out = new XmlParser();
    out.parse(new InputSource(new StringReader("<XMT-A></XMT-A>")));
    AlroFenBridge converter = (AlroFenBridge) Class.forName("unnamed.AlroFenConverter").newInstance();
    converter.addListener(new AlroFenListener()
    {
      public void warningMessage(ErrorEvent e) { messages.add(e.message); }
      public void infoMessage(ErrorEvent e) { messages.add(e.message); }
      public void elementPassFailure(ErrorEvent e) { messages.add(e.message); }
      public void preflightFailure(ErrorEvent e) { messages.add(e.message); }
      public void otherMessage(ErrorEvent e) { messages.add(e.message); }
    });
    converter.convert(in.document, out.document);
    return out.document;
  }

  @Test
  void shapesInAParBecomeSceneNodes() throws Exception
  {
    NodeFactory2 xmta = convert("<XMT-O><head><layout metrics='pixel' type='xmt/xmt-basic-layout'><topLayout width='320' height='240'>"
        + "<region id='r1' size='200 100'/></topLayout></layout></head>"
        + "<body><par dur='5s'><rectangle region='r1' size='40 20'/><circle region='r1' radius='10'/></par></body></XMT-O>");
    assertEquals(1, xmta.getElementsByTagName("Header").getLength());
    assertEquals(1, xmta.getElementsByTagName("Rectangle").getLength());
    assertEquals(1, xmta.getElementsByTagName("Circle").getLength());
    assertTrue(messages.isEmpty(), messages.toString());
  }

  // begin times of the pars that insert the group of the element with this id
  private static String insertTimes(NodeFactory2 xmta, String id)
  {
    StringBuffer times = new StringBuffer();
    BoxList inserts = xmta.getElementsByTagName("Insert");
    for (int i = 0; i < inserts.getLength(); i++)
    {
      SceneNode insert = (SceneNode) inserts.item(i);
      NodeList2 group = insert.getFirstChild();
      if (group instanceof SceneNode && ((SceneNode) group).getAttribute("DEF").endsWith("_" + id))
        times.append(((SceneNode) insert.getParentNode()).getAttribute("begin")).append(' ');
    }
    return times.toString().trim();
  }

  @Test
  void repeatedSeqWithOffsetGivesTheInsertTimes() throws Exception
  {
    NodeFactory2 xmta = convert("<XMT-O><head><layout metrics='pixel' type='xmt/xmt-basic-layout'>"
        + "<topLayout width='320' height='240'><region id='r1' size='200 100'/></topLayout></layout></head>"
        + "<body><par><rectangle id='v' region='r1' size='40 20' dur='5s'/><seq begin='1s' repeatCount='2'>"
        + "<rectangle id='a' region='r1' size='10 10' dur='2s'/><circle id='b' region='r1' radius='5' dur='2s'/>"
        + "</seq></par></body></XMT-O>");
    assertEquals("0.0", insertTimes(xmta, "v"));
    assertEquals("1.0 5.0", insertTimes(xmta, "a"));
    assertEquals("3.0 7.0", insertTimes(xmta, "b"));
  }

  @Test
  void unknownElementAndBadValueAreReported() throws Exception
  {
    convert("<XMT-O><body><par dur='abc'><blob/></par></body></XMT-O>");
    assertEquals(2, messages.size(), messages.toString());
    assertTrue(((String) messages.get(0)).contains("<blob>"));
    assertTrue(((String) messages.get(1)).contains("abc"));
  }
}
