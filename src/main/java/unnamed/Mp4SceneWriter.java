package unnamed;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Copies an XMT-A document into the two documents that Dom2Mp4Converter writes out: the scene
 * commands go into the bifs document (commandFrame elements in the form BifsEncoder reads: a node's
 * fields as attributes, its node fields naming the child elements, DEF names as NodeId numbers, USE
 * as "nodeId:" references, "od:" urls as "OdId:"), and the initial object descriptor and the object
 * descriptor updates of the Header and Body go into the file document.
 */
public class Mp4SceneWriter
{
  private Hashtable nodeIds = new Hashtable();
  private Hashtable routeIds = new Hashtable();
  private DomDocument bifsDoc;
  // the command frames and the object descriptor updates by their time: one of each a time, written in time order
  private TreeMap frames = new TreeMap();
  private TreeMap updates = new TreeMap();

  public void write(DomDocument nodes, DomDocument fileDoc, DomDocument bifsDoc, String sceneName)
  {
    this.bifsDoc = bifsDoc;
    SceneNode root = nodes.getDocumentElement();
    number(root);
    SceneNode fileRoot = fileDoc.getDocumentElement();
    if (sceneName != null)
    {
      fileRoot.setAttribute("sceneName", sceneName);
    }
    BoxList iods = nodes.getElementsByTagName("InitialObjectDescriptor");
    if (iods.getLength() > 0)
    {
      fileRoot.appendChild(fileDoc.importNode(iods.item(0), true));
    }
    SceneNode config = (SceneNode) bifsDoc.getElementsByTagName("bifsConfig").item(0);
    BoxList configs = nodes.getElementsByTagName("BIFSConfig");
    SceneNode xmtConfig = configs.getLength() > 0 ? (SceneNode) configs.item(0) : null;
    config.setAttribute("nodeIdBits", String.valueOf(bits(xmtConfig, "nodeIDbits", nodeIds.size())));
    config.setAttribute("routeIdBits", String.valueOf(bits(xmtConfig, "routeIDbits", routeIds.size())));
    BoxList bodies = nodes.getElementsByTagName("Body");
    if (bodies.getLength() > 0)
    {
      body((SceneNode) bodies.item(0), 0, fileDoc);
    }
    for (Iterator i = frames.values().iterator(); i.hasNext();)
    {
      bifsDoc.getDocumentElement().appendChild((SceneNode) i.next());
    }
    for (Iterator i = updates.values().iterator(); i.hasNext();)
    {
      fileRoot.appendChild((SceneNode) i.next());
    }
  }

  /** the bits that the XMT-A BIFSConfig gives, else (none or "auto") enough for the ids in use (at least one) */
  private int bits(SceneNode xmtConfig, String name, int count)
  {
    if (xmtConfig != null && xmtConfig.getAttribute(name).length() > 0 && !xmtConfig.getAttribute(name).equals("auto"))
    {
      return Integer.parseInt(xmtConfig.getAttribute(name));
    }
    int n = 1;
    while ((1 << n) <= count)
    {
      n++;
    }
    return n;
  }

  /** numbers the DEF names of nodes and routes, in document order from 1 */
  private void number(SceneNode element)
  {
    String def = element.getAttribute("DEF");
    if (def.length() > 0)
    {
      Hashtable ids = element.getNodeName().equals("ROUTE") ? routeIds : nodeIds;
      if (!ids.containsKey(def))
      {
        ids.put(def, new Integer(ids.size() + 1));
      }
    }
    BoxList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      if (children.item(i).getNodeType() == 1)
      {
        number((SceneNode) children.item(i));
      }
    }
  }

  /** the commands of a Body or par, each par at its begin time (seconds) after the parent's, into the frame of that time */
  private void body(SceneNode element, double time, DomDocument fileDoc)
  {
    Double key = new Double(time);
    BoxList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      if (children.item(i).getNodeType() != 1)
      {
        continue;
      }
      SceneNode command = (SceneNode) children.item(i);
      String name = command.getNodeName();
      if (name.equals("par"))
      {
        String begin = command.getAttribute("begin");
        body(command, time + (begin.length() > 0 ? Double.parseDouble(begin) : 0), fileDoc);
      }
      else if (name.equals("ObjectDescriptorUpdate"))
      {
        SceneNode copy = (SceneNode) fileDoc.importNode(command, true);
        SceneNode update = (SceneNode) updates.get(key);
        if (update == null)
        {
          copy.setAttribute("time", String.valueOf(time));
          updates.put(key, copy);
        }
        while (update != null && firstChild(copy) != null)
        {
          update.appendChild(firstChild(copy));
        }
      }
      else if (name.equals("Insert") || name.equals("Delete") || name.equals("Replace"))
      {
        SceneNode frame = (SceneNode) frames.get(key);
        if (frame == null)
        {
          frame = bifsDoc.createElement("commandFrame");
          frame.setAttribute("time", String.valueOf(time));
          frames.put(key, frame);
        }
        commands(command, frame);
      }
      else
      {
        System.out.println("Warning: command [" + name + "] is not encoded.");
      }
    }
  }

  /**
   * appends the encoder's commands for an XMT-A Insert, Delete or Replace: of the scene, a node
   * (atNode), a field or one of its values (atField, with position), or a route (ROUTE, atRoute)
   */
  private void commands(SceneNode xmt, SceneNode target)
  {
    String name = xmt.getNodeName();
    String atNode = xmt.getAttribute("atNode");
    String atField = xmt.getAttribute("atField");
    String position = xmt.getAttribute("position");
    SceneNode child = firstChild(xmt);
    if (name.equals("Replace") && child != null && child.getNodeName().equals("Scene"))
    {
      target.appendChild(replaceScene(child));
    }
    else if (name.equals("Replace") && child != null && child.getNodeName().equals("ROUTE"))
    {
      SceneNode route = route(child, "ReplaceRoute");
      route.setAttribute("routeId", String.valueOf(routeId(xmt.getAttribute("atRoute"))));
      target.appendChild(route);
    }
    else if (xmt.getAttribute("atRoute").length() > 0)
    {
      SceneNode command = bifsDoc.createElement("DeleteRoute");
      command.setAttribute("routeId", String.valueOf(routeId(xmt.getAttribute("atRoute"))));
      target.appendChild(command);
    }
    else if (atField.length() > 0)
    {
      boolean indexed = !name.equals("Replace") || position.length() > 0;
      SceneNode command = bifsDoc.createElement(name + (indexed ? "IndexedValue" : "Field"));
      command.setAttribute("nodeId", String.valueOf(id(atNode)));
      command.setAttribute("inFieldName", atField);
      if (indexed)
      {
        position(command, name.equals("Insert") ? "insertionPosition" : name.equals("Delete")
            ? "deletionPosition" : "replacementPosition", position, 0);
      }
      if (!name.equals("Delete"))
      {
        command.setAttribute("value", child == null ? value(atField, xmt.getAttribute("value")) : children(xmt, command));
      }
      target.appendChild(command);
    }
    else if (name.equals("Delete"))
    {
      SceneNode command = bifsDoc.createElement("DeleteNode");
      command.setAttribute("nodeId", String.valueOf(id(atNode)));
      target.appendChild(command);
    }
    else
    {
      // each node or route on its own command, the later ones after the earlier
      BoxList children = xmt.getChildNodes();
      for (int i = 0, n = 0; i < children.getLength(); i++)
      {
        if (children.item(i).getNodeType() != 1)
        {
          continue;
        }
        SceneNode node = (SceneNode) children.item(i);
        if (node.getNodeName().equals("ROUTE"))
        {
          target.appendChild(route(node, name + "Route"));
          continue;
        }
        SceneNode command = bifsDoc.createElement(name + "Node");
        command.setAttribute(name.equals("Insert") ? "parentId" : "nodeId", String.valueOf(id(atNode)));
        if (name.equals("Insert"))
        {
          position(command, "insertionPosition", position, n++);
        }
        String use = node.getAttribute("USE");
        if (use.length() > 0)
        {
          node = bifsDoc.createElement(node.getNodeName());
          node.setAttribute("nodeRef", String.valueOf(id(use)));
          command.appendChild(node);
        }
        else
        {
          command.appendChild(node(node));
        }
        target.appendChild(command);
      }
    }
  }

  /** BEGIN (2), END or none (3), else the given index (0 and position), for the n-th of several values */
  private void position(SceneNode command, String name, String position, int n)
  {
    if (position.equals("BEGIN") && n == 0 || position.equals("END") || position.length() == 0)
    {
      command.setAttribute(name, position.equals("BEGIN") ? "2" : "3");
      return;
    }
    command.setAttribute(name, "0");
    command.setAttribute("position", String.valueOf((position.equals("BEGIN") ? 0 : Integer.parseInt(position)) + n));
  }

  private SceneNode firstChild(SceneNode element)
  {
    BoxList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      if (children.item(i).getNodeType() == 1)
      {
        return (SceneNode) children.item(i);
      }
    }
    return null;
  }

  private SceneNode replaceScene(SceneNode scene)
  {
    SceneNode command = bifsDoc.createElement("ReplaceScene");
    SceneNode routes = null;
    BoxList children = scene.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      if (children.item(i).getNodeType() != 1)
      {
        continue;
      }
      SceneNode child = (SceneNode) children.item(i);
      if (child.getNodeName().equals("ROUTE"))
      {
        if (routes == null)
        {
          routes = bifsDoc.createElement("Routes");
        }
        routes.appendChild(route(child, "Route"));
      }
      else
      {
        command.appendChild(node(child));
      }
    }
    if (routes != null)
    {
      command.appendChild(routes);
    }
    return command;
  }

  /** a Route of a scene (from/to names) or an InsertRoute or ReplaceRoute command (departure/arrival names) */
  private SceneNode route(SceneNode xmt, String kind)
  {
    SceneNode route = bifsDoc.createElement(kind);
    if (xmt.getAttribute("DEF").length() > 0)
    {
      route.setAttribute("routeId", String.valueOf(routeId(xmt.getAttribute("DEF"))));
    }
    boolean scene = kind.equals("Route");
    route.setAttribute(scene ? "fromNode" : "departureNode", String.valueOf(id(xmt.getAttribute("fromNode"))));
    route.setAttribute(scene ? "fromFieldName" : "departureFieldName", xmt.getAttribute("fromField"));
    route.setAttribute(scene ? "toNode" : "arrivalNode", String.valueOf(id(xmt.getAttribute("toNode"))));
    route.setAttribute(scene ? "toFieldName" : "arrivalFieldName", xmt.getAttribute("toField"));
    return route;
  }

  private int routeId(String def)
  {
    Integer id = (Integer) routeIds.get(def);
    return id == null ? -1 : id.intValue();
  }

  private int id(String def)
  {
    Integer id = (Integer) nodeIds.get(def);
    return id == null ? -1 : id.intValue();
  }

  /** a node: its field attributes as they are, its field elements as lists of child node names */
  private SceneNode node(SceneNode xmt)
  {
    SceneNode node = bifsDoc.createElement(xmt.getNodeName());
    DomNamedNodeMap attributes = xmt.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++)
    {
      String name = attributes.item(i).getNodeName();
      String value = attributes.item(i).getNodeValue();
      if (name.equals("DEF"))
      {
        node.setAttribute("NodeId", String.valueOf(id(value)));
        node.setAttribute("name", value);
      }
      else if (!name.equals("USE"))
      {
        node.setAttribute(name, value(name, value));
      }
    }
    BoxList fields = xmt.getChildNodes();
    for (int i = 0; i < fields.getLength(); i++)
    {
      if (fields.item(i).getNodeType() == 1)
      {
        node.setAttribute(fields.item(i).getNodeName(), children((SceneNode) fields.item(i), node));
      }
    }
    return node;
  }

  /** a field value: the strings of a url without their quotes, "od:" urls (od:N, od://N, od://ODID_N_name) as OdId:N */
  private static String value(String field, String value)
  {
    return !field.equals("url") ? value : Pattern.compile("\"?od:(?://)?[^\\d\"\\s]*(\\d+)[^\"\\s]*\"?|\"([^\"]*)\"").matcher(value)
        .replaceAll(m -> m.group(1) != null ? "OdId:" + m.group(1) : Matcher.quoteReplacement(m.group(2)));
  }

  /**
   * the value of a node field (or of a command's field) that an element holds: the names of its
   * nodes, each appended to the target, USE as "nodeId:" references, and the commands of a
   * command buffer field
   */
  private String children(SceneNode field, SceneNode target)
  {
    StringBuffer names = new StringBuffer();
    BoxList children = field.getChildNodes();
    for (int j = 0; j < children.getLength(); j++)
    {
      if (children.item(j).getNodeType() != 1)
      {
        continue;
      }
      SceneNode child = (SceneNode) children.item(j);
      String name = child.getNodeName();
      if (name.equals("Insert") || name.equals("Delete") || name.equals("Replace"))
      {
        int count = target.getChildNodes().getLength();
        commands(child, target);
        for (int k = count; k < target.getChildNodes().getLength(); k++)
        {
          names.append(names.length() > 0 ? " " : "").append(target.getChildNodes().item(k).getNodeName());
        }
        continue;
      }
      if (names.length() > 0)
      {
        names.append(' ');
      }
      if (child.getAttribute("USE").length() > 0)
      {
        names.append("nodeId:" + id(child.getAttribute("USE")));
      }
      else
      {
        names.append(name);
        target.appendChild(node(child));
      }
    }
    return names.toString();
  }
}
