package unnamed;

public interface NodeEmitter {
	public void emitElement (short type, String name, Object idx, NodeList2 nl, NodeList2 p);
}
