/*
 * Checks that XMT documents survive load, validation and save through XmtaFile subclasses. Each
 * test writes text into a temporary directory, points filePath at it, and calls convertFile to
 * parse and check it. Results are read back through isValid, the document field or saveDocument.
 * The loadValidateAndSave helper reuses one holder for both the load and the save by repointing
 * filePath between the calls. Holder keeps every fired event so tests can check the level and text
 * of a reported schema error.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmtDocumentTest
{
  /**
   * This is the exact text the save must reproduce once line separators are normalised. Its
   * indentation, the &quot; and &amp; escapes and the trailing newline from the final empty string
   * joined after "</XMT-A>" all take part in the comparison.
   */
  static final String XMTA = String.join("\n",
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
    "<XMT-A xmlns=\"urn:mpeg:mpeg4:xmta:schema:2002\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:mpeg:mpeg4:xmta:schema:2002 xmt-a.xsd\">",
    "  <Header>",
    "    <InitialObjectDescriptor objectDescriptorID=\"IOD\">",
    "      <Profiles sceneProfileLevelIndication=\"Unspecified\"/>",
    "    </InitialObjectDescriptor>",
    "  </Header>",
    "  <Body>",
    "    <Replace>",
    "      <Scene>",
    "        <OrderedGroup DEF=\"N1\">",
    "          <children>",
    "            <Text string=\"&quot;a &amp; b&quot;\"/>",
    "          </children>",
    "        </OrderedGroup>",
    "      </Scene>",
    "    </Replace>",
    "    <par begin=\"2.5\">",
    "      <Delete atNode=\"N1\"/>",
    "    </par>",
    "  </Body>",
    "</XMT-A>", "");

  // Attributes in name order, the order the document keeps them in
  static final String XMTO = String.join("\n",
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
    "<XMT-O xmlns=\"urn:mpeg:mpeg4:xmto:schema:2002\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:mpeg:mpeg4:xmto:schema:2002 xmt-o.xsd\">",
    "  <head>",
    "    <layout metrics=\"pixel\" type=\"xmt/xmt-basic-layout\">",
    "      <topLayout height=\"240\" width=\"320\">",
    "        <region id=\"r1\" size=\"100 100\"/>",
    "      </topLayout>",
    "    </layout>",
    "  </head>",
    "  <body>",
    "    <par>",
    "      <seq>",
    "        <img dur=\"2s\" id=\"i1\" region=\"r1\" src=\"a.jpg\"/>",
    "        <string textLines=\"'hello'\">",
    "          <fontStyle size=\"12\"/>",
    "        </string>",
    "      </seq>",
    "    </par>",
    "  </body>",
    "</XMT-O>", "");

  /**
   * JUnit gives each test a fresh directory, so in.xml and out.xml never carry over from one test
   * to the next.
   */
  @TempDir
  Path dir;

  // A holder that keeps the events it reports
  static class Holder extends XmtaFile
  {
    /**
     * Events are appended in the order fireEvent receives them, so index 0 is the first one
     * reported.
     */
    final List<ConversionEvent> events = new ArrayList<ConversionEvent>();

    public void fireEvent(ConversionEvent event)
    {
      events.add(event);
    }
  }

  /**
   * Every step is asserted, and the saved text comes back with the platform line separator turned
   * into "\n". That lets it equal the constants, which are joined with "\n", on any operating
   * system. The schema directory argument is null here, so the default schema location is used.
   */
  private String loadValidateAndSave(XmtaFile holder, String text) throws Exception
  {
    Path in = dir.resolve("in.xml");
    Path out = dir.resolve("out.xml");
    Files.writeString(in, text);
    holder.filePath = in.toString();
    assertTrue(holder.convertFile(null, null, true));
    assertTrue(holder.isValid());
    // Repointing filePath after the load makes saveDocument write to out.xml and leaves in.xml as
    // written.
    holder.filePath = out.toString();
    assertTrue(holder.saveDocument());
    return Files.readString(out).replace(System.lineSeparator(), "\n");
  }

  @Test
  void xmtaAndXmtoLoadValidateAndSaveBackUnchanged() throws Exception
  {
    assertEquals(XMTA, loadValidateAndSave(new AudioStage(), XMTA));
    assertEquals(XMTO, loadValidateAndSave(new XmtoWriter(), XMTO));
  }

  @Test
  void documentBuiltByAStageSavesAndValidates() throws Exception
  {
    AudioStage stage = new AudioStage();
    stage.setSchemaLocation("xmt-a.xsd");
    // writeHeader must run before document is read, because the Body is appended to the root
    // element that the header step leaves in the document.
    assertTrue(stage.writeHeader());
    DomDocument document = stage.document;
    SceneNode body = document.createElement("Body");
    document.getDocumentElement().appendChild(body);
    SceneNode par = document.createElement("par");
    par.setAttribute("begin", "0");
    // appendChild returns the child it appended, so Insert goes inside par. The reload at the end
    // checks that this nesting was written to disk.
    body.appendChild(par).appendChild(document.createElement("Insert"));
    stage.filePath = dir.resolve("built.xmt").toString();
    assertTrue(stage.saveDocument());

    // A separate holder reads the saved file, so the assertion covers what reached the file and
    // not the builder's in-memory tree.
    Holder check = new Holder();
    check.filePath = stage.filePath;
    assertTrue(check.convertFile(null, null, true));
    assertEquals("par", check.document.getElementsByTagName("Insert").item(0).getParentNode()
      .getNodeName());
  }

  @Test
  void fileBreakingTheSchemaIsReportedWithLineAndMessage() throws Exception
  {
    Path in = dir.resolve("bad.xmt");
    // The renamed element sits on the nineteenth line of XMTA, counting the XML declaration as the
    // first. The error text must therefore start with that line and name the element.
    Files.writeString(in, XMTA.replace("<Delete atNode=\"N1\"/>", "<Remove atNode=\"N1\"/>"));
    Holder holder = new Holder();
    holder.filePath = in.toString();
    assertFalse(holder.convertFile(null, null, true));
    assertFalse(holder.isValid());
    ConversionEvent error = holder.events.get(0);
    assertEquals(3, error.level);
    assertTrue(error.text.startsWith("Error on line 19 column"), error.text);
    assertTrue(error.text.contains("Remove"), error.text);
  }

  @Test
  void schemaIsReadFromTheGivenLocation() throws Exception
  {
    // a schema directory whose XMT-A root may hold nothing: the same file no longer validates
    Files.writeString(dir.resolve("xmt-a.xsd"), String.join("\n",
      "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"",
      "  targetNamespace=\"urn:mpeg:mpeg4:xmta:schema:2002\" elementFormDefault=\"qualified\">",
      "  <xs:element name=\"XMT-A\"><xs:complexType/></xs:element>",
      "</xs:schema>"));
    Path in = dir.resolve("in.xmt");
    Files.writeString(in, XMTA);
    Holder holder = new Holder();
    holder.filePath = in.toString();
    // Passing dir as the schema directory makes validation read the xmt-a.xsd written there. The
    // input is the unchanged XMTA that validates in the first test, so the cvc-complex-type
    // failure can only come from that schema's empty root type.
    assertFalse(holder.convertFile(null, dir.toString(), true));
    assertTrue(holder.events.get(0).text.contains("cvc-complex-type"), holder.events.get(0).text);
  }
}
