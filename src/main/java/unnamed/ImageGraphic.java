/*
 * Keeps the drawing state derived from one shape's appearance. refresh reads fill, opacity,
 * outline, dash style and width from the shape's appearance node, resolves its texture to an image
 * source and image, and copies repeat, mirroring, color-key and transform settings into fields.
 * setSource stores the shape and runs a full refresh; loadImage later takes the image once its
 * source reports ready. With Graphics2D available, the image is copied into an ARGB buffer and,
 * when keying is on, filtered into a second buffer. getStroke builds a BasicStroke lazily and
 * rebuilds it only after dash style, line width or the widget scale change.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

public abstract class ImageGraphic extends Widget implements ImageObserver {

    /**
     * Fallback fill style, used when the shape has no appearance or its material primitive is not
     * a FilledPrimitive.
     */
    private final static FilledPrimitive DEFAULT_STYLE = new FilledPrimitive();

    /**
     * Fallback line style, used with the default fill style or when the fill style has no line
     * style of its own.
     */
    private final static LineStyleNode DEFAULT_LINE_STYLE = new LineStyleNode();

    /**
     * Used when the appearance has no texture transform; refresh then also sets identityTransform.
     */
    private final static TransformNode DEFAULT_TRANSFORM = new TransformNode();

    /**
     * The shape whose appearance refresh reads; it must be non-null before refresh runs, because
     * refresh dereferences it.
     */
    public Shape source;

    // style

    public Color fillColor;

    public boolean filled;

    public float opacity;

    public boolean filterEnabled;

    /**
     * Color-key parameters last handed to the filter; refresh compares new values against them to
     * decide whether to filter again.
     */
    private boolean filterFlag;

    private float[] filterValues;

    private float filterParam1;

    private float filterParam2;

    private float filterParam3;

    public Color outlineColor;

    public int dashStyle;

    public float lineWidth;

    public boolean usesCustomStyle;

    public ImageSource imageSource;

    // texture info

    public boolean repeatX;

    public boolean repeatY;

    private boolean renderedDirectly;// true if  image map does not need to be rebuilt from imageSource

    // bitmap info

    public boolean isSpecial;

    /**
     * Image taken from the image source, or a tinted copy for a pixel texture; null when none is
     * resolved or its size is unknown.
     */
    public Image image;


    public float imageWidth;

    public float imageHeight;

    public boolean mirrorX;

    public boolean mirrorY;

    /**
     * Set by imageUpdate once the toolkit reports the image complete or a frame done; refresh
     * polls it after prepareImage.
     */
    private boolean imageLoaded;

    private boolean loadFailed;

    // applied transformation

    public float[] translation = new float[2];

    public float rotation;

    public float[] scale2 = new float[2];

    public float[] pivot = new float[2];

    /**
     * When true, mapBounds returns its input rectangle unchanged.
     */
    public boolean identityTransform;


    public boolean visibleFlag;


    // style

    // line dash styles
    private float[] defaultDash = {1f};
    /**
     * One backing array per dash style, refilled in place by updateDashPattern and pointed to by
     * dashArray.
     */
    private float[] dashOne = new float[2];
    private float[] dashTwo = new float[2];
    private float[] dashThree = new float[4];
    private float[] dashFour = new float[6];
    private float[] dashFive = new float[6];
    // style selected for current line         
    private float[] dashArray = null;
    /**
     * Last stroke built by getStroke, returned as is until strokeDirty is set.
     */
    private Object strokeCache = null;// stroke 
    /**
     * Style, width and scale the current dash pattern was built from; cachedStyle starts at -1, so
     * a first call with any non-negative style rebuilds.
     */
    private float cachedWidth;
    private int cachedStyle = -1;
    private float cachedScale;

    // set if anything has changed so stroke needs updating 
    private boolean strokeDirty;


    /**
     * Either the image itself, when it is already a BufferedImage, or an ARGB copy drawn from it;
     * null when nothing is buffered.
     */
    private Object renderedImage = null;

    /**
     * Output of the color-key filter, sized imageWidth by imageHeight and reused as the filter's
     * destination while that size still matches.
     */
    private Object filteredImage = null;


    public ImageGraphic() {
        super(true);

    }


    /**
     * A BufferedImage is used as is, whatever renderedDirectly says; any other image is drawn into
     * an ARGB buffer unless renderedDirectly is set; in every other case the buffer is dropped.
     */
    private final void refreshImageBuffer() {

        if (image instanceof BufferedImage) { // we can use it directly

            renderedImage = (BufferedImage) image;

        } else if (image != null && !renderedDirectly) {

            // Reallocates only when no buffer exists or its size differs from imageWidth by
            // imageHeight, so refreshing a same-sized image redraws into the same buffer.
            if (renderedImage == null || (renderedImage != null
                    && (getRenderedImage().getWidth(null) != imageWidth ||
                        getRenderedImage().getHeight(null) != imageHeight))) {


                renderedImage = new BufferedImage((int) imageWidth, (int) imageHeight, BufferedImage.TYPE_INT_ARGB);

            }

            if (renderedImage != null) {


                // Draw on image map               
                Graphics g = getRenderedImage().createGraphics();


                if (g != null) {

                    // With a null observer, no later callback redraws this copy if the image is
                    // still loading.
                    g.drawImage(image, 0, 0, null);

                    g.dispose();

                }

            }

        } else { // nothing to buffer

            renderedImage = null;

        }

    }


    /**
     * Runs the color key over the rendered buffer using the stored parameters; it does nothing
     * without a buffer or while filterEnabled is false, so callers must set the parameters and
     * filterEnabled first.
     */
    private final void applyFilter() {

        if (getRenderedImage() != null && filterEnabled) {

            ColorKeyFilter irf = new ColorKeyFilter(filterFlag, filterValues,

                    filterParam1, filterParam2, filterParam3);


            // The previous output is reused as the destination when its size equals imageWidth by
            // imageHeight; otherwise a new ARGB image of that size is allocated first.
            if (filteredImage != null && (getFilteredImage().getWidth(null) == imageWidth &&

                                          getFilteredImage().getHeight(null) == imageHeight)) {

                // re-use current                

                filteredImage = irf.filter(getRenderedImage(), getFilteredImage());


            } else { // (re) create image 

                filteredImage = new BufferedImage((int) imageWidth, (int) imageHeight, BufferedImage.TYPE_INT_ARGB);

                filteredImage = irf.filter(getRenderedImage(), getFilteredImage());


            }

        }

    }


    /**
     * Casts the stored Object; the result is null when nothing is buffered.
     */
    public final BufferedImage getRenderedImage() {

        return (BufferedImage) renderedImage;

    }


    public abstract float transformX(float x);

    public final BufferedImage getFilteredImage() {

        return (BufferedImage) filteredImage;

    }


    /**
     * Calls updateDashPattern first, so a change in style, width or scale marks the stroke dirty;
     * otherwise the stored stroke is returned unchanged.
     */
    public final BasicStroke getStroke() {

        // Dash lengths are multiplied by line width and scale.

        updateDashPattern();
        if (strokeDirty) {

            if (dashArray == null) {

                // Solid line with butt caps; the width follows the widget scale, so width 2 at
                // scale 1.5 gives 3.
                strokeCache = new BasicStroke(lineWidth * super.scale, // variable line width
                        BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f);

            } else {

                // Round caps turn the zero-length dashes of the dot styles into round dots as wide
                // as the line; the pattern starts at phase 0.
                strokeCache = new BasicStroke(lineWidth * super.scale,
                        BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f,


                        dashArray, 0.0f);

            }

            strokeDirty = false;

        }

        return (BasicStroke) strokeCache;


    }


    /**
     * Both insets are 0 whatever the argument.
     */
    public float insetX(float x) {

        return 0f;

    }


    public float insetY(float y) {

        return 0f;

    }


    /**
     * Divides width and height by the texture scale and shifts the origin by pivot and
     * translation. Example: x=0, y=0, w=100, h=50, scale (2,2), zero pivot, translation (0.1,0)
     * gives newW=50, newH=25, cx = -(0.1*0.5*100) = -5 and cy = 50, so the result is (-5, 50, 50,
     * 25).
     */
    public Rectangle mapBounds(int x, int y, int w, int h) {

        if (identityTransform) {

            return new Rectangle(x, y, w, h);

        }

        float scaleX = scale2[0];

        float scaleY = scale2[1];

        float pivotX = pivot[0];

        float pivotY = pivot[1];

        float tx = translation[0];

        float ty = translation[1];

        // A zero scale component makes these divisions non-finite; Java's int casts turn infinity
        // into Integer.MAX_VALUE and NaN into 0.
        float newW = w / scaleX;

        float newH = h / scaleY;

        int cx = (int) ((double) (0.0f - (pivotX * newW)) - (((tx + pivotX) * (1.0f -
                (1.0f /
                 scaleX))) *
                w));

        int cy = (int) ((double) (h + (pivotY * newH)) + (((ty + pivotY) * (1.0f -
                (1.0f /
                 scaleY))) * h));


        // The int casts truncate toward zero, so fractional offsets and sizes are dropped.
        Rectangle box = new Rectangle(x + cx, y + cy, (int) newW, (int) newH);

        return box;

    }


    public abstract float transformY(float y);


    /**
     * Returns whether the image source is ready, or false when there is none. When ready, it takes
     * the current image, copies its size and, with Graphics2D, rebuilds the buffer before the
     * filter, because applyFilter reads that buffer.
     */
    public boolean loadImage() {

        boolean ready = false;

        if (imageSource != null) {

            ready = imageSource.isReady();

            if (ready) {

                image = imageSource.getImage();

                if (image != null) {

                    // getWidth and getHeight with a null observer return -1 while the size is
                    // still unknown.
                    imageWidth = image.getWidth(null);

                    imageHeight = image.getHeight(null);

                }


                if (Widget.hasGraphics2D) {

                    refreshImageBuffer();

                    applyFilter();

                }

            }

        }


        return ready;

    }


    /**
     * True when the source can now supply an image while this graphic still holds none.
     */
    public boolean hasPendingImage() {

        return (imageSource != null &&

                image == null && imageSource.getImage() != null);

    }


    /**
     * Toolkit callback registered by prepareImage in refresh. Returning false once all bits have
     * arrived tells AWT that no more updates are needed. A completed frame also sets imageLoaded
     * but returns true, so later frames keep being reported.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {


        if ((infoflags & ImageObserver.ALLBITS) == ImageObserver.ALLBITS) {

            imageLoaded = true;

            return false;

        } else if ((infoflags & ImageObserver.FRAMEBITS) == ImageObserver.FRAMEBITS) {

            imageLoaded = true;


        }

        return true;

    }


    /**
     * Passing true makes refresh drop the old image source, so the texture is resolved again from
     * the new shape.
     */
    public void setSource(Shape source) {

        this.source = source;
        // full reset

        refresh(true);

    }


    public boolean isAnimated() {

        return false;

    }


    /**
     * Rebuilds the derived state from the appearance of source. init=true forces the texture to be
     * resolved again; false keeps the current image source and any image already taken from it.
     * Texture, color-key and transform fields change only when the appearance has a texture;
     * otherwise they keep their previous values.
     */
    public void refresh(boolean init) {

        if (init) {

            imageSource = null;

        }

        // A null appearance element selects the default styles below.
        AppearanceNode2 app = (AppearanceNode2) source.appearance.getElement();

        FilledPrimitive fs = null;

        MaterialKey ss = null;

        LineStyleNode ls = null;


        usesCustomStyle = false;

        // isSpecial is cleared only when no image source is held, so a kept overlay source stays
        // flagged.
        if (imageSource == null) {

            isSpecial = false;

        }

        if (app == null) {

            fs = DEFAULT_STYLE;

            ls = DEFAULT_LINE_STYLE;

        } else {

            // A MaterialKey primitive supplies color-key settings but no fill style, so in that
            // case the default fill and line styles are used too.
            PrimitiveBase pb = app.material.primitive;

            if (pb != null) {

                if (pb instanceof FilledPrimitive) {

                    fs = (FilledPrimitive) pb;

                } else if (pb instanceof MaterialKey) {

                    ss = (MaterialKey) pb;

                }

            }


            if (fs == null) {

                fs = DEFAULT_STYLE;

                ls = DEFAULT_LINE_STYLE;

            } else {

                // usesCustomStyle is set only when the fill style carries its own line style, and
                // it also decides the outline color below.
                ls = fs.lineProps.lineStyle;


                if (ls == null) {

                    ls = DEFAULT_LINE_STYLE;

                } else {

                    usesCustomStyle = true;

                }

            }

        }

        fillColor = fs.emissiveColor.toColor();

        filled = fs.filled.getValue();

        opacity = fs.transparency.getValue();

        // outline colour comes from the line style if one is set, else the fill colour
        outlineColor = ((usesCustomStyle) ?

                        ls.lineColor.toColor() : fillColor);

        dashStyle = ls.lineStyle.getValue();

        lineWidth = ls.width.getValue();


        if (app != null) {

            AbstractElement tnb = (TextureNodeBase) app.texture.getElement();

            if (tnb != null) {

                // The texture is resolved only when no source is held. A resolved value that is
                // not an ImageSource throws ClassCastException, which leaves imageSource null and
                // image cleared.
                if (imageSource == null) {
                    tnb.resolveStyle(false);

                    try {

                        image = null;
                        imageSource = (ImageSource) tnb.resolvedValue;

                    } catch (ClassCastException cce) { // not an image
                    }

                }


                if (imageSource != null && imageSource instanceof
                        ImageOverlay) {

                    isSpecial = true;

                }


                if (imageSource != null && image == null) { // image is not preloaded


                    image = imageSource.getImage();


                    if (image != null) {

                        imageWidth = image.getWidth(null);

                        imageHeight = image.getHeight(null);


                        // While the size is unknown AWT returns -1; such an image is dropped and
                        // loadFailed is set, so no buffer is sized from -1.
                        if (imageWidth == -1 || imageHeight == -1) {

                            image = null;

                            loadFailed = true;

                        } else {

                            // Mirror flags are copied only when the image's size is known.
                            mirrorX = imageSource.isMirrorX();

                            mirrorY = imageSource.isMirrorY();

                        }

                    }

                }


                if (tnb instanceof ImageTexture) {


                    ImageTexture rt = (ImageTexture) tnb;


                    repeatX = rt.repeatS.getValue();

                    repeatY = rt.repeatT.getValue();

                    // With renderedDirectly false, refreshImageBuffer copies the image into an
                    // ARGB buffer.
                    renderedDirectly = false;


                } else if (tnb instanceof MovieTexture) {


                    MovieTexture mt = (MovieTexture) tnb;

                    repeatX = mt.repeatS.getValue();

                    repeatY = mt.repeatT.getValue();


                    // With renderedDirectly true, a movie image that is not a BufferedImage gets
                    // no buffer: refreshImageBuffer drops renderedImage instead of copying it.
                    renderedDirectly = true;


                } else if (tnb instanceof PixelTexture) {

                    // A pixel texture replaces any image taken from the image source with a copy
                    // tinted by the fill color and opacity; the size comes from the pixel data.
                    PixelTexture itn = (PixelTexture) tnb;

                    PixelImage2 ms = itn.image.part;

                    imageWidth = ms.width;

                    imageHeight = ms.height;

                    mirrorX = false;

                    mirrorY = false;

                    image = ms.createTinted(fillColor, opacity);


                    if (image != null) {

                        // prepareImage starts loading with this object as observer and returns
                        // true if the image is already complete; otherwise imageUpdate sets
                        // imageLoaded later.
                        imageLoaded = Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, this);

                        // After 5 sleeps the loop gives up and carries on with imageLoaded still
                        // false; an interrupt only cuts one sleep short.
                        int tries = 0;

                        while (!imageLoaded && tries < 5) { // try to  load for 50 ms

                            try {

                                Thread.sleep(10);

                            } catch (InterruptedException ie) {

                            }

                            tries++;

                        }

                        // Set only when a tinted image was made; otherwise the previous value
                        // remains.
                        renderedDirectly = false;

                    }


                    repeatX = itn.repeatS.getValue();

                    repeatY = itn.repeatT.getValue();

                }


                // The buffer is rebuilt before the color key below, because applyFilter reads it.
                if (Widget.hasGraphics2D) {

                    refreshImageBuffer();

                }


                // Keying applies only when the material primitive is a MaterialKey and an image
                // exists; otherwise filterEnabled keeps its previous value.
                if (Widget.hasGraphics2D && ss != null) {

                    if (image != null) {

                        filterEnabled = ss.isKeyed.getValue();

                        boolean flag = ss.isRGB.getValue();

                        float[] values = ss.keyColor.getRgb();

                        float param1 = ss.lowThreshold.getValue();

                        float param2 = ss.highThreshold.getValue();

                        float param3 = ss.transparency.getValue();


                        // rebuild when a filter parameter changed or nothing is filtered yet

                        if (filterEnabled && (filterValues == null || filterFlag != flag || filterValues[0] != values[0] ||

                                              filterValues[1] != values[1] ||

                                              filterValues[2] != values[2] ||

                                              filterParam1 != param1 || filterParam2 != param2 ||

                                              filterParam3 != param3 ||

                                              filteredImage == null)) {


                            // The new parameters are stored before applyFilter, because it builds
                            // its ColorKeyFilter from these fields.
                            this.filterFlag = flag;

                            this.filterValues = values;

                            this.filterParam1 = param1;

                            this.filterParam2 = param2;

                            this.filterParam3 = param3;


                            applyFilter();

                        }


                    }

                }


                // The transform counts as identity when it is absent, or when it has zero
                // translation, unit scale, zero pivot and no rotation, which lets mapBounds return
                // its input unchanged.
                identityTransform = false;

                TransformNode transform = (TransformNode) app.textureTransform.getElement();

                if (transform == null) {

                    identityTransform = true;

                    transform = DEFAULT_TRANSFORM;

                }

                translation = transform.translation.getValues();

                rotation = transform.rotation.getValue();

                scale2 = transform.scale.getValues();

                pivot = transform.center.getValues();

                if (!identityTransform && translation[0] == 0 && translation[1] == 0) {

                    if (scale2[0] == 1.0f && scale2[1] == 1.0f &&
                        pivot[0] == 0.0f && pivot[1] == 0.0f) {

                        if (rotation == 0.0f) {

                            identityTransform = true;

                        }

                    }

                }


            }

        }

    }


    // rebuilds the dash pattern when style, width or scale changed
    private final void updateDashPattern() {

        // Returns early when style, width and scale all match the values the current pattern was
        // built from, leaving strokeDirty untouched.
        if (cachedStyle == dashStyle && cachedWidth == lineWidth &&
            cachedScale == super.scale) {

            return;

        }

        cachedStyle = dashStyle;

        cachedWidth = lineWidth;

        cachedScale = super.scale;


        strokeDirty = true;


        // Dashes are 3 and gaps 2 scaled line widths long: width 2 at scale 1.5 gives len1=9 and
        // len2=6, so dash-dot becomes {9, 6, 0, 6}.
        float len1 = lineWidth * 3 * super.scale;

        float len2 = lineWidth * 2 * super.scale;


        // Any style outside 1 to 5 gives a null dash array, which getStroke draws as a solid line.
        switch (dashStyle) {


            case 1: // dash

                dashOne[0] = len1;

                dashOne[1] = len2;

                dashArray = dashOne;

                break;

            case 2: // dot

                dashTwo[0] = 0f; // first is line - width 0

                dashTwo[1] = len2; // space

                dashArray = dashTwo;

                break;

            case 3: // dash-dot

                dashThree[0] = len1;

                dashThree[1] = len2;

                dashThree[2] = 0f;

                dashThree[3] = len2;

                dashArray = dashThree;

                break;

            case 4: // dash-dash-dot

                dashFour[0] = len1;

                dashFour[1] = len2;

                dashFour[2] = len1;

                dashFour[3] = len2;

                dashFour[4] = 0f;

                dashFour[5] = len2;

                dashArray = dashFour;

                break;

            case 5: // dash-dot-dot

                dashFive[0] = len1;

                dashFive[1] = len2;

                dashFive[2] = 0f;

                dashFive[3] = len2;

                dashFive[4] = 0f;

                dashFive[5] = len2;

                dashArray = dashFive;

                break;

            default:

                dashArray = null;

                break;

        }

    }

}
