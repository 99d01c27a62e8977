package unnamed;

import java.util.Hashtable;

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
  private NodeFactory2 bifsDoc;

  public void write(NodeFactory2 nodes, NodeFactory2 fileDoc, NodeFactory2 bifsDoc, String sceneName)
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
      ids.put(def, new Integer(ids.size() + 1));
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

  /** the commands of a Body or par, each par at its begin time (seconds) after the parent's */
  private void body(SceneNode element, double time, NodeFactory2 fileDoc)
  {
    SceneNode frame = null;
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
        copy.setAttribute("time", String.valueOf(time));
        fileDoc.getDocumentElement().appendChild(copy);
      }
      else if (name.equals("Replace") && firstChild(command, "Scene") != null)
      {
        if (frame == null)
        {
          frame = bifsDoc.createElement("commandFrame");
          frame.setAttribute("time", String.valueOf(time));
          bifsDoc.getDocumentElement().appendChild(frame);
        }
        frame.appendChild(replaceScene(firstChild(command, "Scene")));
      }
      else
      {
        System.out.println("Warning: command [" + name + "] is not encoded.");
      }
    }
  }

  private SceneNode firstChild(SceneNode element, String name)
  {
    BoxList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      if (children.item(i).getNodeType() == 1 && (name == null || children.item(i).getNodeName().equals(name)))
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
        routes.appendChild(route(child));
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

  private SceneNode route(SceneNode xmt)
  {
    SceneNode route = bifsDoc.createElement("Route");
    if (xmt.getAttribute("DEF").length() > 0)
    {
      route.setAttribute("routeId", routeIds.get(xmt.getAttribute("DEF")).toString());
    }
    route.setAttribute("fromNode", String.valueOf(id(xmt.getAttribute("fromNode"))));
    route.setAttribute("fromFieldName", xmt.getAttribute("fromField"));
    route.setAttribute("toNode", String.valueOf(id(xmt.getAttribute("toNode"))));
    route.setAttribute("toFieldName", xmt.getAttribute("toField"));
    return route;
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
    AttributeList2 attributes = xmt.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++)
    {
      String name = attributes.item(i).getNodeName();
      String value = attributes.item(i).getNodeValue();
      if (name.equals("DEF"))
      {
        node.setAttribute("NodeId", String.valueOf(id(value)));
        node.setAttribute("name", value);
      }
      else if (name.equals("url"))
      {
        node.setAttribute(name, value.replaceAll("\"od:(//)?(\\d+)\"", "OdId:$2"));
      }
      else if (!name.equals("USE"))
      {
        node.setAttribute(name, value);
      }
    }
    BoxList fields = xmt.getChildNodes();
    for (int i = 0; i < fields.getLength(); i++)
    {
      if (fields.item(i).getNodeType() != 1)
      {
        continue;
      }
      StringBuffer names = new StringBuffer();
      BoxList children = fields.item(i).getChildNodes();
      for (int j = 0; j < children.getLength(); j++)
      {
        if (children.item(j).getNodeType() != 1)
        {
          continue;
        }
        SceneNode child = (SceneNode) children.item(j);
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
          names.append(child.getNodeName());
          node.appendChild(node(child));
        }
      }
      node.setAttribute(fields.item(i).getNodeName(), names.toString());
    }
    return node;
  }
}
