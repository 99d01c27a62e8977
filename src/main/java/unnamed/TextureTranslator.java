/*
 * For texture nodes, writes a MovieTexture or ImageTexture under one parent and a TextureTransform
 * under a second container. The texture's url points at the object descriptor that the inherited
 * insert mapping declares for the same instance. The texture is chosen by the media kind in the
 * cached decoder config; an unsupported kind is reported and the node is detached. The transform
 * is written whenever its container is non-null, even if no texture was written.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class TextureTranslator 
extends ExternalElementTranslator 
{
	/**
	 * When true, a level-1 message marks the exit from the unsupported-media path.
	 */
	private static boolean DEBUG = false;
    /**
     * Key "a" is formatted with two arguments: the element name with its optional id, and the src
     * attribute text.
     */
    private ResourceBundle resources  = ResourceBundle.getBundle("alrofen.resources.XchTextureRes", 
                                                                  Locale.getDefault());
	public TextureTranslator()
	{
	}

	/**
	 * A null parent stops everything, including the insert and delete mappings. Otherwise both
	 * mappings are written before the media kind is checked.
	 */
	private void writeImageTexture(TextureAttributes texture, 
	ElasId current, SceneNode parent)
	{
		SceneNode imageOrMovieTexture;
		
		if (parent==null)
		{
			return;
		}
		DomDocument nf = texture.resourceLoader;
		Hashtable nameTable =
			texture.nameTable;
		
		addInsertMapping(texture,current);
		addDeleteMapping(texture,current);

		imageOrMovieTexture=null;
	    DecoderConfig decConfig = getDecoderInfo(texture);
		// Media kind 1 gives a MovieTexture and kind 3 an ImageTexture; any other kind reports a
		// level-2 error, detaches the node and returns.
		switch (decConfig.getMediaKind())
		{
			case 1: imageOrMovieTexture=
				nf.createElement("MovieTexture");
				break;
			case 3: imageOrMovieTexture=
				nf.createElement("ImageTexture");
				break;
				
			default :
				// report an error;
				Format formatter =
					new MessageFormat(this.resources.getString("a"));
				StringBuffer param = new StringBuffer();
				param.append(texture.xmlElement.getNodeName());
				String key = "id";
				String value = ((ElementNode)texture).id;
				if(value!=null && !value.equals(""))
				{
					param.append(" ").append(key).append("=\"").
					append(value).append("\"");
				}
				StringBuffer param_2 = new StringBuffer();
				param_2.append("src").append("=\"").append(texture.getSource()).
												  append("\"");
				texture.reportError(
					2,
					0,
					(formatter.format(new Object [] {param,param_2})),texture.xmlElement);
				texture.detach();
				if(DEBUG)
				{
					texture.reportError(1,0,
										"XchTexture.createTexture() - exiting"); 
				}
				return;
			} // switch

		String texId=
			texture.getTextureIdFor(current);
		String odRef = texture.getObjectDescriptorId(current);
		imageOrMovieTexture.setAttribute("url", 
			new StringBuffer("od://").append(odRef).toString());
		imageOrMovieTexture.setAttribute("DEF", texId);
		nameTable.put(texId,imageOrMovieTexture);
		parent.appendChild(imageOrMovieTexture);
		
		// repeatS and repeatT are copied only when non-null.
		String tmpTranslator = texture.repeatS;
		if (tmpTranslator != null )
		{
			String oldTrans=
				imageOrMovieTexture.getAttribute("repeatS");
			if (oldTrans==null 
			|| !oldTrans.equals(tmpTranslator))
			{
				imageOrMovieTexture.setAttribute("repeatS",tmpTranslator);
			}
		}
			
		tmpTranslator = texture.repeatT;
		if (tmpTranslator != null)
		{
			String oldTrans=
				imageOrMovieTexture.getAttribute("repeatT");
			if (oldTrans==null 
			|| !oldTrans.equals(tmpTranslator))
			{
				imageOrMovieTexture.setAttribute("repeatT",tmpTranslator);
			}
		}
	}
	
	/**
	 * Returns when the container is null; otherwise it registers the transform under its DEF id
	 * and copies center, rotation, scale and translation when non-null.
	 */
	private void writeTextureTransform(
		TextureAttributes texture, 
	ElasId current, SceneNode transform2dAppearanceTexture)
	{
		if (transform2dAppearanceTexture == null)
		{
			return;
		}
		
		DomDocument nf = texture.resourceLoader;
		Hashtable nameTable=
			texture.nameTable;
		
		String transformId=
			texture.getTextureTransformIdFor(current);
		SceneNode texXform=nf.createElement("TextureTransform");
		texXform.setAttribute("DEF", transformId);
		nameTable.put(transformId,texXform);
		transform2dAppearanceTexture.appendChild(texXform);
		String tmpTranslator=
			texture.center;
		
		if (tmpTranslator != null)
		{
			String oldTrans =
				texXform.getAttribute("center");
			if (oldTrans==null 
			|| !oldTrans.equals(tmpTranslator))
			{
				texXform.setAttribute("center",tmpTranslator);
			}
		}
		tmpTranslator=
			texture.rotation;
		if (tmpTranslator != null)
		{
			String oldTrans =
				texXform.getAttribute("rotation");
			if (oldTrans==null 
			|| !oldTrans.equals(tmpTranslator))
			{
				texXform.setAttribute("rotation",tmpTranslator);
			}
		}
		tmpTranslator=
			texture.scale;
		if (tmpTranslator != null)
		{
			String oldTrans=
				texXform.getAttribute("scale");
			if (oldTrans==null 
			|| !oldTrans.equals(tmpTranslator))
			{
				texXform.setAttribute("scale",tmpTranslator);
			}
		}
		tmpTranslator=
			texture.translation;
		if (tmpTranslator != null)
		{
			String oldTrans=
				texXform.getAttribute("translation");
			if (oldTrans==null || 
			!oldTrans.equals(tmpTranslator))
			{
				texXform.setAttribute("translation",tmpTranslator);
			}
		}
	}
	
	public void setAppearance(ElementNode node, 
		ElasId current, SceneNode parent, 
		SceneNode transform2dAppearanceTexture)
	{
		// Ignores any node that is not a TextureAttributes, so nothing is written for it.
		if (!(node instanceof TextureAttributes))
		{
			return;
		}
		TextureAttributes texture=
			(TextureAttributes)node;
		
		writeImageTexture(texture,current,parent);
		writeTextureTransform(texture,
			current,transform2dAppearanceTexture);
	}

	/**
	 * Wraps the inherited text in MedTexture tags.
	 */
	public String toString()
	{
		return 
			new StringBuffer("<MedTexture>")
				.append(super.toString())
				.append("</MedTexture>").toString();
	}
}
