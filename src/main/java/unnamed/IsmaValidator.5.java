/*
 * Turns MPEG-4 style descriptor bytes into a tree of SceneNode nodes made by nodeFactory,
 * storing each decoded field as a string attribute. parseEsDescriptors walks a run of tag-length
 * entries: tag 3 entries go to parseEsDescriptor and tag 15 entries become EsIdRef nodes.
 * parseEsDescriptor reads the ES header fields, then loops over nested descriptors. It decodes
 * decoder configuration, decoder-specific info chosen by stream and object type, sync-layer config
 * and advanced sync. Both methods return 0 when everything parsed and 1 when a size was clamped or
 * a tag is unsupported, and print messages to standard output instead of throwing.
 */
package unnamed;

public class IsmaValidator
{
	/**
	 * Sixteen upper-case digit strings indexed by nibble value, so HEX_DIGITS[10] is "A" and
	 * HEX_DIGITS[15] is "F".
	 */
	public static final String[] HEX_DIGITS = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

	private Movie movie;
	private boolean verbose = false;
	/**
	 * Every tree node comes from getObject with a node type name such as "ES_Descr", so this must
	 * be set before either parser runs.
	 */
	private NodeFactory2 nodeFactory;
	
	private final boolean strictMode = false;

	/**
	 * Read only by the BIFS pixel size decode: when true, each dimension is taken as 16 bits
	 * followed by a 4-bit carry into the next field; otherwise the carry is 3 bits.
	 */
	private boolean dependsOnFlag = false;


	//***********************************************************************************************************
	private int parseEsDescriptors(byte[] data, int len, int position, SceneNode parent)
	{
		// Becomes 1 after a clamped size, an unknown tag or a leftover byte; a tag 3 entry assigns
		// it that entry's own result instead.
		int retVal = 0;
		int descLen;
		// Counts the unread bytes of the run that starts at position and is len bytes long; each
		// entry needs at least a tag byte and one size byte, hence the loop test against 1.
		int bytesRemaining = len;
		int tag;
		int sizeAcc;
		int tmp;
		int tmp2;
		int esId;
		SceneNode treeNode;
		
		// Loop reading all of the ES_Descriptors in the ES_Descriptor TLV
		while (bytesRemaining > 1)
		{			
			// Java bytes are signed, so a tag such as 0x83 arrives as -125 and the next line lifts
			// it to 131.
			tag = data[position++];
			bytesRemaining -= 1;
			if (tag < 0) tag += 256;

			// Get size of the ES_Descriptor
			sizeAcc = 0;
			// The size is stored 7 bits per byte, most significant first, with the high bit
			// meaning another size byte follows: 0x81 0x05 gives sizeAcc (0+1)<<7 = 128, then
			// descLen 128+5 = 133.
			tmp = data[position++];
			if (tmp < 0) tmp += 256;
			bytesRemaining -= 1;
			while ((tmp & 0x80) != 0)
			{
				sizeAcc = ((sizeAcc + (tmp & 0x7f)) << 7);
				tmp = data[position++];
				if (tmp < 0) tmp += 256;
				bytesRemaining -= 1;
			}
			// The last size byte has its high bit clear, so it is added whole without masking.
			descLen = sizeAcc + tmp;

			// Clamp the size to what is left
			if (descLen > bytesRemaining)
			{
				System.out.println("Invalid ES_Desc, size=" + descLen);
				// Taking only what is left makes bytesRemaining reach zero after the switch, so
				// this is always the last entry read.
				descLen = bytesRemaining;
				retVal = 1;
			}
			switch (tag)
			{
				case 3:		// ES Descriptor
					// parseEsDescriptor gets its own copy of position; this loop skips the body
					// itself after the switch, however much of it the child read.
					retVal = parseEsDescriptor(data, descLen, position, parent);
					break;
					
				case 15:		// ES_ID Reference Descriptor
					// The node is only attached when the body holds at least the two id bytes; a
					// shorter body yields no EsIdRef in the tree.
					treeNode = nodeFactory.getObject("EsIdRef");
					if (descLen > 1)
					{
						tmp = data[position++];
						if (tmp < 0) tmp += 256;
						tmp2 = data[position++];
						if (tmp2 < 0) tmp2 += 256;
						bytesRemaining -= 2;
						descLen -= 2;
						// Big-endian 16-bit id, so bytes 0x01 0x02 give 258; the two reads also
						// reduce descLen so the skip after the switch does not pass over them
						// twice.
						esId = (tmp << 8) + tmp2;
						treeNode.setAttribute("EsId", String.valueOf(esId));
						parent.appendChild(treeNode);
					}
					break;
					
				default:
					// The unknown body is still skipped below, so parsing goes on with the next
					// entry.
					System.out.print("Invalid ES Descriptor Tag (" + tag);
					System.out.println("), Size=" + descLen);
					retVal = 1;
					break;
			}
			// Moves past the rest of the entry body, keeping position and bytesRemaining in step
			// for the next tag.
			bytesRemaining -= descLen;
			position += descLen;
		}

		// If there are any remaining bytes, strip them out
		if (bytesRemaining > 0)
		{
			// The loop stops with a single byte left when it cannot hold a tag plus a size; that
			// byte is consumed and the result marked as failed.
			tmp = data[position++];
			bytesRemaining -= 1;
			retVal = 1;
		}
		
		return retVal;
	}


	//***********************************************************************************************************
	private int parseEsDescriptor(byte[] data, int len, int position, SceneNode parent)
	{
		// Reset to 1 by clamped sizes; the unsupported-tag and unsupported-stream paths return 1
		// straight away, leaving the nodes already added in the tree.
		int retVal = 0;
		int tmp;
		int tmp2;
		int esId;
		int streamType;
		int objectType;
		int bufferSize;
		int descLen;
		// Starts at the body length; the header reads below and the nested descriptor loop both
		// draw from it.
		int bytesRemaining = len;
		int tag;
		int sizeAcc;
		int temp;
		int temp2;
		int sizeOfInstance;
		SceneNode esDescr;
		SceneNode decoderConfig;
		SceneNode treeNode;
		
		// Defaults...
		boolean streamDependenceFlag = false;
		boolean urlFlag = false;
		boolean ocrFlag = false;
		boolean upStream = false;
		// A value of -1 marks an id or bitrate that was not present in the data.
		int ocrEsId = -1;
		int dependsOnEs = -1;
		int avgBitrate = -1;		
		String url = null;
		
		// The node is attached before any field is read, so even a truncated descriptor shows up
		// in the tree with whatever attributes were decoded.
		esDescr = nodeFactory.getObject("ES_Descr");
		parent.appendChild(esDescr);
		
		// Records the body length as passed in, which the outer loop may already have clamped.
		esDescr.setAttribute("size", String.valueOf(len));
		
		if (bytesRemaining > 2)
		{
			// ES_ID is a big-endian 16-bit value and is read only when more than two bytes remain.
			tmp = readUnsignedByte(data, position++);
			bytesRemaining -= 1;
			tmp2 = readUnsignedByte(data, position++);
			bytesRemaining -= 1;
			esId = (tmp << 8) + tmp2;
			esDescr.setAttribute("ES_ID", String.valueOf(esId));
		}
		
		if (bytesRemaining > 1)
		{
			tmp = readUnsignedByte(data, position++);
			bytesRemaining -= 1;
			// Flag byte layout: bit 7 stream dependence, bit 6 URL, bit 5 OCR stream, low five
			// bits stream priority.
			streamDependenceFlag = (((tmp >> 7) & 1) != 0) ? true : false;
			urlFlag = (((tmp >> 6) & 1) != 0) ? true : false;
			ocrFlag = (((tmp >> 5) & 1) != 0) ? true : false;
			// Shifting right then left by five clears the priority bits, so subtracting leaves
			// just them: 0xA3 (163) sets dependence and OCR, clears URL, temp is 160 and priority
			// is 3.
			temp = ((tmp >> 5) << 5);
			tmp2 = tmp - temp;
			esDescr.setAttribute("priority", String.valueOf(tmp2));
		}

		// The dependsOn id is only present when the stream dependence flag was set.
		if (streamDependenceFlag && bytesRemaining > 2)
		{
			tmp = readUnsignedByte(data, position++);
			bytesRemaining -= 1;
			tmp2 = readUnsignedByte(data, position++);
			bytesRemaining -= 1;
			dependsOnEs = (tmp << 8) + tmp2;
			esDescr.setAttribute("dependsOn_ES_ID", String.valueOf(dependsOnEs));
		}
		
		// URL: one length byte followed by the string
		if (urlFlag && bytesRemaining > 1)
		{
			tmp = readUnsignedByte(data, position++);
			// The pre-decrement counts the length byte before comparing, so a declared URL length
			// longer than the remaining body is cut down to it.
			if (tmp > --bytesRemaining)
			{
				System.out.println("Invalid URL string, size=" + tmp);
				tmp = bytesRemaining;
				retVal = 1;
			}
			if (tmp > 0)
			{
				// The URL bytes become a String using the platform default charset.
				url = new String(data, position, tmp);
				position += tmp;
				bytesRemaining -= tmp;
				esDescr.setAttribute("URL", url);
			}
		}
		
		if (ocrFlag)
		{
			esDescr.setAttribute("OCRstreamFlag", "true");
			
			// The OCR id is two big-endian bytes read right after the URL or flag byte, whichever
			// came last.
			tmp = readUnsignedByte(data, position++);
			bytesRemaining -= 1;
			tmp2 = readUnsignedByte(data, position++);
			bytesRemaining -= 1;
			ocrEsId = (tmp << 8) + tmp2;
			esDescr.setAttribute("OCR_ES_ID", String.valueOf(ocrEsId));			
		}
		
		// Nested descriptors follow, each a tag byte plus a size in the same 7-bit continuation
		// form used by parseEsDescriptors.
		while (bytesRemaining > 1)
		{
			tag = readUnsignedByte(data, position++);
			bytesRemaining -= 1;
			sizeAcc = 0;
			tmp = readUnsignedByte(data, position++);
			bytesRemaining -= 1;
			while ((tmp & 0x80) != 0)
			{
				sizeAcc = ((sizeAcc + (tmp & 0x7f)) << 7);
				tmp = readUnsignedByte(data, position++);
				bytesRemaining -= 1;
			}
			descLen = sizeAcc + tmp;
			// An oversized nested descriptor is clamped to the rest of this ES body and the result
			// marked as failed.
			if (descLen > bytesRemaining)
			{
				System.out.println("Invalid descriptor, tag=" + tag + ", size=" + descLen);
				descLen = bytesRemaining;
				retVal = 1;
			}
			// The whole nested body is taken off up front; unlike parseEsDescriptors, each case
			// must move position forward by reading.
			bytesRemaining -= descLen;
			
			switch (tag)
			{
				case 4:			// DecoderConfigDescriptor
					decoderConfig = nodeFactory.getObject("DecoderConfigDescriptor");
					esDescr.appendChild(decoderConfig);
					decoderConfig.setAttribute("size", String.valueOf(descLen));
					
					// With an empty body objectType stays -1, which matches none of the object
					// type checks below.
					objectType = -1;
					if (descLen > 0)
					{
						objectType = readUnsignedByte(data, position++);
						descLen--;
					}
					decoderConfig.setAttribute("objectType", String.valueOf(objectType));
					
					// Without a second byte tmp stays -1, so the shifts below give upStream true
					// and streamType -1.
					tmp = -1;
					if (descLen > 0)
					{
						tmp = readUnsignedByte(data, position++);
						descLen--;
					}
					
					// The stream byte keeps upStream in bit 1 and streamType in bits 7 to 2: 0x15
					// (21) gives upStream false and streamType 21>>2 = 5.
					upStream = (((tmp >> 1) & 1) != 0) ? true : false;
					if (upStream) decoderConfig.setAttribute("upStream", "true");
					
					streamType = tmp >> 2;
					decoderConfig.setAttribute("streamType", String.valueOf(streamType));
					
					// Buffer size is a big-endian 24-bit value, so 0x00 0x10 0x00 gives 4096; it
					// stays -1 unless three bytes remain.
					bufferSize = -1;
					if (descLen >= 3)
					{
						tmp = readUnsignedByte(data, position++);
						tmp2 = readUnsignedByte(data, position++);
						temp = (tmp << 8) + tmp2;
						tmp2 = readUnsignedByte(data, position++);
						bufferSize = (temp << 8) + tmp2;
						
						descLen -= 3;
					}
					decoderConfig.setAttribute("bufferSize", String.valueOf(bufferSize));
					
					// A big-endian 32-bit value built in an int, so a first byte of 0x80 or more
					// comes out negative.
					int maxBitrate = -1;
					if (descLen >= 4)
					{
						tmp = readUnsignedByte(data, position++);
						tmp2 = readUnsignedByte(data, position++);
						temp = (tmp << 8) + tmp2;
						tmp2 = readUnsignedByte(data, position++);
						temp2 = (temp << 8) + tmp2;						
						tmp2 = readUnsignedByte(data, position++);
						maxBitrate = (temp2 << 8) + tmp2;

						descLen -= 4;
					}
					decoderConfig.setAttribute("maxBitrate", String.valueOf(maxBitrate));
					
					avgBitrate = -1;
					if (descLen >= 4)
					{
						tmp = readUnsignedByte(data, position++);
						tmp2 = readUnsignedByte(data, position++);
						temp = (tmp << 8) + tmp2;
						tmp2 = readUnsignedByte(data, position++);
						temp2 = (temp << 8) + tmp2;						
						tmp2 = readUnsignedByte(data, position++);
						avgBitrate = (temp2 << 8) + tmp2;

						descLen -= 4;
					}
					decoderConfig.setAttribute("avgBitrate", String.valueOf(avgBitrate));
					
					// Read the sub-descriptors of the decoder config; an SLConfigDescriptor (tag 6) ends them
					// and is left for the outer loop
					while (descLen > 1)
					{
						// The tag is peeked without advancing, so a tag 6 break leaves position on
						// the SLConfigDescriptor tag.
						tag = readUnsignedByte(data, position);
						if (tag == 6) break;
						position++;
						descLen -= 1;
						sizeAcc = 0;
						tmp = readUnsignedByte(data, position++);
						descLen -= 1;
						while ((tmp & 0x80) != 0)
						{
							sizeAcc = ((sizeAcc + (tmp & 0x7f)) << 7);
							tmp = readUnsignedByte(data, position++);
							descLen -= 1;
						}
						// Same 7-bit continuation size as the outer loops; the result is clamped
						// to what is left of the decoder config body.
						sizeOfInstance = sizeAcc + tmp;
						if (sizeOfInstance > descLen)
						{
							System.out.println("Invalid decoder specific info, size=" + sizeOfInstance);
							sizeOfInstance = descLen;
							retVal = 1;
						}
						// Taken off before the branch, so each branch must consume exactly its own
						// bytes for position to stay correct.
						descLen -= sizeOfInstance;
						
						if (tag == 5)			// DecoderSpecificInfo
						{
							// The format of this tag depends on the stream and object type
							switch (streamType)
							{
								// These stream types keep their info as raw bytes.
								case 1:			// object descriptor stream
								case 2:			// clock reference stream
								case 6:
								case 7:
								case 8:
								{
				  					treeNode = nodeFactory.getObject("DecoderSpecificInfo");
				  					decoderConfig.appendChild(treeNode);
				  					treeNode.setAttribute("size", String.valueOf(sizeOfInstance));

				  					// temp counts bytes only so a space is placed between values,
				  					// giving a decimal list such as "18 10" for bytes 0x12 0x0A.
				  					temp = 0;
				  					String tmpStr = "";
				  					while (sizeOfInstance > 0)
				  					{
				  						tmp = readUnsignedByte(data, position++);
				  						sizeOfInstance--;
				  						if (temp != 0) tmpStr = tmpStr + " ";
				  						tmpStr = tmpStr + tmp;
				  						temp++;
				  					}
				  					treeNode.setAttribute("data", tmpStr);
				  					break;
								}

								case 3:			// scene description stream
								{
									treeNode = nodeFactory.getObject("BIFS_DecoderConfig");
									decoderConfig.appendChild(treeNode);
									
									int nodeIdBits;
									int routeIdBits;
									int flags;
									int sizeBits;
									
									// Object type 2 uses a three-byte word: bit 23 3D mesh coding,
									// bit 22 predictive MF field, bits 21-17 nodeIdBits, 16-12
									// routeIdBits, 11-7 protoIdBits, 6-4 flags, 3-0 sizeBits.
									if (objectType == 0x2)
									{
										tmp = readUnsignedByte(data, position++);
										tmp2 = readUnsignedByte(data, position++);
										temp = (tmp << 8) + tmp2;
										tmp2 = readUnsignedByte(data, position++);
										int word = (temp << 8) + tmp2;
										
										if ((word & 0x800000) != 0) treeNode.setAttribute("use3DMeshCoding", "true");
										if ((word & 0x400000) != 0) treeNode.setAttribute("usePredictiveMFField", "true");
										treeNode.setAttribute("protoIdBits", String.valueOf((word >> 7) & 0x1f));
										nodeIdBits = ((word >> 17) & 0x1f);
										routeIdBits = ((word >> 12) & 0x1f);
										flags = ((word >> 4) & 7);
										sizeBits = (word & 0xf);
									}									
									else
									{
										// Other object types use two bytes: bits 15-11 nodeIdBits,
										// 10-6 routeIdBits, 5-3 flags, 2-0 sizeBits; for example
										// 0x522B gives 10, 8, flags 5 and sizeBits 3.
										tmp = readUnsignedByte(data, position++);
										tmp2 = readUnsignedByte(data, position++);
										temp = (tmp << 8) + tmp2;
										nodeIdBits = ((temp >> 11) & 0x1f);
										routeIdBits = ((temp >> 6) & 0x1f);
										flags = ((temp >> 3) & 7);
										sizeBits = (temp & 7);
									}
									treeNode.setAttribute("nodeIdBits", String.valueOf(nodeIdBits));
									treeNode.setAttribute("routeIdBits", String.valueOf(routeIdBits));
									
					  				// Flag bit 4 marks a command stream, bit 2 pixel metric and
					  				// bit 1 an explicit scene size.
					  				if ((flags & 4) != 0)		// command stream
					  				{
										treeNode.setAttribute("commandStream", "true");
											
					  					if ((flags & 2) != 0)
					  						treeNode.setAttribute("pixelMetric", "true");
										else
					  						treeNode.setAttribute("pixelMetric", "false");

										if ((flags & 1) != 0)		// size present
										{
											int pixelWidth;
											int pixelHeight;
											// The leftover sizeBits become the high bits of the
											// width, and the new low bits carry into the height:
											// with sizeBits 0, bytes 0x0A 0x00 give 2560>>3 = 320.
											tmp = (sizeBits << 8) + readUnsignedByte(data, position++);
											tmp = (tmp << 8) + readUnsignedByte(data, position++);
											if (dependsOnFlag)
											{
												pixelWidth = ((tmp >> 4) & 0xffff);
												sizeBits = (tmp & 0xf);
											}
											else
											{
												pixelWidth = ((tmp >> 3) & 0xffff);
												sizeBits = (tmp & 7);
											}
											treeNode.setAttribute("pixelWidth", String.valueOf(pixelWidth));
											
											// Height reuses the carried bits the same way: with a
											// carry of 0, bytes 0x07 0x80 give 1920>>3 = 240, for
											// a 320 by 240 scene.
											tmp = (sizeBits << 8) + readUnsignedByte(data, position++);
											tmp = (tmp << 8) + readUnsignedByte(data, position++);
											if (dependsOnFlag)
												pixelHeight = ((tmp >> 4) & 0xffff);
											else
												pixelHeight = ((tmp >> 3) & 0xffff);
											treeNode.setAttribute("pixelHeight", String.valueOf(pixelHeight));
										}
										break;
					  				}
					  				
				  					// A non-command stream returns at once, so any descriptors
				  					// after this one in the ES body are left unread.
				  					treeNode.setAttribute("commandStream", "false");				  					
				  					System.out.println("    BIFs Anim stream not yet implemented.");
				  					return 1;
								}

								case 4:			// visual stream
								{
	  								// JPEG config is three big-endian 16-bit values (header
	  								// length, X density, Y density) and a component count byte.
	  								if (objectType == 0x6c)		// JPEG
	  								{
	  									treeNode = nodeFactory.getObject("JPEG_DecoderConfig");
	  									treeNode.setAttribute("size", String.valueOf(sizeOfInstance));
	  									
	  									tmp = 0;
  										tmp2 = readUnsignedByte(data, position++);
  										tmp = (tmp << 8) + tmp2;
  										tmp2 = readUnsignedByte(data, position++);
  										tmp = (tmp << 8) + tmp2;		// Header length
	  									int tmp3 = 0;
  										tmp2 = readUnsignedByte(data, position++);
  										tmp3 = (tmp3 << 8) + tmp2;
  										tmp2 = readUnsignedByte(data, position++);
  										tmp3 = (tmp3 << 8) + tmp2;		// X density
	  									temp = 0;
  										tmp2 = readUnsignedByte(data, position++);
  										temp = (temp << 8) + tmp2;
  										tmp2 = readUnsignedByte(data, position++);
  										temp = (temp << 8) + tmp2;		// Y density
  										int temp3 = readUnsignedByte(data, position++);		// Number of color components
  										// Only a count of 1 or 3 is shown field by field; any
  										// other count stores the seven bytes again as one string.
  										if ((temp3 == 1) || (temp3 == 3))
  										{
  											treeNode.setAttribute("headerLength", String.valueOf(tmp));
  											treeNode.setAttribute("Xdensity", String.valueOf(tmp3));
  											treeNode.setAttribute("Ydensity", String.valueOf(temp));
  											treeNode.setAttribute("numComponents", String.valueOf(temp3));
  										}
  										else			// otherwise keep the raw bytes
  										{
  											// Rebuilds the seven bytes in read order; the String
  											// constructor decodes them with the platform default
  											// charset.
  											byte[] bstr1 = {(byte)(((tmp >> 8) & 255)), (byte)(tmp & 255), (byte)(((tmp3 >> 8) & 255)), (byte)(tmp3 & 255), (byte)(((temp >> 8) & 255)), (byte)(temp & 255), (byte)(temp3 & 255)};
  											treeNode.setAttribute("config", new String(bstr1));	
  										}
  										
	  									decoderConfig.appendChild(treeNode);
	  								}
	  								else if (objectType == 0x6d)		// JPEG 2000
	  								{
	  									
	  								}
	  								else if (objectType == 0x20)		// MPEG-4 visual
	  								{
		  								// Split the config into its start code delimited sections
		  								int[] ts = new int[sizeOfInstance];

		  								// The whole info is copied into ts first, because the
		  								// start code scan below looks ahead and back within it.
		  								temp = 0;
		  								while (sizeOfInstance > 0)
		  								{
		  									ts[temp] = readUnsignedByte(data, position++);
		  									sizeOfInstance--;
		  									temp++;
		  								}
		  								int ind = 0;
		  								// Records whether a sequence header was seen, which
		  								// decides where a video object node is attached.
		  								boolean visualConfigFound = false;
		  								SceneNode visualConfig = nodeFactory.getObject("VisualConfig");
		  								SceneNode visualObject = nodeFactory.getObject("VisualObject");
		  								SceneNode visualObjectSeq = nodeFactory.getObject("VideoObject");
		  								// Each section opens with the start code prefix 0x00 0x00
		  								// 0x01 followed by a code byte, checked in the branches
		  								// below.
		  								while (ind < temp)
		  								{
		  									// The sequence header needs one more byte after the
		  									// code, the profile and level value, hence the ind + 4
		  									// bound.
		  									if ((ind + 4 < temp) && (ts[ind] == 0) && (ts[ind+1] == 0) && (ts[ind+2] == 1) && (ts[ind+3] == (0xb0)))		// visual object sequence
		  									{
		  										visualConfigFound = true;
		  										visualConfig.setAttribute("size", String.valueOf(temp - ind));
		  										visualConfig.setAttribute("profile_and_level_indication", String.valueOf(ts[ind+4]));
		  										ind += 5;
		  										decoderConfig.appendChild(visualConfig);
		  										continue;
		  									}
		  									if ((ind + 3 < temp) && (ts[ind] == 0) && (ts[ind+1] == 0) && (ts[ind+2] == 1) && (ts[ind+3] == (0xb5)))		// visual object
		  									{
		  										// The visual object runs up to the next start code
		  										int k;
		  										// The visual object body runs up to the next 0x00
		  										// 0x00 0x01 prefix, or to the end of the data when
		  										// none is found.
		  										ind += 4;
		  										// Starting k at ind + 3 makes ts[k-2] the second
		  										// body byte, so the search never matches at the
		  										// body's first byte.
		  										for (k = ind + 3; k < temp; k++)
		  										{
		  											if ((ts[k-2] == 0) && (ts[k-1] == 0) && (ts[k] == 1))
		  											{
		  												k -= 2;			// start of the next section
		  												break;
		  											}
		  										}
		  										if (k > temp) k = temp;
		  										String atts = "";
		  										while (ind < k)
		  										{
		  											atts += ("" + ts[ind]);
		  											ind++;
		  											if (ind < k) atts += " ";
		  										}
		  										visualObject.setAttribute("data", atts);
		  										visualConfig.appendChild(visualObject);
		  										continue;
		  									}
		  									if ((ind + 3 < temp) && (ts[ind] == 0) && (ts[ind+1] == 0) && (ts[ind+2] == 1) && (ts[ind+3] == (0xb1)))		// end of visual object sequence
		  									{
		  										ind += 4;
		  										continue;
		  									}
		  									// Codes 0x00 to 0x1F mark a video object; it hangs
		  									// under the visual object when a sequence header was
		  									// seen, otherwise under visualConfig, which is
		  									// attached here.
		  									if ((ind + 3 < temp) && (ts[ind] == 0) && (ts[ind+1] == 0) && (ts[ind+2] == 1) && ((ts[ind+3] & 0xe0) == 0))		// video object
		  									{
		  										if (visualConfigFound)
		  											visualObject.appendChild(visualObjectSeq);
		  										else
		  										{
		  											visualConfig.appendChild(visualObjectSeq);
		  											decoderConfig.appendChild(visualConfig);
		  										}
		  										ind += 4;
		  										continue;
		  									}
		  									// The layer takes the rest of the data as one decimal
		  									// list.
		  									if ((ind + 3 < temp) && (ts[ind] == 0) && (ts[ind+1] == 0) && (ts[ind+2] == 1) && (ts[ind+3] == 32))		// video object layer
		  									{
		  										int k;
		  										ind += 4;
		  										// The layer takes the rest of the data, less a trailing sequence end code
		  										int endSrt = temp;
		  										if (visualConfigFound)
		  										{
		  											// Drops a trailing 0x00 0x00 0x01 0xB1 sequence end,
		  											// but only when a sequence header opened the data.
		  											if ((endSrt - 4 >= ind) && (ts[endSrt-4] == 0) && (ts[endSrt-3] == 0) && (ts[endSrt-2] == 1) && (ts[endSrt-1] == (0xb1)))
				  												endSrt -= 4;
		  										}
		  										
		  										String atts = "";
		  										k = endSrt;
		  										while (ind < k)
		  										{
		  											atts += ("" + ts[ind]);
		  											ind++;
		  											if (ind < k) atts += " ";
		  										}
		  										visualObjectSeq.setAttribute("data", atts);
		  										continue;
		  									}
			  								// Anything else: dump the rest as raw data
			  								treeNode = nodeFactory.getObject("DecoderSpecificInfo");
			  								treeNode.setAttribute("size", String.valueOf(temp-ind));
		  									String atts = "";
		  									int k = temp;
		  									while (ind < k)
		  									{
		  										atts += ("" + ts[ind]);
		  										ind++;
		  										if (ind < k) atts += " ";
		  									}
		  									treeNode.setAttribute("data", atts);
		  									decoderConfig.appendChild(treeNode);
		  								}
	  								}
	  								else
	  								{
				  						// Other visual object types keep their info as a raw
				  						// decimal list, the same way as the raw stream types.
				  						treeNode = nodeFactory.getObject("DecoderSpecificInfo");
				  						decoderConfig.appendChild(treeNode);
				  						treeNode.setAttribute("size", String.valueOf(sizeOfInstance));

				  						temp = 0;
				  						String tmpStr = "";
				  						while (sizeOfInstance > 0)
				  						{
				  							tmp = readUnsignedByte(data, position++);
				  							sizeOfInstance--;
				  							if (temp != 0) tmpStr = tmpStr + " ";
				  							tmpStr = tmpStr + tmp;
				  							temp++;
				  						}
				  						treeNode.setAttribute("data", tmpStr);
	  								}
	  								break;
								}

								case 5:			// audio stream
								{
									if (objectType == 0x40)		// MPEG-4 audio
									{
		  	  							SceneNode audioConfig = nodeFactory.getObject("AudioConfig");
		  	  							decoderConfig.appendChild(audioConfig);
		  	  							audioConfig.setAttribute("size", String.valueOf(sizeOfInstance));
		  	  							// Position is moved past the whole info before decoding,
		  	  							// so the bit reads below do not move it.
		  	  							BitBuffer bs = new BitBuffer(data, position);
		  	  							position += sizeOfInstance;
		  	  							// The first five bits give the audio object type.
		  	  							temp = bs.readBits(5);			// Audio object type
		  	  							audioConfig.setAttribute("AudioObjectType", String.valueOf(temp));
		  	  							// A frequency index of 15 is an escape: an explicit 24-bit
		  	  							// sampling frequency follows instead.
		  	  							temp = bs.readBits(4);			// Sampling frequency index or escape
		  	  							if ((temp & (0x0f)) == 15)
		  	  									audioConfig.setAttribute("samplingFrequency", String.valueOf(bs.readBits(24)));
		  	  							else
		  	  								audioConfig.setAttribute("samplingFrequencyIndex", String.valueOf(temp));
		  	  							temp = bs.readBits(4);						// Channel configuration
		  	  							audioConfig.setAttribute("channelConfiguration", String.valueOf(temp));
		  	  							// The frame length, core coder and extension flags are
		  	  							// read one bit each in this order.
		  	  							boolean bool = bs.readBoolean();			// Frame_length_flag
		  	  							audioConfig.setAttribute("frame_length_flag", String.valueOf(bool));
		  	  							bool = bs.readBoolean();					// Depends on core coder flag
		  	  							audioConfig.setAttribute("depends_on_core_coder", String.valueOf(bool));
		  	  							if (bool)
		  	  								audioConfig.setAttribute("delay", String.valueOf(bs.readBits(4)));
		  	  							bool = bs.readBoolean();					// Extension flag
		  	  							audioConfig.setAttribute("extension_flag", String.valueOf(bool));
		  	  							// temp still holds the channel configuration; zero means a
		  	  							// program config follows, read only when the info is more
		  	  							// than two bytes.
		  	  							if ((temp == 0) && (sizeOfInstance > 2))		// no channel configuration, so a program config follows
		  	  							{
		  	  								treeNode = nodeFactory.getObject("ProgramConfig");
		  	  								audioConfig.appendChild(treeNode);
		  	  								treeNode.setAttribute("instance", String.valueOf(bs.readBits(4)));
		  	  								treeNode.setAttribute("profile", String.valueOf(bs.readBits(2)));
		  	  								treeNode.setAttribute("sampling_frequency_index", String.valueOf(bs.readBits(4)));
		  	  								// Element counts are read in this fixed order and
		  	  								// widths (4, 4, 4, 2, 3, 4 bits) before the mixdown
		  	  								// flags and element lists.
		  	  								int num_front_channel_elements = bs.readBits(4);
		  	  								int num_side_channel_elements = bs.readBits(4);
		  	  								int num_back_channel_elements = bs.readBits(4);
		  	  								int num_lfe_channel_elements = bs.readBits(2);
		  	  								int num_assoc_data_elements = bs.readBits(3);
		  	  								int num_valid_cc_elements = bs.readBits(4);
		  	  								bool = bs.readBoolean();			// Mono mixdown present
		  	  								treeNode.setAttribute("mono_mixdown", String.valueOf(bool));
		  	  								if (bool) treeNode.setAttribute("mono_mixdown_element", String.valueOf(bs.readBits(4)));
		  	  								bool = bs.readBoolean();			// Stereo mixdown present
		  	  								treeNode.setAttribute("stereo_mixdown", String.valueOf(bool));
		  	  								if (bool) treeNode.setAttribute("stereo_mixdown_element", String.valueOf(bs.readBits(4)));
		  	  								bool = bs.readBoolean();			// Matrix mixdown idx present
		  	  								treeNode.setAttribute("matrix_mixdown", String.valueOf(bool));
		  	  								if (bool)
		  	  								{
		  	  									treeNode.setAttribute("matrix_mixdown_idx", String.valueOf(bs.readBits(4)));
		  	  									treeNode.setAttribute("pseudo_surround_enable", String.valueOf(bs.readBoolean()));
		  	  								}
		  	  								boolean cpe;
		  	  								int elementTag;
		  	  								String tmpStr1;
		  	  								String tmpStr2;
		  	  								if (num_front_channel_elements > 0)
		  	  								{
		  	  									treeNode.setAttribute("num_front_channel_elements", String.valueOf(num_front_channel_elements));
		  	  									tmpStr1 = "";
		  	  									tmpStr2 = "";
		  	  									// Each front, side and back element is a one-bit
		  	  									// channel pair flag then a four-bit tag, stored as
		  	  									// two parallel lists such as "true false" and "0 1".
		  	  									for (int i = 0; i < num_front_channel_elements; i++)
		  	  									{
		  	  										cpe = bs.readBoolean();			// Channel pair element
		  	  										elementTag = bs.readBits(4);			// Element instance tag
		  	  										if (i == 0)
		  	  										{
		  	  											tmpStr1 += (cpe);
		  	  											tmpStr2 += (elementTag);
		  	  										}
		  	  										else
		  	  										{
		  	  											tmpStr1 += " " + cpe;
		  	  											tmpStr2 += " " + elementTag;
		  	  										}
		  	  									}
		  	  									treeNode.setAttribute("front_element_is_cpe", tmpStr1);		// Channel pair element flags
		  	  									treeNode.setAttribute("front_element_tags", tmpStr2);		// Instance tag
		  	  								}
		  	  								if (num_side_channel_elements > 0)
		  	  								{
		  	  									treeNode.setAttribute("num_side_channel_elements", String.valueOf(num_side_channel_elements));
		  	  									tmpStr1 = "";
		  	  									tmpStr2 = "";
		  	  									for (int i = 0; i < num_side_channel_elements; i++)
		  	  									{
		  	  										cpe = bs.readBoolean();			// Channel pair element
		  	  										elementTag = bs.readBits(4);			// Element instance tag
		  	  										if (i == 0)
		  	  										{
		  	  											tmpStr1 += (cpe);
		  	  											tmpStr2 += (elementTag);
		  	  										}
		  	  										else
		  	  										{
		  	  											tmpStr1 += " " + cpe;
		  	  											tmpStr2 += " " + elementTag;
		  	  										}
		  	  									}
		  	  									treeNode.setAttribute("side_element_is_cpe", tmpStr1);		// Channel pair element flags
		  	  									treeNode.setAttribute("side_element_tags", tmpStr2);		// Instance tag
		  	  								}
		  	  								if (num_back_channel_elements > 0)
		  	  								{
		  	  									treeNode.setAttribute("num_back_channel_elements", String.valueOf(num_back_channel_elements));
		  	  									tmpStr1 = "";
		  	  									tmpStr2 = "";
		  	  									for (int i = 0; i < num_back_channel_elements; i++)
		  	  									{
		  	  										cpe = bs.readBoolean();			// Channel pair element
		  	  										elementTag = bs.readBits(4);			// Element instance tag
		  	  										if (i == 0)
		  	  										{
		  	  											tmpStr1 += (cpe);
		  	  											tmpStr2 += (elementTag);
		  	  										}
		  	  										else
		  	  										{
		  	  											tmpStr1 += " " + cpe;
		  	  											tmpStr2 += " " + elementTag;
		  	  										}
		  	  									}
		  	  									treeNode.setAttribute("back_element_is_cpe", tmpStr1);		// Channel pair element flags
		  	  									treeNode.setAttribute("back_element_tags", tmpStr2);		// Instance tag
		  	  								}
		  	  								if (num_lfe_channel_elements > 0)
		  	  								{
		  	  									treeNode.setAttribute("num_lfe_channel_elements", String.valueOf(num_lfe_channel_elements));
		  	  									tmpStr1 = "";
		  	  									for (int i = 0; i < num_lfe_channel_elements; i++)
		  	  									{
		  	  										elementTag = bs.readBits(4);			// Instance tag
		  	  										if (i == 0)
		  	  											tmpStr1 += (elementTag);
			  	  									else
			  	  										tmpStr1 += " " + elementTag;
		  	  									}
		  	  									treeNode.setAttribute("lfe_element_tags", tmpStr1);
		  	  								}
		  	  								if (num_assoc_data_elements > 0)
		  	  								{
		  	  									treeNode.setAttribute("num_assoc_data_elements", String.valueOf(num_assoc_data_elements));
		  	  									tmpStr1 = "";
		  	  									for (int i = 0; i < num_assoc_data_elements; i++)
		  	  									{
		  	  										elementTag = bs.readBits(4);
		  	  										if (i == 0)
		  	  											tmpStr1 += (elementTag);
			  	  									else
			  	  										tmpStr1 += " " + elementTag;
		  	  									}
		  	  									treeNode.setAttribute("assoc_data_tags", tmpStr1);
		  	  								}
		  	  								if (num_valid_cc_elements > 0)
		  	  								{
		  	  									treeNode.setAttribute("num_valid_cc_elements", String.valueOf(num_valid_cc_elements));
		  	  									tmpStr1 = "";
		  	  									tmpStr2 = "";
		  	  									for (int i = 0; i < num_valid_cc_elements; i++)
		  	  									{
		  	  										cpe = bs.readBoolean();
		  	  										elementTag = bs.readBits(4);
		  	  										if (i == 0)
		  	  										{
		  	  											tmpStr1 += (cpe);
		  	  											tmpStr2 += (elementTag);
		  	  										}
		  	  										else
		  	  										{
		  	  											tmpStr1 += " " + cpe;
		  	  											tmpStr2 += " " + elementTag;
		  	  										}
		  	  									}
		  	  									treeNode.setAttribute("cc_is_ind_sw", tmpStr1);
		  	  									treeNode.setAttribute("cc_channel_tags", tmpStr2);
		  	  								}
		  	  								bs.align();
		  	  								// The comment length is one byte; the comment
		  	  								// attribute is only set when it is non-zero.
		  	  								int comment_field_bytes = bs.readBits(8);
		  	  								if (comment_field_bytes > 0)
		  	  									treeNode.setAttribute("comment", bs.readString(comment_field_bytes));
		  	  							}
									}
									else
									{
		  	  							treeNode = nodeFactory.getObject("DecoderSpecificInfo");
		  	  							decoderConfig.appendChild(treeNode);
		  	  							treeNode.setAttribute("size", String.valueOf(sizeOfInstance));

		  	  							temp = 0;
		  	  							String tmpStr = "";
		  	  							while (sizeOfInstance > 0)
		  	  							{
		  	  								tmp = readUnsignedByte(data, position++);
		  	  								sizeOfInstance--;
		  	  								if (temp != 0) tmpStr = tmpStr + " ";
		  	  								tmpStr = tmpStr + tmp;
		  	  								temp++;
		  	  							}
		  	  							treeNode.setAttribute("data", tmpStr);
									}
									break;
								}

								default:			// unsupported stream type
									// An unsupported stream type returns at once, leaving the rest
									// of this ES body unread.
									return 1;
							}
						}
						else
						{
							// Skip other sub-descriptors
							position += sizeOfInstance;
						}
					}
					break;

				case 6:			// SLConfigDescriptor
				{
					int predefined = 0;
					treeNode = nodeFactory.getObject("SLConfigDescriptor");
	  				// Only the predefined byte is decoded into the node.
	  				predefined = readUnsignedByte(data, position++);
	  				descLen--;
	  				treeNode.setAttribute("predefined", String.valueOf(predefined));
	  				esDescr.appendChild(treeNode);
					break;
				}

				case 9:			// IPI
					break;

				// Tags 10, 12 and 67 stop parsing of this ES descriptor with a failure result.
				case 10:
					return 1;

				case 12:
					return 1;

				case 67:
					return 1;

				case 80:			// Advanced Sync
				{
					int startConnectionId = 0;
					int endConnectionId = 0;
					treeNode = nodeFactory.getObject("AdvSyncDescriptor");
					esDescr.appendChild(treeNode);
					// Advanced sync holds two 16-bit connection ids and three 32-bit durations, 16
					// bytes in all, before any optional fields.
					treeNode.setAttribute("size", String.valueOf(descLen));
					
					tmp = 0;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					startConnectionId = tmp;
					descLen -= 2;
					treeNode.setAttribute("startConnectionId", String.valueOf(tmp));
					
					tmp = 0;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					endConnectionId = tmp;
					descLen -= 2;
					treeNode.setAttribute("endConnectionId", String.valueOf(tmp));
					
					// Each duration is built big-endian in an int, so a first byte of 0x80 or more
					// prints as negative.
					tmp = 0;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					descLen -= 4;
					treeNode.setAttribute("minDuration", String.valueOf(tmp));
					
					tmp = 0;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					descLen -= 4;
					treeNode.setAttribute("maxDuration", String.valueOf(tmp));
					
					tmp = 0;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					tmp2 = readUnsignedByte(data, position++);
					tmp = (tmp << 8) + tmp2;
					descLen -= 4;
					treeNode.setAttribute("optDuration", String.valueOf(tmp));
					
					// The start connector count is present only for a non-zero start connection
					// id.
					if (startConnectionId != 0)
					{
	  					tmp = 0;
	  					tmp2 = readUnsignedByte(data, position++);
	  					tmp = (tmp << 8) + tmp2;
	  					tmp2 = readUnsignedByte(data, position++);
	  					tmp = (tmp << 8) + tmp2;
	  					descLen -= 2;
	  					treeNode.setAttribute("numStartConnectionIdConnectors", String.valueOf(tmp));
					}
					
					// For a non-zero end connection id, a connector count and an end sync priority
					// follow, each two bytes.
					if (endConnectionId != 0)
					{
	  					tmp = 0;
	  					tmp2 = readUnsignedByte(data, position++);
	  					tmp = (tmp << 8) + tmp2;
	  					tmp2 = readUnsignedByte(data, position++);
	  					tmp = (tmp << 8) + tmp2;
	  					descLen -= 2;
	  					treeNode.setAttribute("numEndConnectionIdConnectors", String.valueOf(tmp));
	  					
	  					tmp = 0;
	  					tmp2 = readUnsignedByte(data, position++);
	  					tmp = (tmp << 8) + tmp2;
	  					tmp2 = readUnsignedByte(data, position++);
	  					tmp = (tmp << 8) + tmp2;
	  					treeNode.setAttribute("endSyncPriority", String.valueOf(tmp));
					}
					break;
				}

				default:		// Unknown tag, punt loop
					// Any other tag stops this ES descriptor with a failure result, since its body
					// is never skipped.
					return 1;
			}
		}		// read all descriptors

		return retVal;
	}
}
