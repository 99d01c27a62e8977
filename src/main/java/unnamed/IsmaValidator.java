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
	private DomDocument nodeFactory;
	private DomDocument  altDescriptorFactory;
	private int bufferSize = 32;	 
	private final boolean strictMode = false;
	private boolean dependsOnFlag = false;	
	private boolean ignoreErrors = false;
	private final boolean oldCommandLine = false;
	private boolean compactOutput = false;
	// Set when the object type indication of the last decoder config read was 2.
	private boolean objectTypeIsTwo = false;
	private String outputDirectory = null;
	private String baseFileName = null;
	
	public IsmaValidator(String outputDirectory, String baseFileName, int bufferSize) {
		this.outputDirectory = outputDirectory;
		this.baseFileName = baseFileName;
		this.bufferSize = bufferSize;
	}
	private int writeCmov(CompressedMovieRecord cmov, SceneNode cmovNode) {
		int errCount = 0;
		String dataFileName = null;
		if ((cmov != null) && ((dataFileName = baseFileName + ".cmov") != null) && (cmov.getTime() > 20)) {
			SceneNode node = nodeFactory.getObject("cmov");
			cmovNode.appendChild(node);
			node.setAttribute("unCompDataSize", String.valueOf(cmov.uncompressedSize));
			String compType = "";
			CharQuad trkRefType = cmov.compressionType;
			if (trkRefType != null) {		
				compType += trkRefType.chars[0];
				compType += trkRefType.chars[1];				
				compType += trkRefType.chars[2];
				compType += trkRefType.chars[3];
			}
			node.setAttribute("compType", compType);

			node.setAttribute("compDataSize", String.valueOf(cmov.compressedSize));
			node.setAttribute("compDataFile", dataFileName);
			byte[] cmovData = cmov.data;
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
		if ((cprt != null) && (cprt.getTime() > 8)) {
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

		int trackTimeScale = track.index2.header.timeScale;
		double timeScaleFactor = 1.0 / trackTimeScale; // sample times are expressed in seconds
		int movieTimescale = movie.level1Table.timeScale;
		PairList sttsTable = track.index2.footer.center.timeToSample;
		if (track.table.getTime() > 0) {		
			if (track.table.data.size <= 0) {
				System.out.println("..Warning! No entries in edit list for this track.");
			} else if (track.table.data.size == 1) {	
				if (trackTimeScale == movieTimescale) {
					if (track.table.data.entries[0].x1 != track.index2.header.duration) {
						System.out.print(new StringBuffer("..Warning! Edit Segment duration=").append(track.table.data.entries[0].x1).append(" units").toString());
						System.out.println(new StringBuffer(") is inconsistent with track duration (").append(track.index2.header.duration).append(")").toString());
					}
				} else {
					if (Math.abs(track.table.data.entries[0].x1 * trackTimeScale - track.index2.header.duration * movieTimescale) > (movieTimescale + trackTimeScale)) {
						System.out.print(new StringBuffer("..Warning! Edit segment duration (").append(track.table.data.entries[0].x1).append(" units").toString());
						System.out.println(new StringBuffer(") is inconsistent with track duration (").append(track.index2.header.duration).append(")").toString());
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
					if (track.table.data.entries[1].x1 != track.index2.header.duration) {
						System.out.print(new StringBuffer("..Warning! Edit segment 2 duration (").append(track.table.data.entries[1].x1).append(" units").toString());
						System.out.println(new StringBuffer(") is inconsistent with track duration (").append(track.index2.header.duration).append(")").toString());
					}
				} else {
					if (Math.abs(track.table.data.entries[1].x1 * trackTimeScale - track.index2.header.duration * movieTimescale) > (movieTimescale + trackTimeScale)) {
						System.out.print(new StringBuffer("..Warning! Edit segment 2 duration (").append(track.table.data.entries[1].x1).append(" units").toString());
						System.out.println(new StringBuffer(") is inconsistent with track duration (").append(track.index2.header.duration).append(")").toString());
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
		deltaTime = sttsTable.pairs[i].second;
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
			samplesInRun = sttsTable.pairs[i].first;
			deltaTime = sttsTable.pairs[i].second;
		}
		// terminate the array with the final time followed by a -1 sentinel
		sampleTimes[sampleTimeIndex] = timeScaleFactor * presentationTime;
		sampleTimes[sampleTimeIndex + 1] = -1.0;
		return errCount;
	}

	private int writeCompositionOffsets(SlotList ctts, SceneNode parentNode) {
		int errCount = 0;
		int numEntries = 0;
		if ((ctts != null) && (ctts.getTime() > 12)) {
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
		if ((dinf != null) && (dinf.getTime() > 12)) {	 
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
		if ((dref != null) &&  (dref.getTime() > 12)) {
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
					int index = entry.getTime() - 18;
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
		if ((dtts != null) && (dtts.getTime() > 12)) {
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
		if ((edts != null) && (edts.getTime() > 8)) {
			DomNode edtsNode = nodeFactory.getObject("edts");
			parentNode.appendChild(edtsNode);
			EditListRecord elst = edts.data;
			if ((elst != null) && (elst.getTime() > 8)) {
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
		if ((smhd != null) && (smhd.getTime() > 12)) {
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
		hintTrack = movie.chunkRecords[validHintTrackIndex];		
		int trackId = hintTrack.meta.row;
		int payloadLength = hintTrack.index2.footer.center.chunkOffsets.values[0];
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
				if ((hintTrack != null) && (hintTrack.index2 != null) && (hintTrack.index2.footer != null) && (hintTrack.index2.footer.center != null)) {
					if (hintTrack.index2.footer.center.chunkOffsets != null) {
						numChunks = hintTrack.index2.footer.center.chunkOffsets.length;
					}
					if (hintTrack.index2.footer.center.sampleToChunk != null) {
						numRuns = hintTrack.index2.footer.center.sampleToChunk.size;
					}
				}
				int i = 0;
				int j = 0;
				int k = 0;
				int payloadCounter = 0;
				for (i = 0; i < numChunks; ++i) { 
					prevPayload = hintTrack.index2.footer.center.chunkOffsets.values[i] - startOffset;
					if (i == j) {
						numSamplesInRun = hintTrack.index2.footer.center.sampleToChunk.records[k].end;
						++k;
						if (k < numRuns) {
							j = hintTrack.index2.footer.center.sampleToChunk.records[k].start - 1;
						} else {
							j = numChunks;
						}
					}
					nextPayload = prevPayload;
					len = 0;
					bufferIndex = hintTrack.index2.footer.center.sampleSizes.value;
					for (runIndex = 0; runIndex < numSamplesInRun; ++runIndex) {
						if (bufferIndex < 1) {
							hintDataIndex = hintTrack.index2.footer.center.sampleSizes.values[runIndex + payloadCounter];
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

  // ---- from MovieDumper.java ----
/*
 * Builds an XML description of a parsed movie by creating elements through nodeFactory and
 * attaching them under parent nodes supplied by the caller. Raw payloads go to separate files
 * whose names start with baseFileName inside outputDirectory: iods descriptor bytes, media data
 * chunks, and MPEG-J class data with its Java header stripped. Media data is located through the
 * track's sample table: chunk offsets, sample-to-chunk runs, sample sizes and, for MPEG-J,
 * time-to-sample durations. Every writer returns 0 on success or 1 after printing a message, and
 * addMedia and addMediaInformation call their sub-writers in a fixed order, stopping at the first
 * nonzero result. The methods read the movie, nodeFactory, outputDirectory and baseFileName
 * fields, so these must be set before any writer runs.
 */
/**
  Write an XML dump of a movie file.<p>  */
  /**
     Write a hint media header

     @param m the hint media header box
     @param parent the xml parent node of the hmhd node
     @return an error code */
  private int addHintMediaHeader(
	    BoundsRecord m,
	    SceneNode
	    parent)
  {
    // Only the 0 initial value is ever returned, because nothing here can fail.
    int result = 0;

    /* Check that the box was provided and is larger than 12 bytes */
    if ((null != m) && (12 < m.getTime()))
    {
      SceneNode node = nodeFactory.createElement(
		"hmhd");
      parent.appendChild(node);

      // The high byte of versionFlags is the version and the low 24 bits are the flags; e.g.
      // 0x01000002 gives version 1 and flags 2, and each attribute is written only when nonzero.
      int f = m.flags;
      int v = f >> 24;

      if (0 != v)
	node.setAttribute("version", String.valueOf(v));

      f -= (v << 24);
      if (0 != f)
	node.setAttribute("flags", String.valueOf(f));

      // The PDU sizes and bit rates are copied as stored, with no unit conversion.
      node.setAttribute("maxPDUsize", String.valueOf(m.minX));
      node.setAttribute("avgPDUsize", String.valueOf(m.minY));
      node.setAttribute("maxBitRate", String.valueOf(m.maxX));
      node.setAttribute("avgBitRate", String.valueOf(m.maxY));
      node.setAttribute("slidingBitRate", String.valueOf(m.flags2));
    }
    return result;
  }

  /**
     Write the iods box

     @param l the iods box
     @param parent the xml parent node of the iods node
     @return an error code */
  private int addIodsBox(
	    DataRecord l,
	    SceneNode
	    parent)
  {
    // Stays 0 unless opening or writing the descriptor file fails, in which case 1 is returned at
    // once.
    int result = 0;

    /* If the iods box is null then do nothing */
    if (null != l)
    {
      /* Compute the iods file name */
      String iodsFileName = new StringBuffer(
		String.valueOf(baseFileName)).append(
		".iods").toString();

      /* Print out iods info if the box is larger than 8 bytes */
      if (8 < l.getTime())
      {
	// The XML node is created and attached before the data file is opened, so it remains in the
	// tree even when the file step fails.
	SceneNode node = nodeFactory.createElement(
		  "iods");
	parent.appendChild(node);

	// The recorded size is the box size minus its 8-byte box header, i.e. the length of the
	// descriptor payload.
	node.setAttribute("iodsFileSize", String.valueOf(l.getTime() - 8));
	// The attribute holds the bare file name; the file itself is created under outputDirectory.
	node.setAttribute("iodsFile", iodsFileName);

	/* Write the descriptor data if any */
	byte[] iodsData = l.data;
	if (null != iodsData)
	{
	  // Opened only when the box carries descriptor bytes, so a box without data still gets its
	  // XML node but no file.
	  FileOutputStream iodsFile = null;
	  try
	  {
	    /* Open the data file for output */
	    iodsFile = new
	      FileOutputStream(
		new StringBuffer(
		  String.valueOf(outputDirectory)).append(
		  iodsFileName).toString());
	  }
	  catch(IOException e)
	  {
	    System.out.print("File open exception for iods data file [");
	    System.out.print(iodsFileName);
	    System.out.print("]: ");
	    System.out.println(e.getMessage());
	    return 1;
	  }
	  if (null != iodsFile)
	  {
	    try
	    {
	      // The whole descriptor array is written in one call.
	      iodsFile.write(iodsData);
	    }
	    catch(IOException e)
	    {
	      System.out.print("IO exception for iods data file [");
	      System.out.print(new StringBuffer(iodsFileName).append(
		  "]: ").toString());
	      System.out.println(e.getMessage());
	      return 1;
	    }
	  }
	}
      }
    }
    return result;
  }

  /**
     Write an object descriptor box

     @param l the object descriptor box
     @param parent the xml parent node of the
     object descriptor box
     @return an error code */
  private int addObjectDescriptorBox(
	    TrackRecord l,
	    SceneNode
	    parent)
  {
    // Holds the result of the most recent parseEsDescriptor call, which becomes the method's
    // return value.
    int result = 0;

    /* If the box is null or empty then do nothing */
    if ((null != l) && (8 < l.getTime()))
    {
      SceneNode node = nodeFactory.createElement(
		"mp4fiods");
      parent.appendChild(node);

      // The descriptor ID and the inline-profiles flag are always written; the flag is spelled out
      // as "true" or "false".
      node.setAttribute("objectDescriptorID", String.valueOf(l.trackId));

      if (l.enabled)
      {
	node.setAttribute("includeInlineProfilesFlag", "true");
      }
      else
      {
	node.setAttribute("includeInlineProfilesFlag", "false");
      }

      // A descriptor that carries a URL records only the URL, while one without a URL records the
      // five profile level indications instead.
      if (l.hasSamples)
      {
	node.setAttribute("url", l.handler);
      }
      else
      {
	int b;

	// The profile levels are signed bytes, so negative values are shifted into 0..255; e.g. -1
	// becomes 255 and -2 becomes 254.
	b = l.timescale;
	if (0 > b)
	  b += 256;
	node.setAttribute("ODProfileLevelIndication", String.valueOf(b));

	b = l.sampleSize;
	if (0 > b)
	  b += 256;
	node.setAttribute("sceneProfileLevelIndication", String.valueOf(b));

	b = l.channelCount;
	if (0 > b)
	  b += 256;
	node.setAttribute("audioProfileLevelIndication", String.valueOf(b));

	b = l.width;
	if (0 > b)
	  b += 256;
	node.setAttribute("visualProfileLevelIndication", String.valueOf(b));

	b = l.height;
	if (0 > b)
	  b += 256;
	node.setAttribute("graphicsProfileLevelIndication", String.valueOf(b));
      }

      /* Write out the ESId reference descriptors */
      for (int i = 0; i < l.entryTotal; i++)
      {
	TimedEvent r = l.getEntry(i);
	// A non-negative trackId becomes an EsIdInc child and a negative one an EsIdRef child holding
	// its magnitude; e.g. -3 is written as EsIdRef with trackID 3.
	if (0 <= r.priority)
	{
	  SceneNode eIdNode = nodeFactory.createElement(
		    "EsIdInc");
	  node.appendChild(eIdNode);
	  eIdNode.setAttribute("trackID", String.valueOf(r.priority));
	}
	else
	{
	  SceneNode eIdNode = nodeFactory.createElement(
		    "EsIdRef");
	  node.appendChild(eIdNode);
	  eIdNode.setAttribute("trackID", String.valueOf(-(r.priority)));
	}
      }

      /* Write out the ES descriptors */
      for (int i = 0; i < l.chunkCount; i++)
      {
	byte[] esDescriptor = l.getChunkData(i);

	// Each stored ES descriptor is handed whole to parseEsDescriptor, starting at byte 0, so its
	// elements land under the mp4fiods node.
	result = parseEsDescriptor(
		  esDescriptor,
		  esDescriptor.length,
		  0,
		  node);
      }
    }
    return result;
  }

  /**
     Write a media data box into a separate file

     @param mdat the media data box
     @param trackIndex the index of the associated track
     @param mdatCount the number of mdats in the associated
     track
     @param mdatIndex the number used in the output file name
     @param falseIOS the number of bytes between the beginning
     of the mdat box and the start of the inline media
     @param parent the xml parent node of the media file node
     @return an error code */
  private int addMediaData(
	    TransferState mdat,
	    int trackIndex,
	    int mdatCount,
	    int mdatIndex,
	    int falseIOS,
	    SceneNode
	    parent)
  {
    // The chunk loop walks the sample-to-chunk table in step with the chunk offset table, so
    // stscIndex, nextStscChunk, samplesPerChunk and sampleIndex carry state from one chunk to the
    // next.
    int result = 0;
    int fsize;
    int chunkCount;
    int stscCount;
    int stscIndex;
    int nextStscChunk;
    int samplesPerChunk;
    int sampleIndex;
    int offset;
    int chunkSize;

    FileInputStream mdatin;
    long instart;
    long inlength;
    long inpos;
    long inskip;

    FileOutputStream mdatout;
    String outfilename;

    byte[] inbytes;
    int roundsize;

    /* Get the associated track */
    ChunkRecord track = movie.chunkRecords[trackIndex];

    /* Get the track ID */
    int trackID = track.meta.row;

    // A null mdat yields no node and no file; the track lookup above still runs and needs a valid
    // trackIndex.
    if (null != mdat)
    {
      /* Form the file name */
      outfilename =  new StringBuffer(
		String.valueOf(baseFileName)).append(
		".mdat").append(
		mdatIndex).toString();

      /* If the mdat is larger than 8 bytes then create a file */
      if (8 < mdat.size)
      {
	// One mediaFile node per mdat, with a chunk child for every entry in the track's chunk offset
	// table.
	SceneNode fileNode = nodeFactory.createElement(
		  "mediaFile");
	parent.appendChild(fileNode);

	fileNode.setAttribute("trackID", String.valueOf(trackID));
	fileNode.setAttribute("name", outfilename);

	File sourceFile = mdat.file;

	// Data is copied either from mdat.data held in memory or by reading the box's source file;
	// when neither exists, only the mediaFile node is produced.
	if (null != mdat.buffer || null != sourceFile)
	{

	  /* Open the media data file for output */
	  mdatin = null;
	  // The output file is created before the input is opened, so a failure to open the input
	  // leaves an empty output file behind.
	  try
	  {
	    mdatout = new FileOutputStream(
		    new StringBuffer(
		      String.valueOf(outputDirectory)).append(
		      outfilename).toString());
	  }
	  catch(IOException e)
	  {
	    System.out.print(new StringBuffer(
		      "IO exception [").append(
		      e.getMessage()).append(
		      "] ").toString());
	    System.out.println(new StringBuffer(
		      "opening output file [").append(
		      outfilename).append(
		      "]").toString());
	    return 1;
	  }

	  /* Open the input file if the media data is not held
	     in memory */
	  if (null == mdat.buffer)
	  {
	    try
	    {
	      mdatin = new FileInputStream(sourceFile);
	    }
	    catch(IOException e)
	    {
	      System.out.print(new StringBuffer(
			"IO exception [").append(
			e.getMessage()).append(
			"] ").toString());
	      System.out.print(new StringBuffer(
			"opening media data file [").append(
			sourceFile.getName()).append(
			"]").toString());
	      return 1;
	    }
	  }

	  /* The offset of the media data in the input file
	     is given by the mdat box */
	  instart = mdat.offset + 8;
	  // instart is the absolute file position of the payload after the 8-byte box header, and
	  // inlength is the absolute position just past the payload; inpos counts bytes consumed from
	  // the start of the source file.
	  inlength = instart + mdat.size;
	  inpos = 0;

	  /* Account for the header of the mdat box */
	  falseIOS += 8;

	  /* Save the number of chunks */
	  chunkCount = track.index2.footer.center.chunkOffsets.length;

	  /* Save the number of entries in the sample to chunk table */
	  stscCount = track.index2.footer.center.sampleToChunk.size;

	  /* Track which sample to chunk entry to use */
	  stscIndex = 0;

	  /* Track the first chunk of the next sample to chunk entry */
	  nextStscChunk = 0;

	  /* Track the number of samples in a chunk */
	  samplesPerChunk = 0;

	  /* Track the sample index */
	  sampleIndex = 0;

	  /* For each chunk within the mdat */
	  for (int j = 0; j < chunkCount; j++)
	  {
	    /* Get the file offset */
	    offset = track.index2.footer.center.chunkOffsets.values[j] - falseIOS;

	    /* See if updated information needs to be
	       loaded */
	    if (j == nextStscChunk)
	    {
	      /* Read in the sample count information
		 for this chunk */
	      samplesPerChunk = track.index2.footer.center.sampleToChunk.records[stscIndex].end;
	      // firstChunk in the table is 1-based while j is 0-based, hence the minus one on the next
	      // entry; e.g. entries {1,4} and {3,2} with 5 chunks give 4 samples to chunks 0 and 1 and
	      // 2 samples to chunks 2 to 4.
	      stscIndex++;

	      /* If this was not the last sample to chunk entry then
		 prepare for the next one */
	      if (stscIndex < stscCount)
	      {
		nextStscChunk = track.index2.footer.center.sampleToChunk.records[stscIndex].start - 1;
	      }

	      /* If this was the last sample to chunk entry then
		 all other chunks refer to this one */
	      else
	      {
		// Setting nextStscChunk to chunkCount means the last entry's sample count holds for every
		// remaining chunk.
		nextStscChunk = chunkCount;
	      }
	    }

	    /* Count the number of bytes in the chunk */
	    chunkSize = 0;
	    // A fixed sample size of 0 (or less) means sizes vary and must be read one by one from the
	    // sizes table, starting at sampleIndex.
	    fsize = track.index2.footer.center.sampleSizes.value;

	    /* If the sample sizes vary then extract
	       and add up the size and pass these onto
	       the chunk node */
	    if (1 > fsize)
	    {
	      // Sums this chunk's samples from the per-sample table; e.g. sizes 10, 20, 30 with 3
	      // samples per chunk give 60.
	      for (int k = 0; k < samplesPerChunk; k++)
	      {
		/* Add up sample size */
		chunkSize += track.index2.footer.center.sampleSizes.values[k + sampleIndex];
	      }
	    }
	    /* Else write out the fixed size */
	    else
	    {
	      // With a fixed size every sample is equal; e.g. 100 bytes times 4 samples gives 400.
	      chunkSize = fsize * samplesPerChunk;
	    }

	    /* Form the chunk node */
	    SceneNode chunkNode = nodeFactory.createElement(
		      "chunk");
	    fileNode.appendChild(chunkNode);
	    // The chunk node records the table-derived offset and size before the clamping below, so
	    // it can differ from what is actually copied.
	    chunkNode.setAttribute("offset", String.valueOf(offset));
	    chunkNode.setAttribute("size", String.valueOf(chunkSize));

	    /* Prepare the chunk for reading,
	       make sure that the file offset
	       is consistent */
	    if (0 > offset)
	      offset = 0;

	    /* If any part of the chunk is past
	       the end of file then scale it to
	       a lower value */
	    if (offset > mdat.size - 8)
	    {
	      // Offsets are positions inside the payload, whose length is mdat.size - 8; an offset
	      // past the end is moved to the end and nothing is copied, while a chunk that overruns is
	      // shortened, e.g. payload 1000, offset 900 and size 200 give size 100.
	      offset = mdat.size - 8;
	      chunkSize = 0;
	    }
	    else if ((offset + chunkSize) > mdat.size - 8)
	    {
	      chunkSize = mdat.size - offset - 8;
	    }

	    /* Read chunk data if the output file is open and data
	       is to be copied into it */
	    if ((null != mdatout) && (0 < chunkSize))
	    {
	      // The file path skips forward to the chunk and then copies it in blocks, while the
	      // in-memory path writes straight from mdat.data.
	      if (null == mdat.buffer)
	      {
		/* Compute the position of the chunk
		   in the input file */
		inskip = instart + offset;

		/* Truncate the chunk if it is past the
		   end of the media data */
		if (chunkSize > ((int)
			  (inlength - inpos)))
		{
		  // Caps the copy at the bytes left before the end of the payload, measured from the
		  // current read position.
		  chunkSize = (int)
			(inlength - inpos);
		}

		/* Perform the file skip */
		inskip -= inpos;
		// The skip happens only when the chunk starts ahead of the current position; otherwise
		// reading continues from where the last chunk stopped.
		if (0 < inskip)
		{
		  try
		  {
		    // skip may move fewer bytes than requested, and inpos advances by the amount actually
		    // skipped.
		    inpos += mdatin.skip(inskip);
		  }
		  catch(IOException e)
		  {
		    System.out.print(new StringBuffer(
			      "IO exception [").append(
			      e.getMessage()).append(
			      "] ").toString());
		    System.out.print(new StringBuffer(
			      "reading media data file [").append(
			      sourceFile.getName()).append(
			      "]").toString());
		    return 1;
		  }
		}

		/* Compute how large the input buffer should
		   be */
		roundsize = chunkSize;
		// Blocks are at most 64 KiB; e.g. a 150000-byte chunk is copied as 65536, 65536 and then a
		// final block of 18928.
		int maxRoundSize = 65536;
		if (roundsize > maxRoundSize)
		{
		  roundsize = maxRoundSize;
		}

		/* Allocate the input buffer */
		inbytes = new byte[
			  roundsize];

		/* Read in the chunk data */
		while (chunkSize > 0)
		{
		  try
		  {
		    // Each read asks for a full block, and the same block length is then written out.
		    inpos += mdatin.read(
			      inbytes,
			      0,
			      roundsize);
		  }
		  catch(IOException e)
		  {
		    System.out.print(new StringBuffer(
			      "IO exception [").append(
			      e.getMessage()).append(
			      "] ").toString());
		    System.out.print(new StringBuffer(
			      "reading media data file [").append(
			      sourceFile.getName()).append(
			      "]").toString());
		    return 1;
		  }

		  /* Output the data to the output file */
		  try
		  {
		    mdatout.write(
			      inbytes,
			      0,
			      roundsize);
		  }
		  catch(IOException e)
		  {
		    System.out.print(new StringBuffer(
			      "IO exception [").append(
			      e.getMessage()).append(
			      "] ").toString());
		    System.out.println(new StringBuffer(
			      "for output media data file [").append(
			      outfilename).append(
			      "]").toString());
		    return 1;
		  }

		  /* Decrement the bytes
		     remaining to be read*/
		  chunkSize -= roundsize;

		  /* If this is the last block, then create a new
		     buffer that is smaller */
		  if ((chunkSize > 0) && (chunkSize < roundsize))
		  {
		    // Before the final partial block the buffer is reallocated at exactly the remaining
		    // size, so the last write does not copy extra bytes.
		    roundsize = chunkSize;
		    inbytes = new byte[
			      roundsize];
		  }
		}
	      }
	      else
	      {
		try
		{
		  // mdat.data is indexed by payload offset, so the clamped offset and size address the
		  // array directly.
		  mdatout.write(
			    mdat.buffer,
			    offset,
			    chunkSize);
		}
		catch(IOException e)
		{
		  System.out.print(new StringBuffer(
			    "IO exception [").append(
			    e.getMessage()).append(
			    "] ").toString());
		  System.out.println(new StringBuffer(
			    "for output file [").append(
			    outfilename).append(
			    "]").toString());
		  return 1;
		}
	      }
	    }

	    /* Count the number of samples written */
	    sampleIndex += samplesPerChunk;
	  }

	  // The input stream is closed only after every chunk is done, because one stream serves the
	  // whole chunk loop.
	  if (null != mdatin)
	  {
	    try
	    {
	      mdatin.close();
	    }
	    catch(IOException e)
	    {
	      System.out.print(new StringBuffer(
			      "IO exception [").append(
			      e.getMessage()).append(
			      "] ").toString());
	      System.out.println(new StringBuffer(
			      "closing input media data file [").append(
			      sourceFile.getName()).append(
			      "]").toString());
	      return 1;
	    }
	  }
	}
      }
    }
    return result;
  }

  /**
     Write an MPEG-J media data box into a jar file

     @param mdat the media data box
     @param trackIndex the index of the associated track
     @param mdatCount the number of mdats in the associated
     track
     @param mdatIndex the number used in the output file name
     @param falseIOS the number of bytes between the beginning
     of the mdat box and the start of the inline media
     @param parent the xml parent node of the mpegj node
     @return an error code */
  private int addMpegJ(
	    TransferState mdat,
	    int trackIndex,
	    int mdatCount,
	    int mdatIndex,
	    int falseIOS,
	    SceneNode
	    parent)
  {
    // Works like addMediaData but walks the chunk one sample at a time, so it can read each
    // sample's duration from the time-to-sample table and strip a Java header from the front of
    // each sample.
    int result = 0;
    int fsize;
    int chunkCount;
    int stscCount;
    int stscIndex;
    int nextStscChunk;
    int samplesPerChunk;
    int chunkSampleTotal;
    int sampleIndex;
    int time;
    int chunkOffset;
    int chunkSize;
    int sampleSize;
    int sampleOffset;
    int sttsIndex;
    int sttsRemaining;
    int sampleDelta;

    FileInputStream mdatin;
    long instart;
    long inlength;
    long inpos;
    long inskip;

    FileOutputStream mdatout;
    String outfilename;

    byte[] inbytes;
    int roundsize;

    /* Get the associated track */
    ChunkRecord track = movie.chunkRecords[trackIndex];

    /* Get the track ID */
    int trackID = track.meta.row;

    // The jar file name is baseFileName, an underscore, mdatIndex and ".jar"; e.g. base "movie"
    // and index 2 give "movie_2.jar".
    if (null != mdat)
    {
      /* Form the file name */
      outfilename =  new StringBuffer(
		String.valueOf(baseFileName)).append(
		"_").append(
		mdatIndex).append(
		".jar").toString();

      /* If the mdat is larger than 8 bytes then create a file */
      if (8 < mdat.size)
      {
	// The mpegj node carries only the track ID; its mpegjChunk children record the offsets and
	// total sizes of the chunks.
	SceneNode fileNode = nodeFactory.createElement(
		  "mpegj");
	parent.appendChild(fileNode);

	fileNode.setAttribute("trackID", String.valueOf(trackID));

	File sourceFile = mdat.file;

	if (null != mdat.buffer || null != sourceFile)
	{

	  /* Open the media data file for output */
	  mdatin = null;
	  try
	  {
	    // Every sample's class data, minus its header, is appended to this single output file in
	    // chunk and sample order.
	    mdatout = new FileOutputStream(
		    new StringBuffer(
		      String.valueOf(outputDirectory)).append(
		      outfilename).toString());
	  }
	  catch(IOException e)
	  {
	    System.out.print(new StringBuffer(
		      "IO exception [").append(
		      e.getMessage()).append(
		      "] ").toString());
	    System.out.print(new StringBuffer(
		      "opening MPEG-J output file [").append(
		      outfilename).append(
		      "]").toString());
	    return 1;
	  }

	  /* Open the input file if the media data is not held
	     in memory */
	  if (null == mdat.buffer)
	  {
	    try
	    {
	      mdatin = new FileInputStream(sourceFile);
	    }
	    catch(IOException e)
	    {
	      System.out.print(new StringBuffer(
			"IO exception [").append(
			e.getMessage()).append(
			"] ").toString());
	      System.out.print(new StringBuffer(
			"opening media data file [").append(
			sourceFile.getName()).append(
			"]").toString());
	      return 1;
	    }
	  }

	  /* The offset of the media data in the input file
	     is given by the mdat box */
	  instart = mdat.offset + 8;
	  // Same positions as in addMediaData: instart and inlength are absolute file positions that
	  // bound the payload, and inpos counts bytes consumed.
	  inlength = instart + mdat.size;
	  inpos = 0;

	  /* Account for the header of the mdat box */
	  falseIOS += 8;

	  /* Save the number of chunks */
	  chunkCount = track.index2.footer.center.chunkOffsets.length;

	  /* Save the number of entries in the sample to chunk table */
	  stscCount = track.index2.footer.center.sampleToChunk.size;

	  /* Track which sample to chunk entry to use */
	  stscIndex = 0;

	  /* Track the first chunk of the next sample to chunk entry */
	  nextStscChunk = 0;

	  /* Track the number of samples in a chunk */
	  samplesPerChunk = 0;

	  chunkSampleTotal = 0;

	  /* Track the sample index */
	  sampleIndex = 0;

	  /* Sample time */
	  time = 0;

	  /* For each chunk within the mdat */
	  for (int j = 0; j < chunkCount; j++)
	  {
	    /* Get the file offset */
	    chunkOffset = track.index2.footer.center.chunkOffsets.values[j] - falseIOS;

	    /* See if updated information needs to be
	       loaded */
	    if (j == nextStscChunk)
	    {
	      /* Read in the sample count information
		 for this chunk */
	      samplesPerChunk = track.index2.footer.center.sampleToChunk.records[stscIndex].end;
	      stscIndex++;

	      /* If this was not the last sample to chunk entry then
		 prepare for the next one */
	      if (stscIndex < stscCount)
	      {
		// The 1-based firstChunk of the next sample-to-chunk entry is turned into a 0-based chunk
		// index, as in addMediaData.
		nextStscChunk = track.index2.footer.center.sampleToChunk.records[stscIndex].start - 1;
	      }

	      /* If this was the last sample to chunk entry then
		 all other chunks refer to this one */
	      else
	      {
		nextStscChunk = chunkCount;
	      }
	    }

	    /* Form the chunk node */
	    SceneNode chunkNode = nodeFactory.createElement(
		      "mpegjChunk");
	    fileNode.appendChild(chunkNode);
	    chunkNode.setAttribute("offset", String.valueOf(chunkOffset));

	    /* Count the number of bytes in the chunk */
	    chunkSize = 0;
	    // A fixed size of 0 (or less) means each sample's size is read from the sizes table using
	    // the running sampleIndex.
	    fsize = track.index2.footer.center.sampleSizes.value;

	    /* Write out segment information */
	    sampleSize = fsize;
	    // Samples of a chunk lie back to back, so sampleOffset starts at the chunk offset and
	    // advances by each sample's clamped size.
	    sampleOffset = chunkOffset;
	    // Starting sttsIndex at -1 with nothing remaining makes the first sample load
	    // time-to-sample entry 0.
	    sttsIndex = -1;
	    sttsRemaining = 0;
	    sampleDelta = 0;

	    /* Prepare for reading all samples of chunk */
	    for (int k = 0; k < samplesPerChunk; k++)
	    {
	      /* If the sample sizes vary then extract
		 the size of this sample */
	      if (1 > fsize)
	      {
		sampleSize = track.index2.footer.center.sampleSizes.values[sampleIndex];
	      }

	      /* Determine the duration of this sample */
	      if (0 == sttsRemaining)
	      {
		// Moves to the next time-to-sample entry once the current run of samples is used up; e.g.
		// an entry {count 2, delta 100} covers two samples, each lasting 100.
		sttsIndex += 1;
		sttsRemaining = track.index2.footer.center.timeToSample.pairs[sttsIndex].first;
		sampleDelta = track.index2.footer.center.timeToSample.pairs[sttsIndex].second;
	      }

	      /* Prepare the sample for reading,
		 make sure that the file offset
		 is consistent */
	      if (0 > sampleOffset)
		sampleOffset = 0;

	      /* If any part of the sample is past
		 the end of file then scale it to
		 a lower value */
	      if (sampleOffset > mdat.size - 8)
	      {
		// A sample that starts past the payload end is reduced to zero bytes, and one that
		// overruns is trimmed to fit, as for chunks in addMediaData.
		sampleOffset = mdat.size - 8;
		sampleSize = 0;
	      }
	      else if ((sampleOffset + sampleSize) > mdat.size - 8)
	      {
		sampleSize = mdat.size - sampleOffset - 8;
	      }

	      /* Read sample data if the output file is open and data
		 is to be copied into it */
	      if ((null != mdatout) && (0 < sampleSize))
	      {
		// Only samples read from the source file are split into a Java header and class data and
		// get mpegjSample nodes.
		if (null == mdat.buffer)
		{
		  /* Compute the position of the sample
		     in the input file */
		  inskip = instart + sampleOffset;

		  /* Truncate the sample if it is past the
		     end of the media data */
		  if (sampleSize > ((int)
			    (inlength - inpos)))
		  {
		    // Caps the sample at the bytes left in the payload, measured from the current read
		    // position.
		    sampleSize = (int)
			  (inlength - inpos);
		  }

		  /* Perform the file skip */
		  inskip -= inpos;
		  // The skip moves forward only, so a sample lying at or behind inpos is read from the
		  // current position.
		  if (0 < inskip)
		  {
		    try
		    {
		      inpos += mdatin.skip(inskip);
		    }
		    catch(IOException e)
		    {
		      System.out.print(new StringBuffer(
				"IO exception [").append(
				e.getMessage()).append(
				"] ").toString());
		      System.out.print(new StringBuffer(
				"reading media data file [").append(
				sourceFile.getName()).append(
				"]").toString());
		      return 1;
		    }
		  }

		  // header is per sample: the Java header is parsed once from the first block read for
		  // that sample.
		  boolean header = false;
		  int fpos = 0;
		  // Starts as the full sample size, and the header length is subtracted once it is known,
		  // so the JavaClasses node gets the size of the class data alone.
		  int classesSize = sampleSize;

		  /* Compute how large the input buffer should
		     be */
		  roundsize = sampleSize;
		  // Same 64 KiB block limit as for media data.
		  int maxRoundSize = 65536;
		  if (roundsize > maxRoundSize)
		  {
		    roundsize = maxRoundSize;
		  }

		  /* Allocate the input buffer */
		  inbytes = new byte[
			    roundsize];

		  /* Create the sample node */
		  SceneNode segmentNode = nodeFactory.createElement(
			    "mpegjSample");
		  // The sample node records the clamped offset and size; its time attribute is added once
		  // the header has been parsed.
		  chunkNode.appendChild(segmentNode);
		  segmentNode.setAttribute("offset", String.valueOf(sampleOffset));
		  segmentNode.setAttribute("size", String.valueOf(sampleSize));

		  /* Read in the sample data */
		  int remaining = sampleSize;
		  // remaining counts the sample bytes still to be read and written, header bytes included
		  // until they are subtracted.
		  while (remaining > 0)
		  {
		    long bytesRead;
		    try
		    {
		      bytesRead = mdatin.read(
				inbytes,
				0,
				roundsize);
		    }
		    catch(IOException e)
		    {
		      System.out.print(new StringBuffer(
				"IO exception [").append(
				e.getMessage()).append(
				"] ").toString());
		      System.out.print(new StringBuffer(
				"reading media data file [").append(
				sourceFile.getName()).append(
				"]").toString());
		      return 1;
		    }
		    // The count returned by read is added to inpos as is.
		    inpos += bytesRead;

		    /* Parse the Java header at the start of the sample */
		    if (!header)
		    {
		      /* Create class node */
		      SceneNode classNode = nodeFactory.createElement(
				"JavaHeader");
		      segmentNode.appendChild(classNode);

		      // The fixed header fields need 6 bytes, so a shorter first block is reported as an
		      // invalid header.
		      if (6 > inbytes.length)
		      {
			return reportJavaHeaderError(sourceFile);
		      }

		      // Bytes are masked with 0xff so that values from 128 to 255 are not read as
		      // negative.
		      int hi = inbytes[0] & 0xff;
		      int lo = inbytes[1] & 0xff;
		      fpos += 2;
		      // Bits 7 to 6 are the version, bit 5 is the class flag, and the remaining 13 bits
		      // are the count of required classes; e.g. 0x45 0x02 gives version 1, class flag 0
		      // and 1282 required classes.
		      int version = hi >> 6 & 3;
		      int classFlag = hi >> 5 & 1;
		      int reqClasses = ((hi & 0x1f) << 8) + (lo & 0xff);

		      /* Write class attributes */
		      classNode.setAttribute("version", String.valueOf(version));
		      if (0 == classFlag)
		      {
			classNode.setAttribute("classFlag", "false");
		      }
		      else
		      {
			classNode.setAttribute("classFlag", "true");
		      }
		      classNode.setAttribute("numReqClasses", String.valueOf(reqClasses));

		      /* Packaging flag, compression scheme and
			 reserved bits */
		      hi = inbytes[2] & 0xff;
		      lo = inbytes[3] & 0xff;
		      fpos += 2;
		      // Bit 7 of the third byte is the packaging flag, bits 6 to 4 are the compression
		      // scheme, and the other 12 bits are reserved; the reserved value is written only
		      // when nonzero.
		      int packaged = hi >> 7 & 1;
		      int compScheme = hi >> 4 & 7;
		      int reserved = ((hi & 0xf) << 8) + (lo & 0xff);

		      if (0 == packaged)
		      {
			classNode.setAttribute("isPackaged", "false");
		      }
		      else
		      {
			classNode.setAttribute("isPackaged", "true");
		      }
		      classNode.setAttribute("compScheme", String.valueOf(compScheme));
		      if (0 != reserved)
		      {
			classNode.setAttribute("reserved", String.valueOf(reserved));
		      }

		      /* Extract ID string */
		      hi = inbytes[4] & 0xff;
		      lo = inbytes[5] & 0xff;
		      fpos += 2;
		      // A 16-bit big-endian length precedes the class ID string, and the check below makes
		      // sure the whole string lies inside the buffer.
		      int idLength = ((hi & 0xff) << 8) + (lo & 0xff);
		      if (idLength > inbytes.length - fpos)
		      {
			return reportJavaHeaderError(sourceFile);
		      }
		      // The bytes are decoded with the platform default charset.
		      String classID = new String(
				inbytes,
				fpos,
				idLength);
		      // After the string the position is padded so that the length field, the string and
		      // the padding together fill a multiple of 4 bytes; e.g. length 5 adds 1 byte of
		      // padding, length 3 adds 3 and length 6 adds none.
		      int idEnd = fpos + idLength;

		      SceneNode idNode = nodeFactory.createElement(
				"classID");
		      classNode.appendChild(idNode);
		      idNode.setAttribute("string", classID);

		      /* Go to next word boundary */
		      fpos = idEnd + (3 - ((idLength + 1) & 3));

		      /* Extract reqClass information */
		      for (int i = 0; i < reqClasses; i++)
		      {
			/* Create requested class node */
			SceneNode reqNode = nodeFactory.createElement(
				  "reqClass");
			classNode.appendChild(reqNode);

			/* Read in string */
			if (fpos < 0 || fpos > inbytes.length - 2)
			{
			  return reportJavaHeaderError(sourceFile);
			}
			// Each required class uses the same layout: a 2-byte length, the ID bytes, then
			// padding to the next 4-byte boundary, with bounds checked before each read.
			hi = inbytes[fpos] & 0xff;
			lo = inbytes[fpos + 1] & 0xff;
			fpos += 2;
			idLength = ((hi & 0xff) << 8) + (lo & 0xff);
			if (idLength > inbytes.length - fpos)
			{
			  return reportJavaHeaderError(sourceFile);
			}
			String reqClassID = new String(
				    inbytes,
				    fpos,
				    idLength);
			idEnd = fpos + idLength;

			SceneNode reqIdNode = nodeFactory.createElement(
				  "classID");
			reqNode.appendChild(reqIdNode);
			reqIdNode.setAttribute("string", reqClassID);

			/* Skip to next word boundary */
			fpos = idEnd + (3 - ((idLength + 1) & 3));
		      }

		      /* Set the time of this sample */
		      segmentNode.setAttribute("time", String.valueOf(time));

		      /* Write out the number of header bytes at the
			 start of the sample */
		      classNode.setAttribute("size", String.valueOf(fpos));

		      // The header must lie entirely within the first block; otherwise the sample is
		      // reported as invalid and the method returns 1.
		      if (fpos > roundsize)
		      {
			return reportJavaHeaderError(sourceFile);
		      }

		      /* Reduce the number of bytes to be written */
		      roundsize -= fpos;
		      // Header bytes are counted as consumed and left out of the write; e.g. a 1000-byte
		      // sample with a 20-byte header writes 980 bytes from position 20.
		      remaining -= fpos;
		      classesSize -= fpos;

		      /* Set status to header reported */
		      header = true;
		    }
		    else
		    {
		      // Blocks after the first hold only class data and are written from their start.
		      fpos = 0;
		    }

		    /* Output the data to the output file */
		    try
		    {
		      // Writes roundsize bytes starting at fpos, which is the header length for the first
		      // block and 0 for later ones.
		      mdatout.write(
				inbytes,
				fpos,
				roundsize);
		    }
		    catch(IOException e)
		    {
		      System.out.print(new StringBuffer(
				"IO exception [").append(
				e.getMessage()).append(
				"] ").toString());
		      System.out.println(new StringBuffer(
				"for output mpeg-j file [").append(
				outfilename).append(
				"]").toString());
		      return 1;
		    }

		    /* Decrement the bytes
		       remaining to be read*/
		    remaining -= roundsize;

		    /* If this is the last block, then create a new
		       buffer that is smaller */
		    if ((remaining > 0) && (remaining < roundsize))
		    {
		      // As in addMediaData, the final partial block gets a buffer of exactly the remaining
		      // size.
		      roundsize = remaining;
		      inbytes = new byte[
				roundsize];
		    }
		  }

		  // The JavaClasses node points at the jar output file through a file URL made from the
		  // bare output file name.
		  SceneNode classesNode = nodeFactory.createElement(
			    "JavaClasses");
		  segmentNode.appendChild(classesNode);
		  classesNode.setAttribute("size", String.valueOf(classesSize));
		  classesNode.setAttribute("url", new StringBuffer(
				"file:///").append(
				outfilename).toString());
		}
		else
		{
		  try
		  {
		    // For data held in memory the whole sample, header included, is copied and no
		    // mpegjSample node is produced.
		    mdatout.write(
			      mdat.buffer,
			      sampleOffset,
			      sampleSize);
		  }
		  catch(IOException e)
		  {
		    System.out.print(new StringBuffer(
			      "IO exception [").append(
			      e.getMessage()).append(
			      "] ").toString());
		    System.out.println(new StringBuffer(
			      "for output mpeg-j file [").append(
			      outfilename).append(
			      "]").toString());
		    return 1;
		  }
		}
	      }

	      /* Determine the next sample time */
	      sttsRemaining--;
	      // time accumulates durations across all samples processed, and the value for each sample
	      // is taken before its own duration is added.
	      time += sampleDelta;

	      /* Compute next sample offset */
	      chunkSize += sampleSize;
	      sampleOffset += sampleSize;
	      sampleIndex++;
	    }

	    // The chunk size is set after its samples are walked, as the sum of their clamped sizes.
	    chunkNode.setAttribute("size", String.valueOf(chunkSize));
	    chunkSampleTotal += samplesPerChunk;
	  }

	  // The input stream is closed once, after all chunks are done.
	  if (null != mdatin)
	  {
	    try
	    {
	      mdatin.close();
	    }
	    catch(IOException e)
	    {
	      System.out.print(new StringBuffer(
			      "IO exception [").append(
			      e.getMessage()).append(
			      "] ").toString());
	      System.out.println(new StringBuffer(
			      "closing input media data file [").append(
			      sourceFile.getName()).append(
			      "]").toString());
	      return 1;
	    }
	  }
	}
      }
    }
    return result;
  }

  /**
     Write a movie header

     @param header the movie header
     @param parent the node that receives the header attributes
     @return an error code */
  private int addMovieHeader(
	    MediaHeader header,
	    SceneNode
	    parent)
  {
    // Only 0 is ever returned, because copying header fields into attributes cannot fail.
    int result = 0;

    /* Print movie header info if it is present */
    if (null != header)
    {
      // The version and flags split works as in addHintMediaHeader, and both are written onto
      // parent itself rather than onto a new child node.
      int f = header.flags;
      int v = f >> 24;

      if (0 != v)
	parent.setAttribute("version", String.valueOf(v));

      f -= (v << 24);
      if (0 != f)
	parent.setAttribute("flags", String.valueOf(f));

      // Times and durations are written as their low parts, and the matching Hi part is written
      // only when it is nonzero.
      parent.setAttribute("creationTime", String.valueOf(header.creationTime));
      if (0 != header.creationTimeHi)
      {
	parent.setAttribute("creationTimeHi", String.valueOf(header.creationTimeHi));
      }
      parent.setAttribute("modifyTime", String.valueOf(header.modifyTime));
      if (0 != header.modifyTimeHi)
      {
	parent.setAttribute("modifyTimeHi", String.valueOf(header.modifyTimeHi));
      }
      parent.setAttribute("timeScale", String.valueOf(header.timeScale));
      parent.setAttribute("duration", String.valueOf(header.duration));
      if (0 != header.durationHi)
      {
	parent.setAttribute("durationHi", String.valueOf(header.durationHi));
      }
      // The language attribute is left out when the value equals 5575, and quality is left out
      // when it is 0.
      if (5575 != header.language)
      {
	parent.setAttribute("language", String.valueOf(header.language));
      }
      if (0 != header.quality)
      {
	parent.setAttribute("quality", String.valueOf(header.quality));
      }
    }
    return result;
  }

  /**
     Write a media

     @param media the media box
     @param parent the node of the media box
     @return an error code */
  private int addMedia(
	    SetRecord media,
	    SceneNode
	    parent)
  {
    int result = 0;

    /* If the input media box was provided then check
       each mdia sub-box */
    if (null != media)
    {
      // The order of the calls below sets the order of the mdia element's content; the media
      // header is written as attributes on mdiaNode itself.
      SceneNode mdiaNode = nodeFactory.createElement(
		"mdia");
      parent.appendChild(mdiaNode);

      // Each later writer runs only while every earlier one has returned 0, so the first failure
      // stops the rest and becomes the result.
      if (0 == result)
	result = addMovieHeader(media.header, mdiaNode);

      if (0 == result)
	result = writeHandler(media.body, mdiaNode);

      if (0 == result)
	result = addMediaInformation(media.footer, mdiaNode);

      if (0 == result)
	result = addUserData(media.content, mdiaNode);
    }
    return result;
  }

  /**
     Write a media information

     @param info the media information box
     @param parent the node of the media information
     box
     @return an error code */
  private int addMediaInformation(
	    HeaderSet info,
	    SceneNode
	    parent)
  {
    int result = 0;

    /* If the box was provided then check each minf sub-box */
    if (null != info)
    {
      // Data information, the sample table and the sound and video media headers are always
      // attempted, in that order, then the hint and null media headers.
      SceneNode minfNode = nodeFactory.createElement(
		"minf");
      parent.appendChild(minfNode);

      if (0 == result)
	result = writeDataInfo(info.right, minfNode);

      if (0 == result)
	result = addSampleTable(info.center, minfNode);

      if (0 == result)
	result = describeSoundMediaHeader(info.primary, minfNode);

      if (0 == result)
	result = writeVideoMediaHeader(info.secondary, minfNode);

      if (0 == result)
	result = addHintMediaHeader(info.tertiary, minfNode);

      if (0 == result)
	result = describeNullMediaHeader(info.quaternary, minfNode);
    }
    return result;
  }

  /**
     Report a Java header that does not fit in its sample

     @param sourceFile the media data file
     @return an error code */
  private static int reportJavaHeaderError(File sourceFile)
  {
    // Returns 1 so that the header checks in addMpegJ can return its result directly.
    System.out.println(new StringBuffer(
	      "invalid Java header in media data file [").append(
	      sourceFile.getName()).append(
	      "]").toString());
    return 1;
  }

  // ---- from MovieDumper.2.java ----
/*
 * Turns parsed movie box records into a tree of SceneNode elements, with one helper per box kind,
 * each making its nodes through nodeFactory and hanging them under the parent it is given. Every
 * helper takes a box object and a parent node and returns an int status, where 0 means carry on.
 * Most attributes are written only when their value is nonzero or present, so default values stay
 * out of the tree. The full-box helpers share one pattern: skip a missing or too-small box, split
 * the version/flags word, then emit one child per entry. addTrack and addUserData chain other
 * writers and stop at the first nonzero status.
 */
   /**
    * Emits an stsd node with one child per sample entry, names each child with a four-character
    * type code, and copies the entry's numeric fields into attributes. The tail of each child
    * depends on that name: MPEG-4 entries get an esds through writeEsds, rtp entries get hint
    * parameters and optional tims/tsro/snro children, and other entries may get a gama or fiel
    * child. Returns the status of the latest writeEsds call, or 0 if none ran.
    */
   private int addSampleDescriptions( GroupList box, SceneNode parent )
   {
      int returnCode = 0;

      // A null box, or one whose body size is 12 or less, produces no stsd node, and the parent is
      // left unchanged.
      if( box != null && box.getTime() > 12 ){
         SceneNode stsd = nodeFactory.createElement( "stsd" );
         parent.appendChild( stsd );

         int versionFlags = box.flags;
         // The top byte is the version and the low 24 bits are the flags, so 0x01000003 gives
         // version 1 and flags 3. The shift is signed, but subtracting version << 24 still leaves
         // exactly the low 24 bits: 0xFF000001 gives version -1 and flags 1.
         int version = versionFlags >> 24;
         if( version != 0 ){
            stsd.setAttribute( "version", String.valueOf( version ) );
         }
         int flags = versionFlags - ( version << 24 );
         if( flags != 0 ){
            stsd.setAttribute( "flags", String.valueOf( flags ) );
         }

         // box.size is taken as the entry count, so getEntry must return a record for every index
         // below it.
         int count = box.size;
         for( int i = 0; i < count; ++i ){
            ObjectRecord entry = box.getGroup( i );

            String sectionName = "";

            //  the node is named after the four-character type of the first entry
            CharQuad typeCode = box.groups[ 0 ].header;
            if( typeCode != null ){
               sectionName += typeCode.chars[ 0 ];
               sectionName += typeCode.chars[ 1 ];
               sectionName += typeCode.chars[ 2 ];
               // A trailing space is dropped, so a type such as 'raw ' becomes the node name raw;
               // this is why three-letter names such as rtp and law are matched further down.
               if( typeCode.chars[ 3 ] != ' ' ){
                  sectionName += typeCode.chars[ 3 ];
               }
            }
            SceneNode sample = nodeFactory.createElement( sectionName );
            stsd.appendChild( sample );

            // dataRefIndex is always written, even when it is 0; the entry fields after it are
            // written only when nonzero.
            sample.setAttribute( "dataRefIndex", String.valueOf(entry.width) );

            int entryVersion = entry.height;
            if( entryVersion != 0 ){
               sample.setAttribute( "version", String.valueOf( entryVersion ) );
            }
            int revision = entry.depth;
            if( revision != 0 ){
               sample.setAttribute( "revision", String.valueOf( revision ) );
            }
            CharQuad vendorCode = entry.tail;
            String vendor = "";
            if( vendorCode != null ){
               vendor += vendorCode.chars[ 0 ];
               vendor += vendorCode.chars[ 1 ];
               vendor += vendorCode.chars[ 2 ];
               vendor += vendorCode.chars[ 3 ];
            }
            // The vendor attribute is omitted when the vendor code is absent or made of four NUL
            // characters.
            if( vendor.length() > 0 && !vendor.equals( "\0\0\0\0" ) ){
               sample.setAttribute( "vendor", vendor );
            }

            String compressor = entry.label;
            if( compressor != null && compressor.length() > 0 ){
               // NUL characters in the compressor name are replaced with '~', so no NUL reaches
               // the attribute value.
               sample.setAttribute( "compressor", compressor.replace( '\0', '~' ) );
            }

            int temporalMode = entry.mode;
            if( temporalMode != 0 ){
               sample.setAttribute( "temporalQuality", String.valueOf( temporalMode ) );
            }
            int temporalFlagsA = entry.flagsA;
            if( temporalFlagsA != 0 ){
               sample.setAttribute( "temporalQuality", String.valueOf( temporalFlagsA ) );
            }

            int width = entry.flagsB;
            if( width != 0 ){
               sample.setAttribute( "width", String.valueOf( width ) );
            }
            int height = entry.index4;
            if( height != 0 ){
               sample.setAttribute( "height", String.valueOf( height ) );
            }
            int horizontalRes = entry.offset;
            if( horizontalRes != 0 ){
               // Resolution is 16.16 fixed point: 0x00480000 becomes 72.0.
               sample.setAttribute( "horizontalRes", String.valueOf(
                                         horizontalRes / 65536.0f ) );
            }
            int verticalRes = entry.length;
            if( verticalRes != 0 ){
               sample.setAttribute( "verticalRes", String.valueOf(
                                         verticalRes / 65536.0f ) );
            }

            int dataSize = entry.count;
            if( dataSize != 0 ){
               sample.setAttribute( "dataSize", String.valueOf( dataSize ) );
            }

            int frameCount = entry.limit;
            if( frameCount != 0 ){
               sample.setAttribute( "frameCount", String.valueOf( frameCount ) );
            }

            int pixelDepth = entry.start;
            if( pixelDepth != 0 ){
               sample.setAttribute( "pixelDepth", String.valueOf( pixelDepth ) );
            }
            int colorTable = entry.stop;
            if( colorTable != 0 ){
               sample.setAttribute( "colorTable", String.valueOf( colorTable ) );
            }
            int numChannels = entry.code;
            if( numChannels != 0 ){
               sample.setAttribute( "numChannels", String.valueOf( numChannels ) );
            }
            int sampleSize = entry.rank;
            if( sampleSize != 0 ){
               sample.setAttribute( "sampleSize", String.valueOf( sampleSize ) );
            }

            int rateWord = entry.step;
            if( rateWord != 0 ){
               // For mp4a the upper 16 bits are written as an integer time scale: 0xAC440000 gives
               // 0xAC44, which is 44100.
               if( sectionName.equals( "mp4a" ) ){
                  int timeScale = (rateWord >> 16) & 0xFFFF;
                  sample.setAttribute( "timeScale", String.valueOf( timeScale ));
               }
               else {
                  // Other entries treat the word as unsigned 16.16. 0xAC440000 is negative as an
                  // int and divides to -21436.0, and adding 65536 restores 44100.0.
                  float sampleRate = rateWord / 65536.0f;
                  if (sampleRate < 0.0f) {
                     sampleRate += 65536.0f; // correct for inverse sign bit interpretation
                  }
                  sample.setAttribute( "sampleRate", String.valueOf(sampleRate));
               }
            }

            int sceneTrackId = entry.lineB;
            if( sceneTrackId != 0 ){
               sample.setAttribute( "sceneTrackID", String.valueOf( sceneTrackId ) );
            }
            int loResTrackId = entry.lineC;
            if( loResTrackId != 0 ){
               sample.setAttribute( "loResTrackID", String.valueOf( loResTrackId ) );
            }
            int hotSpotTrackId = entry.lineD;
            if( hotSpotTrackId != 0 ){
               sample.setAttribute( "hotSpotTrackID", String.valueOf( hotSpotTrackId ) );
            }

            //  MPEG-4 sample entries
            if( sectionName.equals( "mp4a" ) || sectionName.equals( "mp4s" ) || sectionName.equals( "mp4v" ) ){
               int esSize = entry.pivotB;
               // writeEsds runs only for a positive payload size, and it receives the entry's
               // offset and byte buffer along with that size.
               if( esSize > 0 ){
                  returnCode = writeEsds( esSize, entry.pivotC, entry.bytes, sample );
               }
            }

            //  audio sample entries - nothing more is written
            else if( sectionName.equals( "twos" ) || sectionName.equals( "MAC3" )
                        || sectionName.equals( "MAC6" ) || sectionName.equals( "ima4" )
                        || sectionName.equals( "law" ) ){
            }

            //  hint sample entries
            else if( sectionName.equals( "rtp" ) ){
               // Hint entries always write these three attributes, even when they are zero; each
               // of the tims, tsro and snro children appears only when its flag is set.
               sample.setAttribute( "HintTrackVersion", String.valueOf( entry.phase ) );
               sample.setAttribute( "LastCompatibleVersion", String.valueOf( entry.span ) );
               sample.setAttribute( "MaxPacketSize", String.valueOf( entry.weight ) );
               if( entry.hidden ){
                  SceneNode tims = nodeFactory.createElement( "tims" );
                  sample.appendChild( tims );
                  tims.setAttribute( "RTPTimeScale", String.valueOf( entry.offsetX ) );
               }
               if( entry.visible ){
                  SceneNode tsro = nodeFactory.createElement( "tsro" );
                  sample.appendChild( tsro );
                  tsro.setAttribute( "TimeStampOffset", String.valueOf( entry.rotation ) );
               }
               if( entry.locked ){
                  SceneNode snro = nodeFactory.createElement( "snro" );
                  sample.appendChild( snro );
                  snro.setAttribute( "SequenceNumberOffset", String.valueOf( entry.lineA ) );
               }
            }

            //  other sample entries may carry a gama or fiel box
            else if( entry.active ){
                  // gama and fiel exclude each other: when active is set, the fiel data is not
                  // written even if ready is also set.
                  SceneNode gama = nodeFactory.createElement( "gama" );
                  gama.setAttribute( "gammaLevel", String.valueOf( entry.level ) );
                  sample.appendChild( gama );
            }
            else if( entry.ready ){
               int fieldWord = entry.pivotA;
               // The count sits above the low byte and the dominance in it, so 0x0201 gives
               // fieldCount 2 and fieldDominance 1.
               int fieldCount = fieldWord >> 8;
               int fieldDominance = fieldWord - ( fieldCount << 8 );
               SceneNode fiel = nodeFactory.createElement( "fiel" );
               fiel.setAttribute( "fieldCount", String.valueOf( fieldCount ) );
               fiel.setAttribute( "fieldDominance", String.valueOf( fieldDominance ) );
               sample.appendChild( fiel );
            }
         }
      }

      return returnCode;
   }

   /**
    * Emits an stss node with one syncSample child per stored value, each carrying the sample
    * number from getValue(i). When size is 0 the stss node still appears, but with no children.
    */
   private int addSyncSamples( ValueArray box, SceneNode parent )
   {
      int returnCode = 0;

      if( box != null && box.getTime() > 12 ){
         SceneNode stss = nodeFactory.createElement( "stss" );
         parent.appendChild( stss );

         int versionFlags = box.flags;
         int version = versionFlags >> 24;
         if( version != 0 ){
            stss.setAttribute( "version", String.valueOf( version ) );
         }
         int flags = versionFlags - ( version << 24 );
         if( flags != 0 ){
            stss.setAttribute( "flags", String.valueOf( flags ) );
         }

         int count = box.size;
         for( int i = 0; i < count; ++i ){
            SceneNode syncSample = nodeFactory.createElement( "syncSample" );
            stss.appendChild( syncSample );

            syncSample.setAttribute( "sampleNumber", String.valueOf( box.getValue( i ) ) );
         }
      }

      return returnCode;
   }

   /**
    * Emits an stsz node that either states one size for every sample or lists each sample's size
    * as a child.
    */
   private int addSampleSizes( RepeatRecord box, SceneNode parent )
   {
      int returnCode = 0;

      if( box != null && box.getTime() > 12 ){
         SceneNode stsz = nodeFactory.createElement( "stsz" );
         parent.appendChild( stsz );

         int versionFlags = box.flags;
         int version = versionFlags >> 24;
         if( version != 0 ){
            stsz.setAttribute( "version", String.valueOf( version ) );
         }
         int flags = versionFlags - ( version << 24 );
         if( flags != 0 ){
            stsz.setAttribute( "flags", String.valueOf( flags ) );
         }

         int sizeForAll = box.value;
         if( sizeForAll != 0 ){
            stsz.setAttribute( "sizeForAll", String.valueOf( sizeForAll ) );
         }

         // numSamples is always written, even when sizeForAll makes the per-sample list
         // unnecessary.
         int numSamples = box.count;
         stsz.setAttribute( "numSamples", String.valueOf( numSamples ) );

         // When all samples share sizeForAll, no per-sample children are written. Otherwise values
         // must hold at least numSamples entries, or the loop throws
         // ArrayIndexOutOfBoundsException.
         if( sizeForAll == 0 ){
            for( int i = 0; i < numSamples; ++i ){
               SceneNode sampleSize = nodeFactory.createElement( "sampleSize" );
               stsz.appendChild( sampleSize );

               sampleSize.setAttribute( "size", String.valueOf( box.values[ i ] ) );
            }
         }
      }

      return returnCode;
   }

   /**
    * Emits an stts node with one timeToSample child per pair, mapping first to numSamples and
    * second to duration; for example, the pair (10, 512) becomes numSamples 10 and duration 512.
    * pairs must hold at least size entries.
    */
   private int addTimeToSamples( PairList box, SceneNode parent )
   {
      int returnCode = 0;

      if( box != null && box.getTime() > 12 ){
         SceneNode stts = nodeFactory.createElement( "stts" );
         parent.appendChild( stts );

         int versionFlags = box.flags;
         int version = versionFlags >> 24;
         if( version != 0 ){
            stts.setAttribute( "version", String.valueOf( version ) );
         }
         int flags = versionFlags - ( version << 24 );
         if( flags != 0 ){
            stts.setAttribute( "flags", String.valueOf( flags ) );
         }

         int count = box.size;
         for( int i = 0; i < count; ++i ){
            KeyValuePair pair = box.pairs[ i ];
            SceneNode timeToSample = nodeFactory.createElement( "timeToSample" );
            stts.appendChild( timeToSample );

            timeToSample.setAttribute( "numSamples", String.valueOf( pair.first ) );
            timeToSample.setAttribute( "duration", String.valueOf( pair.second ) );
         }
      }

      return returnCode;
   }


   /**
    * Writes the track header directly onto parent as attributes and creates no child node.
    * Creation time, modify time and duration each have a low word that is always written and a
    * high word that is written only when nonzero.
    */
   private int addTrackHeader( StateRecord box, SceneNode parent )
   {
      int returnCode = 0;

      if( box != null && box.getTime() > 12 ){
         int versionFlags = box.flags;
         int version = versionFlags >> 24;
         if( version != 0 ){
            // Version and flags go onto the parent itself, because this method creates no node of
            // its own.
            parent.setAttribute( "version", String.valueOf( version ) );
         }
         int flags = versionFlags - ( version << 24 );
         if( flags != 0 ){
            parent.setAttribute( "flags", String.valueOf( flags ) );
         }

         parent.setAttribute( "creationTime", String.valueOf( box.cursor ) );
         if( box.limit != 0 ){
            parent.setAttribute( "creationTimeHi", String.valueOf( box.limit ) );
         }
         parent.setAttribute( "modifyTime", String.valueOf( box.position ) );
         if( box.width != 0 ){
            parent.setAttribute( "modifyTimeHi", String.valueOf( box.width ) );
         }
         // trackID and the low word of duration are always written, even when they are 0.
         parent.setAttribute( "trackID", String.valueOf( box.row ) );
         parent.setAttribute( "duration", String.valueOf( box.column ) );
         if( box.depth != 0 ){
            parent.setAttribute( "durationHi", String.valueOf( box.depth ) );
         }
         if( box.mark != 0 ){
            parent.setAttribute( "layer", String.valueOf( box.mark ) );
         }
         if( box.next != 0 ){
            parent.setAttribute( "altGroup", String.valueOf( box.next ) );
         }
         if( box.previous != 0 ){
            // Volume is 8.8 fixed point: 0x0100 gives 1.0, and 0x0080 gives 0.5.
            parent.setAttribute( "volume", String.valueOf( box.previous / 256.0f ) );
         }

         //  the matrix is written only when it differs from the identity matrix
         SampleCounters counters = box.state;
         CounterSet primary = counters.primaryCounters;
         CounterSet secondary = counters.secondaryCounters;
         CounterSet tertiary = counters.tertiaryCounters;
         // Each matrix entry is rebuilt from two 16-bit halves held in a CounterSet, so start 1
         // and end 0 give 0x00010000, which is 1.0 in 16.16.
         int m00 = (primary.start << 16) + primary.end;
         int m01 = (primary.step << 16) + primary.total;
         int m02 = (primary.first << 16) + primary.last;
         int m10 = (secondary.start << 16) + secondary.end;
         int m11 = (secondary.step << 16) + secondary.total;
         int m12 = (secondary.first << 16) + secondary.last;
         int m20 = (tertiary.start << 16) + tertiary.end;
         int m21 = (tertiary.step << 16) + tertiary.total;
         int m22 = (tertiary.first << 30) + (tertiary.last << 14);
         // The identity matrix, with 1.0 on the diagonal and zeros elsewhere, writes no matrix
         // attribute; any other value writes all nine numbers, separated by single spaces.
         if( m00 != 0x00010000 || m01 != 0 || m02 != 0
                 || m10 != 0 || m11 != 0x00010000 || m12 != 0
                 || m20 != 0 || m21 != 0 || m22 != 0x40000000 ){

            String attributeValue = "";
            attributeValue += new Float( m00 / 65536.0f ).toString();
            attributeValue += " ";
            attributeValue += new Float( m01 / 65536.0f ).toString();
            attributeValue += " ";
            attributeValue += new Float( m02 / 65536.0f ).toString();
            attributeValue += " ";

            attributeValue += new Float( m10 / 65536.0f ).toString();
            attributeValue += " ";
            attributeValue += new Float( m11 / 65536.0f ).toString();
            attributeValue += " ";
            attributeValue += new Float( m12 / 65536.0f ).toString();
            attributeValue += " ";

            attributeValue += new Float( m20 / 65536.0f ).toString();
            attributeValue += " ";
            attributeValue += new Float( m21 / 65536.0f ).toString();
            attributeValue += " ";
            // The last entry is divided by 2^30, so 0x40000000 prints as 1.0; the other eight are
            // divided by 2^16.
            attributeValue += new Float( m22 / 1073741824.0f ).toString();

            parent.setAttribute( "matrix", attributeValue );
         }

         if( box.count != 0 ){
            // Width and height are 16.16 fixed point: 0x01400000 gives 320.0.
            parent.setAttribute( "trackWidth", String.valueOf( box.count / 65536.0f ) );
         }
         if( box.last != 0 ){
            parent.setAttribute( "trackHeight", String.valueOf( box.last / 65536.0f ) );
         }
      }
      return returnCode;
   }


   /**
    * Creates a trak node and fills it by calling the writers in order, each one only while every
    * earlier one returned 0. reader and table are optional and are skipped when null. The trak
    * node stays attached even if a writer fails, and that writer's status is returned.
    */
   private int addTrack( ChunkRecord track, SceneNode parent)
   {
      int returnCode = 0;

      if( track != null ) {
         SceneNode trak = nodeFactory.createElement( "trak" );
         parent.appendChild( trak );

         if( returnCode == 0 ) {
            returnCode = addTrackHeader(track.meta, trak);
         }
         if( returnCode == 0 ) {
            returnCode = addMedia(track.index2, trak);
         }
         if( returnCode == 0 ) {
            returnCode = addUserData(track.range, trak);
         }
         if( returnCode == 0 && track.reader != null ) {
            returnCode = addTrackReferences(track.reader, trak);
         }
         if( returnCode == 0 && track.table != null ) {
            returnCode = writeEdits(track.table, trak);
         }
      }

      return returnCode;
   }


   /**
    * Emits a tref node whose children are reference lists, each gated by one of six flags on box.
    * Each list becomes a node whose trackID attribute joins the IDs with single spaces, so the
    * values 2 and 5 give "2 5". A list with no IDs still gets its node but no trackID attribute.
    */
   private int addTrackReferences( FlagsRecord box, SceneNode parent )
   {
      int returnCode = 0;

      // Both tref and each list need a body size above 8, where the full-box methods above need
      // more than 12.
      if( box != null && box.getTime() > 8 ){
         DomNode refs = nodeFactory.createElement( "tref" );
         parent.appendChild( refs );

         if( box.enabled ){
            BitfieldRecord hint = box.first;
            if( hint != null && hint.getTime() > 8 ){
               SceneNode hintNode = nodeFactory.createElement( "hint" ) ;
               refs.appendChild( hintNode );

               int count = hint.length;
               if( count > 0 ){
                  String ids = "";
                  for( int i = 0; i < count; ++i ){
                     // The separator goes before every value except the first, so the joined
                     // string never ends with a space.
                     if( i > 0 ){
                        ids += " ";
                     }
                     ids += hint.getValue( i );
                  }
                  hintNode.setAttribute( "trackID", ids );
               }
            }
         }
         if( box.locked ){
            BitfieldRecord dependency = box.second;
            if( dependency != null && dependency.getTime() > 8 ){
               SceneNode dpnd = nodeFactory.createElement( "dpnd" );
               refs.appendChild( dpnd );

               int count = dependency.length;
               if( count > 0 ){
                  String ids = "";
                  for( int i = 0; i < count; ++i ){
                     if( i > 0 ){
                        ids += " ";
                     }
                     ids += dependency.getValue( i );
                  }
                  dpnd.setAttribute("trackID", ids);
               }
            }
         }
         if( box.hiddenFlag ){
            BitfieldRecord mpod = box.third;
            if( mpod != null && mpod.getTime() > 8 ){
               SceneNode mpodNode = nodeFactory.createElement( "mpod" ) ;
               refs.appendChild( mpodNode );

               int count = mpod.length;
                  if( count > 0 ){
                  String ids = "";
                  for( int i = 0; i < count; ++i ){
                     if( i > 0 ){
                        ids += " ";
                     }
                     ids += mpod.getValue( i );
                  }
                  mpodNode.setAttribute("trackID", ids);
               }
            }
         }
         if( box.readOnly ){
            BitfieldRecord ipir = box.fourth;
            if( ipir != null && ipir.getTime() > 8 ){
               SceneNode ipirNode = nodeFactory.createElement( "ipir" );
               refs.appendChild(ipirNode);

               int count = ipir.length;
               if( count > 0 ){
                  String ids = "";
                  for( int i = 0; i < count; ++i ){
                     if( i > 0 ){
                        ids += " ";
                     }
                     ids += ipir.getValue( i );
                  }
                  ipirNode.setAttribute("trackID", ids);
               }
            }
         }
         if( box.dirty ){
            BitfieldRecord sync = box.fifth;
            if( sync != null && sync.getTime() > 8 ){
               SceneNode syncNode = nodeFactory.createElement( "sync" );
               refs.appendChild( syncNode );

               int count = sync.length;
               if( count > 0 ){
                  String ids = "";
                  for( int i = 0; i < count; ++i ){
                     if( i > 0 ){
                        ids += " ";
                     }
                     ids += sync.getValue( i );
                  }
                  syncNode.setAttribute( "trackID", ids );
               }
            }
         }
         if( box.pinned ){
            BitfieldRecord cdsc = box.sixth;
            if( cdsc != null && cdsc.getTime() > 8 ){
               SceneNode cdscNode = nodeFactory.createElement( "cdsc" ) ;
               refs.appendChild( cdscNode );

               int count = cdsc.length;
               if( count > 0 ){
                  String ids = "";
                  for( int i = 0; i < count; ++i ){
                     if( i > 0 ){
                        ids += " ";
                     }
                     ids += cdsc.getValue( i );
                  }
                  cdscNode.setAttribute( "trackID", ids );
               }
            }
         }
      }

      return returnCode;
   }

   private int addUserData( UserDataRecord box, SceneNode parent )
   {
      int returnCode = 0;

      if( box != null && box.getTime() > 8 ){
         SceneNode udta = nodeFactory.createElement( "udta" );
         parent.appendChild( udta );

         int count = box.kind;
         for( int i = 0; i < count && returnCode == 0; ++i ){
            returnCode = writeCopyright(box.getItem( i ), udta);
         }

         if( returnCode == 0 && box.header != null ){
            StyleEntry header = box.header;
            if( header.visible ){
               // maxr sits inside a new hinf node and carries two values taken from the header.
               DomNode  hinf = nodeFactory.createElement( "hinf" );
               udta.appendChild( hinf );

               SceneNode maxr = nodeFactory.createElement( "maxr" );
               hinf.appendChild( maxr );
               maxr.setAttribute( "maxr1", String.valueOf( header.index3 ) );
               maxr.setAttribute( "maxr2", String.valueOf( header.count ) );
            }
            if( header.label != null ){
               SceneNode hnti = nodeFactory.createElement( "hnti" );
               udta.appendChild( hnti );
               hnti.setAttribute( "hintInfo", header.label );
               // hintSize is the length of the string in chars, not a byte count.
               hnti.setAttribute( "hintSize", String.valueOf( header.label.length() ) );
            }
         }

         if( returnCode == 0 && box.title != null ){
            SceneNode tkid = nodeFactory.createElement( "TKID" );
            udta.appendChild( tkid );
            tkid.setAttribute( "name", box.title );
         }

         if( returnCode == 0 && box.path != null ){
            SceneNode vers = nodeFactory.createElement( "VERS" );
            udta.appendChild( vers );
            vers.setAttribute( "name", box.path );
         }

         if( returnCode == 0 && box.options > 0 ){
            // count is reused here to hold the number of uuid records.
            count = box.options;
            for( int i = 0; i < count; ++i ){
               NameRecord record = box.getEntry( i );
               if( record != null ){
                  Object o = null;
                  SceneNode node = null;
                  String name = record.name;
                  if( name != null ){
                     try {
                        // createNode is tried with the raw name first; any exception it throws
                        // switches to the hex-spelled name.
                        node = nodeFactory.createElement( "uuid." + name );
                     } catch( Exception e ){
                        //  name not usable as a node name - use its hex digits instead
                        String hexName = "uuid.";
                        int length = name.length();
                        for( int j = 0, k = 0; j < length; ++j ){
                           char ch = name.charAt( j );
                           // Each char adds two hex digits of its low byte, high nibble first: 'A'
                           // (0x41) adds "41", so the name AB becomes uuid.4142. Bits above the
                           // low byte are dropped.
                           hexName += HEX_DIGITS[ (ch >> 4) & 0x0F ];
                           hexName += HEX_DIGITS[ ch & 0x0F ];
                        }
                        node = nodeFactory.createElement( hexName );
                     }
                  }
                  else {
                     // A record with no name still gets a plain uuid node.
                     node = nodeFactory.createElement( "uuid" );
                  }
                  udta.appendChild( node );

                  // Only records named AssemblyToolInfo get attributes, and every other uuid node
                  // stays empty. Calling equals on the literal also handles a null name.
                  if( "AssemblyToolInfo".equals( name ) ){
                     if( record.alias != null ){
                        node.setAttribute( "infoType", record.alias );
                     }
                     node.setAttribute( "nodeId", String.valueOf( record.id ) );
                     node.setAttribute( "message", record.path );
                     node.setAttribute( "extraData", String.valueOf( record.hidden ) );
                     // The extra-data attributes appear only when hidden is true, and the
                     // connection and time values appear only when kind is 1.
                     if( record.hidden ){
                        node.setAttribute( "extraDataType", String.valueOf( record.kind ) );
                        if( record.kind == 1 ){
                           node.setAttribute( "connId0", String.valueOf( record.level ) );
                           node.setAttribute( "connId1", String.valueOf( record.priority ) );
                           node.setAttribute( "flexTime0", String.valueOf( record.start ) );
                           node.setAttribute( "flexTime1", String.valueOf( record.start ) );
                           node.setAttribute( "flexTime2", String.valueOf( record.start ) );
                        }
                     }
                  }

               }
            }
         }
      }

      return returnCode;
   }

  // ---- from IsmaValidator.2.java ----
    private int describeMovieHeader( MovieHeader track, SceneNode validatorElement ) {
        int rc = 0;
        if (track != null)
        {
            int versionAndFlags = track.flags;
            int version = versionAndFlags >> 24;
            if (version != 0)
                validatorElement.setAttribute("version", String.valueOf( version) );
            int flags = versionAndFlags - (version << 24);
            if (flags != 0)
                validatorElement.setAttribute("flags", String.valueOf( flags));
            validatorElement.setAttribute( "creationTime", String.valueOf( track.creationTime) );
            if (track.creationTimeHi != 0)
                validatorElement.setAttribute( "creationTimeHi", String.valueOf( track.creationTimeHi));
            validatorElement.setAttribute( "modifyTime", String.valueOf( track.modifyTime) );
            if (track.modifyTimeHi != 0)
                validatorElement.setAttribute( "modifyTimeHi", String.valueOf( track.modifyTimeHi));
            validatorElement.setAttribute( "timeScale", String.valueOf( track.timeScale) );
            validatorElement.setAttribute( "duration", String.valueOf( track.duration) );
            if (track.durationHi != 0)
                validatorElement.setAttribute( "durationHi", String.valueOf( track.durationHi));
            if (track.preferredRate != 0x10000)
                validatorElement.setAttribute( "preferredRate", String.valueOf( (float) track.preferredRate / (float) 0x10000));
            if (track.preferredVolume != 0x100)
                validatorElement.setAttribute( "preferredVolume", String.valueOf( (float) track.preferredVolume / (float) 0x100));
            SampleCounters counters = track.counters;
            CounterSet primaryCounter = counters.primaryCounters;
            CounterSet secondaryCounter = counters.secondaryCounters;
            CounterSet tertiaryCounter = counters.tertiaryCounters;
            int v0 = (primaryCounter.start << 16) + primaryCounter.end;
            int v1 = (primaryCounter.step << 16) + primaryCounter.total;
            int v2 = (primaryCounter.first << 16) + primaryCounter.last;
            int v3 = (secondaryCounter.start << 16) + secondaryCounter.end;
            int v4 = (secondaryCounter.step << 16) + secondaryCounter.total;
            int v5 = (secondaryCounter.first << 16) + secondaryCounter.last;
            int v6 = (tertiaryCounter.start << 16) + tertiaryCounter.end;
            int v7 = (tertiaryCounter.step << 16) + tertiaryCounter.total;
            int v8 = (tertiaryCounter.first << 30) + (tertiaryCounter.last << 14);
            if (v0 != 0x10000 || v1 != 0 || v2 != 0 || v3 != 0
              || v4 != 0x10000 || v5 != 0 || v6 != 0 || v7 != 0
              || v8 != 0x40000000)
            {   //  non-identity matrix
                String m = "";
                m+=(new Float((float)v0/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v1/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v2/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v3/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v4/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v5/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v6/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v7/(float)0x10000)).toString() +
                      " ";
                m+=(new Float((float)v8/(float)0x40000000)).toString();

                validatorElement.setAttribute( "matrix", m);
            } //  end non-identity matrix
            if (track.previewTime != 0)
                validatorElement.setAttribute( "previewTime", String.valueOf(track.previewTime));
            if (track.previewDuration != 0)
                validatorElement.setAttribute( "previewDuration", String.valueOf(track.previewDuration));
            if (track.posterTime != 0)
                validatorElement.setAttribute( "posterTime", String.valueOf(track.posterTime));
            if (track.selectionTime != 0)
                validatorElement.setAttribute( "selectionTime", String.valueOf(track.selectionTime));
            if (track.selectionDuration != 0)
                validatorElement.setAttribute( "selectionDuration", String.valueOf(track.selectionDuration));
            if (track.currentTime != 0)
                validatorElement.setAttribute( "currentTime", String.valueOf(track.currentTime));
            validatorElement.setAttribute( "nextTrackID", String.valueOf(track.nextTrackId));
        } //  end test for good input
        return (rc);
    } //  describeMovieHeader()


    private int describeNullMediaHeader( EmptyRecord track,
      SceneNode validatorElement ) {
        int rc = 0;
        if ((track != null)
          && (track.getTime() >= 12))
        {
            SceneNode nmhd = nodeFactory.createElement("nmhd");
            validatorElement.appendChild( nmhd );
            int version = track.flags >> 24;
            if (version != 0)
                nmhd.setAttribute("version", String.valueOf( version) );
            int flags = track.flags - (version << 24);
            if (flags != 0)
                nmhd.setAttribute("flags", String.valueOf( flags));
        } //  end all okay
        return (rc);
    } //  describeNullMediaHeader()


    private int describeOdsmTrack( TransferState chunkData, int trackIndex,
              int fourccIndex, int baseDataOffset, SceneNode validatorElement ) {

        if (chunkData == null)
            return (1);
        SceneNode odsm = nodeFactory.createElement("odsm");
        validatorElement.appendChild( odsm );
        ChunkRecord track = movie.chunkRecords[trackIndex];
        if (track == null)
            return (1);
        if (track.meta == null)
            return (1);
        if (track.index2 == null)
            return (1);
        if (track.index2.footer == null)
            return (1);
        if (track.index2.footer.center == null)
            return (1);
        if (track.index2.footer.center.chunkOffsets == null)
            return (1);
        if (track.index2.footer.center.sampleToChunk == null)
            return (1);
        if (track.index2.footer.center.timeToSample == null)
            return (1);
        if (track.index2.footer.center.sampleSizes == null)
            return (1);
        int rc = 0;
        //  Set up to calculate sample times
        int sT, sTj, sTj_count, sTj_delta, timeToSampleCount;
        int cR, cRi, chunkRunCount;
        int sampleCount, sampleCount_per_Chunk, sampleIndex;
        SceneNode odsmChunk;
        int chunkIndex;
        odsm.setAttribute("trackID", String.valueOf( track.meta.row ));
        chunkIndex = 0;
        sampleCount = track.index2.footer.center.chunkOffsets.length;
        if (sampleCount < 1)
            return (0);
        cR = 0;
        cRi = 0;
        chunkRunCount = track.index2.footer.center.sampleToChunk.size;
        if (chunkRunCount < 1)
            return (0);
        sampleCount_per_Chunk = 0;
        sampleIndex = 0;
        sT = 0;
        sTj = 0;
        timeToSampleCount = track.index2.footer.center.timeToSample.size;
        sTj_count = 0;
        sTj_delta = 0;
        if (timeToSampleCount > 0
          && track.index2.footer.center.timeToSample.pairs
          != null)
        {
            sTj_count = track.index2.footer.center.timeToSample.pairs[0].first;
            sTj_delta = track.index2.footer.center.timeToSample.pairs[0].second;
        }
        int durationTranslation = 0;
        if (track.table != null)
            if (track.table.data != null)
                if (track.table.data.size > 0)
                    if (track.table.data.entries != null)
                        if (track.table.data.entries[0].x0 == -1)   //  an empty edit delays the track
                            durationTranslation = track.table.data.entries[0].x1;

        File mediaFile = chunkData.file;
        FileInputStream lineFile;
        if ((chunkData.pending <= 8)
              && (chunkData.offset <= 8)
              || (chunkData.buffer == null)
              && (mediaFile == null))
            return (rc);    //  empty track
        byte[] mediaBuffer = chunkData.buffer;
        long bytesReadFromFileOffset = 0;
        long mediaOffset;
        int bytesPending;
        int commandInfo;
        //  Each chunk holds one or more samples.  Each sample holds one
        // or more commands: a tag byte, a size coded in groups of 7 bits
        // (high bit set while more size bytes follow), then the command bytes.
        mediaOffset = baseDataOffset + 8;   //  allow space for box header
        bytesPending = chunkData.pending - 8;
        try
        {   //  open input media data file
            lineFile = new FileInputStream( mediaFile );
        }   //  open input media data file
        catch (IOException ie)
        {   //  Cannot open file
            System.out
                  .print( "IO exception [" + ie.getMessage() + "] " );
            System.out
                  .print( "opening media data file [" + mediaFile.getName()
                        + "]" );
            return (1);
        }   //  end open input media data file
        while (chunkIndex < sampleCount)
        {   //  for each chunk offset entry
            int chunkOffset = track.index2.footer.center.chunkOffsets.values[chunkIndex]
                  - (int) mediaOffset;
            if (chunkIndex == cR)
            {   //  first chunk of a new chunk run
                sampleCount_per_Chunk =
                      track.index2.footer.center.sampleToChunk.records[cRi].end;
                cRi++;
                if (cRi < chunkRunCount)
                    cR =
                          track.index2.footer.center.sampleToChunk.records[cRi].start - 1;
                else
                    cR = sampleCount;

            }   //  end first chunk of a new chunk run

            int chunkSize = 0;
            int sampleSize1 = track.index2.footer.center.sampleSizes.value;
            if (sampleSize1 < 1)
            {   //  variable sample size
                for (int sample = 0; sample < sampleCount_per_Chunk
                      && sample + sampleIndex < track.index2.footer.center.sampleSizes.values.length;
                      sample++)
                    chunkSize +=
                          track.index2.footer.center.sampleSizes.values[sample
                                + sampleIndex];
            }   //  end variable sample size
            else
                chunkSize = sampleSize1 * sampleCount_per_Chunk;
            odsmChunk = nodeFactory.createElement("odsmChunk");
            odsm.appendChild( odsmChunk );
            odsmChunk.setAttribute( "offset",
                  String.valueOf( chunkOffset ));
            odsmChunk.setAttribute( "size", String.valueOf( chunkSize ));
            int sampleOffset;
            if (chunkOffset < 0)
            {
                sampleOffset = 0;
            }
            else
                sampleOffset = chunkOffset;
            if (sampleOffset > (chunkData.pending - 8))
            {   //  chunk starts past the end of the data
                sampleOffset = (chunkData.pending - 8);
                chunkSize = 0;
            }   //
            else if ((sampleOffset + chunkSize) > (chunkData.pending - 8))
                chunkSize = (chunkData.pending - 8) - sampleOffset;
            if (chunkSize > 0)
            {
                int bytesRemaining = chunkSize;
                byte[] mediaBufferSlice;
                if (chunkData.buffer != null)
                {
                    mediaBufferSlice = chunkData.buffer;
                }
                else
                {   //  Fetch in just one chunk
                    long fileOffset = chunkData.status + 8;
                    int chunkRemaining = chunkData.size;
                    fileOffset = fileOffset + sampleOffset;
                    if (chunkSize > chunkRemaining)
                        chunkSize = chunkRemaining;
                    mediaBufferSlice = new byte[chunkSize];
                    try
                    {
                        bytesReadFromFileOffset += lineFile.skip(
                              fileOffset - bytesReadFromFileOffset);
                        int chunkBytes;
                        chunkBytes = lineFile.read( mediaBufferSlice, 0,
                              chunkSize);
                        if (chunkBytes > 0)
                            bytesReadFromFileOffset += chunkBytes;

                    }
                    catch (IOException ie)
                    {
                        System.out
                              .print( "IO exception [" + ie.getMessage()
                                    + "] " );
                        System.out
                              .print( "reading media data file ["
                                    + mediaFile.getName() + "]" );
                        return (1);
                    }   //  end Open file system exception test
                    sampleOffset = 0;
                }   //  end Fetch in just one chunk
                while (bytesRemaining > 0
                      && sampleIndex < track.index2.footer.center.sampleSizes.values.length)
                {   //  for each odsmSample in the bigger odsm track
                    int odsmSampleSize =
                          track.index2.footer.center.sampleSizes.values[sampleIndex];
                    SceneNode odsmSample = nodeFactory.createElement("odsmSample");
                    odsmChunk.appendChild( odsmSample );
                    odsmSample.setAttribute( "offset",
                          String.valueOf( sampleOffset ));
                    odsmSample.setAttribute( "size",
                          String.valueOf( odsmSampleSize ));
                    odsmSample.setAttribute( "time",   //  in seconds, as the scene's
                          String.valueOf( (double) (sT + durationTranslation) / track.index2.header.timeScale ));
                    sT += sTj_delta;
                    sTj_count--;
                    if (sTj_count < 1 && ++sTj < timeToSampleCount)
                    {
                        sTj_count =
                              track.index2.footer.center.timeToSample.pairs[sTj].first;
                        sTj_delta =
                              track.index2.footer.center.timeToSample.pairs[sTj].second;
                    }   //
                    bytesRemaining -= odsmSampleSize;
                    while (odsmSampleSize > 1
                          && sampleOffset >= 0
                          && sampleOffset + 1 < mediaBufferSlice.length)
                    {   //  for each odsmCommand in the odsmSample
                        int commandTag = mediaBufferSlice[sampleOffset];
                        if (commandTag < 0)
                            commandTag += 256;
                        sampleOffset++;
                        odsmSampleSize--;
                        int commandSize2 = 0;
                        commandInfo = mediaBufferSlice[sampleOffset];
                        if (commandInfo < 0)
                            commandInfo += 256;
                        sampleOffset++;
                        odsmSampleSize--;
                        while ((commandInfo & 0x80) != 0
                              && sampleOffset < mediaBufferSlice.length)
                        {   //  command has more bytes
                            commandSize2 +=
                                  commandInfo & 0x7f;
                            commandSize2 <<= 7;
                            commandInfo = mediaBufferSlice[sampleOffset];
                            if (commandInfo < 0)
                                commandInfo += 256;
                            sampleOffset++;
                            odsmSampleSize--;
                        }   //  end command has more bytes
                        commandSize2 += commandInfo;
                        if (commandSize2 < 0 || commandSize2 > odsmSampleSize)
                        {   //  invalid command size
                            System.out.println( "Invalid Odsm command, size="
                                  + commandSize2 );
                            commandSize2 = odsmSampleSize;
                        }   //  end invalid command size
                        if (commandSize2 > mediaBufferSlice.length - sampleOffset)
                            commandSize2 = mediaBufferSlice.length - sampleOffset;
                        if (commandSize2 < 0)
                            commandSize2 = 0;

                        switch (commandTag)
                        {   //  commandTag
                            case 0x01:
                                rc =
                                      parseObjectDescrUpdate( mediaBufferSlice,
                                      commandSize2, sampleOffset,
                                      odsmSample);
                                break;
                            case 0x02:
                                rc =
                                      parseObjectDescrRemove( mediaBufferSlice,
                                      commandSize2, sampleOffset,
                                      odsmSample);
                                break;
                            case 0x03:
                                rc =
                                      parseEsDescrUpdate( mediaBufferSlice,
                                      commandSize2, sampleOffset,
                                      odsmSample);
                                break;
                            case 0x04:
                                rc =
                                      parseEsDescrUpdate( mediaBufferSlice,
                                      commandSize2, sampleOffset,
                                      odsmSample);
                                break;
                            case 0x05:
                                rc =
                                      parseIpmpDescrUpdate( mediaBufferSlice,
                                      commandSize2, sampleOffset,
                                      odsmSample);
                                break;
                            case 0x06:
                                rc =
                                      parseIpmpDescrRemove( mediaBufferSlice,
                                      commandSize2, sampleOffset,
                                      odsmSample);
                                break;
                            default:
                                System.out.print( "Invalid Odsm command ("
                                      + commandTag );
                                System.out.println( "), " + "Size="
                                      + commandSize2);
                                rc = 1;
                        }   //  end commandTag
                        sampleOffset += commandSize2;
                        odsmSampleSize -= commandSize2;
                    }   //  end for each odsmCommand in the odsmSample
                    sampleIndex++;
                }   //  end for each odsmSample in the odsmTrack
            }   //  end if this chunk is not past the end of the data
            chunkIndex++;
        }   //  end for each chunkIndex (chunk)
        if (lineFile != null)
        {
            try
            {
                lineFile.close();
                lineFile = null;
            }
            catch (IOException ie)
            {
                System.out
                      .print( "IO exception [" + ie.getMessage() + "] " );
                System.out.println( "closing input media data file ["
                      + mediaFile.getName() + "]" );
                return (1);
            }
        }
        return (rc);
    } //  end describeOdsmTrack()



    private int describeSdsmTrack( TransferState chunkData, int trackIndex,
              int fourccIndex, int baseDataOffset, SceneNode validatorElement ) {
        int rc = 0;
        int chunkIndex;
        int sampleCount, sampleCount_per_Chunk, chunkRunCount;
        int cR, cRi, sampleIndex;
        chunkIndex = 0;
        double sampleTimes[] = null;
        ChunkRecord track = movie.chunkRecords[trackIndex];
        int trackID = track.meta.row;
        if (chunkData != null)
        {   //  file or buffer to decode
            String useXMLFile = baseFileName + "Bifs.xml";
            File mediaFile = chunkData.file;
            if ((chunkData.pending <= 8)
                  && (chunkData.offset <= 8)
                  || (chunkData.buffer == null)
                  && (mediaFile == null))
                return (rc);    //  empty track
            SceneNode sdsmTrack = nodeFactory.createElement("sdsm");
            validatorElement.appendChild( sdsmTrack );
            sdsmTrack.setAttribute("trackID", String.valueOf(trackID) );
            sdsmTrack.setAttribute("xmlFile", useXMLFile );
            SceneNode bifsConfigNode = altDescriptorFactory.createElement("bifsConfig");
            altDescriptorFactory.getFormat().appendChild( bifsConfigNode );
            //  saved stsd info from parsing movie data
            byte[] decInfo = null;
            int nodeIdBits = 0;
            int routeIdBits = 0;
            boolean commandStream = false;
            ObjectRecord decoder = track.index2.footer.center.sampleDescriptions.groups[0];
            int decInfoOffset1 = 0;
            if (decoder != null)
            {   //  get decoderSpecific info
                decInfoOffset1 = decoder.pivotB;
                decInfo = decoder.bytes;
                if (decInfo != null)
                    decInfo = extractDecoderSpecificInfo( decInfo,
                          decInfoOffset1 );
            }   //  end get decoderSpecific info
            if (decInfo != null)
            {   //  has a decoderSpecific info block
                if (fourccIndex == 2)
                {   //  BIFSv2Config layout
                    dependsOnFlag = true;
                    nodeIdBits = ((decInfo[0]) >> 1) & 0x1F;
                    routeIdBits = ((decInfo[0] & 0x01) << 4) +
                          ((decInfo[1] >> 4) & 0x0F);
                    if ((decInfo[2] & 0x40) != 0)
                        commandStream = true;
                    else
                        commandStream = false;
                }   //  end BIFSv2Config layout
                else
                {   //  BIFSConfig (version 1) layout
                    dependsOnFlag = false;
                    nodeIdBits = (decInfo[0] >> 3) & 0x1F;
                    routeIdBits = ((decInfo[0] & 0x07) << 2)
                          + ((decInfo[1] >> 6) & 0x03);
                    if ((decInfo[1] & 0x20) != 0)
                        commandStream = true;
                    else
                        commandStream = false;
                } //  end BIFSConfig (version 1) layout
                if (nodeIdBits < 1)
                    nodeIdBits = 1;
                if (routeIdBits < 1)
                    routeIdBits = 1;
            }
            bifsConfigNode.setAttribute( "nodeIdBits", String.valueOf( nodeIdBits ) );
            bifsConfigNode.setAttribute( "routeIdBits", String.valueOf( routeIdBits ) );
            bifsConfigNode.setAttribute( "commandStream", String.valueOf( commandStream ) );
            bifsConfigNode.setAttribute( "useBIFSv2Config", String.valueOf( dependsOnFlag ) );

            if (dependsOnFlag && decInfo != null)
            {   //  extra BIFSv2Config fields
                boolean use3DMeshCoding = false;
                boolean usePredictiveMFField = false;
                if( (decInfo[0] & 0x80) != 0){
                    use3DMeshCoding = true;
                }
                if( (decInfo[0] & 0x40) != 0){
                    usePredictiveMFField = true;
                }
                int protoIdBits = ((decInfo[1] & 0x0F) << 1) + ((decInfo[2] >> 7) & 0x01);
                bifsConfigNode.setAttribute( "use3DMeshCoding", String.valueOf(use3DMeshCoding));
                bifsConfigNode.setAttribute( "usePredictiveMFField", String.valueOf(usePredictiveMFField));
                bifsConfigNode.setAttribute( "protoIdBits", String.valueOf(protoIdBits));
            }
            FileInputStream mediaStream;
            BifsCommandDecoder bifsDecoder = new BifsCommandDecoder(altDescriptorFactory);
            try
            {   //  open input media data file
                mediaStream = new FileInputStream( mediaFile );
            }   //  open input media data file
            catch (IOException ie)
            {   //  Cannot open file
                System.out
                      .print( "IO exception [" + ie.getMessage() + "] " );
                System.out.print( "opening media data file ["
                      + mediaFile.getName() + "]" );
                return (1);
            }   //  end open input media data file
            long trackOffset = ((long)chunkData.status) + 8;
            long fileEnd = trackOffset + chunkData.size;
            long bytesReadFromFileOffset = 0;
            long mediaOffset = baseDataOffset + 8;   //  allow space for box header
            sampleCount = track.index2.footer.center.chunkOffsets.length;
            chunkRunCount = track.index2.footer.center.sampleToChunk.size;
            //  Set up to calculate sample times
            int sT = 0;
            int sTj = 0;
            int sTj_count = track.index2.footer.center.timeToSample.pairs[sTj].first;
            int sTj_delta = track.index2.footer.center.timeToSample.pairs[sTj].second;
            cRi = 0;
            cR = 0;
            sampleIndex = 0;
            sampleCount_per_Chunk = 0;
            while (chunkIndex < sampleCount)
            {   //  for each chunk
                int chunkOffset = track.index2.footer.center.chunkOffsets.values[chunkIndex]
                      - (int) mediaOffset;
                if (cR == chunkIndex)
                {   //  first chunk of a new chunk run
                    sampleCount_per_Chunk =
                          track.index2.footer.center.sampleToChunk.records[cRi].end;
                    cRi++;
                    if (cRi < chunkRunCount)
                        cR =
                              track.index2.footer.center.sampleToChunk.records[cRi].start - 1;
                    else
                        cR = sampleCount + 1;
                }   //  end first chunk of a new chunk run

                if (sampleCount_per_Chunk <= 0)
                    return (1);
                sampleTimes = new double[sampleCount_per_Chunk + 2];
                int sample;
                int chunkSize = 0;
                int sampleSize2 = track.index2.footer.center.sampleSizes.value;
                if (sampleSize2 < 1)
                {   //  variable sample size
                    for (sample = 0; sample < sampleCount_per_Chunk; sample++)
                        chunkSize +=
                              track.index2.footer.center.sampleSizes.values[sample
                                    + sampleIndex];
                }   //  end variable sample size
                else
                    chunkSize = sampleSize2 * sampleCount_per_Chunk;

                rc =
                      computeSampleTimes( track, sT, sTj, sTj_count,
                            sampleCount_per_Chunk, sampleTimes);
                //  advance the sample time past every sample in the chunk
                for (sample = sampleCount_per_Chunk; sample > 0; sample--)
                {
                    sT += sTj_delta;
                    sampleIndex++;
                    sTj_count--;
                    if (sTj_count < 1)
                    {
                        sTj++;
                        if (sTj < track.index2.footer.center.timeToSample.size)
                        {
                            sTj_count =
                                  track.index2.footer.center.timeToSample.pairs[sTj].first;
                            sTj_delta =
                                  track.index2.footer.center.timeToSample.pairs[sTj].second;
                        }
                    }   //
                }   //  end for each sample
                SceneNode chunkNode = nodeFactory.createElement("chunk");
                sdsmTrack.appendChild( chunkNode );
                chunkNode.setAttribute( "offset", String.valueOf( chunkOffset ));
                chunkNode.setAttribute( "size", String.valueOf( chunkSize ));
                int sampleOffset;
                if (chunkOffset < 0)
                    sampleOffset = 0;
                else
                    sampleOffset = chunkOffset;
                if (sampleOffset > (chunkData.pending - 8))
                {   //  chunk starts past the end of the data
                    sampleOffset = (chunkData.pending - 8);
                    chunkSize = 0;
                }   //
                else if ((sampleOffset + chunkSize) > (chunkData.pending - 8))
                    chunkSize = (chunkData.pending - 8) - sampleOffset;
                if ((altDescriptorFactory != null) && (chunkSize > 0))
                {
                    if (chunkData.buffer != null)
                    {   //  Buffer has entire media data
                        rc = bifsDecoder.decodeBuffer(chunkData.buffer,
                              sampleOffset, chunkSize, sampleTimes);
                    }
                    else
                    {
                        //  fetch individual track chunkData from disk
                        long fileOffset = sampleOffset + trackOffset;
                        if (chunkSize > (int) (fileEnd - bytesReadFromFileOffset))
                            chunkSize = (int) (fileEnd - bytesReadFromFileOffset);
                        long skipStuff = fileOffset - bytesReadFromFileOffset;
                        if (skipStuff > 0)
                        {
                            try
                            {
                                bytesReadFromFileOffset +=
                                      mediaStream.skip( skipStuff );
                            }
                            catch (IOException ie)
                            {
                                System.out.print( "IO exception ["
                                      + ie.getMessage() + "] " );
                                System.out
                                      .print( "reading media data file ["
                                            + mediaFile.getName() + "]" );
                                return (1);
                            }
                        }
                        if (chunkSize > 0)
                        {   //  read the chunk
                            byte[] bytesPerChunk = new byte[chunkSize];
                            long bytesRead;
                            try
                            {
                                bytesRead = mediaStream.read( bytesPerChunk,
                                      0, chunkSize);
                            }
                            catch (IOException ie)
                            {
                                System.out.print( "IO exception ["
                                      + ie.getMessage()
                                      + "] " );
                                System.out
                                      .print( "reading media data file ["
                                            + mediaFile.getName() + "]" );
                                return (1);
                            }
                            bytesReadFromFileOffset += bytesRead;
                            rc = bifsDecoder.decodeBuffer(bytesPerChunk, 0, chunkSize, sampleTimes);
                        }   //  end read the chunk
                        else
                            System.out
                                  .println( "Warning: chunk size is zero for chunk "
                                        + chunkIndex);
                    }   //  end Fetch individual track chunkData from disk
                }
                chunkIndex++;
            }   //  end for each chunk
            if (mediaStream != null)
            {
                try
                {   //  close input media data file
                    mediaStream.close();
                    mediaStream = null;
                }   //  end close input media data file
                catch (IOException ie2)
                {
                    System.out.print( "IO exception ["
                          + ie2.getMessage() + "] " );
                    System.out
                          .println( "closing input media data file ["
                                + mediaFile.getName() + "]" );
                    return (1);
                }
            }
        }   //  end file or buffer to decode
        return (rc);
    } //  describeSdsmTrack()



    private int describeSoundMediaHeader( CountRecord track,
      SceneNode validatorElement ) {
        int rc = 0;
        if ((track != null)
          && (track.getTime() > 12))
        {
            SceneNode smhd = nodeFactory.createElement("smhd");
            validatorElement.appendChild( smhd );
            int version = track.flags >> 24;
            if (version != 0)
                smhd.setAttribute("version", String.valueOf( version) );
            int flags = track.flags - (version << 24);
            if (flags != 0)
                smhd.setAttribute("flags", String.valueOf( flags));
            smhd.setAttribute("balance", String.valueOf( track.count));
        } //  end all okay
        return (rc);
    } //  describeSoundMediaHeader()

  // ---- from IsmaValidator.3.java ----
   private int writeAudioMedia(TransferState mdatBoxData, int trackIdex, int mediaType, int fileNumber, int mdatHeaderSize, SceneNode asfheader)
   {
      int errcode = 0;
      int i = 0;
      int keyFrameFlag = 0;
      int fyiFlag = 0;
      int decoderSpecInfoSize = 0;
      int j = 0;
      int k = 0;
      int m = 0;
      int trackID = 0;
      int mux = 0;
      int amux = 0;
      int numSyncSamples = 0;
      int syncMode = 0;

      ChunkRecord trackInfo = movie.chunkRecords[trackIdex];
      trackID = trackInfo.meta.row;

      // get offset of the first audio sample from the first chunk of audio
      int audioSampleOffset = trackInfo.index2.footer.center.chunkOffsets.values[0];
      mdatHeaderSize += 8;
      audioSampleOffset -= mdatHeaderSize;

      if (mdatBoxData == null || mdatBoxData.pending <= 8)
      {
         return errcode;
      }

      long mdatDataOffset = mdatBoxData.status + 8L;
      long mdatDataLength = mdatBoxData.size;
      long mdatEndOffset = mdatDataOffset + mdatDataLength;
      long mdatCurrentOffset = 0;
      byte fourCharCode1 = 0;
      byte fourCharCode2 = 0;
      byte fourCharCode3 = 0;
      byte fourCharCode4 = 0;
      int samplesPerChunk = 0;

      File dataFile = mdatBoxData.file;
      FileInputStream bis = null;
      FileOutputStream outFileStream = null;

      try
      {
         if (dataFile != null) bis = new FileInputStream(dataFile);

         // check if we have an open input stream
         if (bis != null)
         {
            // skip over the mdat offset
            if (mdatDataOffset > 0)
            {
               mdatCurrentOffset += bis.skip(mdatDataOffset);
            }

            // skip to the first audio sample
            if (audioSampleOffset > 0)
            {
               mdatCurrentOffset += bis.skip(audioSampleOffset);
            }
         }
      } catch (IOException ioe)
      {
         System.out.print("IO exception [" + ioe.getMessage() + "] ");
         System.out.print("reading media data file [" + dataFile.getName() + "]");
         errcode = 1;
         return errcode;
      }

      // get first 4 bytes from input file
      if (mdatBoxData.buffer != null)
      {
         fourCharCode1 = mdatBoxData.buffer[audioSampleOffset];
         fourCharCode2 = mdatBoxData.buffer[audioSampleOffset + 1];
         fourCharCode3 = mdatBoxData.buffer[audioSampleOffset + 2];
         fourCharCode4 = mdatBoxData.buffer[audioSampleOffset + 3];
      }
      else if (bis != null)
      {
         try
         {
            fourCharCode1 = (byte) bis.read();
            fourCharCode2 = (byte) bis.read();
            fourCharCode3 = (byte) bis.read();
            fourCharCode4 = (byte) bis.read();
         }
         catch (IOException ioe)
         {
            System.out.print("IO exception [" + ioe.getMessage() + "] ");
            System.out.print("reading media data file [" + dataFile.getName() + "]");
            errcode = 1;
            return errcode;
         }
      }

      // set default audio stream file extension
      String extName = ".soun";

      // set file extension based on media subtype
      if ((mediaType == 64) || (mediaType > 101) && (mediaType < 105))
      {
         extName = ".aac";
         fyiFlag = 1;
         // raw AAC (no ADTS syncword 0xFFF at the start) needs ADTS headers
         if ((fourCharCode1 == (byte) 0xFF) && ((fourCharCode2 & 0xF0) == 0xF0))
         {
            keyFrameFlag = 0;
         }
         else
         {
            keyFrameFlag = 1;
         }
      }
      else if ((mediaType == 105) || (mediaType == 107))
      {
         extName = ".mp3";
      }
      else if (mediaType == 193)
      {
         extName = ".723";
      }
      else if (mdatBoxData.pending > 12)
      {
         //check for wav file first four bytes: RIFF
         if ((fourCharCode1 == 0x52) && (fourCharCode2 == 0x49) && (fourCharCode3 == 0x46) && (fourCharCode4 == 0x46))
         {
            extName = ".wav";
         }
         else if ((mdatBoxData.pending > 23) && ((mdatBoxData.pending - 8) == (24 * ((mdatBoxData.pending - 8) / 24))))
         {
            extName = ".723";
         }
      }

      // close the input stream for now
      if (bis != null)
      {
         try
         {
            bis.close();
            bis = null;
         }
         catch (IOException ioe)
         {
            System.out.print("IO exception [" + ioe.getMessage() + "] ");
            System.out.print("reading media data file [" + dataFile.getName() + "]");
            errcode = 1;
            return errcode;
         }
      }

      String mediaFileName = baseFileName + "_" + fileNumber + extName;

      // open mediaFile element in XML document
      SceneNode mediaFile = nodeFactory.createElement("mediaFile");
      asfheader.appendChild(mediaFile);
      mediaFile.setAttribute("trackID", String.valueOf(trackID));
      mediaFile.setAttribute("name", mediaFileName);

      // if there is no audio data to write out, do not open an output file
      if (mdatBoxData.buffer != null || dataFile != null)
      {
         try
         {
            outFileStream = new FileOutputStream(outputDirectory + mediaFileName);
         }
         catch (IOException ioe)
         {
            System.out.print("File open exception [" + ioe.getMessage() + "] ");
            System.out.println("for output audio file [" + mediaFileName + "]");
            outFileStream = null;
            errcode = 1;
            return errcode;
         }

         try
         {
            if (dataFile != null) bis = new FileInputStream(dataFile);
         }
         catch (IOException ioe)
         {
            System.out.print("IO exception [" + ioe.getMessage() + "] ");
            System.out.print("opening media data file [" + dataFile.getName() + "]");
            errcode = 1;
            return errcode;
         }

         // current read position in the reopened input stream
         long curPos = 0L;
         int fcount = 0;
         int scount = 0;

         if ((trackInfo != null)
             && (trackInfo.index2 != null)
             && (trackInfo.index2.footer != null)
             && (trackInfo.index2.footer.center != null))
         {
            if (trackInfo.index2.footer.center.chunkOffsets != null)
            {
               fcount = trackInfo.index2.footer.center.chunkOffsets.length;
            }
            if (trackInfo.index2.footer.center.sampleToChunk != null)
            {
               scount = trackInfo.index2.footer.center.sampleToChunk.size;
            }
         }

         int stscIndex = 0;
         int firstChunkNumber = 0;
         int samplesInThisChunk = 0;
         int sampleNumber = 0;
         int dsi_idx = 0;
         int freqIndexMap = 0;
         int dsi_bit_offset = 0;

         byte[] adtsHdr = null;
         int generateCopyrightInfo = 1;

         // only produce ADTS headers if the audio bitstream is mp4a
         if (fyiFlag != 0)
         {
            //build adts headers for raw AAC bitstream
            adtsHdr = new byte[7];

            adtsHdr[0] = (byte) (0xFF);
            adtsHdr[1] = (byte) (0xF1);
            adtsHdr[2] = (byte) (0x02);
            adtsHdr[3] = (byte) (0x00);
            adtsHdr[4] = (byte) (0x00);
            adtsHdr[5] = (byte) (0x1F);
            adtsHdr[6] = (byte) (0xFC);

            GroupList stsdEntries = null;
            if ((trackInfo != null)
                && (trackInfo.index2 != null)
                && (trackInfo.index2.footer != null)
                && (trackInfo.index2.footer.center != null)
                && (trackInfo.index2.footer.center.sampleDescriptions != null))
            {
               stsdEntries = trackInfo.index2.footer.center.sampleDescriptions;
            }

            byte[] dsi_buf = null;
            if ((stsdEntries != null) && (stsdEntries.groups[0] != null))
            {
               dsi_buf = stsdEntries.groups[0].bytes;
            }

            if (dsi_buf != null)
            {
               BitBuffer dsi = new BitBuffer(dsi_buf);
               dsi.readBits(8); //get ES_descr tag
               int bval = dsi.readBits(8); //get tag_len
               int dsi_len = bval & 0x7F;
               while ((bval & 0x80) > 0)
               {
                  dsi_len <<= 7;
                  bval = dsi.readBits(8); //get tag_len
                  dsi_len += (bval & 0x7F);
               }

               //skip ES_ID
               dsi.readBits(8);
               dsi.readBits(8);

               // check the streamDependence, URL and OCR stream flags
               bval = dsi.readBits(8);
               if ((bval & 0x80) != 0)
               {   //advance 16 bits
                  dsi.readBits(8);
                  dsi.readBits(8);
               }
               else if ((bval & 0x40) != 0)
               {
                  //URL_flag : advance variable
                  int urll = dsi.readBits(8); //URLlen
                  for (int x = 0; x < urll; x++)
                  {
                     dsi.readBits(8);//URLstring
                  }
               }
               else if ((bval & 0x20) != 0)
               {//ocr_stream_flag; advance 16 bits
                  dsi.readBits(8);
                  dsi.readBits(8);
               }

               //get DecoderConfigDescrTag
               dsi.readBits(8);

               bval = dsi.readBits(8); //get tag_len
               dsi_len = bval & 0x7F;
               while ((bval & 0x80) > 0)
               {
                  dsi_len <<= 7;
                  bval = dsi.readBits(8); //get tag_len
                  dsi_len += (bval & 0x7F);
               }

               // objectTypeIndication
               int ba_smode = dsi.readBits(8);

               dsi.readBits(6); //streamType
               dsi.readBits(2); //upstream and reserved
               dsi.readBits(24); //bufferSizeDB
               dsi.readLongBits(32); //maxBitrate
               dsi.readLongBits(32); //avgBitrate

               // set the ID bit of the ADTS header from the objectTypeIndication
               if (ba_smode == 64)
               {
                  adtsHdr[1] = (byte) (adtsHdr[1] & 0xF7);
               }
               else
               {
                  adtsHdr[1] = (byte) (adtsHdr[1] | 0x08);
               }

               //get DecSpecificInfoTag
               if (dsi.readBits(8) == 5)
               {
                  bval = dsi.readBits(8); //get tag_len
                  dsi_len = bval & 0x7F;
                  while ((bval & 0x80) > 0)
                  {
                     dsi_len <<= 7;
                     bval = dsi.readBits(8); //get tag_len
                     dsi_len += (bval & 0x7F);
                  }

                  //decode audioObjectType (5 bits) into the ADTS profile
                  int profile = dsi.readBits(5);
                  if (profile == 1)
                  {
                     freqIndexMap = 0;
                  }
                  else if (profile == 2)
                  {
                     freqIndexMap = 1;
                  }
                  else if (profile == 3)
                  {
                     freqIndexMap = 2;
                  }

                  adtsHdr[2] += (byte) ((freqIndexMap & 0x3) << 6);

                  //samplingFrequencyIndex (4 bits); 0xF is followed by an explicit 24-bit frequency
                  int samplingFrequencyIndex = dsi.readBits(4);
                  if (samplingFrequencyIndex == 15)
                  {
                     dsi.readBits(24);
                  }

                  adtsHdr[2] += (byte) ((samplingFrequencyIndex & 0xF) << 2);

                  //channelConfiguration (4 bits)
                  int channelConfig = dsi.readBits(4);
                  adtsHdr[2] += (byte) ((channelConfig & 0x7) >> 2);
                  adtsHdr[3] += (byte) ((channelConfig & 0x3) << 6);

                  //frameLengthFlag, dependsOnCoreCoder, extensionFlag
                  dsi.readBits(3);

                  // channel configuration 0: copy the program config element into its own ADTS frame
                  if (channelConfig == 0 && generateCopyrightInfo != 0)
                  {
                     String copyrightNotice = "Copyright (C) XYZ 2001 (abc)";
                     // the element is copied from the descriptor buffer, so its size bounds the output
                     byte[] cccc = new byte[dsi_buf.length + copyrightNotice.length()];
                     BitBuffer als = new BitBuffer(cccc);

                     als.writeBits(5, 3); // program config element id

                     int elementTag = dsi.readBits(4);
                     int objectType = dsi.readBits(2);
                     int freqIndex = dsi.readBits(4);
                     als.writeBits(elementTag, 4);
                     als.writeBits(objectType, 2);
                     als.writeBits(freqIndex, 4);

                     int numFront = dsi.readBits(4);
                     int numSide = dsi.readBits(4);
                     int numBack = dsi.readBits(4);
                     int numLfe = dsi.readBits(2);
                     int numAssocData = dsi.readBits(3);
                     int numValidCc = dsi.readBits(4);
                     als.writeBits(numFront, 4);
                     als.writeBits(numSide, 4);
                     als.writeBits(numBack, 4);
                     als.writeBits(numLfe, 2);
                     als.writeBits(numAssocData, 3);
                     als.writeBits(numValidCc, 4);

                     boolean monoMixdown = dsi.readBit();
                     als.writeBit(monoMixdown);
                     if (monoMixdown)
                     {
                        als.writeBits(dsi.readBits(4), 4);
                     }
                     boolean stereoMixdown = dsi.readBit();
                     als.writeBit(stereoMixdown);
                     if (stereoMixdown)
                     {
                        als.writeBits(dsi.readBits(4), 4);
                     }
                     boolean matrixMixdown = dsi.readBit();
                     als.writeBit(matrixMixdown);
                     if (matrixMixdown)
                     {
                        als.writeBits(dsi.readBits(4), 4);
                        als.writeBit(dsi.readBit());
                     }

                     if (numFront > 0)
                     {
                        for (int x = 0; x < numFront; x++)
                        {
                           boolean isCpe = dsi.readBit();
                           int tagSelect = dsi.readBits(4);
                           als.writeBit(isCpe);
                           als.writeBits(tagSelect, 4);
                        }
                     }
                     if (numSide > 0)
                     {
                        for (int x = 0; x < numSide; x++)
                        {
                           boolean isCpe = dsi.readBit();
                           int tagSelect = dsi.readBits(4);
                           als.writeBit(isCpe);
                           als.writeBits(tagSelect, 4);
                        }
                     }
                     if (numBack > 0)
                     {
                        for (int x = 0; x < numBack; x++)
                        {
                           boolean isCpe = dsi.readBit();
                           int tagSelect = dsi.readBits(4);
                           als.writeBit(isCpe);
                           als.writeBits(tagSelect, 4);
                        }
                     }
                     if (numLfe > 0)
                     {
                        for (int x = 0; x < numLfe; x++)
                        {
                           als.writeBits(dsi.readBits(4), 4);
                        }
                     }
                     if (numAssocData > 0)
                     {
                        for (int x = 0; x < numAssocData; x++)
                        {
                           als.writeBits(dsi.readBits(4), 4);
                        }
                     }
                     if (numValidCc > 0)
                     {
                        for (int x = 0; x < numValidCc; x++)
                        {
                           boolean isCpe = dsi.readBit();
                           int tagSelect = dsi.readBits(4);
                           als.writeBit(isCpe);
                           als.writeBits(tagSelect, 4);
                        }
                     }

                     dsi.byteAlign();
                     als.byteAlign();

                     // keep the comment field, or put in the default notice if there is none
                     int commentLength = dsi.readBits(8);
                     if (commentLength > 0)
                     {
                        als.writeBits(commentLength, 8);
                        als.writeString(dsi.readString(commentLength));
                     }
                     else
                     {
                        als.writeBits(copyrightNotice.length(), 8);
                        als.writeString(copyrightNotice);
                     }

                     als.writeBits(7, 3); // end element id

                     int pceLength = als.getLength();
                     byte[] pce = new byte[pceLength];
                     als.rewind();
                     als.readBytes(pce, 0, pceLength);

                     // frame length includes the 7-byte ADTS header
                     int frameLength = pceLength + 7;
                     adtsHdr[3] += (byte) ((frameLength >> 11) & 0x3);
                     adtsHdr[4] += (byte) ((frameLength >> 3) & 0xFF);
                     adtsHdr[5] += (byte) ((frameLength << 5) & 0xE0);

                     try
                     {
                        outFileStream.write(adtsHdr);
                        outFileStream.write(pce);
                     }
                     catch (IOException ioe)
                     {
                        System.out.print("IO exception for output file [");
                        System.out.print(mediaFileName + "]: ");
                        System.out.println(ioe.getMessage());
                        errcode = 1;
                        return errcode;
                     }
                  }
               }
               else
               {
                  System.out.print("Warning: No decoder specific info for aac audio stream");
                  System.out.println(", trackID = " + trackID);
               }
            }
         }

         for (j = 0; j < fcount; j++)
         {
            // offset of chunk relative to the media data
            int chunkOffset = trackInfo.index2.footer.center.chunkOffsets.values[j];
            chunkOffset -= mdatHeaderSize;

            // when the next sampleToChunk entry is reached, take its samples per chunk
            if (j == firstChunkNumber)
            {
               samplesPerChunk = trackInfo.index2.footer.center.sampleToChunk.records[stscIndex].end;
               stscIndex++;

               //check if there is another entry after this one
               if (stscIndex < scount)
               {
                  firstChunkNumber = trackInfo.index2.footer.center.sampleToChunk.records[stscIndex].start - 1;
               }
               else
               {
                  firstChunkNumber = fcount;
               }
            }

            int fcnt = 0;
            int s_pos = chunkOffset;
            int samplesize;

            //get default sample size, if any
            int defaultSampleSize = trackInfo.index2.footer.center.sampleSizes.value;

            for (k = 0; k < samplesPerChunk; k++)
            {
               if (defaultSampleSize < 1)
               {
                  // if no default sample size use the sample table value
                  samplesize = trackInfo.index2.footer.center.sampleSizes.values[k + sampleNumber];
               }
               else
               {
                  // use default sample size
                  samplesize = defaultSampleSize;
               }

               fcnt += samplesize;

               if (keyFrameFlag != 0 && outFileStream != null && samplesize > 0)
               {
                  // frame length includes the 7-byte ADTS header
                  adtsHdr[3] = (byte) ((adtsHdr[3] & 0xFC) + (((samplesize + 7) >> 11) & 0x03));
                  adtsHdr[4] = (byte) (((samplesize + 7) >> 3) & 0xFF);
                  adtsHdr[5] = (byte) ((((samplesize + 7) << 5) & 0xE0) + 0x001F);
                  adtsHdr[6] = (byte) 0xFC;

                  try
                  {
                     outFileStream.write(adtsHdr);
                  }
                  catch (IOException ioe)
                  {
                     System.out.print("IO exception [" + ioe.getMessage() + "] ");
                     System.out.println("for output audio file [" + mediaFileName + "]");
                     errcode = 1;
                     return errcode;
                  }

                  byte[] buf = mdatBoxData.buffer;
                  long xfer_off = s_pos + mdatHeaderSize;

                  if (buf == null)
                  {
                     byte[] fbuf = new byte[samplesize];
                     if (bis == null)
                     {
                        System.out.println("Warning:  we have failed to open the input stream.");
                     }
                     try
                     {
                        if (xfer_off > curPos)
                        {
                           curPos += bis.skip(xfer_off - curPos);
                        }
                        if (samplesize > 0)
                        {
                           curPos += bis.read(fbuf, 0, samplesize);
                           outFileStream.write(fbuf, 0, samplesize);
                        }
                     }
                     catch (IOException ioe)
                     {
                        System.out.print("IO exception [" + ioe.getMessage() + "] ");
                        System.out.println("for output audio file [" + mediaFileName + "]");
                        errcode = 1;
                        return errcode;
                     }
                  }
                  else
                  {
                     try
                     {
                        outFileStream.write(mdatBoxData.buffer, s_pos, samplesize);
                     }
                     catch (IOException ioe)
                     {
                        System.out.print("IO exception [" + ioe.getMessage() + "] ");
                        System.out.println("for output audio file [" + mediaFileName + "]");
                        errcode = 1;
                        return errcode;
                     }
                  }
               }
               s_pos += samplesize;
            }   // end for..loop for samples

            // open chunk element
            SceneNode chunk = nodeFactory.createElement("chunk");
            mediaFile.appendChild(chunk);

            chunk.setAttribute("offset", String.valueOf(chunkOffset));
            chunk.setAttribute("size", String.valueOf(fcnt));

            //
            // write audio sample data
            //
            if (chunkOffset < 0)
            {
               chunkOffset = 0;
            }
            if (chunkOffset > mdatBoxData.pending - 8)
            {
               chunkOffset = mdatBoxData.pending - 8;
               fcnt = 0;
            }
            else if (chunkOffset + fcnt > mdatBoxData.pending - 8)
            {
               fcnt = mdatBoxData.pending - chunkOffset - 8;
            }
            if ((outFileStream != null) && (fcnt > 0) && (keyFrameFlag == 0))
            {
               if (mdatBoxData.buffer == null)
               {
                  long xfer_off = (long) chunkOffset + mdatDataOffset;

                  if (fcnt > (int) (mdatEndOffset - curPos))
                  {
                     fcnt = (int) (mdatEndOffset - curPos);
                  }

                  long skip_len = xfer_off - curPos;
                  if (skip_len > 0)
                  {
                     try
                     {
                        curPos += bis.skip(skip_len);
                     }
                     catch (IOException ioe)
                     {
                        System.out.print("IO exception [" + ioe.getMessage() + "] ");
                        System.out.print("reading media data file [" + dataFile.getName() + "]");
                        errcode = 1;
                        return errcode;
                     }
                  }
                  // copy the chunk through a buffer of at most 64k
                  int buffer_length = fcnt;
                  int max_buffer_size = 64 * 1024;
                  if (buffer_length > max_buffer_size)
                  {
                     buffer_length = max_buffer_size;
                  }

                  byte[] buf = new byte[buffer_length];
                  while (fcnt > 0)
                  {
                     try
                     {
                        // read buffer_length bytes from input mdat box data
                        curPos += bis.read(buf, 0, buffer_length);
                     }
                     catch (IOException ioe)
                     {
                        System.out.print("IO exception [" + ioe.getMessage() + "] ");
                        System.out.println("reading media data file [" + dataFile.getName() + "]");
                        errcode = 1;
                        return errcode;
                     }
                     try
                     {
                        outFileStream.write(buf, 0, buffer_length);
                     }
                     catch (IOException ioe)
                     {
                        System.out.print("IO exception [" + ioe.getMessage() + "] ");
                        System.out.println("for output file [" + mediaFileName + "]");
                        errcode = 1;
                        return errcode;
                     }
                     fcnt -= buffer_length;
                     if ((fcnt > 0) && (fcnt < buffer_length))
                     {
                        buffer_length = fcnt;
                        buf = new byte[buffer_length];
                     }
                  }
               }
               else
               {
                  try
                  {
                     outFileStream.write(mdatBoxData.buffer, chunkOffset, fcnt);
                  }
                  catch (IOException ioe)
                  {
                     System.out.print("IO exception [" + ioe.getMessage() + "] ");
                     System.out.println("for output audio file [" + mediaFileName + "]");
                     errcode = 1;
                     return errcode;
                  }
               }

            }
            // keep track of samples processed
            sampleNumber += samplesPerChunk;
         }

         // close the input stream
         if (bis != null)
         {
            try
            {
               bis.close();
               bis = null;
               return errcode;
            }
            catch (IOException ioe)
            {
               System.out.print("IO exception [" + ioe.getMessage() + "] ");
               System.out.println("closing input media data file [" + dataFile.getName() + "]");
               errcode = 1;
               return errcode;
            }
         }
         return errcode;
      }
      return errcode;
   }

   private int addSampleTable(SectionSet stbl, SceneNode trackNode)
   {
      int errcode = 0;
      if (stbl != null && stbl.getTime() > 12)
      {

         SceneNode stbl_node = nodeFactory.createElement("stbl");
         trackNode.appendChild(stbl_node);

         if (errcode == 0)
         {
            errcode = addSampleToChunk(stbl.sampleToChunk, stbl_node);
         }
         if (errcode == 0 && stbl.timeToSample.size > 0)
         {
            errcode = addTimeToSamples(stbl.timeToSample, stbl_node);
         }
         if (errcode == 0 && stbl.compositionOffsets.size > 0)
         {
            errcode = writeCompositionOffsets(stbl.compositionOffsets, stbl_node);
         }
         if (errcode == 0 && stbl.decodingTimes.size > 0)
         {
            errcode = writeDecodingTimes(stbl.decodingTimes, stbl_node);
         }
         if (errcode == 0)
         {
            errcode = addChunkOffsets(stbl.chunkOffsets, stbl_node);
         }
         if (errcode == 0)
         {
            errcode = addSampleSizes(stbl.sampleSizes, stbl_node);
         }
         if (errcode == 0)
         {
            errcode = addSampleDescriptions(stbl.sampleDescriptions, stbl_node);
         }
         if (errcode == 0)
         {
            errcode = addSyncSamples(stbl.syncSamples, stbl_node);
         }
      }
      return errcode;
   }

   private int addChunkOffsets(IndexArray stco, SceneNode stbl)
   {
      int errcode = 0;
      if (stco != null && stco.getTime() > 12)
      {
         SceneNode stco_node = nodeFactory.createElement("stco");
         stbl.appendChild(stco_node);

         int version = 0;
         int flags = 0;

         int vflags = stco.flags;
         version = vflags >> 24;
         if (version != 0)
            stco_node.setAttribute("version", String.valueOf(version));
         flags = vflags - (version << 24);
         if (flags != 0)
            stco_node.setAttribute("flags", String.valueOf(flags));

         int numChunkOffsets = 0;
         int numOffsets = 0;
         int i = 0;
         int j = 0;
         int offset = 0;
         int chunkIndex = 0;
         int tmpOffset = 0;
         TransferState mdatBoxData = null;
         // get number of chunk offset entries
         numOffsets = stco.length;

         // get number of mdat boxes
         numChunkOffsets = movie.chunkCount;

         for (i = 0; i < numOffsets; i++)
         {
            offset = stco.getValue(i);

            // find the mdat box that holds this offset
            chunkIndex = 0;

            for (j = 0; j < numChunkOffsets; j++)
            {
               mdatBoxData = movie.transferStates[j];
               tmpOffset = mdatBoxData.status;
               if (offset < (tmpOffset + mdatBoxData.pending))
               {
                  chunkIndex = j;
                  break;
               }
            }

            // account for the size of the mdat box header
            tmpOffset += 8;

            SceneNode chunkOffset1 = nodeFactory.createElement("chunkOffset");
            stco_node.appendChild(chunkOffset1);
            chunkOffset1.setAttribute("offset", String.valueOf(offset));
            chunkOffset1.setAttribute("mdatId", String.valueOf(chunkIndex));
            chunkOffset1.setAttribute("mdatOffset", String.valueOf(offset - tmpOffset));
         }
      }
      return errcode;
   }

   private int addSampleToChunk(RecordList stsc, SceneNode stbl)
   {

      int errcode = 0;
      if (stsc != null && stsc.getTime() > 12)
      {
         SceneNode stsc_node = nodeFactory.createElement("stsc");

         stbl.appendChild(stsc_node);
         int version = 0;
         int flags = 0;

         int vflags = stsc.flags;
         version = vflags >> 24;
         if (version != 0)
            stsc_node.setAttribute("version", String.valueOf(version));
         flags = vflags - (version << 24);
         if (flags != 0)
            stsc_node.setAttribute("flags", String.valueOf(flags));

         int i = 0;
         Triple rec = null;

         int numEntries = stsc.size;
         for (i = 0; i < numEntries; i++)
         {
            rec = stsc.getRecord(i);

            SceneNode stscEntry = nodeFactory.createElement("sampleToChunk");
            stsc_node.appendChild(stscEntry);
            stscEntry.setAttribute("firstChunk", String.valueOf(rec.start));
            stscEntry.setAttribute("numSamples", String.valueOf(rec.end));
            stscEntry.setAttribute("sampleDesc", String.valueOf(rec.step));

         }
      }
      return errcode;
   }

  // ---- from IsmaValidator.4.java ----
/*
 * Turns a parsed MP4 or QuickTime file into a tree of SceneNode nodes and writes each video
 * track's media to a separate output file. convertFile is the entry point: it stores the node
 * factories in fields, parses the source into the shared movie field with Mp4Parser, and then
 * walks every media data box. Each track whose first chunk offset falls inside a box is handed to
 * a writer chosen by its stream kind or handler type; writeVideoTrack is one such writer.
 * writeVideoTrack reads the movie, nodeFactory, baseFileName and outputDirectory fields, so it
 * depends on convertFile having filled movie and nodeFactory first. writeVideoMediaHeader turns a
 * video media header into a vmhd element. Failures are printed to standard output and reported as
 * a return value of 1.
 */
    /**
     * Writes one video track's chunks to their own file and adds a mediaFile element with one
     * chunk child per chunk. It first reads four bytes at the track's first chunk to pick a file
     * suffix. For .m4v output it may then write a decoder configuration, and finally copies each
     * chunk either from in-memory box data or from the source file. Returns 0 on success or when
     * the box has no payload, and 1 after printing an I/O error.
     */
    private int writeVideoTrack( // Write video media track......................................
        TransferState mdata,                  // MediaData data.................................................
        int track,                           // Track index....................................................
        int codingName,                      // Object type indication........................................
        int videoCount,                      // Number of video tracks found so far............................
        int mdatStart,                       // MediaData start offset.........................................
        SceneNode parent)               // Parent element.................................................
    {
        int i, j, k, n, len, header, trailer, VOLStartCode;
        int returnCode = 0;
        int numberSamples, nextEntry, entryCount, samplesPerChunk,
            startSample, sampleOffset, sampleSize, firstChunk, fixedSize;
        // The four bytes stay 0 when the first chunk lies outside the in-memory data. No signature
        // test then matches, so codingName 32 yields .m4v and other coding names keep .vide.
        byte value1 = 0, value2 = 0, value3 = 0, value4 = 0;
        int totalOffset;
        int byteCount, trackID;
        String suffix, fourCC;

        ChunkRecord ts2 = null;
        GroupList sd = null;
        SceneNode element, chunkElement;
        File mediaFile;
        FileInputStream inStream = null;
        FileOutputStream outStream;
        String fileName;
        byte[] buffer;
        long mdatOffset, mdatEnd, position, skipSize, loc;

        // The track record comes from movie.chunks at the given index, and its trackID is copied
        // onto the mediaFile element.
        ts2 = movie.chunkRecords[track];
        trackID = ts2.meta.row;

        // Determine the file type.................................................................
        totalOffset = ts2.index2.footer.center.chunkOffsets.values[0];
        // Chunk offsets are absolute file positions, while the payload starts after the 8-byte box
        // header. Subtracting mdatStart plus 8 turns an offset into a payload index: a box at 1000
        // and a first chunk at 1016 give index 8. mdatStart keeps this adjustment for the chunk
        // loop below.
        mdatStart += 8;
        totalOffset -= mdatStart;

        // A box of 8 bytes or less has no payload, so no element or file is created and the method
        // returns 0.
        if (mdata != null && mdata.size > 8) {
            suffix = ".vide";
            if (mdata.buffer != null) {
                // The bounds check guarantees that all four reads fall inside the array; otherwise
                // the bytes stay 0.
                if (totalOffset >= 0 && totalOffset + 3 < mdata.buffer.length) {
                    value1 = mdata.buffer[totalOffset++];
                    value2 = mdata.buffer[totalOffset++];
                    value3 = mdata.buffer[totalOffset++];
                    value4 = mdata.buffer[totalOffset];
                }
            }
            else {
                // Without in-memory data, the bytes are read from the source file at the box
                // offset, plus the 8-byte header, plus the payload index.
                mediaFile = mdata.file;
                loc = mdata.offset;
                loc += 8;
                try {
                    inStream = new FileInputStream(mediaFile);
                    if (inStream != null) {
                        if (loc > 0) {
                            inStream.skip(loc);
                            inStream.skip(totalOffset);
                        }
                        // read returns -1 at end of stream, which casts to byte -1 and matches
                        // none of the signatures below.
                        value1 = (byte) inStream.read();
                        value2 = (byte) inStream.read();
                        value3 = (byte) inStream.read();
                        value4 = (byte) inStream.read();
                        inStream.close();
                        inStream = null;
                    }
                }
                catch (IOException e2) {
                    System.out.print("IO exception [" + e2.getMessage() + "] ");
                    System.out.print("reading media data file [" + mediaFile.getName() + "]");
                    return 1;
                }
            }
            // codingName 32 always ends as .263 or .m4v, 108 as .jpg and 109 as .png. Any other
            // value falls back to testing the sniffed bytes.
            if (codingName == 32) {
                // With codingName 32, only the bytes 00 00 80 02 give .263; every other pattern is
                // treated as .m4v.
                if (value1 == 0 && value2 == 0 && (value3&0xFF) == 128 && value4 == 2) {
                    suffix = ".263";
                }
                else {
                    suffix = ".m4v";
                }
            }
            else if (codingName == 108) {
                suffix = ".jpg";
            }
            else if (codingName == 109) {
                suffix = ".png";
            }
            else if (mdata.size > 12) {
                // Bytes are masked with 0xFF because Java bytes are signed: the byte 0xFF reads as
                // -1 and would never equal 255 unmasked.
                if ((value1&0xFF) == 255 && (value2&0xFF) == 216 && (value3&0xFF) == 255 && (value4&0xFF) == 224) {
                    suffix = ".jpg";
                }
                else if (value2 == 0x50 && value3 == 0x4e && value4 == 0x47) {
                    suffix = ".png";
                }
                else if (value1 == 0x47 && value2 == 0x49 && value3 == 0x46 && value4 == 0x38) {
                    suffix = ".gif";
                }
                else if (value1 == 0 && value2 == 0 && (value3&0xFF) == 128 && value4 == 2) {
                    suffix = ".263";
                }
                else if (value1 == 0 && value2 == 0 && value3 == 1 && (value4&0xFF) == 0xB6) {
                    suffix = ".m4v";
                }
                else if (value1 == 0 && value2 == 0 && value3 == 1 && (value4&0xFF) == 0xB3) {
                    suffix = ".m4v";
                }
            }
            fileName = baseFileName + "_" + videoCount + suffix;
            mediaFile = mdata.file;

            // Create mediaFile element................................................................
            element = nodeFactory.getObject("mediaFile");
            parent.appendChild(element);
            element.setAttribute("trackID", String.valueOf(trackID));
            element.setAttribute("name", fileName);

            // The mediaFile element is created in every case, but output is written only when the
            // payload is in memory or a source file is known.
            if (mdata.buffer != null || mediaFile != null) {
                try {
                    // The output path is outputDirectory and fileName joined as plain strings; an
                    // open failure returns 1 before anything is written.
                    outStream = new FileOutputStream(outputDirectory + fileName);
                }
                catch (IOException e2) {
                    System.out.print("File open exception [" + e2.getMessage() + "] ");
                    System.out.println("for output video file [" + fileName + "]");
                    return 1;
                }
                try {
                    // Opened whenever a source file is known, even when mdata.buffer is set; the
                    // stream is consumed only in the file-backed copy branch below.
                    if (mediaFile != null) inStream = new FileInputStream(mediaFile);
                }
                catch (IOException e2) {
                    System.out.print("IO exception [" + e2.getMessage() + "] ");
                    System.out.print("opening media data file [" + mediaFile.getName() + "]");
                    return 1;
                }
                // mdatOffset is the absolute file position of the first payload byte, and mdatEnd
                // adds mdata.length to it. position counts how far inStream has moved from the
                // start of the file, and copies only ever move it forward.
                mdatOffset = mdata.offset + 8L;
                mdatEnd = mdatOffset + mdata.size;
                position = 0;

                // Write the decoder configuration, wrapped in visual object sequence start and
                // end codes, ahead of the media data.
                if (suffix.equals(".m4v")) {
                    // The sample description is taken only when the whole chain is non-null.
                    // Otherwise sd stays null and no configuration is written ahead of the chunks.
                    if (ts2 != null && ts2.index2 != null && ts2.index2.footer != null && ts2.index2.footer.center != null &&
                        ts2.index2.footer.center.sampleDescriptions != null) {
                        sd = ts2.index2.footer.center.sampleDescriptions;
                    }
                    buffer = null;
                    if (sd != null && sd.groups[0] != null) {
                        // decoderInfo holds the raw descriptor bytes of the first sample entry.
                        // Both branches below take the configuration from it.
                        buffer = sd.groups[0].bytes;
                    }
                    // fourCC stays empty when there is no sample entry. That routes to the
                    // descriptor branch, where a null buffer writes nothing.
                    fourCC = "";
                    if (sd == null || sd.groups[0] == null || sd.groups[0].header == null) {
                    }
                    else {
                        CharQuad sei = sd.groups[0].header;
                        fourCC += sei.chars[0];
                        fourCC += sei.chars[1];
                        fourCC += sei.chars[2];
                        fourCC += sei.chars[3];
                    }

                    // For MPG4 entries the output starts with fixed start codes, then the decoder
                    // info without its first four bytes, then the sequence end code.
                    if (fourCC.equals("MPG4")) {
                        try {
                            // Visual object sequence, visual object and video object start codes..
                            outStream.write(0);
                            outStream.write(0);
                            outStream.write(1);
                            outStream.write(0xb0);
                            outStream.write(1);
                            outStream.write(0);
                            outStream.write(0);
                            outStream.write(1);
                            outStream.write(0xb5);
                            outStream.write(9);
                            outStream.write(0);
                            outStream.write(0);
                            outStream.write(1);
                            outStream.write(1);
                        }
                        catch (IOException e2) {
                            System.out.print("IO exception for output file [");
                            System.out.print(fileName + "]: ");
                            System.out.println(e2.getMessage());
                            return 1;
                        }
                        // The first four bytes of decoderInfo are dropped. A buffer of exactly
                        // four bytes adds nothing between the start and end codes.
                        if (buffer != null && buffer.length >= 4) {
                            try {
                                outStream.write(buffer, 4, buffer.length - 4);
                            }
                            catch (IOException e2) {
                                System.out.print("IO exception for output file [");
                                System.out.print(fileName + "]: ");
                                System.out.println(e2.getMessage());
                                return 1;
                            }
                        }
                        try {
                            // Visual object sequence end code....................................
                            outStream.write(0);
                            outStream.write(0);
                            outStream.write(1);
                            outStream.write(0xb1);
                        }
                        catch (IOException e2) {
                            System.out.print("IO exception for output file [");
                            System.out.print(fileName + "]: ");
                            System.out.println(e2.getMessage());
                            return 1;
                        }
                    }
                    // Otherwise take the VOL header from the decoder specific info...............
                    else {
                        // Walks the descriptor bytes by hand to reach the embedded VOL header, so
                        // that only the VOL bytes plus any missing sequence start and end codes
                        // are written.
                        if (buffer != null && buffer.length > 0) {
                            // Extract VOL from elementary stream descriptor......................
                            i = 0;
                            len = buffer[i];
                            n = 1;
                            // Length bytes with the top bit set read as negative, so the loop
                            // counts them. n ends as one plus the number of such bytes.
                            while (i + n < buffer.length && buffer[i + n] < 0) { // Skip the descriptor length bytes.......
                              n++;
                            }
                            // Example: for bytes 03 19 00 01 00, the length byte 0x19 is positive,
                            // n stays 1 and i becomes 4. That is the byte after the tag, the
                            // length byte and two more bytes.
                            i += n + 3;
                            header = (i < buffer.length) ? buffer[i] : 0;
                            // The flags byte decides how much more to skip. With none of the top
                            // three bits set, only the flags byte itself is skipped. Otherwise the
                            // first set bit, tested in the order 0x80, 0x40, 0x20, picks the case.
                            if ((header & 0xE0) == 0) {
                                i++;
                            }
                            else if ((header & 0x80) != 0) {
                                i++;
                                i += 2;
                            }
                            else if ((header & 0x40) != 0) {
                                len = buffer[i];
                                i++;
                                i += len;
                            }
                            else if ((header & 0x20) != 0) {
                                i++;
                                i += 2;
                            }
                            else {
                                i++;
                            }
                            // j and len start at -1, so the write below is skipped whenever the
                            // descriptor cannot be followed to its end.
                            j = -1;
                            len = -1;
                            // From the next descriptor's tag at i, j skips its length bytes and 13
                            // more bytes to land on a nested tag. That tag's length follows, and j
                            // ends on the first VOL byte. Example: tag at 10 with one length byte
                            // gives j = 25; if byte 26 is 0x0E, len is 14 and the VOL starts at
                            // 27.
                            if (i >= 0 && i < buffer.length) {
                                len = buffer[i];
                                n = 1;
                                while (i + n < buffer.length && buffer[i + n] < 0) { // Skip the descriptor length bytes.......
                                  n++;
                                }
                                j = i + n + 14;
                                if (j < buffer.length) {
                                    len = buffer[j];
                                    n = 1;
                                    while (j + n < buffer.length && buffer[j + n] < 0) {
                                      n++;
                                    }
                                    if (j + n < buffer.length) {
                                        len = buffer[j + n]; // Length of the VOL header.......................
                                        j = j + n + 1;       // Start of the VOL header........................
                                    }
                                    else {
                                        len = -1;
                                    }
                                }
                            }
                            // Writing needs the first four bytes from j and all len bytes inside
                            // the buffer; otherwise nothing is written ahead of the chunks.
                            if (j >= 0 && len >= 0 && j + 4 <= buffer.length && j + len <= buffer.length) {
                                k = j;
                                // The first four VOL bytes are compared with 0x1B0, so that a
                                // sequence header already in the VOL is not written twice.
                                VOLStartCode = ((buffer[k++]&0xFF) << 24) +
                                    ((buffer[k++]&0xFF) << 16) +
                                    ((buffer[k++]&0xFF) << 8) +
                                    (buffer[k++]&0xFF);
                                header = 1;
                                if (VOLStartCode == 0x1B0) {
                                    header = 0; // VOS header is already present....................
                                }
                                k = j + len - 4; // k points to last four bytes of the VOL header......
                                VOLStartCode = ((buffer[k++]&0xFF) << 24) +
                                    ((buffer[k++]&0xFF) << 16) +
                                    ((buffer[k++]&0xFF) << 8) +
                                    (buffer[k++]&0xFF);
                                trailer = 1;
                                if (VOLStartCode == 0x1B1) {
                                  trailer = 0; // VOS trailer is already present...................
                                }
                                // Output order: the start codes when they are absent, then len VOL
                                // bytes from j, then the end code when it is absent.
                                try {
                                  if (header != 0) {
                                    outStream.write(0);
                                    outStream.write(0);
                                    outStream.write(1);
                                    outStream.write(0xb0);
                                    outStream.write(1);
                                    outStream.write(0);
                                    outStream.write(0);
                                    outStream.write(1);
                                    outStream.write(0xb5);
                                    outStream.write(9);
                                  }
                                  // Write the VOL header..............................................
                                  outStream.write(buffer, j, len);
                                  if (trailer != 0) {
                                    outStream.write(0);
                                    outStream.write(0);
                                    outStream.write(1);
                                    outStream.write(0xb1);
                                  }
                                }
                                catch (IOException e2) {
                                  System.out.print("IO exception for output file [");
                                  System.out.print(fileName + "]: ");
                                  System.out.println(e2.getMessage());
                                  return 1;
                                }
                            }
                        }
                    }
                }
                // numberSamples is the smaller of the chunk offset entry count and its array
                // length. byteCount applies the same clamp to the sample-to-chunk entries.
                numberSamples = Math.min(ts2.index2.footer.center.chunkOffsets.length,
                    ts2.index2.footer.center.chunkOffsets.values.length);
                byteCount = Math.min(ts2.index2.footer.center.sampleToChunk.size,
                    ts2.index2.footer.center.sampleToChunk.records.length);
                // With no sample-to-chunk entries no chunk size can be found, so no chunks are
                // visited and the file holds only any configuration written above.
                if (byteCount < 1) {
                    numberSamples = 0;
                }
                entryCount = 0;
                nextEntry = 0;
                samplesPerChunk = 0;
                startSample = 0;
                // Table chunk numbers are taken relative to the first entry's firstChunk, which
                // makes them comparable to the zero-based loop index j.
                firstChunk = (byteCount > 0) ? ts2.index2.footer.center.sampleToChunk.records[0].start : 0;
                // Each pass handles one chunk. When j reaches nextEntry, samplesPerChunk switches
                // to the next table entry. Example: entries with firstChunk 1 and 4 use entry 0
                // for j 0 to 2 and entry 1 from j 3 on, after which nextEntry becomes
                // numberSamples.
                for (j = 0; j < numberSamples; j++) {
                    // Chunk offsets become payload indexes through the header-adjusted mdatStart.
                    sampleOffset = ts2.index2.footer.center.chunkOffsets.values[j] - mdatStart;
                    if (j == nextEntry) {
                        samplesPerChunk = ts2.index2.footer.center.sampleToChunk.records[entryCount].end;
                        entryCount++;
                        if (entryCount < byteCount) {
                          nextEntry = ts2.index2.footer.center.sampleToChunk.records[entryCount].start - firstChunk;
                        }
                        else {
                          nextEntry = numberSamples;
                        }
                    }
                    // A chunk's size is the sum of samplesPerChunk sizes starting at startSample,
                    // or the fixed size times the count when the table gives a constant size of at
                    // least 1. Example: sizes 10, 20, 30, 40 with startSample 1 and two samples
                    // per chunk give 50.
                    sampleSize = 0;
                    fixedSize = ts2.index2.footer.center.sampleSizes.value;
                    if (fixedSize < 1) {
                        // Indexes past the end of the sizes array are left out of the sum instead
                        // of being read.
                        for (k = 0; k < samplesPerChunk && k + startSample >= 0 &&
                                 k + startSample < ts2.index2.footer.center.sampleSizes.values.length; k++) {
                            sampleSize += ts2.index2.footer.center.sampleSizes.values[k + startSample];
                        }
                    }
                    else {
                        sampleSize = fixedSize * samplesPerChunk;
                    }

                    // Create Chunk element..................................................................
                    chunkElement = nodeFactory.getObject("chunk");
                    element.appendChild(chunkElement);
                    chunkElement.setAttribute("offset", String.valueOf(sampleOffset));
                    chunkElement.setAttribute("size", String.valueOf(sampleSize));

                    // Copy the chunk to the output video file...............................................
                    if (sampleOffset < 0) {
                        sampleOffset = 0;
                    }
                    if (sampleOffset > mdata.size - 8) {
                        sampleOffset = mdata.size - 8;
                        sampleSize = 0;
                    }
                    else if (sampleOffset + sampleSize > mdata.size - 8) {
                        sampleSize = mdata.size - sampleOffset - 8;
                    }
                    // Chunks of size 0 are not copied, but they still advance startSample below.
                    if (outStream != null && sampleSize > 0) {
                      if (mdata.buffer != null) {
                          try {
                            outStream.write(mdata.buffer, sampleOffset, sampleSize);
                          }
                          catch (IOException e2) {
                            System.out.print("IO exception [" + e2.getMessage() + "] ");
                            System.out.println("for output video file [" + fileName + "]");
                            return 1;
                          }
                        }
                        else {
                          // File-backed copy: loc is the chunk's absolute file position. The
                          // stream is reached by skipping forward from position, and the size is
                          // also limited to the bytes left before mdatEnd.
                          loc = sampleOffset + mdatOffset;
                          if (sampleSize > (int) (mdatEnd - position)) {
                            sampleSize = (int) (mdatEnd - position);
                          }
                          // A skip is made only when loc lies ahead of position; a zero or
                          // negative skipSize reads from the current position.
                          skipSize = loc - position;
                          if (skipSize > 0) {
                            try {
                              position += inStream.skip(skipSize);
                            }
                            catch (IOException e2) {
                              System.out.print("IO exception [" + e2.getMessage() + "] ");
                              System.out.print("reading media data file [" + mediaFile.getName() + "]");
                              return 1;
                            }
                          }
                          // Copies in blocks of at most 65536 bytes, and the last block shrinks to
                          // what remains. Example: 150000 bytes are copied as 65536, 65536 and
                          // 18928.
                          n = sampleSize;
                          if (n > 65536) {
                            n = 65536;
                          }
                          buffer = new byte[n];
                          while (sampleSize > 0) {
                            try {
                              position += inStream.read(buffer, 0, n);
                            }
                            catch (IOException e2) {
                              System.out.print("IO exception [" + e2.getMessage() + "] ");
                              System.out.println("reading media data file [" + mediaFile.getName() + "]");
                              return 1;
                            }
                            try {
                              outStream.write(buffer, 0, n);
                            }
                            catch (IOException e2) {
                              System.out.print("IO exception [" + e2.getMessage() + "] ");
                              System.out.println("for output video file [" + fileName + "]");
                              return 1;
                            }
                            sampleSize -= n;
                            if (sampleSize > 0 && sampleSize < n) {
                              n = sampleSize;
                              buffer = new byte[n];
                            }
                          }
                        }
                    }
                    // startSample moves on by this chunk's sample count, so the next chunk sums
                    // the sizes that follow.
                    startSample += samplesPerChunk;
                }
                // Both streams are closed after the last chunk; a failure to close either one
                // still returns 1.
                if (outStream != null) {
                  try {
                    outStream.close();
                  }
                  catch (IOException e2) {
                    System.out.print("IO exception [" + e2.getMessage() + "] ");
                    System.out.println("closing output video file [" + fileName + "]");
                    return 1;
                  }
                }
                if (inStream != null) {
                  try {
                    inStream.close();
                  }
                  catch (IOException e2) {
                    System.out.print("IO exception [" + e2.getMessage() + "] ");
                    System.out.println("closing input media data file [" + mediaFile.getName() + "]");
                    return 1;
                  }
                }
            }
        }
        // returnCode is never changed from 0, so reaching this line always reports success.
        return returnCode;
    }

    /**
    * Method to write video track media header and its contents, if any.
    */
    private int writeVideoMediaHeader(
        MetricsRecord mh,                   // Video media header box.........................................
        SceneNode parent)               // Parent element.................................................
    {
        // userCount receives the version taken from the top byte of the flags value.
        int returnCode = 0, userCount = 0;
        SceneNode element;
        int value1 = 0;

        // A missing header, or one whose payload is 12 bytes or less, adds no element and still
        // returns 0.
        if (mh == null || mh.getTime() <= 12) {
        }
        else {
            // Create vmhd element.................................................................
            element = nodeFactory.getObject("vmhd");
            parent.appendChild(element);
            // flags holds the version in its top eight bits and the flag bits below them. Example:
            // 0x01000001 gives version 1 and flags 1.
            value1 = mh.flags;
            userCount = value1 >> 24;
            // Version 0 and flags value 1 are not written, so only values that differ from these
            // appear as attributes.
            if (userCount != 0) {
                element.setAttribute("version", String.valueOf(userCount));
            }
            // Subtracting the shifted version leaves only the low 24 flag bits.
            value1 -= (userCount << 24);
            if (value1 != 1) {
                element.setAttribute("flags", String.valueOf(value1));
            }
            // transferMode is written even when zero.
            element.setAttribute("transferMode", String.valueOf(mh.width));

            // Add opColor attributes for each non-zero color.....................................
            if (mh.height != 0) {
                element.setAttribute("opColorRed", String.valueOf(mh.height));
            }
            if (mh.depth != 0) {
                element.setAttribute("opColorGreen", String.valueOf(mh.depth));
            }
            if (mh.pitch != 0) {
                element.setAttribute("opColorBlue", String.valueOf(mh.pitch));
            }
        }
        return returnCode;
    }

    // Method to read an entire Mpeg4 binary file into a movie data structure................
    public int convertFile(
        String sourceName,                 // Source Mp4/QT file name.......................................
        DomDocument aNodeFactory,          // Node factory..................................................
        DomDocument anAltDescriptorFactory)// Second node factory...........................................
    {
        int ii, jj, kk, temp, status;
        int errorCode = 0, j, k, n, codingName;
        int mdatStart, mdatEndOffset;
        int length, value, mediaKind, videoCount, mjsmCount;
        int audioCount, hintCount, defaultCount;
        byte[] buffer;
        String fourCC;

        File sourceFile;
        CharQuad sampleEntry;
        GroupList description2;
        TransferState mediaData;
        ChunkRecord track;
        SceneNode parent, element;

        // Returns 1 for a source shorter than 8 bytes. Otherwise it returns the result of the last
        // header, track or user data step that ran.
        System.out.println("Reading mpeg4 binary file [" + sourceName + "]");
        // Both factories are stored in fields before anything is built, because the writer methods
        // create their elements through nodeFactory.
        nodeFactory = aNodeFactory;
        altDescriptorFactory = anAltDescriptorFactory;
        parent = nodeFactory.getFormat();
        if (sourceName.toLowerCase().endsWith(".mov")) {
            verbose = true;
        }
        sourceFile = new File(sourceName);
        // The cast keeps only the low 32 bits of the length. A missing file has length 0 and fails
        // the size check.
        int size = (int) sourceFile.length();
        if (size < 8) {
            System.out.println();
            System.out.println("Size of MP4/QT file (" + size + ") is not valid");
            System.out.println("Goodbye!");
            return 1;
        }

        // Set up the movie structure.............................................................
        movie = new TrackTable(bufferSize);
        movie.index = 0;
        movie.size = size;
        movie.entryCount = 0;
        movie.currentIndex = 0;
        movie.chunkCount = 0;
        movie.transferStateCount = 0;
        movie.enabled = false;

        // Parse the entire MP4/QT File...........................................................
        Mp4Parser parser = new Mp4Parser(true, false);
        // parseFile fills movie. movie.enabled then chooses the output: when true, only the header
        // description is added at the start and the moov element is skipped.
        parser.parseFile(sourceFile, movie);
        if (movie.enabled) {
            errorCode = describeMovieHeader(movie.level1Table, parent);
        }
        // Create ftyp element with the major, minor and compatible brands........................
        if (movie.scale > 0) {
            element = nodeFactory.getObject("ftyp");
            parent.appendChild(element);
            element.setAttribute("size", String.valueOf(movie.scale));
            element.setAttribute("major_brand", movie.name);
            element.setAttribute("minor_version", String.valueOf(movie.type));

            // Add compatible_brand elements for each minor brand...............................
            n = movie.stringCount;
            for (j = 0; j < n; j++) {
                SceneNode sub = nodeFactory.getObject("compatible_brand");
                element.appendChild(sub);
                sub.setAttribute("brand", String.valueOf(movie.getString(j)));
            }
        }

        // Create mdat element and media data file...............................................
        videoCount = 0; audioCount = 0; mjsmCount = 0; hintCount = 0; defaultCount = 0;
        // Each media data box gets an mdat element whose size excludes the 8-byte header. If
        // describeMovieHeader returned non-zero, errorCode is never reset and every box is
        // skipped.
        for (kk = 0; kk < movie.chunkCount; kk++) {
            if (errorCode == 0) {
                mediaData = movie.transferStates[kk];
                mdatStart = (int) mediaData.offset;
                mdatEndOffset = mdatStart + mediaData.size;

                // Create mdat element.........................................................
                element = nodeFactory.getObject("mdat");
                parent.appendChild(element);
                element.setAttribute("mdatId", String.valueOf(kk));
                element.setAttribute("size", String.valueOf(mediaData.size - 8));

                // Determine which tracks contain these media data..............................
                ii = 0;
                // A track belongs to this box when its first chunk offset is positive and lies
                // within the box start and start plus size. Example: a box at 1000 of size 500
                // claims a track starting at 1016 but not one at 1500.
                while (ii < movie.entryCount) {
                    track = movie.chunkRecords[ii];
                    if (track != null && track.index2 != null && track.index2.footer != null &&
                        track.index2.footer.center != null && track.index2.footer.center.chunkOffsets != null &&
                        track.index2.footer.center.chunkOffsets.length >= 1 &&
                        track.index2.footer.center.chunkOffsets.values != null) {
                        jj = track.index2.footer.center.chunkOffsets.values[0];
                        if (jj > 0 && jj >= mdatStart && jj < mdatEndOffset) {
                            // codingName and mediaKind start at 0. If mediaKind is still 0 after
                            // the checks below, the handler type picks the writer.
                            codingName = 0;
                            mediaKind = 0;
                            fourCC = "";
                            if (track.index2.footer.center.sampleDescriptions != null) {
                                description2 = track.index2.footer.center.sampleDescriptions;
                                sampleEntry = description2.groups[0].header;
                                fourCC += sampleEntry.chars[0];
                                fourCC += sampleEntry.chars[1];
                                fourCC += sampleEntry.chars[2];
                                fourCC += sampleEntry.chars[3];
                                // For .mov sources only the four-character code is used: MPG4 or
                                // mp4v give coding 32 and kind 4, mp4a gives 64 and kind 5, and
                                // anything else leaves both at 0.
                                if (verbose) {
                                    if (fourCC.equals("MPG4") || fourCC.equals("mp4v")) {
                                        codingName = 32;
                                        mediaKind = 4;
                                    }
                                    else if (fourCC.equals("mp4a")) {
                                        codingName = 64;
                                        mediaKind = 5;
                                    }
                                }
                                else if (description2.groups[0].pivotB > 0 &&
                                         description2.groups[0].bytes != null) {  // Read object type and stream type from the ES descriptor
                                    buffer = description2.groups[0].bytes;
                                    k = Math.min(description2.groups[0].pivotB, buffer.length);
                                    j = 0;
                                    // The ES descriptor is followed only when the first byte is
                                    // tag 3. Otherwise j stays 0 and the search below starts at
                                    // the first byte.
                                    if (j < k && buffer[j] == 3) {  // Skip the ES descriptor size and header.....
                                        j++;
                                        temp = 0;
                                        // Each length byte carries seven bits, and a set top bit
                                        // means another byte follows. Example: 0x81 0x10
                                        // accumulates to 144.
                                        while (j < k && (buffer[j] & 0x80) != 0) {
                                            temp = (temp << 7) + (buffer[j] & 0x7F);
                                            j++;
                                        }
                                        if (j < k) {
                                            temp = (temp << 7) + (buffer[j] & 0x7F);
                                        }
                                        // From the last length byte, j moves past it and two more
                                        // bytes onto the flags byte.
                                        j += 3;
                                        if (j < k) {
                                            // A zero flags byte is skipped alone. Otherwise each
                                            // set bit adds its field, and the bits can combine:
                                            // 0x80 adds two bytes, 0x40 a length byte plus that
                                            // many bytes, 0x20 two bytes.
                                            if (buffer[j] == 0) {
                                                j++;
                                            }
                                            else {
                                                value = (buffer[j]&0xFF);
                                                j++;
                                                if ((value & 0x80) != 0) {
                                                    j += 2;
                                                }
                                                if ((value & 0x40) != 0) {
                                                    if (j < k) {
                                                        length = (buffer[j]&0xFF);
                                                        j++;
                                                        j += length;
                                                    }
                                                    else {
                                                        // When the length byte is missing, j is set to k so
                                                        // the loops below stop at once.
                                                        j = k;
                                                    }
                                                }
                                                if ((value & 0x20) != 0) {
                                                    j += 2;
                                                }
                                            }
                                        }
                                    }
                                    // Skip descriptors up to the decoder config descriptor..........
                                    while (j >= 0 && j < k && buffer[j] != 4) {
                                        j++;
                                        if (j < k) {
                                            temp = 0;
                                            while (j < k && (buffer[j] & 0x80) != 0) {
                                                temp = (temp << 7) + (buffer[j] & 0x7F);
                                                j++;
                                            }
                                            if (j < k) {
                                                j += (temp << 7) + (buffer[j] & 0x7F);
                                            }
                                        }
                                        else {
                                            break;
                                        }
                                    }
                                    // At tag 4, the byte after its length gives codingName, and
                                    // the next byte shifted right by two gives mediaKind. Example:
                                    // bytes 0x20 0x11 give codingName 32 and mediaKind 4.
                                    if (j >= 0 && j < k && buffer[j] == 4) { // Skip the decoder config descriptor size...........
                                        j++;
                                        if (j < k) {
                                            temp = 0;
                                            while (j < k && (buffer[j] & 0x80) != 0) {
                                                temp = (temp << 7) + (buffer[j] & 0x7F);
                                                j++;
                                            }
                                            if (j < k) {
                                                temp = (temp << 7) + (buffer[j] & 0x7F);
                                            }
                                            j++;
                                            if (j + 1 < k) {
                                                codingName = buffer[j] & 0xFF;
                                                mediaKind = buffer[j + 1] >> 2 & 0xFF;
                                            }
                                        }
                                    }
                                }
                            }
                            if (mediaKind < 0) {
                              mediaKind = mediaKind + 256;
                            }
                            if (codingName < 0) {
                              codingName = codingName + 256;
                            }

                            // When no kind came from the descriptor, the handler's four-character
                            // code picks the writer, compared without regard to letter case. A
                            // missing handler leaves fourCC empty and falls through to
                            // addMediaData.
                            if (mediaKind == 0) {
                                // Use the Handler Reference Type...................................
                                fourCC = "";
                                if (track.index2.body != null) {
                                    if (track.index2.body.second != null) {
                                        fourCC += track.index2.body.second.chars[0];
                                        fourCC += track.index2.body.second.chars[1];
                                        fourCC += track.index2.body.second.chars[2];
                                        fourCC += track.index2.body.second.chars[3];
                                    }
                                }
                                if (fourCC.equalsIgnoreCase("hint")) {
                                    // Each writer receives the box, the track index, the coding
                                    // name, the box start and the mdat element. The counted kinds
                                    // also get their own counter, which rises after every call;
                                    // for video this number goes into the output file name.
                                    status = writeHintMediaData(mediaData, ii, codingName, hintCount, mdatStart, element);
                                    hintCount++;
                                }
                                else if (fourCC.equalsIgnoreCase("vide")) {
                                    status = writeVideoTrack(mediaData, ii, codingName, videoCount, mdatStart, element);
                                    videoCount++;
                                }
                                else if (fourCC.equalsIgnoreCase("soun")) {
                                    status = writeAudioMedia(mediaData, ii, codingName, audioCount, mdatStart, element);
                                    audioCount++;
                                }
                                else if (fourCC.equalsIgnoreCase("sdsm")) {
                                    status = describeSdsmTrack(mediaData, ii, codingName, mdatStart, element);
                                }
                                else if (fourCC.equalsIgnoreCase("odsm")) {
                                   status = describeOdsmTrack(mediaData, ii, codingName, mdatStart, element);
                                }
                                else if (fourCC.equalsIgnoreCase("mjsm")) {
                                    status = addMpegJ(mediaData, ii, codingName, mjsmCount, mdatStart, element);
                                    mjsmCount++;
                                }
                                else {
                                    status = addMediaData(mediaData, ii, codingName, defaultCount, mdatStart, element);
                                    defaultCount++;
                                }
                            }
                            else if (mediaKind == 1) { // Object descriptor stream.................
                                status = describeOdsmTrack(mediaData, ii, codingName, mdatStart, element);
                            }
                            else if (mediaKind == 3) { // Scene description stream.................
                                status = describeSdsmTrack(mediaData, ii, codingName, mdatStart, element);
                            }
                            else if (mediaKind == 4) { // Visual stream............................
                                status = writeVideoTrack(mediaData, ii, codingName, videoCount, mdatStart, element);
                                videoCount++;
                            }
                            else if (mediaKind == 5) { // Audio stream.............................
                                status = writeAudioMedia(mediaData, ii, codingName, audioCount, mdatStart, element);
                                audioCount++;
                            }
                            else if (mediaKind == 9) { // MPEG-J stream............................
                                status = addMpegJ(mediaData, ii, codingName, mjsmCount, mdatStart, element);
                                mjsmCount++;
                            }
                            else {
                                status = addMediaData(mediaData, ii, codingName, defaultCount, mdatStart, element);
                                defaultCount++;
                            }
                        }
                    }
                    ii++;
                }
                // errorCode is set back to 0 after each box, so the next box is always processed.
                errorCode = 0;
            }
        }

        // Add the moov element...................................................................
        if (!movie.enabled) {
            element = nodeFactory.getObject("moov");
            parent.appendChild(element);

            // Add the movie header...............................................................
            if (errorCode == 0) {
                errorCode = describeMovieHeader(movie.level1Table, element);
            }

            // Add the user data box..............................................................
            if (errorCode == 0 && movie.primaryTable != null) {
                errorCode = addUserData(movie.primaryTable, element);
            }

            // Add either the Object Descriptor Header or normal Track Header..............
            if (errorCode == 0) {
                // A non-negative trackRecord.index (an object descriptor) selects addObjectDescriptorBox; otherwise
                // movie.dataRecord (the raw iods) goes to addIodsBox.
                if (movie.trackRecord.index >= 0) {
                    errorCode = addObjectDescriptorBox(movie.trackRecord, element);
                }
                else {
                    errorCode = addIodsBox(movie.dataRecord, element);
                }
            }
            ii = 0;

            // Add the track elements for each track...............................................
            while (ii < movie.entryCount) {
                errorCode = addTrack(movie.chunkRecords[ii++], element);
            }
        }

        // Add the user data, if any..............................................................
        if (movie.secondaryTable != null) {
            errorCode = addUserData(movie.secondaryTable, parent);
        }
        return errorCode;
    }

  // ---- from IsmaValidator.5.java ----
/*
 * Turns MPEG-4 style descriptor bytes into a tree of SceneNode nodes made by nodeFactory,
 * storing each decoded field as a string attribute. parseEsDescriptors walks a run of tag-length
 * entries: tag 3 entries go to parseEsDescriptor and tag 15 entries become EsIdRef nodes.
 * parseEsDescriptor reads the ES header fields, then loops over nested descriptors. It decodes
 * decoder configuration, decoder-specific info chosen by stream and object type, sync-layer config
 * and advanced sync. Both methods return 0 when everything parsed and 1 when a size was clamped or
 * a tag is unsupported, and print messages to standard output instead of throwing.
 */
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

  // ---- from IsmaValidator.6.java ----
  private int parseEsDescrUpdate(byte[] data, int length, int b, SceneNode parent) {
    int retValue = 0;
    SceneNode node = nodeFactory.getObject("ES_DescrUpdate");
    parent.appendChild(node);

    if (length < 2) {
      return retValue;
    }

    int remainingSize = length;
    int sbai1 = 0;
    int sbai2 = 0;
    int sbai3 = 0;
    int sbai4 = 0;
    int sbai5 = 0;

    int odIdHigh = data[b];
    ++b;
    if (odIdHigh < 0) {  // Fixup unsigned.
      odIdHigh += 256;
    }
    int odIdLow = data[b];
    ++b;
    if (odIdLow < 0) {  // Fixup unsigned.
      odIdLow += 256;
    }
    remainingSize -= 2;

    // The id is the first byte followed by the top two bits of the second one.
    node.setAttribute("OdId", String.valueOf((odIdHigh << 2) + (odIdLow >> 6)));
    return parseEsDescriptors(data, remainingSize, b, node);
  }

  private int parseIpmpDescrRemove(byte[] data, int length, int b, SceneNode parent) {
    int retValue = 0;
    int commandTag;
    SceneNode node = nodeFactory.getObject("IPMP_DescrRemove");
    parent.appendChild(node);

    int remainingSize = length;

    int count;

    String str = "";
    for (count = 0; count < remainingSize; ++count) {
      commandTag = data[b];
      ++b;
      if (commandTag < 0) {
        commandTag += 256;
      }
      if (count > 0) {
        str = str + " ";
      }
      str = str + (new Integer(commandTag)).toString();
    }
    node.setAttribute("IpmpId", str);

    return retValue;
  }

  /**
   * Please note that this code does NOT really check everything properly, but it should
   * find the most obvious bugs.
   */
  private int parseIpmpDescrUpdate(byte[] data, int length, int b, SceneNode parent) {
    int retValue = 0;
    int commandTag;

    parent.appendChild(nodeFactory.getObject("IPMP_DescrUpdate"));

    int rem_sz = length;
    int commandSize, tagSize, lenSize;
    int sbai1 = 0;
    int sbai2 = 0;
    int sbai3 = 0;
    int sbai4 = 0;
    int sbai5 = 0;

    while (rem_sz > 1) {
      commandTag = data[b];
      ++b;
      --rem_sz;
      if (commandTag < 0) {  // Fixup unsigned.
        commandTag += 256;
      }

      commandSize = 0;
      tagSize = data[b];
      if (tagSize < 0) {  // Fixup unsigned.
        tagSize += 256;
      }
      ++b;
      rem_sz--;
      while ((tagSize & 0x80) != 0 && rem_sz > 0) {
        commandSize = commandSize + (tagSize & 0x7f) << 7;
        tagSize = data[b];
        if (tagSize < 0) {  // Fixup unsigned.
          tagSize += 256;
        }
        ++b;
        --rem_sz;
      }
      commandSize += tagSize;

      if (commandSize > rem_sz || commandSize < 0) {
        System.out.println("Invalid IPMP descriptor, size=" + commandSize);
        commandSize = rem_sz;
        retValue = 1;
      }

      switch (commandTag) {
        case 0x0B:
          // Expected tag; its contents are skipped below.
          break;

        default:
          System.out.print("Invalid IPMP Descriptor Tag (" + commandTag);
          System.out.println("), Size=" + commandSize);
          retValue = 1;
          break;
      }

      b += commandSize;
      rem_sz -= commandSize;
    }

    if (rem_sz > 0) {
      byte sbai = data[b];
      ++b;
      --rem_sz;
      retValue = 1;
    }

    return retValue;
  }

  private int parseObjectDescrRemove(byte[] data, int length, int b, SceneNode parent) {
    int retValue = 0;
    SceneNode node = nodeFactory.getObject("ObjectDescrRemove");
    parent.appendChild(node);

    int rem_sz = length;

    // Check the ids, 10 bits each
    int count = rem_sz * 8 / 10;
    if (count < 1) {
      return retValue;
    }

    String str = "";

    int shift = 0;
    int code = data[b];
    ++b;
    int id;
    if (code < 0) {  // Fix up unsignedness.
      code += 256;
    }
    for (int i = 0; i < count; ++i) {
      shift += 2;
      int upper = code << shift;
      int next = data[b];
      ++b;
      if (next < 0) {  // Fix up unsignedness.
        next += 256;
      }
      int lower = next >> (8 - shift);
      code = next - (lower << (8 - shift));
      id = upper + lower;
      if (i > 0) {
        str = str + " ";
      }
      str = str + (new Integer(id)).toString();

      if (shift >= 8 && i + 1 < count) {
        code = data[b];
        ++b;
        if (code < 0) {  // Fix up unsignedness.
          code += 256;
        }
        shift = 0;
      }
    }
    node.setAttribute("OdId", str);

    return retValue;
  }

  /**
   * parseObjectDescrUpdate : parse ObjectDescrUpdate
   */
  private int parseObjectDescrUpdate(byte[] data, int length, int b, SceneNode parent) {
    int retValue = 0;
    int commandTag;
    int commandSize;
    int tagSize, lenSize;

    int rem_sz = length;
    int sbai1 = 0;
    int sbai2 = 0;
    int sbai3 = 0;
    int sbai4 = 0;
    int sbai5 = 0;
    int sbai6 = 0;

    DomNode list = nodeFactory.getObject("ObjectDescrUpdate");
    parent.appendChild(list);

    while (rem_sz > 1) {
      commandTag = data[b];
      ++b;
      --rem_sz;
      if (commandTag < 0) {  // Fixup unsigned.
        commandTag += 256;
      }

      commandSize = 0;
      tagSize = data[b];
      if (tagSize < 0) {  // Fixup unsigned.
        tagSize += 256;
      }
      ++b;
      --rem_sz;
      while ((tagSize & 0x80) != 0 && rem_sz > 0) {
        commandSize = commandSize + (tagSize & 0x7f) << 7;
        tagSize = data[b];
        if (tagSize < 0) {  // Fixup unsigned.
          tagSize += 256;
        }
        ++b;
        --rem_sz;
      }

      commandSize += tagSize;
      if (commandSize > rem_sz || commandSize < 0) {
        System.out.println("Invalid Od Descriptor, size=" + commandSize);
        commandSize = rem_sz;
        retValue = 1;
      }

      int b_data = 0;
      SceneNode od;
      switch (commandTag) {
      case 0x01:
      case 0x11:

        od = nodeFactory.getObject("ObjectDescriptor");
        list.appendChild(od);

        if (commandSize > 1) {
          b_data = data[b];
          ++b;
          if (b_data < 0) {
            b_data += 256;  // Fixup unsignedness.
          }
          int tmp = data[b];
          ++b;
          if (tmp < 0) {
            tmp += 256;  // Fixup unsignedness.
          }
          b_data = (b_data << 2) + (tmp >> 6);
          commandSize -= 2;
          rem_sz -= 2;
          od.setAttribute("OdId", String.valueOf(b_data));
        }
        if (commandSize > 1) {
          retValue = parseEsDescriptors(data, commandSize, b, od);
        }
        break;

      default:
        System.out.print("Invalid Od Descriptor Tag (" + commandTag);
        System.out.println("), size=" + commandSize);
        retValue = 1;
        break;
      }

      b += commandSize;
      rem_sz -= commandSize;
    }

    if (rem_sz > 0) {
      byte sbai = data[b];
      ++b;
      --rem_sz;
      retValue = 1;
    }

    return retValue;
  }

  private byte[] extractDecoderSpecificInfo(byte[] data, int length) {
    int b = 0, ret = 0;
    int sbai1 = 0, sbai2 = 0, sbai3 = 0, sb3 = -1, sbai5 = -1;
    byte[] dsi = null;
    int sbai6 = 0, streamFlagsHolder = 0, sbai8 = 0, sbai9 = 0, sbai10 = -1, sb10 = -1;
    String sbai12 = null;
    int sbai13 = 0, sbai14 = 0, sbai16 = 0, sbai15 = 0;

    int tagSize = 0;
    for (; b < length; b += tagSize) {
      int tag = readUnsignedByte(data, b);
      ++b;

      tagSize = 0;
      int tmp = readUnsignedByte(data, b);
      ++b;

      while ((tmp & 0x80) != 0) {
        tagSize = tagSize + (tmp & 0x7f) << 7;
        tmp = readUnsignedByte(data, b);
        ++b;
      }

      tagSize += tmp;
      if (tagSize < 0 || tagSize > length - b) {
        tagSize = length - b;
      }

      switch (tag) {

      case 0x0F:
      {
        int hi = readUnsignedByte(data, b);
        ++b;
        int lo = readUnsignedByte(data, b);
        ++b;
        int code = hi << 8;
        code += lo;
      }
      break;

      case 0x03:    // ES_Descriptor
      {
        if (tagSize > 2) {
          tmp = readUnsignedByte(data, b);
          ++b;
          --tagSize;
          int esid = tmp << 8 ;
          tmp = readUnsignedByte(data, b);
          ++b;
          --tagSize;
          esid += tmp;
        }
        if (tagSize > 1) {
          streamFlagsHolder = readUnsignedByte(data, b);
          ++b;
          --tagSize;
        }
        int stflags = streamFlagsHolder >> 5;
        int spri = streamFlagsHolder - (stflags << 5);
        if (( stflags & 0x4) != 0) {
          if (tagSize > 2) {
            tmp = readUnsignedByte(data, b);
            ++b;
            --tagSize;
            int dependsOnEsId = tmp << 8;
            tmp = readUnsignedByte(data, b);
            ++b;
            --tagSize;
            dependsOnEsId += tmp;
          }
        }
        if ((stflags & 0x2) != 0) {
          if (tagSize > 2) {
            tmp = readUnsignedByte(data, b);
            ++b;
            --tagSize;
            int stsl = tmp;
            if (stsl > length - b) {
              stsl = length - b;
            }
            if (stsl > 0) {
              // Read the string
              sbai12 = new String(data, b, stsl);
              b += stsl;
              tagSize -= stsl;
            }
          }
        }
        while (tagSize > 1) {
          tmp = readUnsignedByte(data, b);
          ++b;
          --tagSize;
          int tagSize4 = 0;
          int tag4 = readUnsignedByte(data, b);
          ++b;
          --tagSize;
          while ((tag4 & 0x80) != 0) {
            tagSize4 = tagSize4 + (tag4 & 0x7f) << 7;
            tag4 = readUnsignedByte(data, b);
            ++b;
            --tagSize;
          }
          tagSize4 += tag4;
          if (tagSize4 > tagSize || tagSize4 < 0) {
            tagSize4 = tagSize;
          }
          tagSize -= tagSize4;
          switch (tmp) {
          case 0x04:  // DecoderConfigDescriptor
          {
            tmp = readUnsignedByte(data, b);
            ++b;
            --tagSize4;
            int ots = tmp;
            tmp = readUnsignedByte(data, b);
            ++b;
            --tagSize4;
            int ststr = tmp >> 2;
            b += 3;
            tagSize4 -= 3;
            b += 4;
            tagSize4 -= 4;
            b += 4;
            tagSize4 -= 4;

            if (tagSize4 > 1) {
              tmp = readUnsignedByte(data, b);
              ++b;
              --tagSize4;
              if (tmp != 0x05) {
                return dsi;
              } else {
                int dsiSize = 0;
                tag4 = readUnsignedByte(data, b);
                ++b;
                --tagSize4;
                while ((tag4 & 0x80) != 0) {
                  dsiSize = dsiSize + (tag4 & 0x7f) << 7;
                  tag4 = readUnsignedByte(data, b);
                  ++b;
                  --tagSize4;
                }
                dsiSize += tag4;
                if (dsiSize > tagSize4) {
                  dsiSize = tagSize4;
                }
                if (dsiSize > length - b) {
                  dsiSize = length - b;
                }
                if (dsiSize < 0) {
                  dsiSize = 0;
                }

                // We now have the length and start of the decoder specific info
                switch (ststr) {
                case 0x01:
                case 0x02:
                case 0x04:
                case 0x05:
                case 0x06:
                case 0x07:
                case 0x08:
                  return dsi;

                case 0x03:
                  dsi = new byte[dsiSize];
                  if (ots == 2) {
                    objectTypeIsTwo = true;
                  } else {
                    objectTypeIsTwo = false;
                  }
                  for (int i = 0; i < dsiSize; ++i) {
                    dsi[i] = (byte) readUnsignedByte(data, b);
                    ++b;
                  }
                  return dsi;

                default:
                  return dsi;
                }
              }
            }
            break;
          }

          case 0x06:
            ++b;
            --tagSize4;
            break;

          case 0x09:
          case 0x0A:
          case 0x0C:
          case 0x43:
            return dsi;

          case 0x50:
          {
            int first = 0;
            first = (first << 8) + readUnsignedByte(data, b);
            ++b;
            first = (first << 8) + readUnsignedByte(data, b);
            ++b;
            tagSize4 -= 2;

            int second = 0;
            second = (second << 8) + readUnsignedByte(data, b);
            ++b;
            second = (second << 8) + readUnsignedByte(data, b);
            ++b;
            tagSize4 -= 2;

            b += 4;
            tagSize4 -= 4;
            b += 4;
            tagSize4 -= 4;
            b += 4;
            tagSize4 -= 4;
            if (first != 0) {
              b += 2;
              tagSize4 -= 2;
            }
            if (second != 0) {
              b += 2;
              tagSize4 -= 2;
              b += 2;
              tagSize4 -= 2;
            }
            break;
          }

          default:
            return dsi;
          }
        }
        break;
      }
      default:
        System.out.print("Invalid ES Descriptor Tag (" + tag);
        System.out.println("), Size=" + tagSize);
        ret = 1;
        break;
      }
    }
    return dsi;
  }
}
