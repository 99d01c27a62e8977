package unnamed;

import java.util.Hashtable;

public class PointsConverter extends MediaElementMapping
{
	static private boolean debug = false;
    private ColorCoordElement treePoints = null;
	
	public boolean fillGeometry(SceneNode parent, ElementKey id)
	{
		NodeFactory2 factory = ((ElementNode)treePoints).nodeFactory;
		Hashtable nameTable = ((ElementNode)treePoints).nameTable;
		SceneNode node = null;
		SceneNode child = null;
		String attr = null;
		String value = null;
		NodeList2 nodeList = null;
			
		value = treePoints.getFallbackName(id);
		node = factory.createNode("PointSet2D");
		node.setAttribute("DEF", value);
		nameTable.put(value, node);
		attr = treePoints.coord;
		if(attr != null)
		{
			nodeList = factory.createNode("coord");
			node.addChild(nodeList);
			child = factory.createNode("Coordinate2D");
			value = treePoints.getCoordName(id);
			child.setAttribute("DEF", value);
			nameTable.put(value, child);
			nodeList.addChild(child);
			String temp = child.getAttribute("point");
			if(temp == null || !temp.equals(attr))
				child.setAttribute("point", attr);
		}
		attr = treePoints.color;
		if(attr != null)
		{
			nodeList = factory.createNode("color");
			node.addChild(nodeList);
			child = factory.createNode("Color");
			value = treePoints.getColorName(id);
			child.setAttribute("DEF", value);
			nameTable.put(value, child);
			nodeList.addChild(child);
			String temp = child.getAttribute("color");
			if(temp == null || !temp.equals(attr))
				child.setAttribute("color", attr);
		}
		parent.addChild(node);
		return true;
	}
	
	public void configure(AlroFenConverter eventDispatcher, ElementNode element)
	throws Exception
	{
		super.configure(eventDispatcher, element);
		if(!(element instanceof ColorCoordElement))
		{
			if(debug)
			{
				log(1, 0, "MedPoints.init() - element=" + element +
						  " is not an instance of alrofen.tree.points");

			}
			throw new Exception("");
		}
		else
		{
			treePoints = (ColorCoordElement)element;
			if(debug)
			{
				log(1, 0, "MedPoints.init() - treePoints_=" + treePoints);

			}
		}
	}
	
	public String toString()
	{
		StringBuffer str = new StringBuffer("<MedPoints>");
		str.append(super.toString());
		str.append("</MedPoints>");
		return str.toString();
	}
}
