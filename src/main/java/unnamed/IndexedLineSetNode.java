/*
 * Holds the fields of an indexed line-set geometry: optional colour and coordinate child nodes,
 * stored colour and coordinate index lists, a per-vertex colour flag, and two set_ fields that
 * carry replacement index lists. onAction copies an incoming set_ list into its stored list and
 * asks any attached listener to re-measure. handleEvent runs the superclass handling and then
 * forwards the event to the colour and coordinate children.
 */
package unnamed;

public final class IndexedLineSetNode extends FilterEffect
{
    public final MFInt32Field setColorIndex;
    public final MFInt32Field setCoordIndex;
    public final NodeField color;
    public final PointNodeField coord;
    public final MFInt32Field colorIndex;
    public final BooleanField colorPerVertex;
    public final MFInt32Field coordIndex;
    
    public IndexedLineSetNode() {
        this.setColorIndex = new MFInt32Field(this, -1, 0, -1, "set_colorIndex");
        this.setCoordIndex = new MFInt32Field(this, -1, 1, -1, "set_coordIndex");
        this.color = new NodeField(this, 0, 2, 0, "color");
        this.coord = new PointNodeField(this, 1, 3, 1, "coord");
        this.colorIndex = new MFInt32Field(this, 2, -1, -1, "colorIndex");
        this.colorPerVertex = new BooleanField(this, 3, -1, -1, "colorPerVertex");
        this.coordIndex = new MFInt32Field(this, 4, -1, -1, "coordIndex");
    }
    
    @Override
	public boolean onAction(final int n, final RuntimeField field2) {
        // Only inIndex 0 and 1 copy a list. Other indices still mark the measure dirty when a
        // listener exists, and true is returned regardless.
        switch (field2.inIndex) {
            case 0: {
                this.colorIndex.setValues(this.setColorIndex.toIntArray());
                break;
            }
            case 1: {
                this.coordIndex.setValues(this.setCoordIndex.toIntArray());
                break;
            }
        }
        if (super.listener != null) {
            super.listener.markMeasureDirty();
        }
        return true;
    }
    
    @Override
	public int getTypeCode() {
        // The same constant for every instance, distinct from the face-set node's 49.
        return 51;
    }
    
    @Override
	public void handleEvent(final EventSink eventSink, final int n, final int n2, final int n3, final Transforms.Transform transform, final boolean b, final ElementListener elementListener, final long n4, final EntryList list) {
        super.handleEvent(eventSink, n, n2, n3, transform, b, elementListener, n4, list);
        // Children are visited after the superclass, colour first, with identical arguments.
        this.color.traverse(eventSink, n, n2, n3, transform, b, elementListener, n4, list);
        this.coord.traverse(eventSink, n, n2, n3, transform, b, elementListener, n4, list);
    }
}
