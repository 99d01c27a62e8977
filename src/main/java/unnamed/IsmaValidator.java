package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
*  Writes the boxes of a parsed MPEG-4 presentation as document nodes and
*  extracts compressed movie data and hint track media into separate files.
*/
public class IsmaValidator {
	public final static String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

	private TrackTable movie;
	private boolean verbose = false;
	private NodeFactory2 nodeFactory;
	private NodeFactory2  altDescriptorFactory;
	private int bufferSize = 32;	 
	private final boolean strictMode = false;
	private boolean dependsOnFlag = false;	
	private boolean ignoreErrors = false;
	private String outputDirectory = null;
	private String baseFileName = null;
	
	public IsmaValidator(String outputDirectory, String baseFileName, int bufferSize) {
		this.outputDirectory = outputDirectory;
		this.baseFileName = baseFileName;
		this.bufferSize = bufferSize;
	}
	private int writeCmov(SampleEntry2 cmov, SceneNode cmovNode) {
		int errCount = 0;
		String dataFileName = null;
		if ((cmov != null) && ((dataFileName = baseFileName + ".cmov") != null) && (cmov.getSize() > 20)) {
			SceneNode node = nodeFactory.getObject("cmov");
			cmovNode.appendChild(node);
			node.setAttribute("unCompDataSize", String.valueOf(cmov.dataReferenceIndex));
			String compType = "";
			CharQuad trkRefType = cmov.scratch;
			if (trkRefType != null) {		
				compType += trkRefType.chars[0];
				compType += trkRefType.chars[1];				
				compType += trkRefType.chars[2];
				compType += trkRefType.chars[3];
			}
			node.setAttribute("compType", compType);

			node.setAttribute("compDataSize", String.valueOf(cmov.frameCount));
			node.setAttribute("compDataFile", dataFileName);
			byte[] cmovData = cmov.payload;
			FileOutputStream output = null;
			if (cmovData != null) {
				try {
					output = new FileOutputStream(outputDirectory + dataFileName);
				} catch (IOException e) {
					System.out.print("File open exception for cmov data file [");
					System.out.print(dataFileName + "]: ");
					System.out.println(e.getMessage());
					output = null;
					return 1;
				}
				if (output != null)	 {
					try {
						output.write(cmovData);
					} catch (IOException e) {
						System.out.print("IO exception for cmov data file [");
						System.out.print(dataFileName + "]: ");
						System.out.println(e.getMessage());
						return 1;
					}
				}
 			} // write out the cmov data file
		}
		return errCount;
	}
	
	private int writeCopyright(TextEntry cprt, SceneNode parentNode) {
		int errCount = 0;
		if ((cprt != null) && (cprt.getSize() > 8)) {
			SceneNode cprtNode = nodeFactory.getObject("cprt");
			parentNode.appendChild(cprtNode);
			int versionflags = cprt.flags;
			int version = versionflags >> 24;
			if (version != 0) {
				cprtNode.setAttribute("version", String.valueOf(version));
			}
			int flags = versionflags - (version << 24);
			if (flags != 0) {
				cprtNode.setAttribute("flags", String.valueOf(flags));
			}
			if (cprt.flags3 != 5575) {
 				cprtNode.setAttribute("language", String.valueOf(cprt.flags3));
			}
			if (cprt.text != null) {
				cprtNode.appendChild(nodeFactory.getFont(cprt.text));
			}
		} else {
			errCount++;
		}
		return errCount;
	}
	
	private int computeSampleTimes(ChunkRecord track, int presentationTime, int runLegitEntryCount, int samplesInRun, int samplesInChunk, double[] sampleTimes) {
		int errCount = 0;
		int sampleCounter = 0;
		int i = runLegitEntryCount;
		int deltaTime = 0;
		int sampleTimeIndex = 0; // vector index for table 

		int trackTimeScale = track.index2.mediaHeader.timeScale;
		double timeScaleFactor = 1.0 / trackTimeScale; // sample times are expressed in seconds
		int movieTimescale = movie.timingRecord.timeScale;
		PairList sttsTable = track.index2.mediaInfo.sampleTable.timeToSample;
		if (track.table.getSize() > 0) {		
			if (track.table.data.size <= 0) {
				System.out.println("..Warning! No entries in edit list for this track.");
			} else if (track.table.data.size == 1) {	
				if (trackTimeScale == movieTimescale) {
					if (track.table.data.entries[0].x1 != track.index2.mediaHeader.duration) {
						System.out.print(new StringBuffer("..Warning! Edit Segment duration=").append(track.table.data.entries[0].x1).append(" units").toString());
						System.out.println(new StringBuffer(") is inconsistent with track duration (").append(track.index2.mediaHeader.duration).append(")").toString());
					}
				} else {
					if (Math.abs(track.table.data.entries[0].x1 * trackTimeScale - track.index2.mediaHeader.duration * movieTimescale) > (movieTimescale + trackTimeScale)) {
						System.out.print(new StringBuffer("..Warning! Edit segment duration (").append(track.table.data.entries[0].x1).append(" units").toString());
						System.out.println(new StringBuffer(") is inconsistent with track duration (").append(track.index2.mediaHeader.duration).append(")").toString());
					}
				}
				if (track.table.data.entries[0].x0 != 0) {
					System.out.println(new StringBuffer("..Warning! Edit Segment Start Time=").append(track.table.data.entries[0].x0).append(" units").toString());
				}
				if (track.table.data.entries[0].scale != 65536) {
					double rate = (double) track.table.data.entries[0].scale / (double) 65536;
					System.out.println(new StringBuffer("..Warning! Edit Segment Relative Rate=").append(rate).toString());
				}
			} else if (track.table.data.size > 1) {	
				if (track.table.data.entries[0].x0 == -1) {
					presentationTime += track.table.data.entries[0].x1;
				} else {
					System.out.println(new StringBuffer("..Warning! Edit Segment 1 Start Time=").append(track.table.data.entries[0].x0).toString());
					System.out.println(new StringBuffer("..Warning! Edit Segment 1 Duration=").append(track.table.data.entries[0].x1).append(" units").toString());
				}
				if (track.table.data.entries[0].scale != 65536) {
					double rate = (double) track.table.data.entries[0].scale / (double) 65536;
					System.out.println(new StringBuffer("..Warning! Edit Segment 1 Relative Rate=").append(rate).toString());
				}
				if (trackTimeScale == movieTimescale) {
					if (track.table.data.entries[1].x1 != track.index2.mediaHeader.duration) {
						System.out.print(new StringBuffer("..Warning! Edit segment 2 duration (").append(track.table.data.entries[1].x1).append(" units").toString());
						System.out.println(new StringBuffer(") is inconsistent with track duration (").append(track.index2.mediaHeader.duration).append(")").toString());
					}
				} else {
					if (Math.abs(track.table.data.entries[1].x1 * trackTimeScale - track.index2.mediaHeader.duration * movieTimescale) > (movieTimescale + trackTimeScale)) {
						System.out.print(new StringBuffer("..Warning! Edit segment 2 duration (").append(track.table.data.entries[1].x1).append(" units").toString());
						System.out.println(new StringBuffer(") is inconsistent with track duration (").append(track.index2.mediaHeader.duration).append(")").toString());
					}
				}
				if (track.table.data.entries[1].x0 != 0) {
					System.out.println(new StringBuffer("..Warning! Edit Segment 2 Start Time=").append(track.table.data.entries[1].x0).toString());
				}
				if (track.table.data.entries[1].scale != 65536) {
					double rate = (double) track.table.data.entries[1].scale / (double) 65536;
					System.out.println(new StringBuffer("..Warning! Edit Segment 2 Relative Rate=").append(rate).toString());
				}
			}
		}
		deltaTime = sttsTable.pairs[i].delta;
		while (samplesInChunk > 0) {
			sampleTimes[sampleTimeIndex] = timeScaleFactor * presentationTime;
			sampleTimeIndex++;
			presentationTime += deltaTime;
			samplesInChunk--;
			if (--samplesInRun > 0) {
				continue;
			}
			i++;
			if (i >= sttsTable.size) {
				break;
			}
			samplesInRun = sttsTable.pairs[i].count;
			deltaTime = sttsTable.pairs[i].delta;
		}
		// terminate the array with the final time followed by a -1 sentinel
		sampleTimes[sampleTimeIndex] = timeScaleFactor * presentationTime;
		sampleTimes[sampleTimeIndex + 1] = -1.0;
		return errCount;
	}

	private int writeCompositionOffsets(SlotList ctts, SceneNode parentNode) {
		int errCount = 0;
		int numEntries = 0;
		if ((ctts != null) && (ctts.getSize() > 12)) {
			SceneNode cttsNode = nodeFactory.getObject("ctts");
			parentNode.appendChild(cttsNode);
			int versionflags = ctts.flags;
			int version = versionflags >> 24;
			if (version != 0) {
				cttsNode.setAttribute("version", String.valueOf(version));
			}
			int flags = versionflags - (version << 24);
			if (flags != 0) {
				cttsNode.setAttribute("flags", String.valueOf(flags));
			}
			numEntries = ctts.size;
			for (int i = 0; i < numEntries; ++i) {
				RangePair entry = ctts.slots[i];
				SceneNode timeToSampleNode = nodeFactory.getObject("timeToSample");
				cttsNode.appendChild(timeToSampleNode);
				timeToSampleNode.setAttribute("numSamples", String.valueOf(entry.first));
				timeToSampleNode.setAttribute("offset", String.valueOf(entry.second));
			}
		}
		return errCount;
	}
	
	private int writeDataInfo(WrapperRecord dinf, SceneNode parentNode) {
		int errCount = 0;
		SceneNode dinfNode = null;
		if ((dinf != null) && (dinf.getSize() > 12)) {	 
			dinfNode = nodeFactory.getObject("dinf");
			parentNode.appendChild(dinfNode);
			if (errCount == 0) {
				errCount = writeDataReference(dinf.list, dinfNode);
			}
		}
		return errCount;
	}
	
	private int writeDataReference(ListHolder dref, SceneNode parentNode) {
		int errCount = 0;
		int numEntries = 0;
		if ((dref != null) &&  (dref.getSize() > 12)) {
			SceneNode drefNode = nodeFactory.getObject("dref");
			parentNode.appendChild(drefNode);
			int versionflags = dref.flags;
			int version = versionflags >> 24;
			if (version != 0) {
				drefNode.setAttribute("version", String.valueOf(version));
			}
			int flags = versionflags - (version << 24);
			if (flags != 0) {
				drefNode.setAttribute("flags", String.valueOf(flags));
			}
			numEntries = dref.size;
			for (int i = 0; i < numEntries; ++i) {
				PayloadEntry entry = dref.getItem(i);
				String trkRefType = "";
				CharQuad trkRef = entry.header;
				if (trkRef != null) {		
					trkRefType += trkRef.chars[0];
					trkRefType += trkRef.chars[1];				
					trkRefType += trkRef.chars[2];
					trkRefType += trkRef.chars[3];
				}
				SceneNode entryNode = null;
				if (trkRefType.equals("url ")) {
					entryNode = nodeFactory.getObject("urlData");
				} else if (trkRefType.equals("urn ")) {
					entryNode = nodeFactory.getObject("urlData");
				} else {
					entryNode = nodeFactory.getObject(trkRefType);
				}
				drefNode.appendChild(entryNode);
				int versionflags2 = entry.flags;
				int version2 = versionflags2 >> 24;
				if (version2 != 0) {
					entryNode.setAttribute("version", String.valueOf(version2));
				}
				int flags2 = versionflags2 - (version2 << 24);
				if (flags2 != 0) {
					entryNode.setAttribute("flags", String.valueOf(flags2));
				}	
				if (flags2 == 1) {
					continue;
				}
				if (trkRefType.equals("url ")) {
					entryNode.setAttribute("location", new String(entry.payload));
				} else if (trkRefType.equals("urn ")) {
					entryNode.setAttribute("name", "tbd");
					entryNode.setAttribute("location", new String(entry.payload));
				} else if (trkRefType.equals("alis")) {
					entryNode.setAttribute("alias", new String(entry.payload));
				} else if (trkRefType.equals("rsrc")) {
					byte[] tmp = entry.payload;
					int index = entry.getSize() - 18;
					if ((tmp != null) && (index >= 1) && (index <= tmp.length - 6)) {
						String filename = new String(tmp, 0, index - 1);
						String type = new String(tmp, index, 4);
						int resourceId = (tmp[index + 4] << 8) + tmp[index + 5];
						entryNode.setAttribute("alias", filename);
						entryNode.setAttribute("resourceType", type);
						entryNode.setAttribute("resourceID", String.valueOf(resourceId));					
					} else {
						errCount = 1;
					}
				} else {
					entryNode.setAttribute("location", new String(entry.payload));
					errCount = 1;
				}
			}
		}
		return errCount;
	}
	
	private int writeDecodingTimes(ItemList dtts, SceneNode parentNode) {
		int errCount = 0;
		int numEntries = 0;
		if ((dtts != null) && (dtts.getSize() > 12)) {
			SceneNode descriptNode = nodeFactory.getObject("dtts");
			parentNode.appendChild(descriptNode);
			int versionflags = dtts.flags;
			int version = versionflags >> 24;
			if (version != 0) {
				descriptNode.setAttribute("version", String.valueOf(version));
			}
			int flags = versionflags - (version << 24);
			if (flags != 0) {
				descriptNode.setAttribute("flags", String.valueOf(flags));
			}
			numEntries = dtts.size;
			for (int i = 0; i < numEntries; ++i) {
				OffsetPair entry = dtts.items[i];
				SceneNode timeToSampleNode = nodeFactory.getObject("decodingTime");
				descriptNode.appendChild(timeToSampleNode);
				timeToSampleNode.setAttribute("numSamples", String.valueOf(entry.first));
				timeToSampleNode.setAttribute("offset", String.valueOf(entry.second));
			}
		}
		return errCount;
	}
	
	private int writeEdits(ContextRecord edts, SceneNode parentNode) {
		int errCount = 0;
		if ((edts != null) && (edts.getSize() > 8)) {
			NodeList2 edtsNode = nodeFactory.getObject("edts");
			parentNode.appendChild(edtsNode);
			ChunkTable2 elst = edts.data;
			if ((elst != null) && (elst.getSize() > 8)) {
				SceneNode editsNode = nodeFactory.getObject("elst");
				edtsNode.appendChild(editsNode);
				int versionflags = elst.flags;
				int version = versionflags >> 24;
				if (version != 0) {
					editsNode.setAttribute("version", String.valueOf(version));
				}
				int flags = versionflags - (version << 24);
				if (flags != 0) {
					editsNode.setAttribute("flags", String.valueOf(flags));
				}
				int numEntries = elst.size;
				if (numEntries > 0) {
					for (int i = 0; i < numEntries; ++i) {
						RangeEntry entry = elst.entries[i];
						SceneNode segmentNode = nodeFactory.getObject("segment");
						editsNode.appendChild(segmentNode);
						segmentNode.setAttribute("startTime", String.valueOf(entry.x0));
						if (entry.y0 != 0) {
							segmentNode.setAttribute("startTimeHi", String.valueOf(entry.y0));
						}
						segmentNode.setAttribute("duration", String.valueOf(entry.x1));
						if (entry.y1 != 0) {
							segmentNode.setAttribute("durationHi", String.valueOf(entry.y1));
						}
						segmentNode.setAttribute("rate", String.valueOf(entry.scale / 65536.0f));
					}
				}		
			}
		}
		return errCount;
	}
	
	private int writeEsds(int size, int types, byte[] contents, SceneNode parentNode) {
		int errCount = 0;
		SceneNode esdsNode = nodeFactory.getObject("esds");
		parentNode.appendChild(esdsNode);
		int version = types >> 24;
		if (version != 0) {
			esdsNode.setAttribute("version", String.valueOf(version));
		}
		int flags = types - (version << 24);
		if (flags != 0) {
			esdsNode.setAttribute("flags", String.valueOf(flags));
		}
		if (size < 8) {
			return 1;
		}
		int offset = 0;
		return parseEsDescriptors(contents, size, offset, esdsNode);
	}
	
	private int readUnsignedByte(byte[] b, int index) {
		int a = (int) b[index];
		if (a < 0) {
			a += 256;
		}
		return a;
	}
	
	private int writeGenericMediaHeader(MetricsRecord smhd, SceneNode gmhdNode) {
		int errCount = 0;
		if ((smhd != null) && (smhd.getSize() > 12)) {
			SceneNode gmhdNode2 = nodeFactory.getObject("gmhd");
			gmhdNode.appendChild(gmhdNode2);
			SceneNode gminNode = nodeFactory.getObject("gmin");
			gmhdNode2.appendChild(gminNode);
			int versionflags = ((TimedRecord) smhd).flags;
			int version = versionflags >> 24;
			if (version != 0) {
				gminNode.setAttribute("version", String.valueOf(version));
			}
			int flags = versionflags - (version << 24);
			if (flags != 0) {
				gmhdNode2.setAttribute("flags", String.valueOf(flags));
			}
 			gmhdNode2.setAttribute("balance", String.valueOf(smhd.stride));
			gmhdNode2.setAttribute("transferMode", String.valueOf(smhd.width));
			if (smhd.height != 0) {
				gmhdNode2.setAttribute("opColorRed", String.valueOf(smhd.height));
			}
			if (smhd.depth != 0) {
				gmhdNode2.setAttribute("opColorGreen", String.valueOf(smhd.depth));
			}
			if (smhd.pitch != 0) {
				gmhdNode2.setAttribute("opColorBlue", String.valueOf(smhd.pitch));
			}
		}
		return errCount;
	}
	
	private int writeHandler(TripleRecord hdlr, SceneNode parentNode) {
		int errCount = 0;
		if (hdlr != null) {
			SceneNode hdlrNode = nodeFactory.getObject("hdlr");
			parentNode.appendChild(hdlrNode);	
			int versionflags = ((TimedRecord) hdlr).flags;
			int version = versionflags >> 24;
			if (version != 0) {
				hdlrNode.setAttribute("version", String.valueOf(version));
			}
			int flags = versionflags - (version << 24);
			if (flags != 0) {
				hdlrNode.setAttribute("flags", String.valueOf(flags));
			}
			String componentType = "";
			if (hdlr.first != null) {
				componentType += hdlr.first.chars[0];
				componentType += hdlr.first.chars[1];
				componentType += hdlr.first.chars[2];
				componentType += hdlr.first.chars[3];
			}
			String componentSubType = "";
			if (hdlr.second != null) {
				componentSubType += hdlr.second.chars[0];
				componentSubType += hdlr.second.chars[1];
				componentSubType += hdlr.second.chars[2];
				componentSubType += hdlr.second.chars[3];
			}
			if (componentType.equals("\000\000\000\000")) {
				hdlrNode.setAttribute("handlerType", componentSubType);
				if (hdlr.label != null) {
					hdlrNode.setAttribute("name", hdlr.label);
				}
			} else {	
				hdlrNode.setAttribute("componentType", componentType);
				hdlrNode.setAttribute("componentSubType", componentSubType);		
				String componentManufacturer = "";
				if (hdlr.third != null) {
					if (hdlr.third.chars[0] < 32) {
						componentManufacturer = "null";
					} else {
						componentManufacturer += hdlr.third.chars[0];
						componentManufacturer += hdlr.third.chars[1];
						componentManufacturer += hdlr.third.chars[2];
						componentManufacturer += hdlr.third.chars[3];
					}
					hdlrNode.setAttribute("manufacturer", componentManufacturer);
				}
				if (hdlr.label != null) {
					hdlrNode.setAttribute("componentName", hdlr.label);
				}					
			}
		}
		return errCount;
	}
	
	private int writeHintMediaData(TransferState mdat, int validHintTrackIndex, int len, int hintCounter, int startOffset, SceneNode mediaInfoNode) {
		ChunkRecord hintTrack = null;
		int errCount = 0;
		int numSamplesInRun = 0;
		int runIndex = 0;
		int prevPayload = 0;
		int nextPayload = 0;
		int bufferIndex = 0;
		int hintDataIndex = 0;
		int numBytesRead = 0;
		int diff = 0;
		hintTrack = movie.chunks[validHintTrackIndex];		
		int trackId = hintTrack.meta.trackId;
		int payloadLength = hintTrack.index2.mediaInfo.sampleTable.chunkOffsets.offsets[0];
		startOffset += 8;
		payloadLength -= startOffset;
		if ((mdat != null) && (mdat.pending > 8)) {
			String hintFileName = baseFileName + "_" + hintCounter + ".hint";
			SceneNode mediaInfo = nodeFactory.getObject("mediaFile");
			mediaInfoNode.appendChild(mediaInfo);
			mediaInfo.setAttribute("trackID", String.valueOf(trackId));
			mediaInfo.setAttribute("name", hintFileName);
			// we're okay, try and write out the file
			FileOutputStream output = null;
			File file = mdat.file;
			long fileOffset = 0;
			long lastRead = 0;
			if ((mdat.buffer != null) || (file != null)) {
				try {
					output = new FileOutputStream(outputDirectory + hintFileName);
				} catch (IOException e) {
					System.out.print(new StringBuffer("File open exception [").append(e.getMessage()).append("]").toString());
					System.out.println(new StringBuffer(" for output file [").append(hintFileName).append("]").toString());
					output = null;
					return 1;
				}
				FileInputStream input = null;
				// media held only in memory has no file to read from
				if (file != null) {
					try {
						input = new FileInputStream(file);
					} catch (IOException e) {
						System.out.print(new StringBuffer("IO exception [").append(e.getMessage()).append("] ").toString());
						System.out.print(new StringBuffer("opening media data file [").append(file.getName()).append("]").toString());
						return 1;
					}
				}
				fileOffset = mdat.status + 8L; // past atom start
				long fileSentinel = fileOffset + mdat.size;
				lastRead = 0;
				int numChunks = 0;
				int numRuns = 0;
				if ((hintTrack != null) && (hintTrack.index2 != null) && (hintTrack.index2.mediaInfo != null) && (hintTrack.index2.mediaInfo.sampleTable != null)) {
					if (hintTrack.index2.mediaInfo.sampleTable.chunkOffsets != null) {
						numChunks = hintTrack.index2.mediaInfo.sampleTable.chunkOffsets.count;
					}
					if (hintTrack.index2.mediaInfo.sampleTable.sampleToChunk != null) {
						numRuns = hintTrack.index2.mediaInfo.sampleTable.sampleToChunk.count;
					}
				}
				int i = 0;
				int j = 0;
				int k = 0;
				int payloadCounter = 0;
				for (i = 0; i < numChunks; ++i) { 
					prevPayload = hintTrack.index2.mediaInfo.sampleTable.chunkOffsets.offsets[i] - startOffset;
					if (i == j) {
						numSamplesInRun = hintTrack.index2.mediaInfo.sampleTable.sampleToChunk.entries[k].samplesPerChunk;
						++k;
						if (k < numRuns) {
							j = hintTrack.index2.mediaInfo.sampleTable.sampleToChunk.entries[k].firstChunk - 1;
						} else {
							j = numChunks;
						}
					}
					nextPayload = prevPayload;
					len = 0;
					bufferIndex = hintTrack.index2.mediaInfo.sampleTable.sampleSizes.sampleSize;
					for (runIndex = 0; runIndex < numSamplesInRun; ++runIndex) {
						if (bufferIndex < 1) {
							hintDataIndex = hintTrack.index2.mediaInfo.sampleTable.sampleSizes.sizes[runIndex + payloadCounter];
						} else {
							hintDataIndex = bufferIndex;
						}			 
						len += hintDataIndex;
						nextPayload += hintDataIndex;
					}
					SceneNode item = nodeFactory.getObject("chunk");
					mediaInfo.appendChild(item);
					item.setAttribute("offset", String.valueOf(prevPayload));
					item.setAttribute("size", String.valueOf(len));
					if (prevPayload < 0) {
						prevPayload = 0;
					}
					if (prevPayload > (mdat.pending - 8)) {
						prevPayload = (mdat.pending - 8);
						len = 0;
					} else if ((prevPayload + len) > (mdat.pending - 8)) {
						len = (mdat.pending - prevPayload - 8);
					}		
					if ((output != null) && (len > 0)) {
						if (mdat.buffer == null) {
							// seek into mdat
							long tmp = prevPayload + fileOffset;
							long startOfMedia = tmp;
							// this should never be, but it consistency checks for
							// grossly errant sample offsets
							if (len > (int) (fileSentinel - lastRead)) {
								len = (int) (fileSentinel - lastRead);
							}						
							long skipLength = startOfMedia - lastRead;
							if (skipLength > 0) {
								try {
									lastRead += input.skip(skipLength);
								} catch (IOException e) {
									System.out.print(new StringBuffer("IO exception [").append(e.getMessage()).append("] ").toString());
									System.out.print(new StringBuffer("reading media data file [").append(file.getName()).append("]").toString());
									return 1;
								}
							}
							int buf2Index = (len > 65536 ? 65536 : len);
							byte[] buf2 = new byte[buf2Index];
							while (len > 0) {
								numBytesRead = 0;
								try {
									numBytesRead = input.read(buf2, 0, buf2Index);
								} catch (IOException e) {
									System.out.print(new StringBuffer("IO exception [").append(e.getMessage()).append("] ").toString());
									System.out.print(new StringBuffer("reading media data file [").append(file.getName()).append("]").toString());
									return 1;
								}
								lastRead = lastRead + numBytesRead;
								if (output != null) {
									try {
										output.write(buf2, 0, buf2Index);
									} catch (IOException e) {
										System.out.print(new StringBuffer("IO exception [").append(e.getMessage()).append("] ").toString());
										System.out.println(new StringBuffer("for output file [").append(hintFileName).append("]").toString());
										return 1;
									}
								}
								len -= buf2Index;
								if ((len > 0) && (len < buf2Index)) {
									buf2Index = len;
									buf2 = new byte[buf2Index];
								}
							}
						} else {
							// dump the hint info
							if (output != null) {
								try {
									output.write(mdat.buffer, prevPayload, len);
								} catch (IOException e) {
									System.out.print(new StringBuffer("IO exception [").append(e.getMessage()).append("] ").toString());
									System.out.println(new StringBuffer("for output hint file [").append(hintFileName).append("]").toString());
									return 1;
								}
							}
						}
					}
					payloadCounter += numSamplesInRun;
				} 
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						System.out.print(new StringBuffer("IO exception [").append(e.getMessage()).append("] ").toString());
						System.out.println(new StringBuffer("closing input media data file [").append(file.getName()).append("]").toString());
						return 1;
					}
				}		
			}
		}
		return errCount;
	}
	
	
}
