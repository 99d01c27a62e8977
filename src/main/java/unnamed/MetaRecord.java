/*
 * Reads one metafile record from a little-endian stream. parse reads the 3-word header (a 4-byte
 * size counted in 16-bit words, then a 2-byte function number), and readSubtype picks the record
 * class for that function, whose constructor reads the parameters. parse then compares the bytes
 * consumed with size*2: it skips leftover bytes and throws IOException when too many were read.
 * Subclasses receive the header through the public constructor and can override render, which does
 * nothing here.
 */
package unnamed;

import java.io.IOException;

/*
A meta-record is one record of a metafile: a size, a function number and
the function's parameters, read as a series of 16 bit fields.
*/
public class MetaRecord {

  /**
   Size is the number of 16-bit fields in this record.
  */           
  public int size;

  /**
   Function is the Metafile function that this record represents.
  */          
  public int function;		     


  /**   Is this the end of the metafile?.*/
  public boolean endRecord;	

  /**
   * Carries over a header that has already been read; it reads nothing from the stream, and
   * endRecord stays false.
   */
  public MetaRecord(final int size, final int function) throws IOException {

      this.size = size;         
      this.function = function;

   }


  /**
   * Consumes 6 bytes, the 3 header words that size also counts.
   */
  private MetaRecord(LittleEndianReader r) throws IOException {

      this.size = r.readUnsigned(4);         
      this.function = r.readUnsigned(2);

   }


  public static MetaRecord parse(LittleEndianReader r) throws IOException {

     // The first record starts at the current position

     final int positionAtStart = r.position;

     MetaRecord temp = new MetaRecord(r);

     // Returns either a subclass instance that has read its parameters, or this record itself for
     // the end record and unknown functions.
     MetaRecord magic = temp.readSubtype(r);

     // How far have we actually read?

     final int positionAtEnd = r.position;

     // Now check the real amount for sanity

     int amount = (magic.size * 2) - (positionAtEnd-positionAtStart);

     // amount is the number of bytes still unread. Size 5 means 10 bytes; a background-mode record
     // reads 6 header bytes plus 2 parameter bytes, so 2 bytes are left to skip.
     if (amount != 0) {

         if (amount < 0) {

            // Reading past size*2 means the reader is already inside the next record, so parsing
            // stops; for example, size 2 with an unknown function gives amount 4 - 6 = -2.
            throw new IOException("Internal error read too much for " + magic + "\n\n" + "" +
                                  "size in bytes was " + (magic.size * 2) +" but read "+
                                  (positionAtEnd-positionAtStart));

         }

         // Read onwards to skip the rest of the record

         while(amount > 0) {

             // Skipping one byte at a time leaves the reader at the start of the next record.
             r.readUnsigned(1);
             amount--;

         }

     }

     return magic;

  }


  /**
   * Draws nothing; the end record and unknown functions come back as this base type, so rendering
   * them has no effect.
   */
  public void render(WmfRenderer renderer) {

  }


  /**
   * Dispatches on function. Each listed number constructs the matching record class, which reads
   * its parameters from r right after the header. The end record and any unlisted function return
   * this record itself.
   */
  private MetaRecord readSubtype(LittleEndianReader r) throws IOException {

     MetaRecord answer = this; // by DEFAULT

     switch(function) {
        case 1574: {

           answer = new Escape(this, r);

           break;
        }

        case 2368: {

           answer = new DibBitBlt(this, r);

           break;

        }

        case 2881: {

           answer = new DibStretchBlt(this, r);

           break;

        }

        case 264: {
           answer = new SetTextCharExtraRecord(this, r);
           break;
        }

        case 521: {

           answer = new SetTextColor(this, r);

           break;
        }

        case 261: {

           answer = new SetRelAbsRecord(this, r);

           break;
        }

        case 262: {

           answer = new SetPolyFillModeRecord(this, r);

           break;
        }

        case 258: {

            answer = new SetBkModeRecord(this, r);

            break;
        }

        case 513: {

            answer = new SetBkColorRecord(this, r);

            break;
        }

        case 260: {

            answer = new SetRop2Record(this, r);

            break;
        }

        case 1051: {

            answer =  new RectangleRecord(this, r);

            break;
        }


        case 1565: {

            answer =  new PatBlt(this, r);

            break;
        }


        case 1564: {

            answer =  new RoundRect(this, r);

            break;
        }


        case 259: {

            answer = new SetMapModeRecord(this, r);

            break;
        }

        case 301: {

            answer = new SelectObject(this, r);

            break;
        }

        case 804: {

            answer = new PolygonRecord(this, r);

            break;
        }

        case 805: {

            answer = new Polyline(this, r);

            break;
        }

        case 2074: {

            answer = new Pie(this, r);

            break;

        }

        case 2071: {

            answer = new Arc(this, r);

            break;

        }

        case 2610: {

           answer = new ExtTextOut(this, r);

           break;
        }

        case 1313: {

           answer = new TextOut(this, r);

           break;
        }

         case 299: {

           answer = new PaintRegion(this, r);

           break;
        }


        case 524: {

           answer = new SetWindowExt(this, r);

           break;
        }


        case 523: {

           answer = new SetWindowOrg(this, r);

           break;
        }

        case 1048: {

           answer = new Ellipse(this, r);

           break;
        }

        case 2096: {

           answer = new Chord(this, r);

           break;
        }
 	                                               
        case 496: {

           answer = new DeleteObject(this, r);

           break;
        }

        // The end marker reads no parameters; it returns this record with endRecord set and
        // bypasses the default word loop.
        case 0: { // end of the metafile

           this.endRecord = true;

           break;

        }

        case 30: {

           answer = new SaveDC(this, r);

           break;
        }

        case 295: {

           answer = new RestoreDC(this, r);

           break;
        }

        case 298: {

           answer = new InvertRegion(this, r);

           break;
        }

        case 1045: {

           answer = new ExcludeClipRect(this, r);

           break;
        }

        case 1046: {

           answer = new IntersectClipRect(this, r);
           break;
        }

        case 1040: {

           answer = new ScaleWindowExt(this, r);
           break;
        }


        case 1042: {

           answer = new ScaleViewportExt(this, r);
           break;
        }


        case 527: {

           answer = new OffsetWindowOrg(this, r);
           break;
        }

        case 525: {

           answer = new SetViewportOrg(this, r);
           break;
        }


        case 526: {

           answer = new SetViewportExt(this, r);
           break;
        }

        case 529: {

           answer = new OffsetViewportOrg(this, r);
           break;
        }


        case 531: {

           answer = new LineTo(this, r);
           break;
        }

        // MoveTo
        case 532: {

           answer = new MoveTo(this, r);
           break;
        }

        case 544: {

           answer = new OffsetClipRgn(this, r);

           break;
        }

        case 552: {

           answer = new FillRegion(this, r);

           break;
        }

        case 561: {

           answer = new SetMapperFlags(this, r);

           break;
        }

        case 300: {

           answer = new SelectClipRegion(this, r);

           break;
        }

        case 302: {

           answer = new SetTextAlign(this, r);

           break;
        }


        case 1049: {

           answer = new FloodFill(this, r);

           break;
        }

        case 1065: {

           answer = new FrameRegion(this, r);

           break;
        }

        case 1055: {

           answer = new SetPixel(this, r);

           break;
        }

        case 263: {

           answer = new SetStretchBltModeRecord(this, r);

           break;
        }

        case 522: {

           answer = new SetTextJustification(this, r);
           break;
        }

        case 53: {

           answer = new RealizePalette(this, r);
           break;
        }

        case 247: {

           answer = new CreatePalette(this, r);
           break;
        }

        case 322: {

           answer = new DibCreatePatternBrush(this, r);
           break;
        }

        case 564: {

           answer = new SelectPalette(this, r);
           break;
        }

        case 762: {

           answer = new CreatePenIndirect(this, r);
           break;
        }

        case 763: {

           answer = new LogFontRecord(this, r);
           break;
        }

        case 764: {

           answer = new BrushRecord(this, r);
           break;
        }

        case 1336: {

           answer = new PolyPolygon(this, r);
           break;
        }

        case 1352: {

           answer = new ExtFloodFill(this, r);
           break;
        }

        case 1791: {

           answer = new RegionRecord(this, r);
           break;
        }

        case 3379: {

           answer = new SetDibToDev(this, r);
           break;
        }

        case 3907: {

           answer = new StretchDib(this, r);
           break;
        }

       //----------------- Records with unknown format
        default: {

            // skip the parameters; size includes the 3 header words

            int len = size - 3;

            //--------------- parse the record
            while (len > 0) {

                // Each read consumes one 16-bit word: size 5 leaves len 2, so 4 bytes are skipped
                // and parse then finds amount 0. A size below 3 reads nothing.
                r.readUnsigned(2);

                len--;

            }

        }

    }

            return answer;

        }


    /**
     * Size is printed in decimal and function in hex, with a marker for the end record.
     */
    public String toString() {

        return 

        "MetaRecord" +
        "\r\n" + "  size     = " + size +
        "\r\n" + "  function = 0x" + Integer.toHexString(function) +
        ((endRecord) ? " : ENDRECORD" : "");

    }


}
