/*
 * Turns a PointListElement into a Curve2D scene node, built with the element's resourceLoader.
 * configure must run first, since it stores the element that fillGeometry reads; fillGeometry then
 * names each created node through the element, registers it in the shared nameTable and appends
 * the Curve2D to the given parent.
 */
package unnamed;

import java.util.Hashtable;

public class CurveConverter extends MediaElementMapping
{
	static private boolean debug = false;
    private PointListElement treeCurve = null;
	
	public boolean fillGeometry(SceneNode parent, ElasId id)
	{
		DomDocument factory = ((ElementNode)treeCurve).resourceLoader;
		Hashtable nameTable = ((ElementNode)treeCurve).nameTable;
		SceneNode node = null;
		SceneNode child = null;
		String attr = null;
		String value = null;
		DomNode nodeList = null;
		
		value = treeCurve.getFinenessIdentifier(id);
		node = factory.createElement("Curve2D");
		node.setAttribute("DEF", value);
		// Hashtable rejects null keys, so a null identifier here throws NullPointerException.
		nameTable.put(value, node);
		attr = treeCurve.points;
		// The points string goes on a Coordinate2D, wrapped in a point field element and
		// registered under its own name.
		if(attr != null)
		{
			nodeList = factory.createElement("point");
			node.appendChild(nodeList);
			child = factory.createElement("Coordinate2D");
			value = treeCurve.getPointsIdentifier(id);
			child.setAttribute("DEF", value);
			nameTable.put(value, child);
			nodeList.appendChild(child);
			String temp = child.getAttribute("point");
			if(temp == null || !temp.equals(attr))
				child.setAttribute("point", attr);
		}
		attr = treeCurve.fineness;
		if(attr != null)
		{
			String temp = node.getAttribute("fineness");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("fineness", attr);
		}
		attr = treeCurve.type;
		if(attr != null)
		{
			String temp = node.getAttribute("type");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("type", attr);
		}
		parent.appendChild(node);
		return true;
	}
	
	public void configure(AlroFenConverter eventDispatcher, ElementNode element)
	throws Exception
	{
		super.configure(eventDispatcher, element);
		// A wrong element type fails with an Exception that has an empty message; the debug log
		// stays off because debug is false.
		if(!(element instanceof PointListElement))
		{
			if(debug)
			{
				log(1, 0, "MedCurve.init() - element=" + element +
						  " is not an instance of alrofen.tree.curve");

			}
			throw new Exception("");
		}
		else
		{
			treeCurve = (PointListElement)element;
			if(debug)
			{
				log(1, 0, "MedCurve.init() - treeCurve_=" + treeCurve);

			}
		}
	}
	
	public String toString()
	{
		StringBuffer str = new StringBuffer("<MedCurve>");
		str.append(super.toString());
		str.append("</MedCurve>");
		return str.toString();
	}
}
