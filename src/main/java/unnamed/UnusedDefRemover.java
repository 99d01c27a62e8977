/*
 * Strips DEF attributes that nothing in the document refers to, acting as optimization code 1.
 * After the base execute checks its inputs and confirms code 1 is enabled, a depth-first walk from
 * the root gathers DEF names and referenced names into hashtables. A second step removes DEF from
 * each defining node whose name was never referenced. ROUTE names and atRoute references are kept
 * in their own pair of tables, apart from all other names.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class UnusedDefRemover extends Optimization
{
 public UnusedDefRemover()
 {
 }

 public boolean execute(AlroFenConverter reporter, DomDocument doc, int[] optimizations)
 {
  boolean ret = super.execute(reporter,doc,optimizations);
  if (ret==false)
   return false;
  else
   pruneUnusedDefs();
  return true;
 }

 public int getType()
 {
  return 1;
 }

 private void pruneUnusedDefs()
 {
  Hashtable refs = new Hashtable(89);
  Hashtable defs = new Hashtable(89);
  Hashtable reouteRefs = new Hashtable(89);
  Hashtable reouteDefs = new Hashtable(89);

  collectIds(root,refs,defs,reouteRefs,reouteDefs);
  // A DEF counts as used when some node names it through USE, atNode, fromNode or toNode; a
  // non-ROUTE node with DEF="T" and no such reference loses its DEF, while a ROUTE with DEF="R"
  // keeps it only if some atRoute="R" exists.
  removeUnreferenced(refs,defs);
  removeUnreferenced(reouteRefs,reouteDefs);
 }

 private void removeUnreferenced(Hashtable refs, Hashtable defs)
 {
  Enumeration keys = defs.keys();
  while (keys.hasMoreElements())
  {
   String key = (String)keys.nextElement();
   Object ref = refs.get(key);
   if (ref == null)
   {
    SceneNode defedNode = (SceneNode)defs.get(key);
    try
    {
     // A failure to remove is ignored so the remaining names are still processed.
     defedNode.removeAttribute("DEF");
    }
    catch( Exception e )
    {
    }
   }
  }
 }

 public void collectIds(SceneNode currentNode, Hashtable refs, Hashtable defs, Hashtable reouteRefs, Hashtable reouteDefs)
 {
  DomNamedNodeMap attList = currentNode.getAttributes();
  if (attList!=null)
  {
   DomNode attNode = null;

   // check for DEF
   attNode = attList.getNamedItem("DEF");
   if (attNode!=null)
   {
    String key = attNode.getNodeValue();
    if (currentNode.getNodeName().equals("ROUTE"))
    {
     // If two nodes share a DEF name, the later one in walk order replaces the earlier here, so
     // only the later node can lose its attribute.
     reouteDefs.put(key,currentNode);
    }
    else
    {
     defs.put(key,currentNode);
    }
   }

   // check for USE
   attNode = attList.getNamedItem("USE");
   if (attNode!=null)
   {
    String key = attNode.getNodeValue();
    Object ref = refs.get(key);
    if (ref==null)
     refs.put(key,new Object());
   }

   // check for atNode
   attNode = attList.getNamedItem("atNode");
   if (attNode!=null)
   {
    String key = attNode.getNodeValue();
    Object ref = refs.get(key);
    if (ref==null)
     refs.put(key,new Object());
   }

   // check for fromNode
   attNode = attList.getNamedItem("fromNode");
   if (attNode!=null)
   {
    String key = attNode.getNodeValue();
    Object ref = refs.get(key);
    if (ref==null)
     refs.put(key,new Object());
   }

   // check for toNode
   attNode = attList.getNamedItem("toNode");
   if (attNode!=null)
   {
    String key = attNode.getNodeValue();
    Object ref = refs.get(key);
    if (ref==null)
     refs.put(key,new Object());
   }

   // check for atRoute
   attNode = attList.getNamedItem("atRoute");
   if (attNode!=null)
   {
    String key = attNode.getNodeValue();
    Object ref = reouteRefs.get(key);
    if (ref==null)
     reouteRefs.put(key,new Object());
    }
  }

  BoxList boxlist = currentNode.getChildNodes();
  if (boxlist!=null)
  {
   int count = boxlist.getLength();
   for (int i=0; i<count; i++)
   {
    DomNode node = boxlist.item(i);
    if (node instanceof SceneNode)
     collectIds((SceneNode)node,refs,defs,reouteRefs,reouteDefs);
   }
  }
 }

}
