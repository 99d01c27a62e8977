/*
 * Turns parsed movie box records into a tree of SceneNode elements, with one helper per box kind,
 * each making its nodes through nodeFactory and hanging them under the parent it is given. Every
 * helper takes a box object and a parent node and returns an int status, where 0 means carry on.
 * Most attributes are written only when their value is nonzero or present, so default values stay
 * out of the tree. The full-box helpers share one pattern: skip a missing or too-small box, split
 * the version/flags word, then emit one child per entry. addTrack and addUserData chain other
 * writers and stop at the first nonzero status.
 */
package unnamed;

public class MovieDumper
{
   /**
    * Uppercase hex digit for each value 0 to 15, indexed by a nibble; used to spell a uuid name as
    * hex when nodeFactory will not accept it as a node name.
    */
   public static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

   private Movie movie;

   private boolean verbose = false;
   private final boolean oldCommandLine = false;

   /**
    * Creates every node this class emits; each add method calls it without a null check, so it
    * must be set before any of them run.
    */
   private NodeFactory2     nodeFactory;
   private NodeFactory2     altDescriptorFactory;

   private int     bufferSize = 32;
   private boolean dependsOnFlag = false;
   private boolean compactOutput = false;
   private String  outputDirectory = null;
   private String  baseFileName = null;

   /**
    * Emits an stsd node with one child per sample entry, names each child with a four-character
    * type code, and copies the entry's numeric fields into attributes. The tail of each child
    * depends on that name: MPEG-4 entries get an esds through writeEsds, rtp entries get hint
    * parameters and optional tims/tsro/snro children, and other entries may get a gama or fiel
    * child. Returns the status of the latest writeEsds call, or 0 if none ran.
    */
   private int addSampleDescriptions( SampleDescriptionBox box, SceneNode parent )
   {
      int returnCode = 0;

      // A null box, or one whose body size is 12 or less, produces no stsd node, and the parent is
      // left unchanged.
      if( box != null && box.getBodySize() > 12 ){
         SceneNode stsd = nodeFactory.createNode( "stsd" );
         parent.appendChild( stsd );

         int versionFlags = box.versionFlags;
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
            ObjectRecord entry = box.getEntry( i );

            String sectionName = "";

            //  the node is named after the four-character type of the first entry
            SampleEntry typeCode = box.entries[ 0 ].header;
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
            SceneNode sample = nodeFactory.createNode( sectionName );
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
            SampleEntry vendorCode = entry.tail;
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
                  SceneNode tims = nodeFactory.createNode( "tims" );
                  sample.appendChild( tims );
                  tims.setAttribute( "RTPTimeScale", String.valueOf( entry.offsetX ) );
               }
               if( entry.visible ){
                  SceneNode tsro = nodeFactory.createNode( "tsro" );
                  sample.appendChild( tsro );
                  tsro.setAttribute( "TimeStampOffset", String.valueOf( entry.rotation ) );
               }
               if( entry.locked ){
                  SceneNode snro = nodeFactory.createNode( "snro" );
                  sample.appendChild( snro );
                  snro.setAttribute( "SequenceNumberOffset", String.valueOf( entry.lineA ) );
               }
            }

            //  other sample entries may carry a gama or fiel box
            else if( entry.active ){
                  // gama and fiel exclude each other: when active is set, the fiel data is not
                  // written even if ready is also set.
                  SceneNode gama = nodeFactory.createNode( "gama" );
                  gama.setAttribute( "gammaLevel", String.valueOf( entry.level ) );
                  sample.appendChild( gama );
            }
            else if( entry.ready ){
               int fieldWord = entry.pivotA;
               // The count sits above the low byte and the dominance in it, so 0x0201 gives
               // fieldCount 2 and fieldDominance 1.
               int fieldCount = fieldWord >> 8;
               int fieldDominance = fieldWord - ( fieldCount << 8 );
               SceneNode fiel = nodeFactory.createNode( "fiel" );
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

      if( box != null && box.getBodySize() > 12 ){
         SceneNode stss = nodeFactory.createNode( "stss" );
         parent.appendChild( stss );

         int versionFlags = box.versionFlags;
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
            SceneNode syncSample = nodeFactory.createNode( "syncSample" );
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

      if( box != null && box.getBodySize() > 12 ){
         SceneNode stsz = nodeFactory.createNode( "stsz" );
         parent.appendChild( stsz );

         int versionFlags = box.versionFlags;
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
               SceneNode sampleSize = nodeFactory.createNode( "sampleSize" );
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

      if( box != null && box.getBodySize() > 12 ){
         SceneNode stts = nodeFactory.createNode( "stts" );
         parent.appendChild( stts );

         int versionFlags = box.versionFlags;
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
            SceneNode timeToSample = nodeFactory.createNode( "timeToSample" );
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

      if( box != null && box.getBodySize() > 12 ){
         int versionFlags = box.versionFlags;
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
         if( box.size != 0 ){
            parent.setAttribute( "trackHeight", String.valueOf( box.size / 65536.0f ) );
         }
      }
      return returnCode;
   }


   /**
    * Creates a trak node and fills it by calling the writers in order, each one only while every
    * earlier one returned 0. reader and table are optional and are skipped when null. The trak
    * node stays attached even if a writer fails, and that writer's status is returned.
    */
   private int addTrack( Track2 track, SceneNode parent)
   {
      int returnCode = 0;

      if( track != null ) {
         SceneNode trak = nodeFactory.createNode( "trak" );
         parent.appendChild( trak );

         if( returnCode == 0 ) {
            returnCode = writeCmov(track.meta, trak);
         }
         if( returnCode == 0 ) {
            returnCode = writeCompositionOffsets(track.index2, trak);
         }
         if( returnCode == 0 ) {
            returnCode = writeDataInfo(track.range, trak);
         }
         if( returnCode == 0 && track.reader != null ) {
            returnCode = writeDataReference(track.reader, trak);
         }
         if( returnCode == 0 && track.table != null ) {
            returnCode = writeDecodingTimes(track.table, trak);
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
      if( box != null && box.getBodySize() > 8 ){
         NodeList2 refs = nodeFactory.createNode( "tref" );
         parent.appendChild( refs );

         if( box.enabled ){
            BitfieldRecord hint = box.first;
            if( hint != null && hint.getBodySize() > 8 ){
               SceneNode hintNode = nodeFactory.createNode( "hint" ) ;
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
            if( dependency != null && dependency.getBodySize() > 8 ){
               SceneNode dpnd = nodeFactory.createNode( "dpnd" );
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
            if( mpod != null && mpod.getBodySize() > 8 ){
               SceneNode mpodNode = nodeFactory.createNode( "mpod" ) ;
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
            if( ipir != null && ipir.getBodySize() > 8 ){
               SceneNode ipirNode = nodeFactory.createNode( "ipir" );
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
            if( sync != null && sync.getBodySize() > 8 ){
               SceneNode syncNode = nodeFactory.createNode( "sync" );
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
            if( cdsc != null && cdsc.getBodySize() > 8 ){
               SceneNode cdscNode = nodeFactory.createNode( "cdsc" ) ;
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

   private int addUserData( TableRecord2 box, SceneNode parent )
   {
      int returnCode = 0;

      if( box != null && box.getBodySize() > 8 ){
         SceneNode udta = nodeFactory.createNode( "udta" );
         parent.appendChild( udta );

         int count = box.kind;
         for( int i = 0; i < count && returnCode == 0; ++i ){
            returnCode = writeCopyright(box.getItem( i ), udta);
         }

         if( returnCode == 0 && box.header != null ){
            StyleEntry header = box.header;
            if( header.visible ){
               // maxr sits inside a new hinf node and carries two values taken from the header.
               NodeList2  hinf = nodeFactory.createNode( "hinf" );
               udta.appendChild( hinf );

               SceneNode maxr = nodeFactory.createNode( "maxr" );
               hinf.appendChild( maxr );
               maxr.setAttribute( "maxr1", String.valueOf( header.index3 ) );
               maxr.setAttribute( "maxr2", String.valueOf( header.count ) );
            }
            if( header.label != null ){
               SceneNode hnti = nodeFactory.createNode( "hnti" );
               udta.appendChild( hnti );
               hnti.setAttribute( "hintInfo", header.label );
               // hintSize is the length of the string in chars, not a byte count.
               hnti.setAttribute( "hintSize", String.valueOf( header.label.length() ) );
            }
         }

         if( returnCode == 0 && box.title != null ){
            SceneNode tkid = nodeFactory.createNode( "TKID" );
            udta.appendChild( tkid );
            tkid.setAttribute( "name", box.title );
         }

         if( returnCode == 0 && box.path != null ){
            SceneNode vers = nodeFactory.createNode( "VERS" );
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
                        node = nodeFactory.createNode( "uuid." + name );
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
                        node = nodeFactory.createNode( hexName );
                     }
                  }
                  else {
                     // A record with no name still gets a plain uuid node.
                     node = nodeFactory.createNode( "uuid" );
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

}
