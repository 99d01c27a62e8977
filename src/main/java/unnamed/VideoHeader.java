/*
 * Parses a variable-length video header from a BitBuffer into fields, writes it back, and predicts
 * its encoded length in bytes. readHeader, writeHeader and getSize walk the same conditional
 * fields in the same order and widths, as do readShapeInfo, writeShapeInfo and getShapeSize for
 * the shape block. A field added or resized in one of these must be matched in the other two, or
 * round trips and size counts fall out of step. Field defaults stand in for fields the stream
 * leaves out: extraCount 1 turns off every branch tested against extraCount != 1. Marker bits are
 * read into padBit and written back as 1.
 */
package unnamed;

import java.awt.Dimension;

/** A video header, read from and written back to a bit buffer.
 */
public class VideoHeader
{
    /**
     * Start code minus 288, so 0..15 for codes that readHeader accepts.
     */
    private int profile;
    private boolean lossless=false;
    /**
     * Read as 8 bits; a zero read is stored as 1, so writeHeader never emits 0 after a read.
     */
    private int unitCount=1;
    private boolean hasExtra=false;
    /**
     * Stays 1 unless hasExtra brings a 4-bit value; frameMode, the 2-bit motionMode, useWeighting,
     * flagA2, the aux bits and the frameType 2 tail exist only when this is not 1.
     */
    private int extraCount=1;
    private int extraShift;
    /**
     * The value 15 brings two further 8-bit fields, extendedCode and extendedParam.
     */
    private int codeType=2;
    private int extendedCode;
    private int extendedParam;
    private boolean hasSubsamples=false;
    private int subsampleMode;
    private boolean subsampleFlag;
    private boolean hasLayers;
    private int layerWidth;
    private int layerHeight;
    private int layerOffset;
    private int layerScale;
    private int layerMask;
    private int layerLimit;
    /**
     * Two bits: 2 takes the short branch, 0 adds width and height, 3 adds frameMode, the three DCT
     * flags and the per-layer matrix loop.
     */
    private int frameType=0;
    private int frameMode;
    /**
     * Also sets the width of cropBits through bitsFor, so changing it changes how many crop bits
     * are written and counted.
     */
    public int timeScale=30000;
    private boolean hasCrop=false;
    private int cropBits;
    /**
     * Width and height are read only when frameType is 0; getDimension returns them as they stand.
     */
    private int width;
    private int height;
    private boolean useMotion=true;
    private boolean useHalfPel=true;
    /**
     * One bit wide when extraCount is 1, else two; values 1 and 2 add motion fields, and only 1
     * adds the four 13-bit translates and motionFlag8.
     */
    private int motionMode=0;
    private int motionTranslateA;
    private int motionTranslateB;
    private int motionTranslateC;
    private int motionTranslateD;
    private int motionBlockDimensions;
    private int motionPrecision;
    private boolean motionFlag7;
    private boolean motionFlag8;
    private boolean useWeighting=false;
    private boolean hasQuant=false;
    private int quantA;
    private int quantB;
    private boolean useDCT;
    private boolean useAltScan;
    private boolean useAltQuant;
    private boolean hasMatrix=false;
    private boolean hasIntraMatrix=false;
    /**
     * Starts as the default table and is replaced by a new 64-entry array only when the stream
     * carries an intra matrix.
     */
    private int[] intraMatrix=defaultIntraMatrix;
    private boolean hasInterMatrix=false;
    private int[] interMatrix = defaultInterMatrix;
    private int matrixCount=0;
    private boolean hasMatrixA=false;
    private int[] matrixAIntra = defaultIntraMatrix;
    private boolean hasMatrixB=false;
    private int[] matrixBInter = defaultInterMatrix;
    private boolean flagA2=false;
    private boolean isFrame=true;
    private boolean flagA4=true;
    private boolean hasAux=false;
    private boolean auxFlag;
    private boolean hasAuxBits;
    private int auxBits;
    private boolean auxFlag9;
    private boolean auxFlagBa;
    private boolean hasTail=false;
    private boolean tailFlag;
    private int tailBits;
    private boolean tailFlagE;
    private boolean tailE;
    private boolean tailFlagK; //within frametype=1 and !tailflag
    private boolean tailFlagL;
    private int tailF; //5bits
    private int tailG; //5bits
    private int tailH; //5bits
    private int tailI; //5bits
    private int altTailF; //5bits
    private int altTailG; //5bits
    private int altTailH; //5bits
    private int altTailI; //5bits
    
    /* Holds marker bits that carry no information. */
    private boolean padBit;
    /* shape information - only if isFrame is false */
    private int shapeType;
    private boolean noLumaShape;
    private boolean lumaFlagA;
    private boolean lumaFlagB;
    private boolean lumaFlagC;
    private boolean lumaFlagD;
    private boolean lumaFlagE;
    private boolean lumaFlagF;
    private boolean noChromaShape;
    private boolean chromaFlagA;
    private boolean chromaFlagB;
    private boolean chromaFlagC;
    private boolean chromaFlagD;
    private boolean noAlphaShape;
    private boolean alphaFlagA;
    private boolean alphaFlagB;
    private boolean alphaFlagC;
    private boolean alphaFlagD;
    private boolean noExtraShape;
    private boolean extraFlagA;
    private boolean extraFlagB;
    private boolean extraFlagC;
    private boolean extraFlagD;
    private boolean extraFlagE;
    private boolean extraFlagF;
    private boolean hasShapeExt;
    private boolean shapeExtA;
    private boolean shapeExtB;
    
    /**
     * Default intra matrix, 64 entries in eight rows of eight, each written as 8 bits when
     * present.
     */
    private static final int[] defaultIntraMatrix = new int[]{   8,17,18,19,21,23,25,27 
            ,17,18,19,21,23,25,27,28 ,20,21,22,23,24,26,28,30, 21,22,23,24,26,28,30,32  
            ,22,23,24,26,28,30,32,35 ,23,24,26,28,30,32,35,38 ,25,26,28,30,32,35,38,41
    ,27,28,30,32,35,38,41,45 };
    /**
     * Default inter matrix, 64 entries laid out like the intra table.
     */
    private static final int[] defaultInterMatrix = new int[]{ 16,17,18,19,20,21,22,23
            ,17,18,19,20,21,22,23,24 ,18,19,20,21,22,23,24,25 ,19,20,21,22,23,24,26,27 ,20,21,22,23,25,26,
            27,28 ,21,22,23,24,26,27,28,30 ,22,23,24,26,27,28,30,31 ,23,24,25,27,28,30,31,33
    };   
    
    public void readHeader(BitBuffer in)
    {
        // Only start codes 288..303 are parsed; any other value consumes these 32 bits and leaves
        // every field as it was.
        int i = in.readBits(32);
        if(i >= 288 && i <= 303) {
            profile = i - 288;
            lossless = in.readBoolean();
            unitCount = in.readBits(8);
            if(unitCount == 0) {
                unitCount = 1;
            }
            hasExtra = in.readBoolean();
            if(hasExtra) {
                // Four bits of count and three of shift; getSize counts the pair as 7.
                extraCount = in.readBits(4);
                extraShift = in.readBits(3);
            }
            codeType = in.readBits(4);
            if(codeType == 0xf) {
                // Two 8-bit fields, counted as 16 in getSize.
                extendedCode = in.readBits(8);
                extendedParam = in.readBits(8);
            }
            
            hasSubsamples = in.readBoolean();
            if(hasSubsamples) {
                // Two mode bits, a flag and the hasLayers flag: the 4 bits getSize adds.
                subsampleMode = in.readBits(2);
                subsampleFlag = in.readBoolean();
                hasLayers = in.readBoolean();
                if(hasLayers) {
                    // Five 15-bit values plus a 3-bit and an 11-bit value, with a marker after
                    // each group: 79 bits in all.
                    layerWidth = in.readBits(15);
                    padBit = in.readBoolean();
                    layerHeight = in.readBits(15);
                    padBit = in.readBoolean();
                    layerOffset = in.readBits(15);
                    padBit = in.readBoolean();
                    layerScale = in.readBits(3);
                    layerMask = in.readBits(11);
                    padBit = in.readBoolean();
                    layerLimit = in.readBits(15);
                    padBit = in.readBoolean();
                }
            }
            frameType = in.readBits(2);
            // frameMode exists only for frameType 3 with extraCount other than 1, so a header with
            // hasExtra clear never carries it.
            if(frameType == 3 && extraCount != 1) {
                frameMode = in.readBits(4);
            }
            padBit = in.readBoolean();
            timeScale = in.readBits(16);
            padBit = in.readBoolean();
            hasCrop = in.readBoolean();
            if(hasCrop) {
                // The crop width depends on the time scale just read; 30000 needs 15 bits, since
                // 16384 < 30000 <= 32768.
                cropBits = in.readBits(bitsFor(timeScale));
            }
            
            // frameType 2 reads only the optional four 5-bit alternate tail values and flagA4,
            // skipping every field in the other branch.
            if(frameType == 2) {
                if(extraCount != 1) {
                    hasTail = in.readBoolean();
                    if(hasTail) {
                        altTailF = in.readBits(5);
                        altTailG = in.readBits(5);
                        altTailH = in.readBits(5);
                        altTailI = in.readBits(5);
                    }
                }
                flagA4 = in.readBoolean();
            } else {
                if(frameType == 0) {
                    padBit = in.readBoolean();
                    // Width and height are 13 bits each, bracketed by three marker bits: 41 bits
                    // for this block.
                    width = in.readBits(13);
                    padBit = in.readBoolean();
                    height = in.readBits(13);
                    padBit = in.readBoolean();
                }
                useMotion = in.readBoolean();
                useHalfPel = in.readBoolean();
                
                if(extraCount == 1) {
                    motionMode = in.readBits(1);
                } else {
                    motionMode = in.readBits(2);
                }
                
                if(motionMode == 1 || motionMode == 2) {
                    
                    // Mode 1 reads four 13-bit translates, each followed by a marker; mode 2 skips
                    // them and motionFlag8 but still reads block dimensions, precision and
                    // motionFlag7.
                    if(motionMode != 2) {
                        motionTranslateA = in.readBits(13);
                        padBit = in.readBoolean();
                        motionTranslateB = in.readBits(13);
                        padBit = in.readBoolean();
                        motionTranslateC = in.readBits(13);
                        padBit = in.readBoolean();
                        motionTranslateD = in.readBits(13);
                        padBit = in.readBoolean();
                    }
                    motionBlockDimensions = in.readBits(6);
                    motionPrecision = in.readBits(2);
                    motionFlag7 = in.readBoolean();
                    if(motionMode != 2) {
                        motionFlag8 = in.readBoolean();
                    }
                }
                if(frameType != 0) {
                    if(extraCount != 1) {
                        useWeighting = in.readBoolean();
                    }
                }
                hasQuant = in.readBoolean();
                if(hasQuant) {
                    quantA = in.readBits(4);
                    quantB = in.readBits(4);
                }
                if(frameType == 3) {
                    useDCT = in.readBoolean();
                    useAltScan = in.readBoolean();
                    useAltQuant = in.readBoolean();
                }
                hasMatrix = in.readBoolean();
                if(hasMatrix) {
                    hasIntraMatrix = in.readBoolean();
                    if(hasIntraMatrix) {
                        // A new array is allocated so the shared static default stays untouched.
                        intraMatrix = new int[64];
                        for(int j = 0; j < 64; j++) {
                            intraMatrix[j] = in.readBits(8);
                        }
                        
                    }
                    hasInterMatrix = in.readBoolean();
                    if(hasInterMatrix) {
                        interMatrix = new int[64];
                        for(int j = 0; j < 64; j++) {
                            interMatrix[j] = in.readBits(8);
                        }
                    }
                    if(frameType == 3) {
                        for(int k = 0; k < matrixCount; k++) {
                            hasMatrixA = in.readBoolean();
                            if(hasMatrixA) {
                                for(int l = 0; l < 64; l++) {
                                    matrixAIntra[l] = in.readBits(8);
                                }
                            }
                            hasMatrixB = in.readBoolean();
                            if(hasMatrixB) {
                                for(int i1 = 0; i1 < 64; i1++) {
                                    matrixBInter[i1] = in.readBits(8);
                                }
                            }
                        }
                    }
                }
                if(extraCount != 1) {
                    flagA2 = in.readBoolean();
                }
                // A cleared isFrame pulls in the shape block before flagA4.
                isFrame = in.readBoolean();
                if(!isFrame) {
                    readShapeInfo(in);
                }
                
                // flagA4 is read in both branches, but at different positions in the bit order.
                flagA4 = in.readBoolean();
                hasAux = in.readBoolean();
                if(hasAux) {
                    auxFlag = in.readBoolean();
                }
                if(extraCount != 1) {
                    hasAuxBits = in.readBoolean();
                    if(hasAuxBits) {
                        auxBits = in.readBits(2);
                        auxFlag9 = (in.readBoolean());
                    }
                    auxFlagBa = in.readBoolean();
                }
                
                // The tail adds a flag, 4 bits, a flag, four 5-bit values and a flag; frameType 1
                // with tailFlag clear then adds two flags and the four alternate values that
                // frameType 2 reads earlier.
                hasTail = in.readBoolean();
                if(hasTail) {
                    tailFlag = in.readBoolean();
                    tailBits = in.readBits(4);
                    tailFlagE = in.readBoolean();
                    tailF = in.readBits(5);
                    tailG = in.readBits(5);
                    tailH = in.readBits(5);
                    tailI = in.readBits(5);
                    tailE = in.readBoolean();
                    
                    if(frameType == 1 && !tailFlag) {
                        tailFlagK = in.readBoolean();
                        tailFlagL = in.readBoolean();
                        altTailF = in.readBits(5);
                        altTailG = in.readBits(5);
                        altTailH = in.readBits(5);
                        altTailI = in.readBits(5);
                    }
                }
            }
        }
        
    }
    
    /**
     * Only shape types 0 and 1 carry content; types 2 and 3 end after the two type bits. Each set
     * "no" flag skips its group of flags.
     */
    private void readShapeInfo( BitBuffer in) {
        shapeType = in.readBits(2);
        if(shapeType == 0 || shapeType == 1) {
            noLumaShape = in.readBoolean();
            if(!noLumaShape) {
                lumaFlagA = in.readBoolean();
                lumaFlagB = in.readBoolean();
                lumaFlagC = in.readBoolean();
                lumaFlagD = in.readBoolean();
                lumaFlagE = in.readBoolean();
                lumaFlagF = in.readBoolean();
            }
            noChromaShape = in.readBoolean();
            if(!noChromaShape) {
                chromaFlagA = in.readBoolean();
                chromaFlagB = in.readBoolean();
                chromaFlagC = in.readBoolean();
                chromaFlagD = in.readBoolean();
            }
            // Marker bit between the chroma and alpha groups; getShapeSize counts it together with
            // noAlphaShape as 2.
            padBit = in.readBoolean();
            noAlphaShape = in.readBoolean();
            if(!noAlphaShape) {
                alphaFlagA = in.readBoolean();
                alphaFlagB = in.readBoolean();
                alphaFlagC = in.readBoolean();
                alphaFlagD = in.readBoolean();
            }
            noExtraShape = in.readBoolean();
            if(!noExtraShape) {
                extraFlagA = in.readBoolean();
                extraFlagB = in.readBoolean();
                extraFlagC = in.readBoolean();
                extraFlagD = in.readBoolean();
                extraFlagE = in.readBoolean();
                extraFlagF = in.readBoolean();
            }
            padBit = in.readBoolean();
            if(shapeType == 1) {
                hasShapeExt = in.readBoolean();
                // The two extension flags follow only when hasShapeExt is clear, and only for
                // shape type 1.
                if(!hasShapeExt) {
                    shapeExtA = in.readBoolean();
                    shapeExtB = in.readBoolean();
                }
            }
        }
    }
    
    /**
     * Mirrors readHeader field for field, writing each marker position as true so the layout
     * matches what readHeader and getSize expect.
     */
    public void writeHeader(BitBuffer out)
    {
        // getSize counts this start code as 32 bits; profile 0..15 gives a code readHeader
        // accepts.
        out.writeInt(288 + profile);
        out.writeBoolean(lossless);
        out.writeUnsignedBits(unitCount,8);
        
        out.writeBoolean(hasExtra);
        if(hasExtra) {
            out.writeUnsignedBits(extraCount,4);
            out.writeUnsignedBits(extraShift,3);
        }
        
        out.writeUnsignedBits(codeType,4);
        if(codeType == 0xf) {
            out.writeUnsignedBits(extendedCode,8);
            out.writeUnsignedBits(extendedParam,8);
        }
        
        out.writeBoolean(hasSubsamples);
        if(hasSubsamples) {
            out.writeUnsignedBits(subsampleMode,2);
            out.writeBoolean(subsampleFlag);
            out.writeBoolean(hasLayers);
            if(hasLayers) {
                out.writeUnsignedBits(layerWidth,15);
                out.writeBoolean(true);
                out.writeUnsignedBits(layerHeight,15);
                out.writeBoolean(true);
                out.writeUnsignedBits(layerOffset,15);
                out.writeBoolean(true);
                out.writeUnsignedBits(layerScale,3);
                out.writeUnsignedBits(layerMask,11);
                out.writeBoolean(true);
                out.writeUnsignedBits(layerLimit,15);
                out.writeBoolean(true);
            }
        }
        out.writeUnsignedBits(frameType,2);
        
        if(frameType == 3 && extraCount != 1) {
            out.writeUnsignedBits(frameMode,4);
        }
        // Marker, 16-bit time scale, marker and crop flag, matching the 19 bits getSize adds here.
        out.writeBoolean(true);
        out.writeUnsignedBits(timeScale,16);
        out.writeBoolean(true);
        out.writeBoolean(hasCrop);
        if(hasCrop) {
            // Recomputes the width from the current timeScale, the same rule readHeader used.
            int b = bitsFor(timeScale);
            out.writeUnsignedBits(cropBits,b);
        }
        
        // Same split as readHeader: frameType 2 writes only its short tail and flagA4.
        if(frameType == 2) {
            if(extraCount != 1) {
                out.writeBoolean(hasTail);
                if(hasTail) {
                    out.writeUnsignedBits(altTailF,5);
                    out.writeUnsignedBits(altTailG,5);
                    out.writeUnsignedBits(altTailH,5);
                    out.writeUnsignedBits(altTailI,5);
                }
            }
            out.writeBoolean(flagA4);
        } else {
            if(frameType == 0) {
                out.writeBoolean(true);
                out.writeUnsignedBits(width,13);
                out.writeBoolean(true);
                out.writeUnsignedBits(height,13);
                out.writeBoolean(true);
            }
            out.writeBoolean(useMotion);
            out.writeBoolean(useHalfPel);
            if(extraCount == 1) {
                // One bit suffices when extraCount is 1, since readHeader reads motionMode as a
                // single bit then.
                out.writeUnsignedBits(motionMode,1);
            } else {
                out.writeUnsignedBits(motionMode,2);
            }
            if(motionMode == 1 || motionMode == 2) {
                if(motionMode != 2) {
                    out.writeUnsignedBits(motionTranslateA,13);
                    out.writeBoolean(true);
                    out.writeUnsignedBits(motionTranslateB,13);
                    out.writeBoolean(true);
                    out.writeUnsignedBits(motionTranslateC,13);
                    out.writeBoolean(true);
                    out.writeUnsignedBits(motionTranslateD,13);
                    out.writeBoolean(true);
                }
                out.writeUnsignedBits(motionBlockDimensions,6);
                out.writeUnsignedBits(motionPrecision,2);
                out.writeBoolean(motionFlag7);
                if(motionMode != 2){
                    
                    out.writeBoolean(motionFlag8);
                }
            }
            if(frameType != 0) {
                if(extraCount != 1) {
                    out.writeBoolean(useWeighting);
                }
            }
            out.writeBoolean(hasQuant);
            if(hasQuant) {
                out.writeUnsignedBits(quantA,4);
                out.writeUnsignedBits(quantB,4);
            }
            if(frameType == 3) {
                out.writeBoolean(useDCT);
                out.writeBoolean(useAltScan);
                out.writeBoolean(useAltQuant);
            }
            out.writeBoolean(hasMatrix);
            if(hasMatrix) {
                out.writeBoolean(hasIntraMatrix);
                // Each custom matrix is written as 64 entries of 8 bits only when its flag is set;
                // otherwise the flag alone is written.
                if(hasIntraMatrix){
                    for(int k = 0; k < 64; k++) {
                        out.writeUnsignedBits(intraMatrix[k],8);
                    }
                }
                out.writeBoolean(hasInterMatrix);
                if(hasInterMatrix) {
                    for(int k = 0; k < 64; k++) {
                        out.writeUnsignedBits(interMatrix[k],8);
                    }
                }
                if(frameType == 3) {
                    for(int k = 0; k < matrixCount; k++) {
                        out.writeBoolean(hasMatrixA);
                        if(hasMatrixA) {
                            for(int l = 0; l < 64; l++) {
                                out.writeUnsignedBits(matrixAIntra[l],8);
                            }
                        }
                        out.writeBoolean(hasMatrixB);
                        if(hasMatrixB) {
                            for(int i1 = 0; i1 < 64; i1++) {
                                out.writeUnsignedBits(matrixBInter[i1],8);
                            }
                        }
                    }
                }
            }
            if(extraCount != 1) {
                out.writeBoolean(flagA2);
            }
            // The shape block is written only when isFrame is false, in the same place readHeader
            // reads it.
            out.writeBoolean(isFrame);
            if(!isFrame) {
                writeShapeInfo(out);
            }
            
            out.writeBoolean(flagA4);
            out.writeBoolean(hasAux);
            if(hasAux) {
                out.writeBoolean(auxFlag);
            }
            if(extraCount != 1) {
                out.writeBoolean(hasAuxBits);
                if(hasAuxBits) {
                    out.writeUnsignedBits(auxBits, 2);
                    out.writeBoolean(auxFlag9);
                }
                out.writeBoolean(auxFlagBa);
            }
            // The tail layout and its frameType 1 extension must match readHeader exactly, or
            // later fields shift.
            out.writeBoolean(hasTail);
            if(hasTail) {
                out.writeBoolean(tailFlag);
                out.writeUnsignedBits(tailBits,4);
                out.writeBoolean(tailFlagE);
                out.writeUnsignedBits(tailF,5);
                out.writeUnsignedBits(tailG,5);
                out.writeUnsignedBits(tailH,5);
                out.writeUnsignedBits(tailI,5);
                out.writeBoolean(tailE);
                if(frameType == 1 && !tailFlag) {
                    out.writeBoolean(tailFlagK);
                    out.writeBoolean(tailFlagL);
                    out.writeUnsignedBits(altTailF,5);
                    out.writeUnsignedBits(altTailG,5);
                    out.writeUnsignedBits(altTailH,5);
                    out.writeUnsignedBits(altTailI,5);
                }
            }
        }
        
    }
    
    /**
     * Mirror of readShapeInfo; both marker positions are written as 1.
     */
    private void writeShapeInfo(BitBuffer out) {
        out.writeUnsignedBits(shapeType,2);
        if(shapeType == 0 || shapeType == 1) {
            out.writeBoolean(noLumaShape);
            if(!noLumaShape) {
                out.writeBoolean(lumaFlagA);
                out.writeBoolean(lumaFlagB);
                out.writeBoolean(lumaFlagC);
                out.writeBoolean(lumaFlagD);
                out.writeBoolean(lumaFlagE);
                out.writeBoolean(lumaFlagF);
            }
            out.writeBoolean(noChromaShape);
            if(!noChromaShape) {
                out.writeBoolean(chromaFlagA);
                out.writeBoolean(chromaFlagB);
                out.writeBoolean(chromaFlagC);
                out.writeBoolean(chromaFlagD);
            }
            out.writeBoolean(true);
            out.writeBoolean(noAlphaShape);
            if(!noAlphaShape) {
                out.writeBoolean(alphaFlagA);
                out.writeBoolean(alphaFlagB);
                out.writeBoolean(alphaFlagC);
                out.writeBoolean(alphaFlagD);
            }
            out.writeBoolean(noExtraShape);
            if(!noExtraShape) {
                out.writeBoolean(extraFlagA);
                out.writeBoolean(extraFlagB);
                out.writeBoolean(extraFlagC);
                out.writeBoolean(extraFlagD);
                out.writeBoolean(extraFlagE);
                out.writeBoolean(extraFlagF);
            }
            out.writeBoolean(true);
            if(shapeType == 1) {
                out.writeBoolean(hasShapeExt);
                if(!hasShapeExt) {
                    out.writeBoolean(shapeExtA);
                    out.writeBoolean(shapeExtB);
                }
            }
        }
    }
    
    /**
     * Returns width and height as last read for frameType 0; for a fresh object that never read
     * such a header, both are 0.
     */
    public Dimension getDimension() {
        return new Dimension(width,height);
    }
    
    /**
     * Counts bits along the same branches as writeHeader, then rounds up to whole bytes.
     */
    public int getSize() {
        int length = 0;
        // Start code, lossless flag, 8-bit unit count and hasExtra flag: 32 + 1 + 8 + 1 = 42.
        length += 42;
        if(hasExtra)
            length += 7;
        length += 4;
        if(codeType == 0xf)
            length += 16;
        length ++;
        if(hasSubsamples) {
            length += 4;
            if(hasLayers) {
                // 15 + 1 + 15 + 1 + 15 + 1 + 3 + 11 + 1 + 15 + 1 = 79.
                length += 79;
            }
        }
        length += 2;
        if(frameType == 3 && extraCount != 1) {
            length += 4;
        }
        // Marker, 16-bit time scale, marker and hasCrop flag, counted one at a time.
        length ++ ;
        length += 16;
        length ++ ;
        length ++ ;
        if(hasCrop) {
            length += bitsFor(timeScale);
        }
        
        if(frameType == 2) {
            if(extraCount != 1) {
                length ++;
                if(hasTail) {
                    // Four alternate tail values of 5 bits each.
                    length += 20;
                }
            }
            length ++;
        } else {
            if(frameType == 0) {
                length ++;
                length += 13;
                length ++;
                length += 13;
                length ++;
            }
            length ++;
            length ++;
            if(extraCount == 1) {
                length ++;
            } else {
                length += 2;
            }
            if(motionMode == 1 || motionMode == 2) {
                if(motionMode != 2) {
                    // Four translates, each 13 bits plus a marker: 4 * (13 + 1) = 56.
                    length += 56;
                }
                // 6-bit block dimensions, 2-bit precision and motionFlag7.
                length += 9;
                if(motionMode != 2) {
                    length ++;
                }
            }
            if(frameType != 0) {
                if(extraCount != 1) {
                    length ++;
                }
            }
            length ++;
            if(hasQuant) {
                length += 4;
                length += 4;
            }
            if(frameType == 3) {
                length += 3;
            }
            length ++;
            if(hasMatrix) {
                length ++;
                if(hasIntraMatrix){
                    // 64 entries of 8 bits each.
                    length += 512;
                }
                length ++;
                if(hasInterMatrix) {
                    length += 512;
                }
                if(frameType == 3) {
                    for(int k = 0; k < matrixCount; k++) {
                        length ++;
                        if(hasMatrixA) {
                            length += 512;
                        }
                        length ++;
                        if(hasMatrixB) {
                            length += 512;
                        }
                    }
                }
            }
            if(extraCount != 1) {
                length ++;
            }
            length ++;
            if(!isFrame) {
                length += getShapeSize();
            }
            
            // flagA4 and the hasAux flag.
            length += 2;
            if(hasAux) {
                length ++;
            }
            if(extraCount != 1) {
                length ++;
                if(hasAuxBits) {
                    // Two aux bits plus auxFlag9.
                    length += 3;
                }
                length ++;
            }
            length ++;
            if(hasTail) {
                // 1 + 4 + 1 + 20 + 1 = 27; the frameType 1 extension adds 2 flags and 20 bits,
                // giving 22.
                length += 27;
                if(frameType == 1 && !tailFlag) {
                    length += 22;
                }
            }
        }
        // Rounds up to bytes: frameType 2 with extraCount 1 and every option off gives 69 bits,
        // and (69 + 7) / 8 = 9 bytes.
        return (length + 7) / 8;
    }
    
    /**
     * With shape type 0 and every "no" flag set, this gives 2 + 1 + 1 + 2 + 1 + 1 = 8 bits.
     */
    private int getShapeSize() {
        int i = 2;
        if(shapeType == 0 || shapeType == 1) {
            i ++;
            if(!noLumaShape) {
                i += 6;
            }
            i ++;
            if(!noChromaShape) {
                i += 4;
            }
            // Marker bit plus noAlphaShape.
            i += 2;
            if(!noAlphaShape) {
                i += 4;
            }
            i ++;
            if(!noExtraShape) {
                i += 6;
            }
            i ++;
            if(shapeType == 1) {
                i ++;
                if(!hasShapeExt) {
                    i += 2;
                }
            }
        }
        return i;
    }
    
    /**
     * Returns the smallest log from 1 upward with 2^log >= i; inputs of 2 or less, including 0,
     * give 1, and 30000 gives 15.
     */
    private int bitsFor(int i)
    {
        int log;
        for(log=1; (1<<log) < i; log++);
        return log;
    }
}
