/*
 * Converts an IndexedSetElement into an IndexedFaceSet2D scene node, and configure must run first
 * to store the element. fillGeometry names the node and registers it in the element's nameTable,
 * then adds up to three field elements: coord and textCoord, each holding a named Coordinate2D,
 * and color, holding a named Color. It copies colorPerVertex, colorIndex, coordIndex and
 * textCoordIndex when present. The finished node is appended to the parent and true is returned.
 */
package unnamed;

import java.util.Hashtable;

public class PolygonsConverter extends MediaElementMapping
{
	static private boolean debug = false;
    private IndexedSetElement treePolygons = null;
	
	public boolean fillGeometry(SceneNode parent, ElasId id)
	{
		DomDocument factory = ((ElementNode)treePolygons).resourceLoader;
		Hashtable nameTable = ((ElementNode)treePolygons).nameTable;
		SceneNode node = null;
		SceneNode child = null;
		String attr = null;
		String value = null;
		DomNode nodeList = null;
			
		value = treePolygons.getIndexName(id);
		node = factory.createElement("IndexedFaceSet2D");
		node.setAttribute("DEF", value);
		// Each registered name must be non-null, since Hashtable.put throws NullPointerException
		// on a null key.
		nameTable.put(value, node);
		attr = treePolygons.coord;
		if(attr != null)
		{
			// coord and textCoord both use Coordinate2D with a point attribute, but under
			// different field names and with DEF names from getCoordName and getTextCoordName.
			nodeList = factory.createElement("coord");
			node.appendChild(nodeList);
			child = factory.createElement("Coordinate2D");
			value = treePolygons.getCoordName(id);
			child.setAttribute("DEF", value);
			nameTable.put(value, child);
			nodeList.appendChild(child);
			String temp = child.getAttribute("point");
			if(temp == null || !temp.equals(attr))
				child.setAttribute("point", attr);
		}
		attr = treePolygons.color;
		if(attr != null)
		{
			// Colors follow the same wrapper pattern, with the Color node's DEF from getColorName.
			nodeList = factory.createElement("color");
			node.appendChild(nodeList);
			child = factory.createElement("Color");
			value = treePolygons.getColorName(id);
			child.setAttribute("DEF", value);
			nameTable.put(value, child);
			nodeList.appendChild(child);
			String temp = child.getAttribute("color");
			if(temp == null || !temp.equals(attr))
				child.setAttribute("color", attr);
		}
		// Scalar attributes go directly on the IndexedFaceSet2D and are written only when they
		// differ from what the node already holds.
		attr = treePolygons.colorPerVertex;
		if(attr != null)
		{
			String temp = node.getAttribute("colorPerVertex");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("colorPerVertex", attr);
		}
		attr = treePolygons.colorIndex;
		if(attr != null)
		{
			String temp = node.getAttribute("colorIndex");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("colorIndex", attr);
		}
		attr = treePolygons.coordIndex;
		if(attr != null)
		{
			String temp = node.getAttribute("coordIndex");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("coordIndex", attr);
		}
		// The textCoord field is appended after coord and color, so it comes last among the node's
		// children.
		attr = treePolygons.textCoord;
		if(attr != null)
		{
			nodeList = factory.createElement("textCoord");
			node.appendChild(nodeList);
			child = factory.createElement("Coordinate2D");
			value = treePolygons.getTextCoordName(id);
			child.setAttribute("DEF", value);
			nameTable.put(value, child);
			nodeList.appendChild(child);
			String temp = child.getAttribute("point");
			if(temp == null || !temp.equals(attr))
				child.setAttribute("point", attr);
		}
		attr = treePolygons.textCoordIndex;
		if(attr != null)
		{
			String temp = node.getAttribute("textCoordIndex");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("textCoordIndex", attr);
		}
		parent.appendChild(node);
		return true;
	}
	
	public void configure(AlroFenConverter eventDispatcher, ElementNode element)
	throws Exception
	{
		super.configure(eventDispatcher, element);
		// Elements of any other type fail with an Exception that carries an empty message.
		if(!(element instanceof IndexedSetElement))
		{
			if(debug)
			{
				log(1, 0, "MedPolygons.init() - element=" + element +
						  " is not an instance of alrofen.tree.polygons");

			}
			throw new Exception("");
		}
		else
		{
			treePolygons = (IndexedSetElement)element;
			if(debug)
			{
				log(1, 0, "MedPolygons.init() - treePolygons_=" + treePolygons);

			}
		}
	}
	
	public String toString()
	{
		StringBuffer str = new StringBuffer("<MedPolygons>");
		str.append(super.toString());
		str.append("</MedPolygons>");
		return str.toString();
	}
}
