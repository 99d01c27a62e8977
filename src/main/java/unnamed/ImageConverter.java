/*
 * Maps a TreeImage onto an ImageTexture scene node: configure stores the element, and
 * fillInTexture builds the texture, names it, registers it in the element's nameTable and appends
 * it to the given parent.
 */
package unnamed;

import java.util.Hashtable;

public class ImageConverter extends MedExternalVisualElement
{
	static private boolean debug = false;
    private TreeImage treeImg = null;

	public boolean fillInTexture(SceneNode parent, ElasId id)
	{
		DomDocument factory = ((ElementNode)treeImg).resourceLoader;
		Hashtable nameTable = ((ElementNode)treeImg).nameTable;
		SceneNode node = null;
		String value = null;
			
		node = factory.createElement("ImageTexture");
		value = treeImg.getSourceIdentifier(id);
		node.setAttribute("url", "od://" + value);
		value = treeImg.getDefName(id);
		node.setAttribute("DEF", value);
		nameTable.put(value, node);
		parent.appendChild(node);
		return true;
	}
	
	public void configure(AlroFenConverter eventDispatcher, ElementNode element)
	throws Exception
	{
		super.configure(eventDispatcher, element);
		if(!(element instanceof TreeImage))
		{
			if(debug)
			{
				log(1, 0, "MedImg.init() - element=" + element +
						  " is not an instance of alrofen.tree.img");

			}
			throw new Exception("");
		}
		else
		{
			treeImg = (TreeImage)element;
			if(debug)
			{
				log(1, 0, "MedImg.init() - treeImg_=" + treeImg);

			}
		}
	}
	
	public String toString()
	{
		StringBuffer str = new StringBuffer("<MedImg>");
		str.append(super.toString());
		str.append("</MedImg>");
		return str.toString();
	}
}
