/*
 * Base mapping for media elements drawn as a Shape: a subclass supplies the geometry through
 * fillGeometry, and createMediaMapping wraps it in an Appearance whose material and texture are
 * filled by handler classes. The handler classes are looked up by name once, on the first
 * configure of any instance, and kept in static fields; a class that fails to load leaves its part
 * unfilled.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class MediaElementMapping extends MedMediaElement {
	private static boolean logEnabled = false;

	/**
	 * Set before the lookups run, so a failed lookup is not retried.
	 */
	private static boolean classesLoaded = false;

	private static Class materialClass = null, textureClass = null;
	
	public MediaElementMapping() {

	}

	/**
	 * Fills the geometry node for one instance; returning false aborts createMediaMapping before
	 * any appearance is built.
	 */
	public abstract boolean fillGeometry(SceneNode parent_, ElasId key);

	/**
	 * Builds Shape, geometry and appearance nodes under parent_, with empty material, texture and
	 * textureTransform nodes that the handlers fill. Returns false only when fillGeometry does.
	 */
	public boolean createMediaMapping(SceneNode parent_, ElasId key_) {
		if (MediaElementMapping.logEnabled)
			log(1, 0, "MedMediaElement.fillInMediaMapping() - entered");
		DomDocument nodeLoader = element.resourceLoader;
		Hashtable defTable = element.nameTable;
		DomNode shape = parent_.appendChild(nodeLoader.createElement("Shape"));
		SceneNode geomNode = nodeLoader.createElement("geometry");
		shape.appendChild(geomNode);
		boolean success = fillGeometry(geomNode, key_);
		if (!success) {
			if (MediaElementMapping.logEnabled)
				log(1, 0, (new StringBuffer(
						"MedMediaElement.fillInMediaMapping() - exiting success="))
						.append(success).toString());
			return success;
		}

		shape = shape.appendChild(nodeLoader.createElement("appearance"));
		SceneNode appearanceNode = nodeLoader.createElement("Appearance");
		// The Appearance DEF is keyed by instance and stored in the element's name table.
		String id = ((InternalElement) element).getIdFor(key_);
		appearanceNode.setAttribute("DEF", id);
		defTable.put(id, appearanceNode);
		shape.appendChild(appearanceNode);
		SceneNode materialNode = nodeLoader.createElement("material");
		appearanceNode.appendChild(materialNode);
		SceneNode textureNode = nodeLoader.createElement("texture");
		appearanceNode.appendChild(textureNode);
		SceneNode textureTxNode = nodeLoader.createElement("textureTransform");
		appearanceNode.appendChild(textureTxNode);
		
		// A fresh handler is created per call; an instantiation failure is logged and leaves that
		// handler null, so its part is skipped.
		NodeHandler materialCreator = null;
		if (materialClass != null) {
			try {
				materialCreator = (NodeHandler) materialClass
						.newInstance();
			} catch (Exception excp) {
				if (MediaElementMapping.logEnabled)
					log(1, 0, (new StringBuffer(
							"MedInternalElement.fillInMediaMapping() - Unable to create class=material exception="))
							.append(excp).toString());
			}
		}
		
		NodeHandler textureCreator = null;
		if (textureClass != null) {
			try {
				textureCreator = (NodeHandler) textureClass
						.newInstance();
			} catch (Exception excp) {
				if (MediaElementMapping.logEnabled)
					log(1, 0, (new StringBuffer(
							"MedInternalElement.fillInMediaMapping() - Unable to create class=texture exception="))
							.append(excp).toString());
			}
		}
		
		// Only the first MaterialNode2 child and the first TextureIdProvider child are used; later
		// matches are ignored.
		boolean matDone = false, textureDone = false;
		for (Enumeration ex = element.getChildren().elements(); ex
				.hasMoreElements();) {
			ElementNode child = (ElementNode) ex.nextElement();
			if (!matDone && materialCreator != null
					&& child instanceof MaterialNode2) {
				materialCreator.setMaterial(child, key_, materialNode);
				matDone = true;
			}
			if (!textureDone && textureCreator != null
					&& child instanceof TextureIdProvider) {
				textureCreator.setAppearance(child, key_, textureNode,
						textureTxNode);
				textureDone = true;
			}
		}
		
		// no material child found: create one and attach it to the element
		if (!matDone && materialCreator != null) {
			// Only material gets this fallback; a missing texture child leaves the texture node
			// empty.
			SceneNode newMat = nodeLoader.createElement("material");
			ElementNode matNode = element.eventDispatcher
					.createElement(newMat);
			element.addChild(matNode);
			materialCreator.setMaterial(matNode, key_, materialNode);
		}
		
		if (MediaElementMapping.logEnabled)
			log(1, 0,
					"MedMediaElement.fillInMediaMapping() - exiting success=true");
		return true;
	}

	/**
	 * Runs base configuration first, then the one-time class lookup.
	 */
	public void configure(AlroFenConverter converter_, ElementNode element_)
			throws Exception {
		super.configure(converter_, element_);
		if (!classesLoaded)
			doTimingMapping();
	}
	
	private void doTimingMapping () {
		if (classesLoaded)
			return;
		classesLoaded = true;
		try {
			materialClass = Class.forName("unnamed.MaterialNodeAdapter");
		} catch (Exception excp) {
			if (MediaElementMapping.logEnabled)
				log(1, 0, (new StringBuffer(
						"MedInternalElement.initializeClassLists() - Unable to create classes for material exception="))
						.append(excp).toString());
		}
		try {
			textureClass = Class.forName("unnamed.TextureTranslator");
		} catch (Exception excp) {
			if (MediaElementMapping.logEnabled)
				log(1, 0, (new StringBuffer(
						"MedInternalElement.initializeClassLists() - Unable to create classes for texture exception="))
						.append(excp).toString());
		}
	}


}
