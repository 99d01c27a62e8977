/*
 * Field value wrapping a PixelImage2: loadFrom and copyFrom build a new PixelImage2 from another
 * field, and both print methods delegate to it, or print ERROR when none is held.
 */
package unnamed;

import java.io.PrintStream;

/**
 * Segment holding image metrics.
 */
public final class ImageSegment extends RuntimeField {


    public PixelImage2 part;


    public ImageSegment(
            AbstractElement carriedBy,
            int accessor,
            int position,
            int sourceLength,
            String defaultUnit) {

        super(carriedBy, accessor, position, sourceLength, defaultUnit);
    }


    public void printValue(int level, PrintStream print) {


        if (this.part != null) {


            this.part.writeTodo(level, print);

        } else {

            print.print("ERROR");

        }


    }


    public void loadFrom(Field sourceSegment) {

        if (sourceSegment != null) {

            try {

                Field source = sourceSegment;

                // A source that is not a PixelImage throws ClassCastException, which is caught and
                // leaves part unchanged.
                this.part = new PixelImage2((PixelImage) source);


            } catch (ClassCastException cce) {

            }

        }


    }


    public void copyFrom(RouteSource s) {


        // s must be an ImageSegment; any other route source makes the cast throw.
        this.part = new PixelImage2(((ImageSegment) s).part);

    }


    public void printData(int level, PrintStream print) {


        if (this.part != null) {


            this.part.printData(level, print);

        } else {

            print.print("ERROR");

        }


    }


}
