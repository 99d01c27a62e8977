/*
 * Builds the object-descriptor part of a scene for one configured texture element: a par starting
 * at a begin time, holding an ObjectDescriptorUpdate whose ObjectDescriptor carries one
 * ES_Descriptor with decoder config, sync-layer config and a stream url. configure must run first,
 * since it sets the element that every other method reads. The ObjectDescriptor and ES_Descriptor
 * are registered in the element's shared name table under their ids, so later conversions can look
 * them up. Decoder details come from a DecoderConfig built once from the element's canonical path
 * and then cached.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base class for converting all XMedia elements that can possibly define an external ES_Descriptor. Emits
 * an ObjectDescriptorUpdate + <OD> + an ObjectDescriptor for the element.
 */
public abstract class ExternalElementConverter extends MappingBase {
    /**
     * Static, so turning it on enables debug logging for every instance.
     */
    private static boolean debug = false;

    private TextureElement externalElement = null;
    private DecoderConfig decoderInfo = null;
    /**
     * Loaded per instance; a missing bundle makes getBundle throw MissingResourceException during
     * construction.
     */
    private ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.ExternalElementRes", Locale
            .getDefault());

    /**
     * Always passes begin time 0; both ids come from the element that configure stored.
     */
    public boolean convert() {
        String objectDescId, esId;
        boolean result;
        objectDescId = externalElement.getObjectDescriptorId();
        esId = externalElement.getEsId();
        result = emitObjectDescriptor(new TimingAttribute(0), objectDescId, esId);
        return result;

    }

    /**
     * Returns true on every path that completes; the par is attached to the element through
     * addStartItem before its children are built.
     */
    private boolean emitObjectDescriptor(TimingAttribute begin, String objectDescriptorId, String esId) {
        DomDocument nodeFactory = ((ElementNode) externalElement).resourceLoader;
        Hashtable nameTable = ((ElementNode) externalElement).nameTable;

        SceneNode par = nodeFactory.createElement("par");
        // An element that begins before zero starts at zero, with a warning
        if (begin.isBefore(0)) {

            par.setAttribute("begin", AttributeFormatter.formatTime(0));
            Format formatter = new MessageFormat(messages.getString("b"));
            // The warning text shows the element as <name id="...">, with the id part only when
            // the id is non-empty.
            StringBuffer p1 = new StringBuffer();
            p1.append("<").append(((ElementNode) externalElement).xmlElement.getNodeName());
            String id = ((ElementNode) externalElement).id;
            if (id != null && !id.equals(""))
                p1.append(" ").append("id").append("=\"").append(id).append("\"");
            p1.append(">");
            log(2, 0, formatter.format(new Object[] { p1 }),
                    ((ElementNode) externalElement).xmlElement);
        } else {
            par.setAttribute("begin", AttributeFormatter.formatTime(begin.offset));
        }

        // Attach element:
        externalElement.addStartItem(par);

        // Add ObjectDescriptorUpdate
        DomNode odChild = par.appendChild(nodeFactory.createElement("ObjectDescriptorUpdate"));

        // Add od list
        odChild = odChild.appendChild(nodeFactory.createElement("OD"));

        // Add ObjectDescriptor
        SceneNode objectDescriptorUpdate = nodeFactory.createElement("ObjectDescriptor");
        objectDescriptorUpdate.setAttribute("objectDescriptorID", objectDescriptorId);

        // Hashtable rejects null keys and values, so objectDescriptorId must be non-null; a
        // repeated id replaces the earlier entry.
        nameTable.put(objectDescriptorId, objectDescriptorUpdate);
        odChild.appendChild(objectDescriptorUpdate);

        DomNode dc;

        // Add Descr
        DomNode esChildren = objectDescriptorUpdate.appendChild(nodeFactory.createElement("Descr"));

        // Add esDescr
        esChildren = esChildren.appendChild(nodeFactory.createElement("esDescr"));

        // Add ES_Descriptor
        SceneNode esDescriptor = nodeFactory.createElement("ES_Descriptor");
        esDescriptor.setAttribute("ES_ID", esId);
        // The same rule applies to esId; an ES id equal to the OD id would overwrite the OD entry,
        // since both share one table.
        nameTable.put(esId, esDescriptor);
        esChildren.appendChild(esDescriptor);

        // Add decConfigDescr
        esChildren = esDescriptor.appendChild(nodeFactory.createElement("decConfigDescr"));

        // Add DecoderConfigDescriptor
        SceneNode decoderConfig = nodeFactory.createElement("DecoderConfigDescriptor");

        decoderConfig.setAttribute("bufferSizeDB", "auto");
        DecoderConfig info = getDecoderInfo();
        decoderConfig.setAttribute("objectTypeIndication", Integer.toString(info.getObjectTypeIndication()));
        decoderConfig.setAttribute("streamType", Integer.toString(info.getStreamType()));
        esChildren.appendChild(decoderConfig);

        // Add DecSpecificInfo
        dc = decoderConfig.appendChild(nodeFactory.createElement("decSpecificInfo"));

        // Add DecoderSpecificInfo
        SceneNode decConfig = nodeFactory.createElement("DecoderSpecificInfo");
        decConfig.setAttribute("type", "auto");
        dc.appendChild(decConfig);

        // Add SLConfigDescr
        dc = esDescriptor.appendChild(nodeFactory.createElement("slConfigDescr"));

        // Add SLConfigDescriptor
        SceneNode slConfigDescriptor = nodeFactory.createElement("SLConfigDescriptor");
        dc.appendChild(slConfigDescriptor);

        // Add SLConfigDescriptor content
        SceneNode sl = nodeFactory.createElement("custom");
        sl.setAttribute("useAccessUnitStartFlag", "true");
        sl.setAttribute("timeStampResolution", "auto");
        sl.setAttribute("timeStampLength", "auto");
        slConfigDescriptor.appendChild(sl);

        // Add StreamSource
        SceneNode streamSource = nodeFactory.createElement("StreamSource");

        // Generate the url
        String url = "";
        String fileName = externalElement.getSource();

        // Relative sources get the dispatcher title prepended with no separator added, and all
        // backslashes, including those in the title, become slashes: title media\ plus a.mp4 gives
        // media/a.mp4.
        if (!StringUtil.isAbsoluteLocation(fileName)) {
            String baseUrl = ((ElementNode) externalElement).eventDispatcher.title;
            url = url + baseUrl;
        }
        url = url + fileName;
        url = url.replace('\\', '/');
        streamSource.setAttribute("url", url);
        esDescriptor.appendChild(streamSource);
        return true;
    }

    /**
     * Built on first call from the element's canonical path and reused after that; needs configure
     * to have run.
     */
    public DecoderConfig getDecoderInfo() {
        if (decoderInfo == null)
            decoderInfo = new DecoderConfig(externalElement.getCanonicalPath());
        return decoderInfo;
    }

    /**
     * Runs the base setup first, then rejects any element that is not a TextureElement with an
     * empty-message Exception, leaving externalElement unset.
     */
    public void configure(AlroFenConverter mainConverter, ElementNode element) throws Exception {
        super.configure(mainConverter, element);

        if (!(element instanceof TextureElement)) {
            if (debug) this.log(1, 0, "XchXmediaChildrenExternalElement.init() - element="
                        + element + " is not an instance of XmediaChildrenExternalElement");
            throw new Exception("");
        }

        externalElement = (TextureElement) element;
        if (debug) this.log(1, 0,
                    "XchXmediaChildrenExternalElement.init() - treeXmediaChildExtElement_=" + externalElement);
    }
}
