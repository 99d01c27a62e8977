/*
 * Converts a parsed MP4 file description and its decoded scene into an XMT-A tree inside the
 * supplied output document. validate appends a Header holding the InitialObjectDescriptor and a
 * Body. It then indexes every node id and named route of the scene in defs and routeNames, and
 * only after that translates each commandFrame and each OD-stream update into Body elements timed
 * by at. The IOD, each OD update and any fallback stream listing all share esDescriptor, which
 * links each stream to its extracted media file by track id. Node and field numbers are turned
 * into names through Mpeg4NodeTable, and BitPacking field types decide how each attribute is
 * rewritten. Every helper creates elements in xmt and reads fileDoc, so they only work once
 * validate has set both.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds the XMT-A document of an MP4 from the two documents IsmaValidator fills: the file
 * description (mp4file: the initial object descriptor, each track's ES descriptor, the OD stream's
 * updates and the media files extracted beside the output) and the decoded scene (mp4bifs:
 * commandFrame elements whose nodes carry their fields as attributes, node fields naming the child
 * elements, NodeId and name for DEF, ReusedNode for USE, OdId_n urls).
 */
public class Mp4TrackValidator
{
  /**
   * The output document: validate sets it to the nodes argument, which serves both as the element
   * factory and as the tree whose root receives Header and Body.
   */
  private DomDocument xmt;
  /**
   * The file description, searched again by several helpers for trak, mediaFile and odsmSample
   * elements.
   */
  private DomDocument fileDoc;
  /** node id to its bifs element, for DEF names and USE */
  private Hashtable defs = new Hashtable();
  /** route id to the name a route was defined with, for its DEF */
  private Hashtable routeNames = new Hashtable();

  /** @return 0 when the document is built, 1 when the XMT-A document has no root */
  public int validate(DomDocument fileDoc, DomDocument bifsDoc, DomDocument nodes)
  {
    this.xmt = nodes;
    this.fileDoc = fileDoc;
    SceneNode root = nodes.getDocumentElement();
    // Returns before anything is appended, so an output without a root is left untouched.
    if (root == null)
    {
      return 1;
    }
    SceneNode header = xmt.createElement("Header");
    root.appendChild(header);
    BoxList iods = fileDoc.getElementsByTagName("mp4fiods");
    // a file without an iods (a plain audio/video file) gets an IOD of its own that names its streams
    header.appendChild(initialObjectDescriptor(iods.getLength() > 0 ? (SceneNode) iods.item(0) : fileDoc.createElement("mp4fiods")));
    SceneNode body = xmt.createElement("Body");
    root.appendChild(body);
    // Must run before any command is translated, because defName, fieldName and USE resolution all
    // read defs. Walking the whole scene first also lets a command refer to a node defined in a
    // later frame.
    collectDefs(bifsDoc.getDocumentElement());
    BoxList frames = bifsDoc.getElementsByTagName("commandFrame");
    for (int i = 0; i < frames.getLength(); i++)
    {
      SceneNode frame = (SceneNode) frames.item(i);
      Vector commands = elements(frame);
      // Created lazily, so a frame whose commands all return null adds no empty par. All commands
      // of one frame share one target; for example, a frame at time "2.5" with two commands yields
      // a single par begin="2.5" holding both.
      SceneNode target = null;
      for (int j = 0; j < commands.size(); j++)
      {
        SceneNode command = command((SceneNode) commands.get(j));
        if (command != null)
        {
          target = target == null ? at(body, frame.getAttribute("time")) : target;
          target.appendChild(command);
        }
      }
    }
    // Each call to at creates a new par, so an OD update at the same time as a scene frame gets a
    // separate par, appended after every scene command.
    BoxList samples = fileDoc.getElementsByTagName("odsmSample");
    for (int i = 0; i < samples.getLength(); i++)
    {
      SceneNode sample = (SceneNode) samples.item(i);
      Vector updates = elements(sample);
      for (int j = 0; j < updates.size(); j++)
      {
        SceneNode update = (SceneNode) updates.get(j);
        if (update.getNodeName().equals("ObjectDescrUpdate"))
        {
          // trackOf supplies the enclosing OD track, whose mpod list resolves the update's EsIdRef
          // indexes.
          at(body, sample.getAttribute("time")).appendChild(objectDescriptorUpdate(update, trackOf(sample)));
        }
      }
    }
    return 0;
  }

  /** the body itself for time 0, else a par beginning at that many seconds */
  private SceneNode at(SceneNode body, String time)
  {
    // An empty time counts as 0. A non-numeric time makes parseDouble throw, which aborts
    // validate. Times of 0 or below go straight into the body.
    double t = time.length() > 0 ? Double.parseDouble(time) : 0;
    if (t <= 0)
    {
      return body;
    }
    SceneNode par = xmt.createElement("par");
    // Written through String.valueOf(double), so a time of "1" becomes begin="1.0".
    par.setAttribute("begin", String.valueOf(t));
    body.appendChild(par);
    return par;
  }

  /**
   * Builds the IOD from the mp4fiods element, or from an empty stand-alone element when the file
   * has none, in which case every default below applies.
   */
  private SceneNode initialObjectDescriptor(SceneNode iods)
  {
    SceneNode iod = xmt.createElement("InitialObjectDescriptor");
    // A missing id defaults to "1", giving objectDescriptorID "iod1" and binaryID "1".
    String id = iods.getAttribute("objectDescriptorID").length() > 0 ? iods.getAttribute("objectDescriptorID") : "1";
    iod.setAttribute("objectDescriptorID", "iod" + id);
    iod.setAttribute("binaryID", id);
    // The URL form and the Profiles form exclude each other; an IOD with a url carries no profile
    // levels.
    if (iods.getAttribute("url").length() > 0)
    {
      SceneNode url = xmt.createElement("URL");
      url.setAttribute("URLstring", iods.getAttribute("url"));
      iod.appendChild(url);
    }
    else
    {
      SceneNode profiles = xmt.createElement("Profiles");
      String[] names = {"ODProfileLevelIndication", "sceneProfileLevelIndication",
          "audioProfileLevelIndication", "visualProfileLevelIndication", "graphicsProfileLevelIndication"};
      for (int i = 0; i < names.length; i++)
      {
        // 255: no profile specified
        profiles.setAttribute(names[i], iods.getAttribute(names[i]).length() > 0 ? iods.getAttribute(names[i]) : "255");
      }
      // The attribute is read as includeInlineProfilesFlag and written as
      // includeInlineProfileLevelFlag. Any value other than exactly "true" is written as "false".
      profiles.setAttribute("includeInlineProfileLevelFlag", String.valueOf(iods.getAttribute("includeInlineProfilesFlag").equals("true")));
      iod.appendChild(profiles);
    }
    SceneNode esDescr = xmt.createElement("esDescr");
    Vector children = elements(iods);
    for (int i = 0; i < children.size(); i++)
    {
      SceneNode child = (SceneNode) children.get(i);
      // An EsIdInc is resolved to the first ES_Descr under its trak. If the track or its
      // descriptor is missing, the entry is silently dropped.
      if (child.getNodeName().equals("EsIdInc"))
      {
        SceneNode trak = track(child.getAttribute("trackID"));
        SceneNode es = trak == null ? null : first(trak, "ES_Descr");
        if (es != null)
        {
          esDescr.appendChild(esDescriptor(es, child.getAttribute("trackID")));
        }
      }
      else if (child.getNodeName().equals("ES_Descr"))
      {
        esDescr.appendChild(esDescriptor(child, child.getAttribute("ES_ID")));
      }
    }
    // tracks that neither the IOD nor an OD stream refers to (a plain audio/video file) are listed
    // here, so that each extracted stream is named in the document
    BoxList traks = fileDoc.getElementsByTagName("trak");
    for (int i = 0; i < traks.getLength(); i++)
    {
      SceneNode trak = (SceneNode) traks.item(i);
      SceneNode es = first(trak, "ES_Descr");
      String streamType = es == null ? "" : first(es, "DecoderConfigDescriptor") == null ? ""
          : first(es, "DecoderConfigDescriptor").getAttribute("streamType");
      // This fallback lists a track only when it has an ES_Descr, no EsIdInc names it, its
      // streamType is neither "1" nor "3", and the file has no odsmSample at all. A single OD
      // sample anywhere therefore switches the fallback off for every track.
      if (es != null && !referenced(iods, trak.getAttribute("trackID")) && !streamType.equals("1")
          && !streamType.equals("3") && fileDoc.getElementsByTagName("odsmSample").getLength() == 0)
      {
        esDescr.appendChild(esDescriptor(es, trak.getAttribute("trackID")));
      }
    }
    SceneNode descr = xmt.createElement("Descr");
    descr.appendChild(esDescr);
    iod.appendChild(descr);
    return iod;
  }

  /**
   * Searches all descendants of iods, not only its direct children. With the stand-alone empty
   * element it always returns false.
   */
  private static boolean referenced(SceneNode iods, String trackId)
  {
    BoxList ids = iods.getElementsByTagName("EsIdInc");
    for (int i = 0; i < ids.getLength(); i++)
    {
      if (((SceneNode) ids.item(i)).getAttribute("trackID").equals(trackId))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Each child element of the update becomes one ObjectDescriptor whose id name and binaryID both
   * come from OdId. The Descr is added even when no stream could be resolved.
   */
  private SceneNode objectDescriptorUpdate(SceneNode update, SceneNode odTrack)
  {
    SceneNode xmtUpdate = xmt.createElement("ObjectDescriptorUpdate");
    SceneNode list = xmt.createElement("OD");
    xmtUpdate.appendChild(list);
    Vector ods = elements(update);
    for (int i = 0; i < ods.size(); i++)
    {
      SceneNode od = (SceneNode) ods.get(i);
      SceneNode xmtOd = xmt.createElement("ObjectDescriptor");
      xmtOd.setAttribute("objectDescriptorID", "od" + od.getAttribute("OdId"));
      xmtOd.setAttribute("binaryID", od.getAttribute("OdId"));
      SceneNode esDescr = xmt.createElement("esDescr");
      Vector streams = elements(od);
      for (int j = 0; j < streams.size(); j++)
      {
        SceneNode es = (SceneNode) streams.get(j);
        String trackId = null;
        if (es.getNodeName().equals("EsIdRef"))
        {
          // an ES_ID_Ref counts from 1 into the OD track's mpod references
          trackId = mpodTrack(odTrack, Integer.parseInt(es.getAttribute("EsId")));
          // An index outside the mpod list, or an OD track without mpod, leaves trackId null. es
          // then becomes null and the reference is skipped. For example, mpod trackID "3 5" with
          // EsId 2 resolves to track "5".
          SceneNode trak = trackId == null ? null : track(trackId);
          es = trak == null ? null : first(trak, "ES_Descr");
        }
        else if (es.getNodeName().equals("ES_Descr"))
        {
          trackId = es.getAttribute("ES_ID");
        }
        else
        {
          // Children other than EsIdRef and ES_Descr contribute nothing to the descriptor.
          es = null;
        }
        if (es != null)
        {
          esDescr.appendChild(esDescriptor(es, trackId));
        }
      }
      SceneNode descr = xmt.createElement("Descr");
      descr.appendChild(esDescr);
      xmtOd.appendChild(descr);
      list.appendChild(xmtOd);
    }
    return xmtUpdate;
  }

  /**
   * The track id forms both the symbolic ES_ID ("es" + id) and the binaryID, and it is also the
   * key used to find the media file below.
   */
  private SceneNode esDescriptor(SceneNode es, String trackId)
  {
    SceneNode xmtEs = xmt.createElement("ES_Descriptor");
    xmtEs.setAttribute("ES_ID", "es" + trackId);
    xmtEs.setAttribute("binaryID", trackId);
    SceneNode config = first(es, "DecoderConfigDescriptor");
    if (config != null)
    {
      SceneNode xmtConfig = xmt.createElement("DecoderConfigDescriptor");
      // Attribute names are mapped to XMT-A names: objectType becomes objectTypeIndication and,
      // through copy, bufferSize becomes bufferSizeDB. Because first searches all descendants, a
      // DecoderConfigDescriptor nested anywhere under es is found.
      xmtConfig.setAttribute("objectTypeIndication", config.getAttribute("objectType"));
      xmtConfig.setAttribute("streamType", config.getAttribute("streamType"));
      copy(config, "bufferSize", xmtConfig, "bufferSizeDB");
      copy(config, "maxBitrate", xmtConfig, "maxBitrate");
      copy(config, "avgBitrate", xmtConfig, "avgBitrate");
      copy(config, "upStream", xmtConfig, "upStream");
      SceneNode bifs = first(config, "BIFS_DecoderConfig");
      if (bifs != null)
      {
        SceneNode bifsConfig = xmt.createElement("BIFSConfig");
        copy(bifs, "nodeIdBits", bifsConfig, "nodeIDbits");
        copy(bifs, "routeIdBits", bifsConfig, "routeIDbits");
        copy(bifs, "protoIdBits", bifsConfig, "protoIDbits");
        // A commandStream element is written only for exactly "true", and size only when
        // pixelWidth is present. pixelHeight is copied only inside that case.
        if (bifs.getAttribute("commandStream").equals("true"))
        {
          SceneNode stream = xmt.createElement("commandStream");
          copy(bifs, "pixelMetric", stream, "pixelMetric");
          if (bifs.getAttribute("pixelWidth").length() > 0)
          {
            SceneNode size = xmt.createElement("size");
            copy(bifs, "pixelWidth", size, "pixelWidth");
            copy(bifs, "pixelHeight", size, "pixelHeight");
            stream.appendChild(size);
          }
          bifsConfig.appendChild(stream);
        }
        SceneNode info = xmt.createElement("decSpecificInfo");
        info.appendChild(bifsConfig);
        xmtConfig.appendChild(info);
      }
      SceneNode decConfig = xmt.createElement("decConfigDescr");
      decConfig.appendChild(xmtConfig);
      xmtEs.appendChild(decConfig);
    }
    SceneNode sl = first(es, "SLConfigDescriptor");
    // Only a predefined SL configuration is carried over; an SLConfigDescriptor without a
    // predefined value produces no slConfigDescr.
    if (sl != null && sl.getAttribute("predefined").length() > 0)
    {
      SceneNode predefined = xmt.createElement("predefined");
      predefined.setAttribute("value", sl.getAttribute("predefined"));
      SceneNode xmtSl = xmt.createElement("SLConfigDescriptor");
      xmtSl.appendChild(predefined);
      SceneNode slConfig = xmt.createElement("slConfigDescr");
      slConfig.appendChild(xmtSl);
      xmtEs.appendChild(slConfig);
    }
    // the media of the track, extracted beside the output
    BoxList files = fileDoc.getElementsByTagName("mediaFile");
    for (int i = 0; i < files.getLength(); i++)
    {
      SceneNode file = (SceneNode) files.item(i);
      // The first mediaFile with a matching trackID wins; later files for the same track are
      // ignored.
      if (file.getAttribute("trackID").equals(trackId))
      {
        SceneNode source = xmt.createElement("StreamSource");
        source.setAttribute("url", file.getAttribute("name"));
        xmtEs.appendChild(source);
        break;
      }
    }
    return xmtEs;
  }

  /** a bifs command as an XMT-A Insert, Delete or Replace (null, with a warning, for another element) */
  private SceneNode command(SceneNode bifs)
  {
    String name = bifs.getNodeName();
    // Any name not starting with Insert or Delete is treated as Replace. "ReplaceIndexedValue"
    // gives kind Replace and what "IndexedValue". Math.min keeps substring in range for names
    // shorter than the prefix, so "Foo" gives what "", which reaches the warning.
    String kind = name.startsWith("Insert") ? "Insert" : name.startsWith("Delete") ? "Delete" : "Replace";
    String what = name.substring(Math.min(kind.length(), name.length()));
    SceneNode command = xmt.createElement(kind);
    if (what.equals("Scene"))
    {
      command.appendChild(scene(bifs));
      return command;
    }
    if (what.equals("Route"))
    {
      if (!kind.equals("Insert"))
      {
        String routeId = bifs.getAttribute("routeId");
        // Uses the same naming rule as route(), a recorded name or else "R" plus the id, so
        // atRoute matches the DEF the route was written with.
        command.setAttribute("atRoute", routeNames.containsKey(routeId) ? (String) routeNames.get(routeId) : "R" + routeId);
      }
      if (!kind.equals("Delete"))
      {
        SceneNode route = route(bifs);
        if (kind.equals("Replace"))
        {
          // The replacement route is addressed through atRoute, so the DEF that route() derived
          // from the command's own attributes is removed.
          route.removeAttribute("DEF");
        }
        command.appendChild(route);
      }
      return command;
    }
    if (!what.equals("Node") && !what.equals("Field") && !what.equals("IndexedValue"))
    {
      System.out.println("Warning: command [" + name + "] is not written to XMT-A.");
      return null;
    }
    // InsertNode addresses the parent that receives the node; every other node or field command
    // addresses the node itself.
    String id = bifs.getAttribute(name.equals("InsertNode") ? "parentId" : "nodeId");
    command.setAttribute("atNode", defName(id));
    // Normally only one of the three position attributes is present. "2" maps to BEGIN, "3" to
    // END, and any other code, such as "0", falls back to the explicit position attribute.
    String code = bifs.getAttribute("insertionPosition") + bifs.getAttribute("deletionPosition")
        + bifs.getAttribute("replacementPosition");
    if (code.length() > 0)
    {
      command.setAttribute("position", code.equals("2") ? "BEGIN" : code.equals("3") ? "END" : bifs.getAttribute("position"));
    }
    Vector children = elements(bifs);
    if (what.equals("Node"))
    {
      for (int i = 0; i < children.size(); i++)
      {
        command.appendChild(node((SceneNode) children.get(i)));
      }
      return command;
    }
    // the field's value in the form a node of the command's target gives it
    SceneNode target = (SceneNode) defs.get(id);
    String field = fieldName(target, bifs.getAttribute("inField"));
    command.setAttribute("atField", field);
    if (!kind.equals("Delete") && target != null)
    {
      // A temporary element of the target's type carries the field as its only attribute, plus
      // imported copies of the command's children. Running it through node gives the value the
      // same rewriting a node of that type would get: quoting, od: urls and child nodes for node
      // fields.
      SceneNode holder = xmt.createElement(target.getNodeName());
      holder.setAttribute(field, bifs.getAttribute("value"));
      for (int i = 0; i < children.size(); i++)
      {
        holder.appendChild(xmt.importNode((SceneNode) children.get(i), true));
      }
      SceneNode value = node(holder);
      if (value.getAttribute(field).length() > 0)
      {
        command.setAttribute("value", value.getAttribute(field));
      }
      // For a node-typed field, the first child element of the converted holder is the field
      // element, and its children are the converted nodes. Other fields produce no child elements,
      // so nothing is appended.
      Vector nodes = elements(value).size() > 0 ? elements((SceneNode) elements(value).get(0)) : new Vector();
      for (int i = 0; i < nodes.size(); i++)
      {
        command.appendChild((SceneNode) nodes.get(i));
      }
    }
    return command;
  }

  /**
   * PROTO children are not written. Each Routes element is flattened into ROUTE elements, placed
   * in document order among the scene's nodes.
   */
  private SceneNode scene(SceneNode replaceScene)
  {
    SceneNode scene = xmt.createElement("Scene");
    Vector children = elements(replaceScene);
    for (int i = 0; i < children.size(); i++)
    {
      SceneNode child = (SceneNode) children.get(i);
      if (child.getNodeName().equals("Routes"))
      {
        Vector routes = elements(child);
        for (int j = 0; j < routes.size(); j++)
        {
          scene.appendChild(route((SceneNode) routes.get(j)));
        }
      }
      else if (!child.getNodeName().equals("PROTO"))
      {
        scene.appendChild(node(child));
      }
    }
    return scene;
  }

  private SceneNode route(SceneNode route)
  {
    SceneNode xmtRoute = xmt.createElement("ROUTE");
    // A route name takes precedence over "R" plus routeId. With neither present, the ROUTE has no
    // DEF.
    if (route.getAttribute("name").length() > 0)
    {
      xmtRoute.setAttribute("DEF", route.getAttribute("name"));
    }
    else if (route.getAttribute("routeId").length() > 0)
    {
      xmtRoute.setAttribute("DEF", "R" + route.getAttribute("routeId"));
    }
    SceneNode from = (SceneNode) defs.get(route.getAttribute("departureNode"));
    SceneNode to = (SceneNode) defs.get(route.getAttribute("arrivalNode"));
    xmtRoute.setAttribute("fromNode", defName(route.getAttribute("departureNode")));
    xmtRoute.setAttribute("fromField", fieldName(from, route.getAttribute("departureField")));
    xmtRoute.setAttribute("toNode", defName(route.getAttribute("arrivalNode")));
    xmtRoute.setAttribute("toField", fieldName(to, route.getAttribute("arrivalField")));
    return xmtRoute;
  }

  private String fieldName(SceneNode node, String field)
  {
    int type = node == null ? -1 : nodeType(node.getNodeName());
    // An unknown or missing node keeps the raw field string. Otherwise the field must be a decimal
    // index, since parseInt throws on anything else.
    return type < 0 ? field : Mpeg4NodeTable.getFieldName(type, Integer.parseInt(field));
  }

  /** a bifs node as an XMT-A node: DEF from its id, node fields as field elements */
  private SceneNode node(SceneNode bifs)
  {
    // A reference becomes an empty USE element, typed after the defined node, or Group when the id
    // is not in defs. refNodeId takes precedence over nodeRef.
    if (bifs.getNodeName().equals("ReusedNode") || bifs.getAttribute("refNodeId").length() > 0)
    {
      String id = bifs.getAttribute("refNodeId").length() > 0 ? bifs.getAttribute("refNodeId") : bifs.getAttribute("nodeRef");
      SceneNode used = (SceneNode) defs.get(id);
      SceneNode use = xmt.createElement(used == null ? "Group" : used.getNodeName());
      use.setAttribute("USE", defName(id));
      return use;
    }
    SceneNode node = xmt.createElement(bifs.getNodeName());
    int type = nodeType(bifs.getNodeName());
    Vector children = elements(bifs);
    DomNamedNodeMap attributes = bifs.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++)
    {
      String name = attributes.item(i).getNodeName();
      String value = attributes.item(i).getNodeValue();
      // NodeId becomes the DEF name, and name is skipped because defName already uses it for that
      // DEF.
      if (name.equals("NodeId"))
      {
        node.setAttribute("DEF", defName(value));
        continue;
      }
      if (name.equals("name"))
      {
        continue;
      }
      int field = fieldIndex(type, name);
      int fieldType = field < 0 ? -1 : BitPacking.getFieldType(type, field);
      // Fields of type 8 or 2 list child element names in their value. Each name consumes the
      // first unused child with that name, removed from the snapshot, so a repeated name takes
      // successive children. Children that no field names are not written. Type 2 children are
      // translated as commands.
      if (fieldType == 8 || fieldType == 2)
      {
        SceneNode fieldElement = xmt.createElement(name);
        String[] names = value.trim().split("\\s+");
        for (int j = 0; j < names.length; j++)
        {
          for (int k = 0; k < children.size(); k++)
          {
            SceneNode child = (SceneNode) children.get(k);
            if (child.getNodeName().equals(names[j]))
            {
              children.remove(k);
              fieldElement.appendChild(fieldType == 2 ? command(child) : node(child));
              break;
            }
          }
        }
        node.appendChild(fieldElement);
      }
      else if (fieldType == 13)
      {
        // Each OdId_n becomes a quoted "od:n", and the whole value is quoted unless it already
        // starts with a quote. So OdId_3 becomes "od:3", and OdId_3 OdId_4 stays as "od:3" "od:4".
        value = value.replaceAll("OdId_(\\d+)", "\"od:$1\"");
        node.setAttribute(name, value.startsWith("\"") ? value : "\"" + value + "\"");
      }
      else if (fieldType == 11 && BitPacking.isSingleField(type, field) && value.startsWith("\""))
      {
        // For a single field of type 11, the outer quotes are stripped and each backslash escape
        // is reduced to the escaped character, so "a\"b" becomes a"b.
        node.setAttribute(name, value.substring(1, value.length() - 1).replaceAll("\\\\(.)", "$1"));
      }
      else
      {
        node.setAttribute(name, value);
      }
    }
    return node;
  }

  /**
   * Prefers the name attribute of the defined element; otherwise "N" plus the id, also for ids
   * absent from defs, so references to undefined nodes still get a name.
   */
  private String defName(String id)
  {
    SceneNode def = (SceneNode) defs.get(id);
    if (def != null && def.getAttribute("name").length() > 0)
    {
      return def.getAttribute("name");
    }
    return "N" + id;
  }

  private void collectDefs(SceneNode element)
  {
    // A NodeId seen again overwrites the earlier entry, so the last definition in document order
    // wins. For route names the first one recorded for an id is kept.
    if (element.getAttribute("NodeId").length() > 0)
    {
      defs.put(element.getAttribute("NodeId"), element);
    }
    if (element.getAttribute("routeId").length() > 0 && element.getAttribute("name").length() > 0
        && !routeNames.containsKey(element.getAttribute("routeId")))
    {
      routeNames.put(element.getAttribute("routeId"), element.getAttribute("name"));
    }
    Vector children = elements(element);
    for (int i = 0; i < children.size(); i++)
    {
      collectDefs((SceneNode) children.get(i));
    }
  }

  private static int nodeType(String name)
  {
    // Linear scan bounded by the node count BitPacking reports for getVersionCount(). It returns
    // the first index whose table name matches, or -1.
    for (int i = 0; i < BitPacking.getNodeCount(BitPacking.getVersionCount()); i++)
    {
      if (Mpeg4NodeTable.getNodeName(i).equals(name))
      {
        return i;
      }
    }
    return -1;
  }

  private static int fieldIndex(int type, String name)
  {
    // A negative type returns -1 without consulting the tables.
    for (int i = 0; type >= 0 && i < BitPacking.getFieldCount(type); i++)
    {
      if (Mpeg4NodeTable.getFieldName(type, i).equals(name))
      {
        return i;
      }
    }
    return -1;
  }

  /** the trak element of the file description whose header gives this track id */
  private SceneNode track(String trackId)
  {
    BoxList traks = fileDoc.getElementsByTagName("trak");
    for (int i = 0; i < traks.getLength(); i++)
    {
      if (((SceneNode) traks.item(i)).getAttribute("trackID").equals(trackId))
      {
        return (SceneNode) traks.item(i);
      }
    }
    return null;
  }

  /** the trak of the OD stream that an odsmSample belongs to */
  private SceneNode trackOf(SceneNode sample)
  {
    // Walks up to the nearest odsm ancestor. Without one it returns null, and every EsIdRef of
    // that sample's updates is then skipped.
    for (DomNode n = sample.getParentNode(); n != null; n = n.getParentNode())
    {
      if (n.getNodeName().equals("odsm"))
      {
        return track(((SceneNode) n).getAttribute("trackID"));
      }
    }
    return null;
  }

  private String mpodTrack(SceneNode odTrack, int index)
  {
    SceneNode mpod = odTrack == null ? null : first(odTrack, "mpod");
    if (mpod == null)
    {
      return null;
    }
    // The mpod trackID attribute is a whitespace-separated list indexed from 1, so index 0 or past
    // the end yields null.
    String[] ids = mpod.getAttribute("trackID").trim().split("\\s+");
    return index >= 1 && index <= ids.length ? ids[index - 1] : null;
  }

  private static SceneNode first(SceneNode element, String name)
  {
    // Searches all descendants in document order, not only direct children, so a nested element of
    // the same name can be returned.
    BoxList list = element.getElementsByTagName(name);
    return list.getLength() > 0 ? (SceneNode) list.item(0) : null;
  }

  private static void copy(SceneNode from, String name, SceneNode to, String toName)
  {
    // An empty source attribute leaves the target without the attribute rather than writing an
    // empty value.
    if (from.getAttribute(name).length() > 0)
    {
      to.setAttribute(toName, from.getAttribute(name));
    }
  }

  private static Vector elements(SceneNode element)
  {
    // Copies the type-1 children into a new Vector, so callers such as node can remove entries
    // without changing the document.
    Vector v = new Vector();
    BoxList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      if (children.item(i).getNodeType() == 1)
      {
        v.add(children.item(i));
      }
    }
    return v;
  }
}
