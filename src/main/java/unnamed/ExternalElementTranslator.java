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
	private static boolean DEBUG = false;
    private DecoderConfig decoderInfo = null;
    private ResourceBundle messages;
    private ResourceBundle externalMessages; 
    
	public ExternalElementTranslator()
	{
        decoderInfo = null;
        this.messages  = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", 
                                                          Locale.getDefault());
        this.externalMessages  = ResourceBundle.getBundle("alrofen.resources.ExternalElementRes", 
                                                          Locale.getDefault());
	}

    public boolean addDeleteMapping(TextureElement node, ElasId current)
	{
        TimingAttribute endtime=null;
        // try to resolve the delete time; 
        // give up if all resolutions fail.
        boolean errorOccurred=false;

        TimeGraphManager timegraph=
            node.document.timeGraph;
        SegmentBuilder si=
            (SegmentBuilder)((timegraph.getLifeCycles(current.nodeIndex)).elementAt(
                current.cycleIndex ) );
            Vector segments = si.segments;
        if ( segments.size() > 0 )
        {
            TimingNode2 ts = (TimingNode2)
                (segments.elementAt(current.segmentIndex));
            int j = current.instantIndex;
            if ( ((ts.instants.size()) - 1)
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
                    current.nodeIndex);
            if (timegraphElement==null)
            {
                errorOccurred=true;
            }
            else 
            {
                TimingAttribute be=null;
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

        if (errorOccurred)
        {
            // report error
            Format wc_formatter=new MessageFormat(this.messages.getString("h"));
            StringBuffer wc_param = new StringBuffer();
            wc_param.append(node.xmlElement.getName());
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
            node.reportMessage(1,0,
                "MedXmediaChildrenExternalElement.createDeleteMappingOd() - deleteTime=" + endtime);
        }

        // no delete mapping for this kind of time
        if ( endtime.kind == 9 )
        {
            return true;
        }

        NodeFactory2 nf=node.resourceLoader;
        SceneNode parContainer = nf.createNode("par");
        parContainer.setAttribute("begin",
            AttributeFormatter.formatTime(endtime.offset));
        node.addCommand(parContainer);
        SceneNode odRemove = 
            nf.createNode("ObjectDescriptorRemove");
        odRemove.setAttribute("objectDescriptorId",node.getObjectDescriptorId(current));
        parContainer.addChild(odRemove);

        return true;
    }

    private boolean writeObjectDescriptor(
                TextureElement node, TimingAttribute time, 
                String odRefId, String decoderConfigId)
    {
        NodeFactory2 nf=node.resourceLoader;
        Hashtable nameTable = node.nameTable;

        // create an empty "par" container
        SceneNode parContainer = nf.createNode("par");

        if( time.isBefore( 0 ))
        {
            parContainer.setAttribute("begin",
                AttributeFormatter.formatTime(0));
                // error buffer
                Format formatter = new MessageFormat(this.externalMessages.getString("b"));
                StringBuffer param = new StringBuffer();
                String key;
                String value;
                param.append("<").append(node.xmlElement.getName());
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

        node.addCommand(parContainer);

        // create OD element
        NodeList2 nodes = parContainer.addChild(
            nf.createNode("ObjectDescriptorUpdate"));
        nodes = nodes.addChild(nf.createNode("OD"));
        SceneNode od = nf.createNode("ObjectDescriptor");
        od.setAttribute("objectDescriptorID", odRefId);
        nameTable.put(odRefId,od);
        nodes.addChild(od);

        // create DecoderConfigDescriptor element
        NodeList2 esDescr = null;
        SceneNode ES_Descriptor = null;
        esDescr=od.addChild(nf.createNode("Descr"));
        esDescr=esDescr.addChild(nf.createNode("esDescr"));
        ES_Descriptor = nf.createNode("ES_Descriptor");
        ES_Descriptor.setAttribute("ES_ID", decoderConfigId);
        nameTable.put(decoderConfigId,ES_Descriptor);
        esDescr.addChild(ES_Descriptor);
        NodeList2 decConfigDescr = 
            ES_Descriptor.addChild(nf.createNode("decConfigDescr"));
        SceneNode DecoderConfigDescriptor =
            nf.createNode("DecoderConfigDescriptor");
        DecoderConfigDescriptor.setAttribute("bufferSizeDB","auto");
        DecoderConfig decConfig = getDecoderInfo(node);
        DecoderConfigDescriptor.setAttribute("objectTypeIndication",
            Integer.toString(decConfig.getObjectTypeIndication()));
        DecoderConfigDescriptor.setAttribute("streamType",
            Integer.toString(decConfig.getStreamType()));
        decConfigDescr.addChild(DecoderConfigDescriptor);

        // create DecoderSpecificInfo element
        NodeList2 decSpecificInfo =
            DecoderConfigDescriptor.addChild(nf.createNode("decSpecificInfo")); 
        SceneNode DecoderSpecificInfo =
            nf.createNode("DecoderSpecificInfo");
        DecoderSpecificInfo.setAttribute("type","auto");
        decSpecificInfo.addChild(DecoderSpecificInfo);

        // create slConfigDescr elements
        NodeList2 slConfigDescr = 
            ES_Descriptor.addChild(nf.createNode("slConfigDescr"));
        NodeList2 SLConfigDescriptor = 
            nf.createNode("SLConfigDescriptor");
        slConfigDescr.addChild(SLConfigDescriptor);
        // create custom element
        SceneNode custom = nf.createNode("custom");
        custom.setAttribute("useAccessUnitStartFlag","true");
        custom.setAttribute("timeStampResolution","auto");
        custom.setAttribute("timeStampLength","auto");
        SLConfigDescriptor.addChild(custom);

        // create StreamSource element
        SceneNode StreamSource = nf.createNode("StreamSource");
        String osSrc = "";
        String nodeSrc = node.getSource();
        if (!StringUtil.isAbsolutePath(nodeSrc))
        {
            osSrc = osSrc + node.document.basePath;
        }
        String bifsSrc = osSrc + nodeSrc;
        StreamSource.setAttribute("url", bifsSrc.replace('\\','/'));
        ES_Descriptor.addChild(StreamSource);

        return true;
    }

    public boolean addInsertMapping(TextureElement node, ElasId current)
    {
        boolean errorOccurred = false;
        TimingAttribute starttime=null;

        TimeGraphManager timegraph=
            node.document.timeGraph;
        SegmentBuilder si=
            (SegmentBuilder)((timegraph.getLifeCycles(current.nodeIndex))
                .elementAt(current.cycleIndex));
        Vector segments = si.segments;
        if (segments.size() > 0)
        {
            TimingNode2 ts=(TimingNode2)
                segments.elementAt(current.segmentIndex);
            int j = current.instantIndex;
            if (j==0)
            {
                starttime=ts.endTime;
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
                        current.nodeIndex);
            if (timegraphElement==null)
            {
                errorOccurred=true;
            }
            else
            {
                TimingAttribute insertTime=null;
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
            wc_param.append(node.xmlElement.getName());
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
            node.reportMessage(1,0,
                "MedXmediaChildrenExternalElement.createInsertMappingOd() - insertTime=" + starttime);
            }
            return writeObjectDescriptor(node,starttime,
            node.getObjectDescriptorId(current),node.getEsId(current));
    }


	public DecoderConfig getDecoderInfo(TextureElement node)
	{
		if (this.decoderInfo==null)
		{
			this.decoderInfo=
				new DecoderConfig(node.getContentType());
		}
		return this.decoderInfo;
	}
}
