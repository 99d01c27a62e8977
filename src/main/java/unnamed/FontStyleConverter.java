/*
 * Maps a FontElement onto a FontStyle scene node and can wrap it in a Shape for the timing path of
 * MediaChildrenConverter. buildAppearance creates the FontStyle with a DEF name registered in the
 * element's nameTable and copies each font attribute that is present, reformatting family, justify
 * and style through ParseUtil and AttributeFormatter. buildShape nests that node under Shape,
 * geometry, Text and fontStyle. configure must run first because it sets the element both methods
 * read.
 */
package unnamed;

import java.util.Hashtable;

public class FontStyleConverter extends MediaChildrenConverter
{
	static private boolean debug = false;
    private FontElement treeFontStyle = null;
	
	/*
	 * Builds a Shape whose Text geometry carries the font style
	 */
	public SceneNode buildShape()
	{
		DomDocument factory = ((ElementNode)treeFontStyle).resourceLoader;
		SceneNode node =
			factory.createElement("Shape");
		// Each appendChild result becomes the parent of the next element, so the elements nest as
		// Shape, geometry, Text, fontStyle, FontStyle.
		node // Shape
			.appendChild(
				factory.createElement("geometry")
			) // geometry
			.appendChild(
				factory.createElement("Text")
			) // Text
			.appendChild(
				factory.createElement("fontStyle")
			) // fontStyle
			.appendChild(
				buildAppearance()
			);
		return node;
	}
	
	public SceneNode buildAppearance()
	{
		DomDocument factory = ((ElementNode)treeFontStyle).resourceLoader;
		Hashtable nameTable = ((ElementNode)treeFontStyle).nameTable;
		SceneNode node = null;
		String attr = null;
		String value = null;
		
		value = treeFontStyle.getDefsId();
		node = factory.createElement("FontStyle");
		node.setAttribute("DEF", value);
		nameTable.put(value, node);
		attr = treeFontStyle.getFamily();
		if(attr != null)
		{
			// The parsed family is quoted as a one-element list before it is compared and stored.
			value =
				AttributeFormatter.quoteStrings(new String[] { ParseUtil.parseFontFamily(attr) });
			String temp = node.getAttribute("family");
			if(temp == null || !temp.equals(value))
				node.setAttribute("family", value);
		}
		attr = treeFontStyle.horizontal;
		if(attr != null)
		{
			String temp = node.getAttribute("horizontal");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("horizontal", attr);
		}
		attr = treeFontStyle.getJustify();
		if(attr != null)
		{
			// justify is stored as a pair built from two readings of the same attribute string.
			value =
				AttributeFormatter.pair(
					ParseUtil.parseSegmentPosition(
						attr
					),
					ParseUtil.parseSegmentPositionAfterSemicolon(
						attr
					)
				);
			String temp = node.getAttribute("justify");
			if(temp == null || !temp.equals(value))
				node.setAttribute("justify", value);
		}
		attr = treeFontStyle.language;
		if(attr != null)
		{
			String temp = node.getAttribute("language");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("language", attr);
		}
		attr = treeFontStyle.leftToRight;
		if(attr != null)
		{
			String temp = node.getAttribute("leftToRight");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("leftToRight", attr);
		}
		attr = treeFontStyle.getSize();
		if(attr != null)
		{
			String temp = node.getAttribute("size");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("size", attr);
		}
		attr = treeFontStyle.getSpacing();
		if(attr != null)
		{
			String temp = node.getAttribute("spacing");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("spacing", attr);
		}
		attr = treeFontStyle.getStyle();
		// parseFontStyle runs even when attr is null; style is written only when the attribute
		// exists and parses to an Integer, which formatFontStyle turns back into text.
		Integer style = ParseUtil.parseFontStyle(attr);
		if(attr != null && style != null)
		{
			value =
				AttributeFormatter.formatFontStyle(
					style.intValue()
				);
			String temp = node.getAttribute("style");
			if(temp == null || !temp.equals(value))
				node.setAttribute("style", value);
		}
		attr = treeFontStyle.getTopToBottom();
		if(attr != null)
		{
			String temp = node.getAttribute("topToBottom");
			if(temp == null || !temp.equals(attr))
				node.setAttribute("topToBottom", attr);
		}
		return node;
	}
	
	public void configure(AlroFenConverter eventDispatcher, ElementNode element)
	throws Exception
	{
		super.configure(eventDispatcher, element);
		// super.configure runs before this check, so the element has to pass
		// MediaChildrenConverter's DefsElement test as well as this FontElement test.
		if(!(element instanceof FontElement))
		{
			if(debug)
			{
				log(1, 0, "XchFontStyle.init() - element=" + element +
						  " is not an instance of fontStyle");

			}
			throw new Exception("");
		}
		else
		{
			treeFontStyle = (FontElement)element;
			if(debug)
			{
				log(1, 0, "XchFontStyle.init() - treeFontStyle_=" + treeFontStyle);

			}
		}
	}
	
	public String toString()
	{
		StringBuffer str = new StringBuffer("<XchFontStyle>");
		str.append(super.toString());
		str.append("</XchFontStyle>");
		return str.toString();
	}
}
