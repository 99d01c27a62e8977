/*
 * Reads a node-based scene description from a bit stream and rebuilds it as a tree of SceneNode
 * objects whose values are stored as string attributes. decodeNode decodes one node: it creates
 * the node through nodeFactory, records its optional id in the reader's reuse table, and passes
 * the field data to decodeNodeFields or decodeNodePasses, which walk the node type's field table
 * from BitPacking. decodeField splits by field kind: child nodes recurse back into decodeNode,
 * other single values go to decodeFieldData, and multi-valued ones go to decodeFieldValue, which
 * formats each element through readFieldValueText. All methods share bitReader's cursor, so each
 * branch must consume exactly the bits its encoding carries. The passCount field sets how many
 * passes are made and also tells nested calls whether to create nodes.
 */
package unnamed;

/**
 * This class decodes scene nodes and their fields from a binary bit stream.
 */
public class BinaryNodeDecoder 
{
	//---------------------------------------------------------------------
	// datafields
	//---------------------------------------------------------------------
	public static final String[] hexDigits = {"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};

	private DomDocument nodeFactory = null; 	// application's factory for instantiating nodes 

	// members to support SFNode decoding, and dynamic initialization
	private int nodeIdBits = 0;
	private int tableIndex = 0;
	/**
	 * When true, a child node of type 47 stops decoding with status 1 instead of being decoded.
	 */
	private boolean is3dMesh = false;
	private boolean quantized = false;
	/**
	 * When true, decodeNode reads a zero-terminated byte name after each node id and stores it as
	 * the name attribute.
	 */
	private boolean useNames = false;

	// members to support two pass decoding  
	private boolean twoPass = true;
	/**
	 * Number of passes decodeNodePasses makes. It is also read by decodeNode, which creates nodes
	 * only when it is above 1, and it is overwritten temporarily during passes and buffer
	 * decoding.
	 */
	private int passCount = 2;

	private int bitCursor = 0;

	/**
	 * Supplies every bit read here and holds the cursor fields and the reuse table that the
	 * decoding methods read and write directly, so nested calls all advance the same position.
	 */
	private BifsCommandDecoder bitReader = null;
	
	//---------------------------------------------------------------------
	// constructor
	//---------------------------------------------------------------------
	
	public BinaryNodeDecoder(BifsCommandDecoder reader) {
		// The reader is kept by reference; nothing here copies its state.
		bitReader = reader;
	}

	//---------------------------------------------------------------------
	// setup method
	//---------------------------------------------------------------------
	
	public int setContext(int nodeBits) {
		// nodeIdBits is the number of bits read for every node id and every reuse reference, so it
		// must match the stream before decodeNode runs; this overload also clears the table index
		// and the mesh and quantized flags.
		nodeIdBits = nodeBits;
		tableIndex = 0;		// init to minimum index
		is3dMesh = false;
		quantized = false;
		return 0;
	}

	public int setContext(int nodeBits, int index, boolean is3dmesh, boolean isQuantized) {
		nodeIdBits = nodeBits;
		tableIndex = index;
		is3dMesh = is3dmesh;
		quantized = isQuantized;
		return 0;
	}

	/**
	 * Must match the stream: when true, every reusable node id is followed by a name, so a
	 * mismatch shifts all later reads.
	 */
	public int setUseNames(boolean use) {
		useNames = use;
		return 0;
	}

	/**
	 * Must be set before any decoding that creates nodes, because decodeNode, the reuse branches
	 * and decodeScriptField all take new nodes from it.
	 */
	public int setNodeFactory(DomDocument factory) {
		nodeFactory = factory;
		return 0;
	}

	/**
	 * passCount follows the flag: 2 passes when true, 1 when false. With one pass, field values
	 * are read but not stored, and decodeNode creates no nodes because it requires passCount above
	 * 1.
	 */
	public int setTwoPass(boolean twofer) {
		twoPass = twofer;
		if (twoPass)
			passCount = 2;
		else
			passCount = 1;
		return 0;
	}

	//---------------------------------------------------------------------

	private int decodeNodeFields(SceneNode node, int type) {
		
		// Decodes the fields of one node in a single run over the stream, with no rewinding. On
		// success it returns 4 rather than 0, which decodeNode recognizes and strips. Early error
		// returns pass the raw failing status instead, so a 1 stays 1 because its bit for 4 is
		// clear.
		int status = 0;
		boolean condStatus = false;
		
		// Values are stored only in two-pass mode and not while passCount is 1, which is also the
		// value decodeNodePasses gives passCount during its first pass.
		boolean nowDoing = twoPass;
		if(passCount == 1) nowDoing = false; 

		// The first bit picks the encoding: 1 means a presence mask over the type's field table in
		// default order, and 0 means a list of explicit field codes ended by a 1 bit.
		int i = bitReader.readBits(1);
		condStatus = (i==1);

		if(condStatus == true) {
			// need to decode in default order
			int fieldCnt = BitPacking.getFieldCount(type);
			// Field indexes run from 0 to fieldCnt-1 in table order, so the stream must carry
			// presence bits in that same order.
			for(int field=0; field < fieldCnt; field++) {
				// skip entries that are not real fields, then read the bit telling whether the field is present
				if(BitPacking.hasField(type,field) && bitReader.readBits(1) == 1) {
					boolean s = BitPacking.isSingleField(type,field);
					int fieldType = BitPacking.getFieldType(type,field);
					// The field name is also the attribute key under which the value decoders
					// store the decoded text.
					String nodeTypeStr = Mpeg4NodeTable.getFieldName(type, field);
				
					// Node-typed fields (type 8) go through decodeField, which recurses into
					// decodeNode. Other single values go to decodeFieldData and multi-valued ones
					// to decodeFieldValue.
					if (s == true)	 {                     
						status = fieldType == 8 ? decodeField(node, type, field, nowDoing, false, false) : decodeFieldData(node,fieldType, nowDoing, nodeTypeStr);
					} else {
						status = fieldType == 8 ? decodeField(node, type, field, nowDoing, false, false) : decodeFieldValue(node,fieldType, nowDoing, nodeTypeStr);
					}
					if (status != 0) {
						System.out.println("Error: Failed to decode " + nodeTypeStr + " field for " + Mpeg4NodeTable.getNodeName(type) + " node.");
						return status;
					}
				}
			}	
		}
		else {
			// field codes are passed until the end bit is set
			i = bitReader.readBits(1);
			condStatus = (i==1);
			
			while (!condStatus) {
				int fieldNum = 0;
				// The code width is looked up per node type. When it is 0, no bits are read and
				// fieldNum stays 0, so the only reachable field is the one that code 0 maps to.
				int numBits = BitPacking.getFieldCodeBits(type, 0);
				if (numBits > 0) {
					fieldNum = bitReader.readBits(numBits);
					if (fieldNum < 0) { 
						System.out.println("Error: Invalid field code [" + fieldNum + "] for node type [" + type + "]");
						return 1; 
					}
				}
				
				// getFieldIndex turns the transmitted code into the index used by the field table.
				// Any exception from an out-of-range code is reported and ends decoding with
				// status 1.
				int fieldRefLength =-1;
				try {
					fieldRefLength = BitPacking.getFieldIndex(type,fieldNum,0);
				} catch (Exception e) {
					System.out.println("Error: Invalid field code [" + fieldNum + "] for node type [" + type + "]");
					return 1; 
				}
				
				// The same dispatch as in the mask loop applies here, using the index decoded from
				// the field code.
				boolean s = BitPacking.isSingleField(type,fieldRefLength);
				int nodetype = BitPacking.getFieldType(type,fieldRefLength);
				String nodeTypeStr = Mpeg4NodeTable.getFieldName(type, fieldRefLength);

				if (s == true) {
					status = nodetype == 8 ? decodeField(node, type, fieldRefLength, nowDoing, false, false) : decodeFieldData(node,nodetype, nowDoing, nodeTypeStr);
				} else {
					status = nodetype == 8 ? decodeField(node, type, fieldRefLength, nowDoing, false, false) : decodeFieldValue(node,nodetype, nowDoing, nodeTypeStr);
				}
				if (status != 0) {
					System.out.println("Error: Failed to decode " + nodeTypeStr + " field for " + Mpeg4NodeTable.getNodeName(type) + " node.");
					return status;
				}
				
				// The end bit read after each field decides whether another field code follows; a
				// 1 stops the loop.
				i = bitReader.readBits(1);
				condStatus = (i==1);
			}
				
		}
		return status+4;
		}


	private String decodeEncodedScript(boolean nowDoing) {
		// Reads no bits and always returns text containing the STATUS=BAD marker, which
		// decodeFieldValue treats as a failure.
		String returnStr = " EncodedScript:";
		System.out.println("EncodedScript decoding not yet implemented.");
		
		returnStr += " STATUS=BAD";
		return returnStr;
	}
	               
	/**
	 * This method handles field decoding.  The method reads the next field from the
	 * bitstream and populates the provided SceneNode's fields.
	 * @param ret (SceneNode) The SceneNode to which to add the read in field
	 * @param baseLayerType (int) The node type that owns the field
	 * @param findex (int) The field's index within the node type's table of fields
	 * @param nowDoing (boolean) If true the decoded values are stored in the node,
	 * 		otherwise the field is only read from the bitstream.
	 * @param useValue (boolean) If true the value is stored under "value" and the
	 * 		field name under "inFieldName".
	 * @param classDefault (boolean) If true the field is decoded as a single valued field.
	 * @return (int) The status of the operation.  A positive value if a problem
	 * 		was encountered, zero otherwise.  
	 */
	public int decodeField(SceneNode ret, int baseLayerType, int findex, boolean nowDoing, boolean useValue, boolean classDefault ) {
		int status = 0;

		String fieldname = Mpeg4NodeTable.getFieldName(baseLayerType,findex);
		int datatype = BitPacking.getFieldType(baseLayerType,findex);
		// When classDefault is true, the single-valued path is forced; otherwise the field table
		// decides whether the field is single or multi valued.
		boolean alternateClassNodeSetting = classDefault;
		if(classDefault != true) 
			alternateClassNodeSetting = BitPacking.isSingleField(baseLayerType,findex);
   
		if (alternateClassNodeSetting== true) {	//=== single valued fields
			if(datatype==8) {
				// SFNode: a new node or a reused one
				if( (nowDoing) && (useValue)) ret.setAttribute("inFieldName",fieldname);

				// The field index selects, through getNodeDataType, the class of nodes allowed in
				// this field, and that class picks the node code tables used below.
				int modetype = findex;
				int modeVersionType = BitPacking.getNodeDataType(baseLayerType, modetype);
				// A leading 1 means a reference to a node decoded earlier. Only its
				// nodeIdBits-wide id follows, and it is recorded as a ReusedNode child whose
				// nodeRef attribute holds that id.
				if(bitReader.readBits(1) == 1) {					
					int reuseNodeCode=bitReader.readBits(nodeIdBits);
					// The id bits are read even when nothing is stored, so the cursor moves the
					// same way in every pass.
					if(nowDoing) {
						if(useValue==true) { 
							ret.setAttribute("value","ReusedNode"); 
						} else {
							ret.setAttribute(fieldname,"ReusedNode");
						}
						SceneNode reuse  = nodeFactory.getObject("ReusedNode");
						ret.appendChild(reuse);
						reuse.setAttribute("nodeRef",String.valueOf(reuseNodeCode));
						}
				}
				else{
					// new node
					int baseNodeCode = 0;
					int versionCount;
					int versionBaseCode = 0;
					int nodeVersion = 0;
					int childNode;

					// Node codes are tried version by version. For version 1, 2 and so on, the
					// table gives a code width, and the first nonzero code ends the loop. A code
					// of 0 read in version 1 therefore moves on to version 2's table, and going
					// past versionCount fails with status 1.
					versionCount = BitPacking.getVersionCount();
					// try the node versions in turn until one yields a node code
					while(baseNodeCode == 0) {
						if(++nodeVersion > versionCount) {
							System.out.println("Error: Invalid node version " + nodeVersion + " for SFNode field [" + fieldname + "]");
							return 1;
						} 
						// A width of 0 reads nothing for this version, so the loop goes on to the
						// next one.
						versionBaseCode = BitPacking.getNodeCodeBits(nodeVersion, modeVersionType);
						if (versionBaseCode > 0) {
							baseNodeCode = bitReader.readBits(versionBaseCode);
						}
					}
        
					// get out the node type
					childNode = BitPacking.getNodeType(nodeVersion,modeVersionType, baseNodeCode);
					// A negative type from getNodeType marks a code that has no node in that
					// table.
					if (childNode < 0) {
						System.out.println( "Error: Invalid child node for SFNode field ["+fieldname+"]");
						return 1;
						}
					if (nowDoing) {
						String nodeTypeStr = Mpeg4NodeTable.getNodeName(childNode);
						if (useValue==true) {
							ret.setAttribute("value",nodeTypeStr);
						} else {
							ret.setAttribute(fieldname, nodeTypeStr);
						}
					}
					// Type 47 is rejected only while is3dMesh is set; otherwise it decodes like
					// any other node.
					if (is3dMesh && childNode == 47) {
						System.out.println( "Warning: 3d mesh encoding not yet implemented.");
						return 1;
						}
					// The child is decoded with ret as its parent, so decodeNode appends it under
					// ret when it creates nodes.
					status = decodeNode(ret, childNode, modeVersionType);
					if( status != 0) {
						System.out.println("Error: Failed to decode " + Mpeg4NodeTable.getNodeName(childNode) + " child node for SFNode field ["+fieldname+"]");
						return status;
					}
				}
			} else {
				// this is a field that is not SFNode 
				if( (useValue==true)) {
					if(ret!=null) ret.setAttribute("inFieldName",fieldname);
					status = decodeFieldData(ret,datatype, nowDoing, "value");
				}  else { 
					status = decodeFieldData(ret,datatype, nowDoing, fieldname);  }
				if( status != 0) {
					System.out.println("Error: Failed to decode " + fieldname + " field for " + Mpeg4NodeTable.getNodeName(baseLayerType) + " node.");
				}
			}
		}  else { //  decode MFFields   
			// The stored value is the member type names joined by single spaces. For example, a
			// new node, a reference and another new node give a type name, ReusedNode and a type
			// name. It is stored once, after all members are read.
			if(datatype==8) {
				String decStr = null;
				if(nowDoing)  {
					decStr = ""; 				// the start of a new node
					if(useValue) ret.setAttribute("inFieldName",fieldname);	// start a different field
					}
				// This bit is read before the form bit; the next bit picks list form (1) or
				// counted form (0).
				int more = bitReader.readBits(1)  == 1?1:0;
				if(bitReader.readBits(1) == 1) {
					// list form: members follow until the end bit is set
					int endFlag = bitReader.readBits(1) == 1?1:0;
					while(endFlag == 0) {
						int modetype = findex;
						int modeVersionType = BitPacking.getNodeDataType(baseLayerType, modetype);
						// Within each member, a 0 bit means a new node follows and a 1 bit means a
						// reuse id follows.
						if(bitReader.readBits(1) != 1) {
							int baseNodeCode = 0;
							int versionCount;
							int childNode;
							
							int nodeVersion=0;
							versionCount = BitPacking.getVersionCount();

							int versionBaseCode;
							while(baseNodeCode == 0) {
								if(++nodeVersion>versionCount) {
									System.out.println("Error: Invalid node version "+nodeVersion+" for MFNode field ["+fieldname+"]");
									return 1;
								}
								
								versionBaseCode = BitPacking.getNodeCodeBits(nodeVersion,modeVersionType);
								if (versionBaseCode > 0) {
									baseNodeCode = bitReader.readBits(versionBaseCode);
									}
								}
							
							// Codes above the table's maximum for the chosen version are rejected
							// before the type lookup.
							if(baseNodeCode < 0 || (baseNodeCode > BitPacking.getMaxNodeCode(nodeVersion,modeVersionType))) {
								System.out.println("Error: Invalid node code for MFNode field ["+fieldname+"]");
								return 1;
							}
							
							// get out the node type
							childNode = BitPacking.getNodeType(nodeVersion,modeVersionType, baseNodeCode);
							if (childNode < 0) {
								System.out.println("Error: Invalid child node for MFNode field ["+fieldname+"]");
								return 1;
							}
							if(nowDoing) {
								String nodeTypeStr = Mpeg4NodeTable.getNodeName(childNode);
								decStr += nodeTypeStr;
							}

							if (is3dMesh && childNode == 47) {
								System.out.println( "Warning: 3d mesh encoding not yet implemented.");
								return 1;
							} 
												
							status = decodeNode(ret, childNode, modeVersionType);
							if( status != 0 ) {
								System.out.println("Error: Failed to decode " + Mpeg4NodeTable.getNodeName(childNode) + " child node for SFNode field ["+fieldname+"]");
								return status;
							}
						} else {
							// The reuse id is read whatever nowDoing is; only the ReusedNode child
							// and the name are optional.
							int reuseID = bitReader.readBits(nodeIdBits);
							if(nowDoing) { 
								decStr += "ReusedNode";
								SceneNode reuse  = nodeFactory.getObject("ReusedNode");
								ret.appendChild(reuse);
								reuse.setAttribute("nodeRef",String.valueOf(reuseID));
							}
						 }        
						endFlag = bitReader.readBits(1) == 1?1:0;
						// A separator is added only when another member follows, so the list has
						// no trailing space.
						if(endFlag == 0 && nowDoing) decStr += " ";
					}
				}					
				else {
					// counted form
					int numbonesCount = bitReader.readBits(5);
					int numbonesArray = bitReader.readBits(numbonesCount);
						
					for(int curNode =0;curNode < numbonesArray ;curNode++) {
						if(curNode > 0 && nowDoing) decStr += " "; // white space separator, except the first 
                
						int modetype = findex;
						int modeVersionType = BitPacking.getNodeDataType(baseLayerType, modetype);
						if (bitReader.readBits(1) != 1) {
							int baseNodeCode = 0;
							int versionCount;
							int childNode;
								
							int nodeVersion=0;
							versionCount = BitPacking.getVersionCount();

							int versionBaseCode;
							while(baseNodeCode == 0) {
								if(++nodeVersion>versionCount) {
									System.out.println("Error: Invalid node version " + nodeVersion +" for MFNode field ["+fieldname+"]");
									return 1;
								}
								versionBaseCode= BitPacking.getNodeCodeBits(nodeVersion,modeVersionType);
								if (versionBaseCode > 0) {
									baseNodeCode = bitReader.readBits(versionBaseCode);
									}
							}
							// In this branch a getNodeType exception is caught and logged with the
							// member position and the members decoded so far, then 1 is returned.
							try {
								childNode = BitPacking.getNodeType(nodeVersion,modeVersionType,baseNodeCode);
							} catch (Exception e) {
								System.out.print("Error decoding child node for field ["+fieldname+"]:");
								System.out.println(" Array index out of bounds ["+e.getMessage()+"]");
								System.out.println("  -> Invalid node code ["+baseNodeCode+"] for child node type ["+modeVersionType+"] for node version ["+nodeVersion+"]");
								System.out.println("  -> Field member ["+(curNode+1)+"] of ["+numbonesArray+"] members");
								if(decStr!=null) System.out.println("  -> The preceding members of this field are ["+decStr+"]");
								if(ret!=null) System.out.println("  -> Parent node name is ["+ret.getNodeName()+"]");
								return 1;
								}
								
							if(nowDoing) {
								String nodeTypeStr = Mpeg4NodeTable.getNodeName(childNode);
								decStr += nodeTypeStr;	
								}
						
							if (is3dMesh && childNode == 47) {
								System.out.println( "Warning: 3d mesh encoding not yet implemented.");
								return 1;
								} 
						                        
							status = decodeNode(ret, childNode, modeVersionType);
							if( status != 0) {
								System.out.println("Error: Failed to decode " + Mpeg4NodeTable.getNodeName(childNode) + " child node for SFNode field ["+fieldname+"]");
								return status;
								}
						}
						else {
							int childTempReuse = bitReader.readBits(nodeIdBits);
							if(nowDoing) { 
								decStr += "ReusedNode";
								SceneNode reuse  = nodeFactory.getObject("ReusedNode");
								ret.appendChild(reuse);
								reuse.setAttribute("nodeRef",String.valueOf(childTempReuse));
								}
							}
						}
					}
                
					// Both the list and counted forms end here. The joined names are stored under
					// "value" or under the field's own name.
					if(nowDoing) {
						if(useValue==true) ret.setAttribute("value",decStr);
						else {
							ret.setAttribute(fieldname,decStr);
						}
					}
			} else {
				// decode  MF field	other than node
				if( (useValue==true) ) {
					if(nowDoing) ret.setAttribute("inFieldName",fieldname );	// start a different field
					status = decodeFieldValue(ret,datatype, nowDoing, "value");
				}  else { 
					status = decodeFieldValue(ret,datatype, nowDoing, fieldname);  }
				if( status != 0) {
					System.out.println("Error: Failed to decode " + fieldname + " field for " + Mpeg4NodeTable.getNodeName(baseLayerType) + " node.");
				}
			}
		}  
	return status;
	} 

	/**
	 * Decodes one node's fields by replaying the same bits passCount times. The reader's three
	 * cursor fields are saved first and written back before every pass after the first, so each
	 * pass reads identical data. During each pass passCount holds the pass number, which nested
	 * decodeNode calls read to decide whether to create nodes. Values are stored on every pass
	 * except the last, so with two passes the first stores and the second only reads.
	 */
	private int decodeNodePasses(SceneNode ret, int baseLayerType) {

		int status = 0;

		int bitPosition = bitReader.position;
		int bytePosition = bitReader.bitPosition;
		int currentByteCursor = bitReader.currentByte;

		boolean nowDoing = twoPass;
		int maxPasses = passCount;

		for (int k=0; k < maxPasses; k++) {
			passCount = k + 1;		
			// nowDoing is cleared on the last pass and never set again. For example, with
			// maxPasses 2 the pass with k=1 only reads.
			if (passCount == maxPasses) { nowDoing = false; }

			//reset cursor to the very first bit position
			if(k > 0) {
				bitReader.position = bitPosition;
				bitReader.bitPosition = bytePosition;
				bitReader.currentByte = currentByteCursor;
        	}

			int cnt = BitPacking.getFieldCount(baseLayerType);

			// Same two encodings as decodeNodeFields: 1 for a presence mask in table order, 0 for
			// explicit field codes ended by a 1 bit.
			boolean s = (bitReader.readBits(1) == 1?true:false);
			if (s == true) {
				for (int f = 0; f < cnt; f++) {
					// skip entries that are not real fields, then read the bit telling whether the field is present
					if (BitPacking.hasField(baseLayerType,f) && bitReader.readBits(1) == 1) {
						status = decodeField(ret, baseLayerType, f, nowDoing, false, false);
						if (status != 0) {
							System.out.println("Error: Failed to decode field [" + f + "] for node type ["+baseLayerType+"]");
							return status;
						}
					}
				}
			} else {
				int endCnt = 0;
            
				s = (bitReader.readBits(1) == 1?true:false);
				while (s == false) {
					int fieldNum = 0; 
					// A code width of 0 reads no bits and leaves fieldNum at 0.
					endCnt = BitPacking.getFieldCodeBits(baseLayerType, 0);
                
                	if (endCnt > 0) {
						fieldNum =bitReader.readBits(endCnt);
						if (fieldNum < 0) { 
							System.out.println("Error: Invalid field code [" + fieldNum + "] for node type [" + baseLayerType + "]");
							return 1; 
						}
	            	}
					int fieldRefLength =-1;
					try {
						fieldRefLength = BitPacking.getFieldIndex(baseLayerType,fieldNum,0);
					} catch (Exception e) {
						System.out.println("Error: Invalid field code [" + fieldNum + "] for node type [" + baseLayerType + "]");
						return 1; 
					}

					// Every field goes through decodeField here, node-typed or not, whereas
					// decodeNodeFields calls the value decoders directly.
					status = decodeField(ret,baseLayerType,fieldRefLength, nowDoing, false, false);						
					if (status != 0) {
						System.out.println("Error: Failed to decode field [" + fieldRefLength + "] for node type ["+baseLayerType+"]");
						return status;
					}
					s = (bitReader.readBits(1) == 1?true:false);
				}
			}

		}
		// After the loop passCount equals maxPasses; decodeNode restores its own saved value
		// afterwards.
		return status;
	}
	
	/**
	 * Reads a multi-valued field as list or counted elements, formats each one with
	 * readFieldValueText, and joins them with single spaces into one attribute value. Element text
	 * carrying the STATUS=BAD marker stops the loop with status 1, as does a null element while
	 * values are stored. When nowDoing is false, null elements are normal because no text is
	 * built.
	 */
	private int decodeFieldValue(SceneNode node, int fieldType, boolean nowDoing, String nodeTypeStr) {
		int status = 0;

		String decVal = "";

		// This bit is read before the form bit. Its value is replaced in list form and not used in
		// counted form.
		int tempInt = bitReader.readBits(1);
		boolean condStatus = tempInt==1;

		// The second bit selects list form (1), where an end bit comes before each element, or
		// counted form (0).
		if((bitReader.readBits(1) == 1?true:false)) {
			condStatus = bitReader.readBits(1)==1;

			while(!condStatus) {
				String retStr = readFieldValueText(node, fieldType, nowDoing);
				if(retStr!=null) {
					decVal += retStr;
					if (retStr.indexOf("STATUS=BAD")>0) { status = 1; break;}
					} else 
				if(nowDoing) { status = 1; break;}
		
				condStatus = bitReader.readBits(1)==1;
						
				if(condStatus==false && nowDoing) decVal += " ";
			}
		} else {
			// Counted form uses a 5-bit width and then the element count in that width. For
			// example, width 4 and count 3 read three elements and join them as "a b c".
			int  numFillBytes=bitReader.readBits(5);
			int fillArray=bitReader.readBits(numFillBytes);
			int fillLoop=0;
			decVal = "";
			for (fillLoop=0;fillLoop<fillArray;fillLoop++) {
            
				if(fillLoop>0&&nowDoing) decVal += " "; // white space separator, except the first
				String retStr = readFieldValueText(node, fieldType, nowDoing);
				if (retStr!=null) {
					decVal += retStr;
					if (retStr.indexOf("STATUS=BAD")>0) { status = 1; break;}
					} else 
				if(nowDoing) { status = 1; break;}
			}
		}
            
		// node, buffer and command buffer values are not stored as attributes
		if (nowDoing && fieldType != 8 &&
			fieldType != 2 &&
			fieldType != 4) {
			// An empty list stores an empty string under the name.
			node.setAttribute(nodeTypeStr,decVal);
			}
		return status;
	}
	           
	
	/**
	 * Reads one element of the given type and returns it as text, or null when needResult is false
	 * or the type builds no text. The bits are consumed either way. Types 4 and 6 and unknown
	 * codes read no bits at all.
	 */
	private String readFieldValueText(SceneNode node, int type, boolean needResult) {
		String ret=null; 

		switch (type) {
			case 1: {
				// SFBool
				boolean tempBool = bitReader.readBits(1) == 1;
				if(needResult==true) ret = Boolean.valueOf(tempBool).toString();
				}
				break;
			case 2:
				{
				// MFBuffer
				System.out.println("Warning: MFBuffer not implemented.");
				// The byte count uses the 5-bit width scheme, and each byte is rendered in
				// decimal, so bytes 7 and 200 give "7 200".
				int  buffSize=bitReader.readBits(5);
				int tempDouble=bitReader.readBits(buffSize);
				int i;
						
				if(needResult==true) {
					ret="";	
					for(i=0;i<tempDouble;i++) {
						int tempBuffFloat=bitReader.readBits(8);
						if(i>0) ret+=" ";
						ret+=Integer.valueOf(tempBuffFloat).toString();
						}
				} else {
					for(i=0;i<tempDouble;i++) {
						bitReader.readBits(8);
						}
				    }   
				}
				break;
			case 3: {
				// SFColor
				float x=bitReader.readFloat();
				float y=bitReader.readFloat();
				float z=bitReader.readFloat();
				if(needResult) {
					ret=Float.valueOf(x).toString();
					ret+=" "; ret+=Float.valueOf(y).toString();
					ret+=" "; ret+=Float.valueOf(z).toString();  
					}
				}
				break;
			case 4:
				// MFCommandBuffer
				System.out.println( "Warning: MFCommandBuffer field data type not implemented.");
				break;
			case 5: {
				// SFFloat
				float tempFloat = bitReader.readFloat();
				if(needResult==true) ret = Float.valueOf(tempFloat).toString();
				}
				break;
			case 6:
				// MFImage
				System.out.println( "Warning: MFImage field data type not implemented.");
				break;
			case 7: {
				// SFInt32
				int tempInt = bitReader.readBits(32);
				if(needResult==true) ret = Integer.valueOf(tempInt).toString();
				}
				break;
			case 9: {
				// SFRotation
				float  x=bitReader.readFloat();
				float y=bitReader.readFloat();
				float z=bitReader.readFloat();
				float  a=bitReader.readFloat();
				if(needResult) {
					ret=Float.valueOf(x).toString();
					ret+=" "; ret+=Float.valueOf(y).toString();
					ret+=" "; ret+=Float.valueOf(z).toString();  
					ret+=" "; ret+=Float.valueOf(a).toString();
					}
				}
				break;
			case 10: {
				// script fields, either as a list or counted
				int tempInt = bitReader.readBits(1);
				String decString = "";
                
				if(tempInt == 1) {                
					for(int index=bitReader.readBits(1); index!=1; index=bitReader.readBits(1)) {
						decString += decodeScriptField(node,needResult);
						decString += " ";
						}
				}  else {
					int exFieldCnt=bitReader.readBits(4);
					int fieldCnt=bitReader.readBits(exFieldCnt);
    
					for (int i=0;i<fieldCnt;i++) {
						decString += decodeScriptField(node,needResult);
						decString += " ";
						}     
					}
				// One more bit is consumed after the entries, then the encoded-script text is
				// appended; that text always contains STATUS=BAD.
				bitReader.readBits(1);
				ret = decString + decodeEncodedScript(needResult);
				}        
				break;
			case 11: {
				// SFString, UTF-8 encoded
				int  numFillBytes=bitReader.readBits(5);
				int byteCount=bitReader.readBits(numFillBytes);
				if(needResult) {
					String str = "\"";
					int bytesRead = 0;
					int charCode = 0;
					while(bytesRead < byteCount) {
						int leadByte = bitReader.readBits(8);
						bytesRead++;
						if((leadByte & 0x80) == 0) {
							charCode = leadByte;
						} else {
							// The middle branches read all but the last continuation byte, which
							// every multi-byte branch shares below. For example, lead 0xE2 gives
							// (2 << 6) + (0x82 & 0x3f) = 130, and final byte 0xAC makes (130 << 6)
							// + 44 = 8364.
							if((leadByte & 0xe0) == 192) {
								charCode = leadByte & 0x1f;
							} else if((leadByte & 0xf0) == 224) {
								int code = (leadByte & 0xf) << 6;
								int next = bitReader.readBits(8);
								bytesRead++;
								charCode = code + (next & 0x3f);
							} else if((leadByte & 0xf8) == 240) {
								int code = (leadByte & 7) << 6;
								int next = bitReader.readBits(8);
								bytesRead++;
								int code2 = (code + (next & 0x3f)) << 6;
								int next2 = bitReader.readBits(8);
								bytesRead++;
								charCode = code2 + (next2 & 0x3f);
							} else if((leadByte & 0xfc) == 248) {
								int code = (leadByte & 3) << 6;
								int next = bitReader.readBits(8);
								bytesRead++;
								int code2 = (code + (next & 0x3f)) << 6;
								int next2 = bitReader.readBits(8);
								bytesRead++;
								int code3 = (code2 + (next2 & 0x3f)) << 6;
								int next3 = bitReader.readBits(8);
								bytesRead++;
								charCode = code3 + (next3 & 0x3f);
							} else if((leadByte & 0xfe) == 252) {
								int code = (leadByte & 1) << 6;
								int next = bitReader.readBits(8);
								bytesRead++;
								int code2 = (code + (next & 0x3f)) << 6;
								int next2 = bitReader.readBits(8);
								bytesRead++;
								int code3 = (code2 + (next2 & 0x3f)) << 6;
								int next3 = bitReader.readBits(8);
								bytesRead++;
								int code4 = (code3 + (next3 & 0x3f)) << 6;
								int next4 = bitReader.readBits(8);
								bytesRead++;
								charCode = code4 + (next4 & 0x3f);
							}
							// the final continuation byte
							int code = charCode << 6;
							int last = bitReader.readBits(8);
							bytesRead++;
							charCode = code + (last & 0x3f);
						}
						char c = (char)charCode;
						// Backslashes and double quotes are prefixed with a backslash so they are
						// not confused with the enclosing quotes. Code points above 0xFFFF are
						// emitted as a surrogate pair through toChars.
						if(charCode == '\\' || charCode == '"') str += "\\";
						str += Character.isSupplementaryCodePoint(charCode) ? new String(Character.toChars(charCode)) : String.valueOf(c);
					}
					ret = str + "\"";
				} else {
					// When text is not needed, the byteCount bytes are skipped as a block, counted
					// in bytes rather than characters.
					for(int i=0;i<byteCount;i++) {
						bitReader.readBits(8);
					}
				}
				}
				break;
			case 12: {
				// SFTime
				double tempDouble = bitReader.readDouble();
				if(needResult) ret = Double.valueOf(tempDouble).toString();
				}
				break;
			case 13:{
				// A 1 bit means a 10-bit id rendered as OdId_ followed by the number, so 12 gives
				// "OdId_12". A 0 bit means a counted byte string whose bytes map one to one onto
				// chars.
				if(bitReader.readBits(1) == 1) {
					int  odind=bitReader.readBits(10);
					if(needResult==true) ret="OdId_"+Integer.valueOf(odind).toString();
				} else {
					int  numFillBytes=bitReader.readBits(5);
					int fillArray=bitReader.readBits(numFillBytes);
					int i;
					if(needResult) {
						ret="";
						for(i=0;i<fillArray;i++) {
							int tempStringChar=bitReader.readBits(8);
							ret+=""+(char)tempStringChar;
							}
					} else {
						for(i=0;i<fillArray;i++) {
							bitReader.readBits(8);
							}
					}
					}
				}
				break;
			case 14:{
				// SFVec2f
				float x=bitReader.readFloat();
				float y=bitReader.readFloat();
				if(needResult) {   
					ret=Float.valueOf(x).toString();
					ret+=" ";ret+=Float.valueOf(y).toString();
					}
				}
				break;
			case 15: {
				// SFVec3f
				float x=bitReader.readFloat();
				float y=bitReader.readFloat();
				float z=bitReader.readFloat();
				if(needResult) {   
					ret=Float.valueOf(x).toString();
					ret+=" ";ret+=Float.valueOf(y).toString();
					ret+=" ";ret+=Float.valueOf(z).toString();  
					}
				}
				break;
			default:
				break;
		}
		   
		return ret;
	}

	/**
	 * Reads one single-valued field and, when nowDoing is true, stores its text under nodeTypeStr.
	 * With nowDoing false the bits are still consumed, so later reads stay aligned.
	 */
	private int decodeFieldData(SceneNode ret, int fieldType, boolean nowDoing, String nodeTypeStr)
	{
		int status = 0;
		String decVal=null;
		
		switch (fieldType){
			case 1:
				{
				// SFBool
				int tempBool = bitReader.readBits(1);
				if(nowDoing) decVal = Boolean.valueOf(tempBool==1).toString();  
				}
				break;
			case 2:
			case 4:{
				// buffers hold a sequence of encoded commands
				int numBytes=bitReader.readBits(5);
				int arrLength=bitReader.readBits(numBytes);

				if(nowDoing) {
					decVal="";
					if (0 != 0) {
						for(int count2=0;count2<arrLength;count2++) {
							int tempString=bitReader.readBits(8);
							if(nowDoing) {
								if(count2>0) decVal+=" ";
								decVal+=Integer.valueOf(tempString).toString();
							}
						}
						break;
					}
					// passCount is forced to 2 because decodeNode, if reached from the commands,
					// creates nodes only when it is above 1; it is restored afterwards. A failing
					// command appends "error" and leaves the loop with that status.
					int savedPassCount = passCount;
					passCount = 2;
					int startBitPosition = bitReader.bitPosition;
					int childIndex = 0;
					int more = 1;
					while (more != 0) {
						status = bitReader.decodeCommand(ret);
						if (status != 0) {
							decVal += "error";
							break;
						}
						// Each command's name is taken from ret's children by position, starting
						// at the first child. This requires each successful command to add one
						// child to ret, in order.
						BoxList children = ret.getChildNodes();
						decVal += children.item(childIndex).getNodeName();
						childIndex++;
						more = bitReader.readBits(1) == 1?1:0;
						if (more != 0) {
							decVal += " ";
							continue;
						}
						// skip to the bit alignment the buffer started at
						if (bitReader.bitPosition != startBitPosition) {
							// The bit difference is taken modulo 8: start 3 and now 6 skip 3 bits,
							// while start 6 and now 3 give -3 + 8 = 5 bits.
							int skipBits = bitReader.bitPosition - startBitPosition;
							if (skipBits < 0) skipBits += 8;
							bitReader.readBits(skipBits);
						}
					}
					passCount = savedPassCount;
					break;
				}
				for(int count2=0;count2<arrLength;count2++) {
					bitReader.readBits(8);
					}
				}
        		break;
			case 3:{
				// SFColor
				float tempFloat = bitReader.readFloat();
				float tempFloat2 = bitReader.readFloat();
				float tempFloat3 = bitReader.readFloat();
                    
				if(nowDoing) {
					decVal=Float.valueOf(tempFloat).toString();
					decVal+=" "; decVal+=Float.valueOf(tempFloat2).toString();
					decVal+=" "; decVal+=Float.valueOf(tempFloat3).toString();
					}
				}
				break;
			case 5:
				{
				// SFFloat
				float tempFloat = bitReader.readFloat();
				if(nowDoing) decVal = Float.valueOf(tempFloat).toString();        
				}
				break;
			case 6:{
				// SFImage: width, height and components, followed by the pixel bytes
				int tempInt = bitReader.readBits(12);
				int  count1= bitReader.readBits(12);
				int tempInt2 = bitReader.readBits(2);
				decVal = Integer.valueOf(tempInt).toString();
				decVal+=" "; decVal+=Integer.valueOf(count1).toString();
				decVal+=" "; decVal+=Integer.valueOf(tempInt2).toString();  
				
				for (int ii=tempInt * count1 * (tempInt2+1);ii>0;ii--) {
					int pixelByte = bitReader.readBits(8);
					decVal+=" "; decVal+=Integer.valueOf(pixelByte).toString();
				}
				}
				break;
			case 7:{
				// SFInt32
				int tempInt = bitReader.readBits(32);
				if(nowDoing) decVal = Integer.valueOf(tempInt).toString();
				}
				break;
			case 9:{
				// SFRotation
				float  x=bitReader.readFloat();
				float  y=bitReader.readFloat();
				float  z=bitReader.readFloat();
				float a=bitReader.readFloat();
				if(nowDoing) {
					decVal=Float.valueOf(x).toString();
					decVal+=" "; decVal+=Float.valueOf(y).toString();
					decVal+=" "; decVal+=Float.valueOf(z).toString();
					decVal+=" "; decVal+=Float.valueOf(a).toString();
				}
				}
				break;
			case 10:{
				// script fields, either as a list or counted
				if (bitReader.readBits(1) == 1) {
					int index = bitReader.readBits(1);
					decVal = "";
					for (; index != 1; index = bitReader.readBits(1)) {
						decVal += decodeScriptField(ret, nowDoing);
						decVal += " ";
					}
				} else {
					int exFieldCnt = bitReader.readBits(4);
					int fieldCnt = bitReader.readBits(exFieldCnt);
					decVal = "";
					for (int i = 0; i < fieldCnt; i++) {
						decVal += decodeScriptField(ret, nowDoing);
						decVal += " ";
					}
				}
				bitReader.readBits(1);
				decVal += decodeEncodedScript(nowDoing);
				}
				break;
			case 11:{
				// SFString, UTF-8 encoded; control characters are written as '^' and a printable character
				int  numFillBytes=bitReader.readBits(5);
				int byteCount=bitReader.readBits(numFillBytes);
				if(nowDoing) {
					String str = "\"";
					int bytesRead = 0;
					int charCode = 0;
					while(bytesRead < byteCount) {
						int leadByte = bitReader.readBits(8);
						bytesRead++;
						if((leadByte & 0x80) == 0) {
							// For example, byte 10 becomes "^*" because 10 + 32 = 42 is '*'.
							if(leadByte < 32) {
								str += "^";
								charCode = leadByte + 32;
							} else {
								charCode = leadByte;
							}
						} else {
							if((leadByte & 0xe0) == 192) {
								charCode = leadByte & 0x1f;
							} else if((leadByte & 0xf0) == 224) {
								int code = (leadByte & 0xf) << 6;
								int next = bitReader.readBits(8);
								bytesRead++;
								charCode = code + (next & 0x3f);
							} else if((leadByte & 0xf8) == 240) {
								int code = (leadByte & 7) << 6;
								int next = bitReader.readBits(8);
								bytesRead++;
								int code2 = (code + (next & 0x3f)) << 6;
								int next2 = bitReader.readBits(8);
								bytesRead++;
								charCode = code2 + (next2 & 0x3f);
							} else if((leadByte & 0xfc) == 248) {
								int code = (leadByte & 3) << 6;
								int next = bitReader.readBits(8);
								bytesRead++;
								int code2 = (code + (next & 0x3f)) << 6;
								int next2 = bitReader.readBits(8);
								bytesRead++;
								int code3 = (code2 + (next2 & 0x3f)) << 6;
								int next3 = bitReader.readBits(8);
								bytesRead++;
								charCode = code3 + (next3 & 0x3f);
							} else if((leadByte & 0xfe) == 252) {
								int code = (leadByte & 1) << 6;
								int next = bitReader.readBits(8);
								bytesRead++;
								int code2 = (code + (next & 0x3f)) << 6;
								int next2 = bitReader.readBits(8);
								bytesRead++;
								int code3 = (code2 + (next2 & 0x3f)) << 6;
								int next3 = bitReader.readBits(8);
								bytesRead++;
								int code4 = (code3 + (next3 & 0x3f)) << 6;
								int next4 = bitReader.readBits(8);
								bytesRead++;
								charCode = code4 + (next4 & 0x3f);
							}
							// the final continuation byte
							int code = charCode << 6;
							int last = bitReader.readBits(8);
							bytesRead++;
							charCode = code + (last & 0x3f);
						}
						char c = (char)charCode;
						if(charCode == '\\' || charCode == '"') str += "\\";
						str += Character.isSupplementaryCodePoint(charCode) ? new String(Character.toChars(charCode)) : String.valueOf(c);
					}
					decVal = str + "\"";
				} else {
					for(int i=0;i<byteCount;i++) {
						bitReader.readBits(8);
					}
				}
				}
				break;
			case 12:{
				// SFTime
				double tempDouble = bitReader.readDouble();
				if(nowDoing) decVal = Double.valueOf(tempDouble).toString();
				}
				break;
			case 13:
			{
			   if(bitReader.readBits(1) == 1) {
					   int  odid=bitReader.readBits(10);
					   if(nowDoing) decVal="OdId_"+Integer.valueOf(odid).toString();
			   } else {  // the string was transmitted here and is available
				   // The byte count follows the 5-bit width scheme, and each byte becomes one
				   // char, so multi-byte characters are not combined here.
				   int  numElements=bitReader.readBits(5);
				   int stringLength=bitReader.readBits(numElements);
                
				   int  count=0;
				   int tempStringInt=0;
				   if(nowDoing) {
					   decVal="";
					   for(count=0;count<stringLength;count++) {
							   tempStringInt=bitReader.readBits(8);
							   decVal +=""+(char)tempStringInt;
					   }
				   } else {
					   for(count=0;count<stringLength;count++) {
							   bitReader.readBits(8);
					   }
				   }
			   }
			}
				break;
			case 14:{
				// SFVec2f
				float x =bitReader.readFloat();
				float y =bitReader.readFloat();
				if(nowDoing) {
					decVal=Float.valueOf(x).toString();
					decVal+=" "; decVal+=Float.valueOf(y).toString();
					}
			}
			break;
			case 15:{
				// SFVec3f
				float tempFloat = bitReader.readFloat();
				float tempFloat2 = bitReader.readFloat();
				float tempFloat3 = bitReader.readFloat();
				if(nowDoing) {
					decVal=Float.valueOf(tempFloat).toString();
					decVal+=" "; decVal+=Float.valueOf(tempFloat2).toString();
					decVal+=" "; decVal+=Float.valueOf(tempFloat3).toString();
					}
				}
				break;
			default:
				break;
		}
	    
	  // Buffers are stored here too, as the space-separated names of their commands.
	  if(nowDoing){
			ret.setAttribute(nodeTypeStr,decVal);
	  }
	  return status;
	}

	
	/**
	 * Parses one script field declaration and returns a descriptive string: 2 bits of event kind,
	 * 6 bits of type, and a zero-terminated name. Bit 32 of the type marks a multi-valued field,
	 * and the remaining value from 0 to 10 picks the base type. For example, 37 gives 37 - 32 = 5,
	 * "MFVec3f", and element type 15.
	 */
	private String decodeScriptField(SceneNode node, boolean nowDoing) {
		int tempInt;
		
		String decVal="ScriptField:";
		
		int eventType=bitReader.readBits(2);
		decVal+=" eventType=";
		// Event type 3 has no name and is written as invalid.
		if(eventType==0) decVal+="field"; else if(eventType==1) decVal+="eventIn"; else if(eventType==2) decVal+="eventOut"; else decVal+="invalid";
        
		tempInt=bitReader.readBits(6);
		boolean base = false;
		String fieldTypeStr;
		if((tempInt & 32)==0) {
			fieldTypeStr="SF";
		}
		else 
		{
			base=true;
			tempInt-=32;
			fieldTypeStr="MF";
		}
		
		int fieldType = -1;
		if(tempInt==0) {
			fieldTypeStr+="Bool";	
			fieldType=1;
		} else 
		if(tempInt==1) {
			fieldTypeStr+="Float";
			fieldType=5;
		} else 
		if(tempInt==2) {
			fieldTypeStr+="Time";
			fieldType=12;
		} else 
		if(tempInt==3) {
			fieldTypeStr+="Int32";
			fieldType=7;
		} else 
		if(tempInt==4) {
			fieldTypeStr+="String";
			fieldType=11;
		} else 
		if(tempInt==5) {
			fieldTypeStr+="Vec3f";
			fieldType=15;
		} else 
		if(tempInt==6) {
			fieldTypeStr+="Vec2f";
			fieldType=14;
		} else 
		if(tempInt==7) {
			fieldTypeStr+="Color";
			fieldType=3;
		} else 
		if(tempInt==8) {
			fieldTypeStr+="Rotation";
			fieldType=9;
		} else 
		if(tempInt==9) {
			fieldTypeStr+="Image";	
			fieldType=6;
		} else 
		if(tempInt==10) {
			fieldTypeStr+="Node";	
			fieldType=8;
		}  else fieldTypeStr+="invalid";
		decVal+=" fieldType="+fieldTypeStr;
            
		int NodeType=-1;
            
		String nodeTypeStr="";
		// The name is read byte by byte until a zero byte, which is consumed but not kept.
		for (tempInt=bitReader.readBits(8); tempInt !=0; tempInt=bitReader.readBits(8)) {
			nodeTypeStr+=""+(char)tempInt;
		}
		decVal+=" fieldName="+nodeTypeStr;
		// For node-typed fields, the name is matched against the node names up to the last
		// version's node count; NodeType stays -1 when none matches.
		if(fieldType==8) {
			int nodeCount=BitPacking.getNodeCount(BitPacking.getVersionCount());  
			    
			for(int count=0;count<nodeCount;count++) {
				if (nodeTypeStr.equals(Mpeg4NodeTable.getNodeName(count))){
					NodeType=count;
					break;
				}
			}
		}
			
		// The flag bit is read only for eventType 0, because && skips it otherwise. Only when it
		// is 1 are the NodeData child and the STATUS=BAD marker produced.
		if (eventType==0 && bitReader.readBits(1) == 1) {
			SceneNode decodeData = nodeFactory.getObject("NodeData"); 
			// NodeData is attached only when node is non-null, but the warning and the STATUS=BAD
			// marker are added either way.
			if(node!=null) {
				node.appendChild(decodeData);
				decodeData.setAttribute(fieldTypeStr,nodeTypeStr);
			}
			System.out.println("Warning: Script field decoding not yet complete.");
			decVal+=" STATUS=BAD";
			}
		return decVal;
	}

	/**
	 * Decodes one node whose type and data class are already known, appending it under parent when
	 * passCount is above 1. It returns 0 on success or a positive status. nodeType must be below
	 * some version's node count and nodeDataType must not exceed that version's class count;
	 * otherwise 1 is returned before any bit is read.
	 */
	public int decodeNode(SceneNode parent, int nodeType, int nodeDataType) {
		SceneNode node = null;
		if (nodeType >= 0 && nodeDataType >= 0) {
			// find the version whose node table contains this node type
			int versionLimit = BitPacking.getVersionCount() + 1;
			int version;
			// The loop stops at the first version whose node count exceeds nodeType; reaching
			// versionLimit means no version knows the type.
			for (version = 1; version < versionLimit && nodeType >= BitPacking.getNodeCount(version); version++) {}
			if (version == versionLimit) {
				return 1;
			}
			if (nodeDataType > BitPacking.getNodeDataTypeCount(version)) {
				return 1;
			}
			String nodeName = Mpeg4NodeTable.getNodeName(nodeType);
			// Nodes are created only when passCount is above 1; otherwise node stays null.
			if (passCount > 1) {
				node = nodeFactory.getObject(nodeName);
				// An Appearance node is placed before the parent's existing children rather than
				// after them.
				if (nodeName.equals("Appearance")) {
					DomNode firstChild = parent.getFirstChild();
					if (firstChild != null) {
						parent.insertBefore(node, firstChild);
					} else {
						parent.appendChild(node);
					}
				} else {
					parent.appendChild(node);
				}
			}
			// A 1 bit marks a node that can be reused later. Its id, nodeIdBits wide, follows, and
			// with useNames a zero-terminated name follows too.
			if (bitReader.readBits(1) == 1) {
				// the node carries an id (and optionally a name) so it can be reused later
				int nodeId = bitReader.readBits(nodeIdBits);
				String name = null;
				if (useNames) {
					name = "";
					for (int ch = bitReader.readBits(8); ch != 0; ch = bitReader.readBits(8)) {
						name += (char) ch;
					}
				}
				if (passCount > 1) {
					node.setAttribute("NodeId", String.valueOf(nodeId));
					if (useNames) {
						node.setAttribute("name", name);
					}
				}
				// The capacity check comes before the duplicate search, so a full table fails with
				// status 1 even for an id already stored.
				if (bitReader.nodeCount >= bitReader.nodeCapacity) {
					System.out.println("Warning: exceeded max number of nodes (" + bitReader.nodeCapacity + ")");
					return 1;
				}
				// Each id is entered once; a repeated id keeps the type and data class recorded
				// first.
				boolean isNew = true;
				int count = bitReader.nodeCount;
				if (count > 0) {
					for (int n = 0; n < count; n++) {
						if (nodeId == bitReader.nodeIds[n]) {
							isNew = false;
							break;
						}
					}
				}
				if (isNew) {
					// The id, type and data class go to parallel arrays at index nodeCount, which
					// then grows by one.
					bitReader.nodeIds[bitReader.nodeCount] = nodeId;
					bitReader.nodeTypes[bitReader.nodeCount] = nodeType;
					bitReader.nodeExtras[bitReader.nodeCount] = nodeDataType;
					bitReader.nodeCount++;
				}
			}
			int status;
			// passCount is saved because decodeNodePasses overwrites it with its pass numbers; it
			// is restored right after the switch.
			int savedPassCount = passCount;
			// Each type goes either to decodeNodePasses, which may replay the fields, or to
			// decodeNodeFields, which reads them once. Types not listed, such as those above 99,
			// use decodeNodePasses.
			switch (nodeType) {
				case 0:
					status = decodeNodePasses(node, nodeType);
					break;
				case 1:
					status = decodeNodeFields(node, nodeType);
					break;
				case 2:
					status = decodeNodePasses(node, nodeType);
					break;
				case 3:
					status = decodeNodePasses(node, nodeType);
					break;
				case 4:
					status = decodeNodeFields(node, nodeType);
					break;
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					status = decodeNodePasses(node, nodeType);
					break;
				case 10:
				case 11:
					status = decodeNodeFields(node, nodeType);
					break;
				case 12:
					status = decodeNodePasses(node, nodeType);
					break;
				case 13:
				case 14:
				case 15:
					status = decodeNodeFields(node, nodeType);
					break;
				case 16:
					status = decodeNodePasses(node, nodeType);
					break;
				case 17:
				case 18:
					status = decodeNodeFields(node, nodeType);
					break;
				case 19:
				case 20:
				case 21:
					status = decodeNodePasses(node, nodeType);
					break;
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
					status = decodeNodeFields(node, nodeType);
					break;
				case 27:
					status = decodeNodePasses(node, nodeType);
					break;
				case 28:
				case 29:
				case 30:
				case 31:
					status = decodeNodeFields(node, nodeType);
					break;
				case 32:
					status = decodeNodePasses(node, nodeType);
					break;
				case 33:
				case 34:
					status = decodeNodeFields(node, nodeType);
					break;
				case 35:
					status = decodeNodePasses(node, nodeType);
					break;
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
					status = decodeNodePasses(node, nodeType);
					break;
				case 41:
				case 42:
				case 43:
					status = decodeNodeFields(node, nodeType);
					break;
				case 44:
					status = decodeNodePasses(node, nodeType);
					break;
				case 45:
					status = decodeNodePasses(node, nodeType);
					break;
				case 46:
					status = decodeNodeFields(node, nodeType);
					break;
				case 47:
				case 48:
				case 49:
				case 50:
					status = decodeNodePasses(node, nodeType);
					break;
				case 51:
					status = decodeNodeFields(node, nodeType);
					break;
				case 52:
				case 53:
				case 54:
				case 55:
					status = decodeNodePasses(node, nodeType);
					break;
				case 56:
				case 57:
				case 58:
					status = decodeNodeFields(node, nodeType);
					break;
				case 59:
					status = decodeNodePasses(node, nodeType);
					break;
				case 60:
				case 61:
				case 62:
				case 63:
					status = decodeNodeFields(node, nodeType);
					break;
				case 64:
					status = decodeNodePasses(node, nodeType);
					break;
				case 65:
				case 66:
				case 67:
				case 68:
				case 69:
					status = decodeNodeFields(node, nodeType);
					break;
				case 70:
				case 71:
					status = decodeNodePasses(node, nodeType);
					break;
				case 72:
				case 73:
				case 74:
				case 75:
				case 77:
				case 78:
				case 79:
					status = decodeNodeFields(node, nodeType);
					break;
				case 76:
					{
						System.out.println("Warning: QuantizationParameter node: quantized fields not implemented");
						// Type 76 still reads its fields so the cursor moves past them, but it
						// always reports status 1.
						decodeNodeFields(node, nodeType);
						status = 1;
						break;
					}
				case 80:
					status = decodeNodePasses(node, nodeType);
					break;
				case 81:
				case 82:
					status = decodeNodePasses(node, nodeType);
					break;
				case 83:
				case 84:
				case 85:
					status = decodeNodeFields(node, nodeType);
					break;
				case 86:
					status = decodeNodePasses(node, nodeType);
					break;
				case 87:
					status = decodeNodeFields(node, nodeType);
					break;
				case 88:
					status = decodeNodePasses(node, nodeType);
					break;
				case 89:
				case 90:
				case 91:
				case 92:
					status = decodeNodeFields(node, nodeType);
					break;
				case 93:
				case 94:
					status = decodeNodePasses(node, nodeType);
					break;
				case 95:
				case 96:
				case 97:
				case 98:
				case 99:
					status = decodeNodeFields(node, nodeType);
					break;
				default:
					status = decodeNodePasses(node, nodeType);
					break;
			}
			passCount = savedPassCount;
			// decodeNodeFields flags its result with 4
			if ((status & 4) == 4) {
				// For example, a successful decodeNodeFields returns 4, which becomes 0 here,
				// while 0 or 1 from decodeNodePasses pass through unchanged.
				status -= 4;
			}
			// Any remaining nonzero status is logged with the node's name and returned, and the
			// callers shown log their own message as well.
			if (status != 0) {
				System.out.println("Error: Failed to decode node type [" + nodeName + "]");
			}
			return status;
		}
		// A negative nodeType or nodeDataType returns 1 without reading bits or creating a node.
		return 1;
	}

}
