/*
 * Writes the object-descriptor commands that bring an external media element into a scene at one
 * time and remove it at another. The start or end time for one instance comes from the timing
 * graph. When the element's life cycle has segments, the time comes from the segment chosen by the
 * instance's interval and repeat indices. When it has none, the time comes from the element's
 * active interval. On success, addInsertMapping writes a par container holding an
 * ObjectDescriptorUpdate with the descriptor tree and stream source, and addDeleteMapping writes a
 * par holding an ObjectDescriptorRemove for the same descriptor id. If no usable time is found,
 * either method reports an error, detaches the node and returns false.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class ExternalElementTranslator 
extends NodeHandler
{
	/**
	 * When true, each mapping method reports its chosen time as a level-1 message.
	 */
	private static boolean DEBUG = false;
    /**
     * Filled on the first getDecoderInfo call from that node's canonical path, then reused for
     * every later node handled by this instance.
     */
    private DecoderConfig decoderInfo = null;
    private ResourceBundle messages;
    private ResourceBundle externalMessages; 
    
	public ExternalElementTranslator()
	{
        decoderInfo = null;
        // Both bundles use the default locale; key "h" of the first formats mapping failures, and
        // key "b" of the second formats the negative-start warning.
        this.messages  = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", 
                                                          Locale.getDefault());
        this.externalMessages  = ResourceBundle.getBundle("alrofen.resources.ExternalElementRes", 
                                                          Locale.getDefault());
	}

    /**
     * Finds the time at which this instance ends and schedules removal of its object descriptor
     * then. Within a segment, the last repeat ends at endOffset, and any earlier repeat j ends at
     * beginRefs[j]. Since addInsertMapping starts repeat j at beginRefs[j-1], repeat j ends where
     * repeat j+1 begins. For example, with three elasIds, repeat 0 ends at beginRefs[0] and repeat
     * 2 ends at endOffset.
     */
    public boolean addDeleteMapping(TextureElement node, ElasId current)
	{
        TimingAttribute endtime=null;
        // try to resolve the delete time; 
        // give up if all resolutions fail.
        boolean errorOccurred=false;

        TimeGraphManager timegraph=
            node.eventDispatcher.timeScheduler;
        // The life-cycle list for the element key is indexed by lifeCycleIndex, and the segment by
        // intervalIndex; both indices must be in range or elementAt throws.
        SegmentBuilder si=
            (SegmentBuilder)((timegraph.getLifeCycles(current.elementKey)).elementAt(
                current.lifeCycleIndex ) );
            Vector segments = si.segments;
        if ( segments.size() > 0 )
        {
            TimingNode2 ts = (TimingNode2)
                (segments.elementAt(current.intervalIndex));
            int j = current.repeatIndex;
            if ( ((ts.elasIds.size()) - 1)
            == j)
            {
                endtime=ts.endOffset;
            }
            else
            {
                endtime = 
                    (TimingAttribute)ts.beginRefs
                        .elementAt(j);
            }
        }
        else
        {
            // get active interval for current
            TimingResolver timegraphElement = 
                timegraph.getActiveInterval(
                    current.elementKey);
            // No active interval means no end time can be found.
            if (timegraphElement==null)
            {
                errorOccurred=true;
            }
            else 
            {
                TimingAttribute be=null;
                // An unresolved interval supplies its raw begin attribute; a resolved one computes
                // it.
                if (timegraphElement.isUnresolved())
                {
                    be = timegraphElement.begin;
                }
                else
                {
                    be = timegraphElement.resolveBegin();
                }
                if (be==null)
                {
                    errorOccurred=true;
                }
                else 
                {
                    // Only kinds 1 and 9 are accepted. Kind 9 still counts as success, but it
                    // returns true below before any remove command is written.
                    switch (be.kind)
                    {
                        case 1:
                        case 9:
                            endtime = be;
                            break;
                        default:
                            errorOccurred=true;
                    }
                }
            }
        }

        // The message argument is the element name, followed by id="..." when the id is non-empty.
        // It is reported at level 3 against the source XML element.
        if (errorOccurred)
        {
            // report error
            Format wc_formatter=new MessageFormat(this.messages.getString("h"));
            StringBuffer wc_param = new StringBuffer();
            wc_param.append(node.xmlElement.getNodeName());
            String key = "id";
            String value = ((ElementNode)node).id;
            if(value!=null && !value.equals(""))
            {
                wc_param.append(" ").append(key).append("=\"").
                append(value).append("\"");
            }
            node.reportError(3,0,
            (wc_formatter.format(new Object [] {wc_param})),node.xmlElement);
            node.detach();
            return false;
        }

        if (DEBUG)
        {
            node.reportError(1,0,
                "MedXmediaChildrenExternalElement.createDeleteMappingOd() - deleteTime=" + endtime);
        }

        // no delete mapping for this kind of time
        if ( endtime.kind == 9 )
        {
            return true;
        }

        // The removal is placed in its own par container, which begins at the end time's offset
        // and is registered as a start item on the node.
        DomDocument nf=node.resourceLoader;
        SceneNode parContainer = nf.createElement("par");
        parContainer.setAttribute("begin",
            AttributeFormatter.formatTime(endtime.offset));
        node.addStartItem(parContainer);
        SceneNode odRemove = 
            nf.createElement("ObjectDescriptorRemove");
        odRemove.setAttribute("objectDescriptorId",node.getObjectDescriptorId(current));
        parContainer.appendChild(odRemove);

        return true;
    }

    /**
     * Builds par > ObjectDescriptorUpdate > OD > ObjectDescriptor, whose ES_Descriptor holds the
     * decoder config, the sync-layer config and the stream source. It returns true on every path.
     */
    private boolean writeObjectDescriptor(
                TextureElement node, TimingAttribute time, 
                String odRefId, String decoderConfigId)
    {
        DomDocument nf=node.resourceLoader;
        Hashtable nameTable = node.nameTable;

        // create an empty "par" container
        SceneNode parContainer = nf.createElement("par");

        // A start time before zero is clamped to 0 and reported as a level-2 warning. The element
        // name and id in that warning are wrapped in angle brackets.
        if( time.isBefore( 0 ))
        {
            parContainer.setAttribute("begin",
                AttributeFormatter.formatTime(0));
                // error buffer
                Format formatter = new MessageFormat(this.externalMessages.getString("b"));
                StringBuffer param = new StringBuffer();
                String key;
                String value;
                param.append("<").append(node.xmlElement.getNodeName());
                key = "id";
                value = ((ElementNode)node).id;
                if(value!=null && !value.equals(""))
                {
                    param.append(" ").append(key).append("=\"").
                    append(value).append("\"");
                }
                param.append(">");
                node.reportError(
                    2,
                    0,
                    (formatter.format(new Object [] {param})),node.xmlElement);
        }
        else
        {
            parContainer.setAttribute("begin",
                AttributeFormatter.formatTime(time.offset));
        }

        node.addStartItem(parContainer);

        // create OD element
        DomNode nodes = parContainer.appendChild(
            nf.createElement("ObjectDescriptorUpdate"));
        nodes = nodes.appendChild(nf.createElement("OD"));
        SceneNode od = nf.createElement("ObjectDescriptor");
        od.setAttribute("objectDescriptorID", odRefId);
        // Both the descriptor and its ES_Descriptor are registered in the name table under the ids
        // passed in, so later lookups by those ids find these elements.
        nameTable.put(odRefId,od);
        nodes.appendChild(od);

        // create DecoderConfigDescriptor element
        DomNode esDescr = null;
        SceneNode ES_Descriptor = null;
        esDescr=od.appendChild(nf.createElement("Descr"));
        esDescr=esDescr.appendChild(nf.createElement("esDescr"));
        ES_Descriptor = nf.createElement("ES_Descriptor");
        ES_Descriptor.setAttribute("ES_ID", decoderConfigId);
        nameTable.put(decoderConfigId,ES_Descriptor);
        esDescr.appendChild(ES_Descriptor);
        DomNode decConfigDescr = 
            ES_Descriptor.appendChild(nf.createElement("decConfigDescr"));
        SceneNode DecoderConfigDescriptor =
            nf.createElement("DecoderConfigDescriptor");
        DecoderConfigDescriptor.setAttribute("bufferSizeDB","auto");
        // Because the decoder info is cached, these two values come from the first node this
        // translator handled, not necessarily from this node.
        DecoderConfig decConfig = getDecoderInfo(node);
        DecoderConfigDescriptor.setAttribute("objectTypeIndication",
            Integer.toString(decConfig.getObjectTypeIndication()));
        DecoderConfigDescriptor.setAttribute("streamType",
            Integer.toString(decConfig.getStreamType()));
        decConfigDescr.appendChild(DecoderConfigDescriptor);

        // create DecoderSpecificInfo element
        DomNode decSpecificInfo =
            DecoderConfigDescriptor.appendChild(nf.createElement("decSpecificInfo")); 
        SceneNode DecoderSpecificInfo =
            nf.createElement("DecoderSpecificInfo");
        DecoderSpecificInfo.setAttribute("type","auto");
        decSpecificInfo.appendChild(DecoderSpecificInfo);

        // create slConfigDescr elements
        DomNode slConfigDescr = 
            ES_Descriptor.appendChild(nf.createElement("slConfigDescr"));
        DomNode SLConfigDescriptor = 
            nf.createElement("SLConfigDescriptor");
        slConfigDescr.appendChild(SLConfigDescriptor);
        // create custom element
        SceneNode custom = nf.createElement("custom");
        custom.setAttribute("useAccessUnitStartFlag","true");
        custom.setAttribute("timeStampResolution","auto");
        custom.setAttribute("timeStampLength","auto");
        SLConfigDescriptor.appendChild(custom);

        // create StreamSource element
        SceneNode StreamSource = nf.createElement("StreamSource");
        // A relative source is prefixed with the dispatcher title, with no separator added. Then
        // every backslash becomes a slash; for example, title "show" and source "a\b.mp4" give
        // "showa/b.mp4".
        String osSrc = "";
        String nodeSrc = node.getSource();
        if (!StringUtil.isAbsoluteLocation(nodeSrc))
        {
            osSrc = osSrc + node.eventDispatcher.title;
        }
        String bifsSrc = osSrc + nodeSrc;
        StreamSource.setAttribute("url", bifsSrc.replace('\\','/'));
        ES_Descriptor.appendChild(StreamSource);

        return true;
    }

    /**
     * Finds when this instance starts and writes its descriptor update at that time. Within a
     * segment, repeat 0 starts at beginTime, and repeat j starts at beginRefs[j-1]; for example,
     * repeat 2 uses beginRefs[1].
     */
    public boolean addInsertMapping(TextureElement node, ElasId current)
    {
        boolean errorOccurred = false;
        TimingAttribute starttime=null;

        TimeGraphManager timegraph=
            node.eventDispatcher.timeScheduler;
        SegmentBuilder si=
            (SegmentBuilder)((timegraph.getLifeCycles(current.elementKey))
                .elementAt(current.lifeCycleIndex));
        Vector segments = si.segments;
        if (segments.size() > 0)
        {
            TimingNode2 ts=(TimingNode2)
                segments.elementAt(current.intervalIndex);
            int j = current.repeatIndex;
            if (j==0)
            {
                starttime=ts.beginTime;
            }
            else
            {
                starttime = 
                    (TimingAttribute)ts.beginRefs
                        .elementAt(j-1);
            }
        }
        else
        {
            // get active interval for current
            TimingResolver timegraphElement=
                    timegraph.getActiveInterval(
                        current.elementKey);
            if (timegraphElement==null)
            {
                errorOccurred=true;
            }
            else
            {
                TimingAttribute insertTime=null;
                // Without segments, an interval with no parent supplies its offset, while one with
                // a parent supplies resolveEnd(). Either way the result must be non-null and of
                // kind 1.
                if (timegraphElement.hasNoParent())
                {
                    insertTime=timegraphElement.offset;
                }
                else
                {
                    insertTime=timegraphElement.resolveEnd();
                }
                if (insertTime==null || 
                insertTime.kind !=
                1)
                {
                    errorOccurred=true;
                }
                else
                {
                    starttime=insertTime;
                }
            }
        }
        if (errorOccurred)
        {
            // report error
            Format wc_formatter=new MessageFormat(this.messages.getString("h"));
            StringBuffer wc_param = new StringBuffer();
            wc_param.append(node.xmlElement.getNodeName());
            String key = "id";
            String value = ((ElementNode)node).id;
            if(value!=null && !value.equals(""))
            {
                wc_param.append(" ").append(key).append("=\"").
                append(value).append("\"");
            }
            node.reportError(3,0,
                (wc_formatter.format(new Object [] {wc_param})),node.xmlElement);
                node.detach();
            return false;
        }
        if (DEBUG)
        {
            node.reportError(1,0,
                "MedXmediaChildrenExternalElement.createInsertMappingOd() - insertTime=" + starttime);
            }
            // The descriptor id and ES id come from the node for this instance, and the same
            // descriptor id is the one addDeleteMapping later removes.
            return writeObjectDescriptor(node,starttime,
            node.getObjectDescriptorId(current),node.getEsId(current));
    }


	/**
	 * Lazily creates the shared decoder config on first use; later calls ignore their node
	 * argument.
	 */
	public DecoderConfig getDecoderInfo(TextureElement node)
	{
		if (this.decoderInfo==null)
		{
			this.decoderInfo=
				new DecoderConfig(node.getCanonicalPath());
		}
		return this.decoderInfo;
	}
}
