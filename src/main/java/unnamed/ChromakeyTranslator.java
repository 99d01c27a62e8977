/*
 * Turns a chroma-key element into a MaterialKey scene element, but only for a ChromaKeyElement
 * with a non-null parent. The new element gets a DEF id from the element for the current instance
 * and is registered under that id in the element's name table. It is then appended to the parent.
 * Six optional string settings are copied onto it, and any left null are not written.
 */
package unnamed;

import java.util.Hashtable;

public class ChromakeyTranslator extends NodeHandler
{
	public ChromakeyTranslator ()
	{
	}

	/**
	 * Returns without side effects when the node has the wrong type or the parent is null, because
	 * both checks come before any element is created or registered.
	 */
	public void enterNode(ElementNode node, 
	ElasId current, SceneNode parent)
	{
		if (!(node instanceof ChromaKeyElement))
		{
			return;
		}
		
		ChromaKeyElement chromaKey=(ChromaKeyElement)node;
		DomDocument nf=chromaKey.resourceLoader;
		Hashtable nameTable=chromaKey.nameTable;
		
		// The document and name table have already been read at this point, but nothing has been
		// created yet, so an early return leaves the name table unchanged.
		if (parent==null)
		{
			return;
		}
		
		SceneNode materialKey = 
			nf.createElement("MaterialKey");
		// The same id is used both as the DEF attribute and as the name-table key, so other code
		// can find this MaterialKey by that id.
		String medChromakeyId=
			chromaKey.getOrCreateId(current);
		materialKey.setAttribute("DEF",medChromakeyId);
		nameTable.put(medChromakeyId,materialKey);
		parent.appendChild(materialKey);
		String tmpTranslator=
			chromaKey.keyColor;
		// The same pattern repeats for each setting: a null source value is skipped, and
		// setAttribute is called only when the current value differs from the source.
		if (tmpTranslator!=null)
		{
			String oldTrans =
				materialKey.getAttribute("keyColor");
			if ( oldTrans==null || !oldTrans
			.equals(tmpTranslator))
			{
				materialKey.setAttribute("keyColor",tmpTranslator);
			}
		}
		tmpTranslator=
			chromaKey.isKeyed;
		if (tmpTranslator!=null)
		{
			String oldTrans = 
				materialKey.getAttribute("isKeyed");
			if (oldTrans==null 
			|| !oldTrans.equals(tmpTranslator))
			{
				materialKey.setAttribute("isKeyed",tmpTranslator);
			}
		}
		tmpTranslator = chromaKey.isRGB;
		if (tmpTranslator!=null)
		{
			String oldTrans=materialKey.getAttribute("isRGB");
			if (oldTrans == null 
			|| !oldTrans.equals(tmpTranslator))
			{
				materialKey.setAttribute("isRGB",tmpTranslator);
			}
		}
		tmpTranslator=chromaKey.lowThreshold;
		if (tmpTranslator!=null)
		{
			String oldTrans =
				materialKey.getAttribute("lowThreshold");
			if (oldTrans == null 
			|| !oldTrans.equals(tmpTranslator))
			{
				materialKey.setAttribute("lowThreshold",
					tmpTranslator);
			}
		}
		tmpTranslator=chromaKey.highThreshold;
		if (tmpTranslator!=null)
		{
			String oldTrans=
				materialKey.getAttribute("highThreshold");
			if (oldTrans==null 
			|| !oldTrans.equals(tmpTranslator))
			{
				materialKey.setAttribute("highThreshold",
					tmpTranslator);
			}
		}
		tmpTranslator = chromaKey.transparency;
		if (tmpTranslator!=null)
		{
			String oldTrans=
				materialKey.getAttribute("transparency");
			if (oldTrans==null 
			|| !oldTrans.equals(tmpTranslator))
			{
				materialKey.setAttribute("transparency",tmpTranslator);
			}
		}
	}
	
	/**
	 * Wraps the parent handler's text in MedChromakey tags.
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
