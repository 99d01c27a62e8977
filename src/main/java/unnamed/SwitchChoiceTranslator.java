/*
 * For a HotspotsElement with a non-null parent, appends OrderedGroup > children > Switch > choice
 * > Transform2D > children > OrderedGroup > children under the parent. Only the innermost
 * OrderedGroup gets a DEF id from the element for the current instance and is registered in the
 * name table under that id.
 */
package unnamed;

import java.util.Hashtable;

public class SwitchChoiceTranslator extends NodeHandler
{
	public SwitchChoiceTranslator ()
	{
	}

	public void visitChild(ElementNode node, 
	ElasId current, SceneNode parent)
	{
		DomNode transform2dChoice2d;
		DomNode orderedGroupChildren;
		
		// Nodes of any other type, and a null parent, leave the scene and name table unchanged.
		if (!(node instanceof HotspotsElement))
		{
			return ;
		}
		
		HotspotsElement chromaKey=(HotspotsElement)node;
		DomDocument nf=chromaKey.resourceLoader;
		Hashtable nameTable=
			chromaKey.nameTable;
		
		if (parent==null)
		{
			return;
		}
		
		// <OrderedGroup><children><Switch whichChoice="0">
		//           <choice><Transform2D><children><OrderedGroup>
		DomNode childUnit = 
			parent.appendChild(nf.createElement("OrderedGroup"));
		DomNode children = 
			childUnit.appendChild(nf.createElement("children"));
		SceneNode switchNode = nf.createElement("Switch");
		// whichChoice 0 selects the Switch's first and only choice.
		switchNode.setAttribute("whichChoice","0");
		children.appendChild(switchNode);
		transform2dChoice2d = 
			switchNode.appendChild(
			nf.createElement("choice")).appendChild(nf.createElement("Transform2D"));
		orderedGroupChildren = 
			transform2dChoice2d.appendChild(
				nf.createElement("children"));
		SceneNode og = nf.createElement("OrderedGroup");
		// The id comes from getElementId, so code that looks it up in the name table receives the
		// innermost group.
		String ogId=chromaKey.getElementId(current);
		og.setAttribute("DEF",ogId);
		nameTable.put(ogId,og);
		orderedGroupChildren.appendChild(og);
		og.appendChild(nf.createElement("children"));
	}
	
	/**
	 * Uses the same MedChromakey tags as ChromakeyTranslator.
	 */
	public String toString()
	{
		return 
			new StringBuffer(
				"<MedChromakey>")
			.append(super.toString())
			.append("</MedChromakey>")
			.toString();
	}
}
