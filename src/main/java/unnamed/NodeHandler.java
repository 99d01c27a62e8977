/*
 * The hooks take a source ElementNode and target SceneNodes, and a subclass overrides only those
 * it needs: here the material handler overrides setMaterial, the transform handler overrides
 * setTransform, and the material handler calls exitNode on a handler it loads by class name.
 */
package unnamed;

// Base class for node handlers; every hook does nothing by default.
public abstract class NodeHandler
{
	public void enterNode( ElementNode node, ElasId elasId, SceneNode parent )
	{

	}

	public void leaveNode( ElementNode node, ElasId elasId, SceneNode parent )
	{

	}

	public void visitChild( ElementNode child, ElasId elasId, SceneNode parent )
	{

	}

	public void setMaterial( ElementNode node, ElasId elasId, SceneNode parent )
	{

	}

	public void exitNode( ElementNode node, ElasId elasId, SceneNode parent )
	{

	}

	public void setAppearance( ElementNode node, ElasId elasId, SceneNode parent, SceneNode shape )
	{

	}

	public void setTransform( ElementNode node, SceneNode parent, SceneNode transform, SceneNode group )
	{

	}

}
