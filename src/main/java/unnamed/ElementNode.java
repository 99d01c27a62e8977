package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Elements of XMTA tree: they all have a number of NodeLists they write XMTA into.
 * ElementNodes also have access through their references to factory and event thrower.  
 */
public abstract class ElementNode extends ElementTree {

	public String id = null;//id attribute of this element
	public Integer uniqueKey = null;//unique int identifying element instance

	public SceneNode xmlElement;//source element of this node
	public Hashtable idTable;//maps id's onto ElementNodes
	public Hashtable nameTable;
	public Hashtable keyTable;//maps uniqueKeys to ElementNodes
	public DomDocument resourceLoader;
	public AlroFenConverter eventDispatcher;//receives the reported errors

	private Vector startItems = new Vector();
	private Vector contentItems = new Vector();
	private Vector textItems = new Vector();
	private Vector extraItems = new Vector();
	private Vector endItems = new Vector();
	
	private	ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
	
	public void addStartItem(DomNode item) {
		this.startItems.add(item);
	}

	public void addEndItem(DomNode item) {
		this.endItems.add(item);
	}

	public void addContentItem(DomNode item) {
		this.contentItems.add(item);
	}

	public void addTextItem(DomNode item) {
		this.textItems.add(item);
	}

	public void addExtraItem(DomNode item) {
		this.extraItems.add(item);
	}

	public boolean isValid() {
		return true;
	}
	
	public void reportError(int severity, int row, String text) {
		reportErrorWithAttribute(severity, row, text, null, null);
	}

	public void reportError(int severity, int row, String text, SceneNode node) {
		reportErrorWithAttribute(severity, row, text, node, null);
	}

	public void reportErrorWithAttribute(int severity, int row, String text, SceneNode node, String attributeName) {
		
		ErrorEvent e = new ErrorEvent(eventDispatcher, severity, row, text, node, attributeName);
		
		eventDispatcher.dispatchMessage(e);
	}

	/**
	 * Sets the specified attribute if this element handles it and returns
	 * whether it was handled. An empty id is reported as an error.
	 */
	public boolean setAttribute(String aname, String avalue) {
		if ("id".equals(aname)) {
			if (avalue != null && !avalue.equals(""))
				this.id = avalue;
			else {
				Format formatter = new MessageFormat(resources.getString("g"));

				StringBuffer buf = new StringBuffer();
				buf.append(this.xmlElement.getNodeName());
				if (this.id != null && !this.id.equals(""))
					buf.append(" ").append("id").append("=").append("\"").append(this.id).append( "\"");	

				reportErrorWithAttribute(3, 0, formatter.format(new Object[] {buf.toString(), aname,"" }), this.xmlElement, aname);
			}

			return true;
		}

		return false;
	}

	public void init(SceneNode element, Hashtable idmap, Hashtable nameTable, Hashtable keyTable, DomDocument resourceLoader,
			AlroFenConverter eventDispatcher) {
		this.xmlElement = element;
		this.idTable = idmap;
		this.nameTable = nameTable;
		this.resourceLoader = resourceLoader;
		this.eventDispatcher = eventDispatcher;
		this.keyTable = keyTable;

		this.uniqueKey = IdManager.nextSequenceNumber();
		this.keyTable.put(this.uniqueKey, this);

		this.id = element.getAttribute("id");
		if (this.id != null) {
			if (!this.id.equals(""))
				idmap.put(this.id, this);
			else
				this.id = null;
		}
	}

	/**
	 * Responsible to insert the data produced by this element into the
	 * NodeList2s owned by the most recent ancestor who implements XmtaRootElement:
	 * 
	 * @return whether the children could bind successfully (nodeLists present
	 *         etc.)
	 */
	public boolean bindChildren() {
		
		DomNode secondPar = null;
		DomNode fifthPar = null;
		DomNode sixthPar = null;
		DomNode firstPar = null;
		
		ElementTree ancestor = this;
		
		while (ancestor != null) {
			if (ancestor instanceof XmtaRootElement) {
				secondPar = ((XmtaRootElement) ancestor).getSecondPar();
				fifthPar = ((XmtaRootElement) ancestor).getFifthPar();
				sixthPar = ((XmtaRootElement) ancestor).getSixthPar();
				firstPar = ((XmtaRootElement) ancestor).getFirstPar();
				break;
			}
			
			ancestor = ancestor.parent;
		}
		
		if (secondPar == null || fifthPar == null || sixthPar == null || firstPar == null) {
			Format formatter = new MessageFormat(resources.getString("c"));
		
			StringBuffer buf = new StringBuffer();
			buf.append(this.xmlElement.getNodeName());
			String id = this.id;
			if (id != null && !id.equals(""))
				buf.append(" ").append("id").append("=").append("\"").append(id).append( "\"");	
					
			reportError(3, 0, formatter.format(new Object[] {buf}), xmlElement);
			detach();
			return false;
		}

		Enumeration e = this.startItems.elements();

		while (e.hasMoreElements())
			secondPar.appendChild((DomNode) e.nextElement());

		e = this.textItems.elements();

		while (e.hasMoreElements())
			fifthPar.appendChild((DomNode) e.nextElement());

		e = this.extraItems.elements();

		while (e.hasMoreElements())
			sixthPar.appendChild((DomNode) e.nextElement());

		e = this.contentItems.elements();

		while (e.hasMoreElements())
			firstPar.appendChild((DomNode) e.nextElement());

		return true;
	}

	/**
	 * Responsible to insert the data produced by this element into the
	 * NodeList2s owned by the most recent ancestor who implements XmtaRootElement:
	 * 
	 * @return whether the children could bind properly (nodeList present)
	 */
	public boolean bindRootChildren() {
		
		//get a reference of the fourthPar list of the XMTARoot
		DomNode fourthPar = null;
		
		ElementTree ancestor = this;

		while (ancestor != null) {
			if (ancestor instanceof XmtaRootElement) {
				fourthPar = ((XmtaRootElement) ancestor).getFourthPar();
				break;
			}
			
			ancestor = ancestor.parent;
		}
		
		
		if (fourthPar == null) {
				
			Format formatter = new MessageFormat(resources.getString("c"));
				
			StringBuffer buf = new StringBuffer();
			buf.append(this.xmlElement.getNodeName());
			String id = this.id;
			if (id != null && !id.equals(""))
				buf.append(" ").append("id").append("=").append("\"").append(id).append( "\"");
					
			reportError(3, 0, formatter.format(new Object[] {buf}), xmlElement);
			detach();
			return false;
		}
			
		Enumeration e = this.endItems.elements();

		while (e.hasMoreElements())
			fourthPar.appendChild((DomNode) e.nextElement());

		return true;
	}

	public void detach() {
		// detach the children too
		Enumeration e = this.getChildren().elements();

		while (e.hasMoreElements())
			((ElementNode) e.nextElement()).detach();

		this.keyTable.remove(this.uniqueKey);

		// remove our id from the id table
		if (this.id != null)
			this.idTable.remove(this.id);

		this.parent.removeChild(this);
	}

	public String toString() {
		String elementName = this.xmlElement.getNodeName();

		String id = this.id;

		StringBuffer buf = new StringBuffer();
		buf.append("<").append(elementName);
	
		if (id != null && !id.equals(""))
			buf.append(" ").append("id").append("=").append("\"").append(id).append("\"");
				
		buf.append(">");
		buf.append(super.toString());
		buf.append("</").append(elementName).append(">");

		return buf.toString();
	}

	/**
	 * The List of attributes will be iterated and reported, one by one using
	 * setAttribute().
	 * 
	 * @return always true
	 */
	public boolean validateAttributes() {
		DomNamedNodeMap attributes = xmlElement.getAttributes();
				
		for (int i = 0; i < attributes.getLength(); i++) {
			
			DomNode node = attributes.item(i);
			
			if (node.getNodeType() == 2) {
			
					String aname = node.getNodeName();
					String avalue = node.getNodeValue();
					
					boolean isvalid = false;
					
					if (aname != null && avalue != null && !aname.equals("") && !avalue.equals("")) {
						
						isvalid = setAttribute(aname, avalue);
					}
					
					if (!isvalid && node instanceof ConstraintNode) {
						//an unsatisfied ConstraintNode is not reported here
						
						isvalid = !((ConstraintNode) node).getSpecified();
					}

					if (!isvalid) {
						//an error condition was rised or the value was not set
						Format formatter = new MessageFormat(resources.getString("e"));	

						StringBuffer buffer = new StringBuffer();
						buffer.append(xmlElement.getNodeName());
						String id = xmlElement.getAttribute("id");
						if (id != null && !id.equals("")) 
							buffer.append(" ").append("id").append("=").append("\"").append(id).append("\"");
													
						StringBuffer buffer2 = new StringBuffer();
						buffer2.append(aname);
						if (avalue != null && !avalue.equals(""))
							buffer2.append("=").append("\"").append(avalue).append( "\"");	
						
						reportErrorWithAttribute(2, 0, formatter.format(new Object[] { 	buffer.toString(),	buffer2.toString() }), this.xmlElement, aname);
					}
					
				} 
		}

		return true;
	}
}
