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
		NodeList2 transform2dChoice2d;
		NodeList2 orderedGroupChildren;
		
		if (!(node instanceof ChoiceElement))
		{
			return ;
		}
		
		ChoiceElement chromaKey=(ChoiceElement)node;
		NodeFactory2 nf=chromaKey.resourceLoader;
		Hashtable nameTable=
			chromaKey.nameTable;
		
		if (parent==null)
		{
			return;
		}
		
		// <OrderedGroup><children><Switch whichChoice="0">
		//           <choice><Transform2D><children><OrderedGroup>
		NodeList2 childUnit = 
			parent.addChild(nf.createNode("OrderedGroup"));
		NodeList2 children = 
			childUnit.addChild(nf.createNode("children"));
		SceneNode switchNode = nf.createNode("Switch");
		switchNode.setAttribute("whichChoice","0");
		children.addChild(switchNode);
		transform2dChoice2d = 
			switchNode.addChild(
			nf.createNode("choice")).addChild(nf.createNode("Transform2D"));
		orderedGroupChildren = 
			transform2dChoice2d.addChild(
				nf.createNode("children"));
		SceneNode og = nf.createNode("OrderedGroup");
		String ogId=chromaKey.getOrderedGroupId(current);
		og.setAttribute("DEF",ogId);
		nameTable.put(ogId,og);
		orderedGroupChildren.addChild(og);
		og.addChild(nf.createNode("children"));
	}
	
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
