package unnamed;

import org.w3c.dom.CDATASection;

/**
 * A CDATA section of a document (the project's name for org.w3c.dom.CDATASection).
 */
public interface PenEntry extends FontEntry, CDATASection {
}
