package unnamed;

import java.io.PrintStream;

/**
 * Segment holding image metrics.
 */
public final class ImageSegment extends BaseSegment {


    public ImageMetrics part;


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


            this.part.printValue(level, print);

        } else {

            print.print("ERROR");

        }


    }


    public void loadFrom(ContentSource sourceSegment) {

        if (sourceSegment != null) {

            try {

                ContentSource source = sourceSegment;

                this.part = new ImageMetrics((MetricsSource) source);


            } catch (ClassCastException cce) {

            }

        }


    }


    public void copyFrom(SegmentSource s) {


        this.part = new ImageMetrics((ImageMetrics) s);

    }


    public void printData(int level, PrintStream print) {


        if (this.part != null) {


            this.part.printData(level, print);

        } else {

            print.print("ERROR");

        }


    }


}
