/*
 * Emits the timed object-descriptor commands for an external media element. For one occurrence,
 * identified by an ElasId, createInsertMapping picks a time instant from the element's segments in
 * the time graph or from its active interval, then places an ObjectDescriptorUpdate with ES
 * descriptor, decoder config, SL config and stream source in a par with that begin time.
 * createDeleteMapping emits the matching ObjectDescriptorRemove the same way. Both defer to the
 * superclass first and hand each par to addStartItem; configure must have bound the
 * ExternalElement.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

// Generates the object descriptor insert and remove commands for external media elements:
//  <ObjectDescriptorUpdate>, <ObjectDescriptorRemove>, <ES_Descriptor>, <StreamSource>
public abstract class MedExternalElement extends MedMediaElement {

  private static boolean verbose = false;

  private ExternalElement treeExternalElement = null;
  
  /**
   * Loaded when each instance is constructed, for the default locale; getBundle throws
   * MissingResourceException if the bundle cannot be found.
   */
  private ResourceBundle resourceBundle2 =
    ResourceBundle.getBundle("alrofen.resources.ExternalElementRes", Locale.getDefault());



  
  public MedExternalElement() {
    super();
  }




  /**
   * Runs the superclass setup, then rejects any element that is not an ExternalElement with an
   * empty-message Exception.
   */
  public void configure(AlroFenConverter scanner, ElementNode container)throws Exception {
      super.configure(scanner, container );
	
      if( !(container instanceof ExternalElement) ) {
	  if( verbose ) log(1,0,"MedExternalElement.init() - element="+container+
                        " is not an instance of alrofen.tree.ExternalElement");
	  throw new Exception("");
      }
      this.treeExternalElement = (ExternalElement) container;
      if( verbose ) log(1,0,"MedExternalElement.init() - treeExternalElement_="+this.treeExternalElement);     
  }




  public boolean createDeleteMapping(ElasId ppl) {
  
      boolean result = super.createDeleteMapping(ppl);
      if( !result ) return result;
      
      TimeGraphManager timeGraph = this.element.eventDispatcher.timeScheduler;
      // Segments of the occurrence's life cycle, looked up by the element key and life cycle index
      // carried in the ElasId.
      Vector segList = ((SegmentBuilder) timeGraph.getLifeCycles(ppl.elementKey).elementAt(ppl.lifeCycleIndex)).segments;

      TimingAttribute endInstance = null;    // base of delete depends on this instant
      if( segList.size() > 0 ) {
        // With segments present in flex mode, no remove command is emitted, but the mapping still
        // reports success.
        if( timeGraph.isFlexMode() ) return true;
        TimingNode2 segment   = (TimingNode2) segList.elementAt(ppl.intervalIndex);
        int endPoint = ppl.repeatIndex;
        // Example: with 3 elasIds, repeatIndex 2 is the last repetition and uses endOffset, while
        // repeatIndex 0 uses beginRefs[0].
        if( segment.elasIds.size() - 1 == endPoint ) 
            endInstance = segment.endOffset;
        else 
            endInstance = (TimingAttribute) segment.beginRefs.elementAt(endPoint);
      }
      else {
        // Without segments the element's active interval supplies the instant.
        TimingResolver mainInterval = timeGraph.getActiveInterval(this.element.uniqueKey);
        endInstance = mainInterval.resolveBegin();
      }
      
      // Nothing to remove for this kind of instant.
      if( endInstance.kind == 9)
          return true;

      // The remove is placed in a par timed at the chosen instant and handed to the element's
      // start items.
      DomDocument xmta = this.element.resourceLoader;      
 
      SceneNode parNode = xmta.createElement("par");      
      parNode.setAttribute("begin", AttributeFormatter.formatTime(endInstance.offset));
    
      this.treeExternalElement.addStartItem(parNode);
        
      SceneNode odNode = xmta.createElement("ObjectDescriptorRemove");
      odNode.setAttribute("objectDescriptorId", this.treeExternalElement.getSourceIdentifier(ppl));
      parNode.appendChild(odNode);    // Set the removed object descriptor's ID
                                                                                                                       
      return true;

  }




  public boolean createInsertMapping(ElasId ppl) {
  
    boolean result = super.createInsertMapping(ppl);
    if( !result ) return result;
  
    TimeGraphManager timeGraph = this.element.eventDispatcher.timeScheduler;
    Vector segList = ((SegmentBuilder) timeGraph.getLifeCycles(ppl.elementKey).elementAt(ppl.lifeCycleIndex)).segments;
    
    TimingAttribute endInstance = null;    // base of insert depends on this instant
    // Example: repeatIndex 0 uses the interval's endTime and repeatIndex 2 uses beginRefs[1], one
    // step behind the indexing in createDeleteMapping.
    if( segList.size() > 0 ) {
      TimingNode2 interval = (TimingNode2) segList.elementAt(ppl.intervalIndex);
      
      int endIndex = ppl.repeatIndex;
      if( endIndex == 0 ) 
        endInstance = interval.endTime;
      else 
        endInstance = (TimingAttribute) interval.beginRefs.elementAt(endIndex-1);
    }
    else {
      TimingResolver mainInterval = timeGraph.getActiveInterval(this.element.uniqueKey);
      endInstance = mainInterval.resolveEnd();
    }
    
    
    DomDocument xmta = ((ElementNode)this.treeExternalElement).resourceLoader;
    Hashtable hashTable = ((ElementNode)this.treeExternalElement).nameTable;
    
    SceneNode parElement = xmta.createElement("par");
    
    // An insert before time 0 is moved to 0 and reported as a warning
    if(endInstance.isBefore(0L)){
      parElement.setAttribute("begin", AttributeFormatter.formatTime(0L));
      Format format2 = new MessageFormat(this.resourceBundle2.getString("b"));
      StringBuffer sf2 = new StringBuffer();
      sf2.append("<").append(((ElementNode)this.treeExternalElement).xmlElement.getTagName());
      String elementId = ((ElementNode)this.treeExternalElement).id;
      if( elementId != null &&
      !elementId.equals("") ) {
      sf2.append(" ").append("id").append("=\"").append(elementId).append("\"");
      }
      sf2.append(">");
      log(2,0,format2.format(new Object[]{sf2}),((ElementNode)this.treeExternalElement).xmlElement);
    }
    else 
      parElement.setAttribute("begin", AttributeFormatter.formatTime(endInstance.offset));
    this.treeExternalElement.addStartItem(parElement);
        
    DomNode objectDescriptorUpdate = parElement.appendChild(xmta.createElement("ObjectDescriptorUpdate"));
    DomNode od                     = objectDescriptorUpdate.appendChild(xmta.createElement("OD"));
    SceneNode objectDescriptor       = xmta.createElement("ObjectDescriptor");
    
    // Set the ObjectDescriptorID attribute on the object descriptor node            
    String ODID = this.treeExternalElement.getSourceIdentifier(ppl);
    objectDescriptor.setAttribute("objectDescriptorID", ODID);
    hashTable.put(ODID, objectDescriptor);
    
    od.appendChild(objectDescriptor);
          
    // ES descriptor
    DomNode descr;
    {
      descr                           = objectDescriptor.appendChild(xmta.createElement("Descr"));
      DomNode rawESDList            = descr.appendChild(xmta.createElement("esDescr"));
      SceneNode esDescriptor          = xmta.createElement("ES_Descriptor");
      
      // Set the ES_ID
      String ES_ID = this.treeExternalElement.getElementIdentifier(ppl);
      esDescriptor.setAttribute("ES_ID", ES_ID);
      hashTable.put(ES_ID, esDescriptor);
      
      rawESDList.appendChild(esDescriptor);
            
      // decconfigdescr and SLConfig
      {
        DomNode tempList            = esDescriptor.appendChild(xmta.createElement("decConfigDescr"));
        SceneNode decoderConfigNode   = xmta.createElement("DecoderConfigDescriptor");
        
        decoderConfigNode.setAttribute("bufferSizeDB", "auto");
        
        // The decoder config gives the objectTypeIndication and the streamType
        DecoderConfig config = new DecoderConfig(this.treeExternalElement.getCanonicalPath());            
       
        decoderConfigNode.setAttribute("objectTypeIndication", Integer.toString(config.getObjectTypeIndication()));
        decoderConfigNode.setAttribute("streamType", Integer.toString(config.getStreamType()));
        
        tempList.appendChild(decoderConfigNode);
        
        DomNode temp                      = decoderConfigNode.appendChild(xmta.createElement("decSpecificInfo"));
        SceneNode decoderSpecificInfoNode   = xmta.createElement("DecoderSpecificInfo");
        
        decoderSpecificInfoNode.setAttribute("type", "auto");                          
        temp.appendChild(decoderSpecificInfoNode);  
      }  
      
                   
      
      // sl conf desc
      {
        DomNode tempList          = esDescriptor.appendChild(xmta.createElement("slConfigDescr"));
        DomNode slConfigNode      = xmta.createElement("SLConfigDescriptor");
        
        tempList.appendChild(slConfigNode);
        
        SceneNode predefinedNode    = xmta.createElement("predefined");
        predefinedNode.setAttribute("value", "2");
        
        slConfigNode.appendChild(predefinedNode);
      }
      
      // streamSource 
      {
        SceneNode streamSourceNode  = xmta.createElement("StreamSource");
        String source = "";
        String path = this.treeExternalElement.getSource();
        // Relative paths are prefixed with the event dispatcher's title; absolute locations are
        // used as given.
        if(!StringUtil.isAbsoluteLocation(path))
          source += this.element.eventDispatcher.title;               
        
        source += path;   
        // Windows path backslash/forwardslash hack
        source = source.replace( '\\', '/');       
        streamSourceNode.setAttribute("url", source);
        esDescriptor.appendChild(streamSourceNode);              
      }    
      
    }
    
    return true;
  }




}
