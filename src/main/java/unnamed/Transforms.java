/*
 * Holds a 2D placement (position, scale, origin and rotation) together with a clip rectangle and a
 * one-dimensional linear mapping x -> (x - anchor)*zoom + offset. withZoomAt, withZoom and
 * applyTransform return modified clones and leave the receiver unchanged. clipTo does the same,
 * but returns this itself when it has nothing to clip. resetTo, setMapping, setOffsets and
 * setViewport change the receiver in place. The Y bounds are y-up: minY holds the top edge and
 * maxY the bottom, so minY starts as the larger value.
 */
package unnamed;

public interface Transforms {
	
	 /** 2D transform with clip bounds and a linear value mapping. */
    public static class Transform implements Cloneable, Mapping {

        public float[] position = new float[2];
        public float[] scale = new float[2];
        public float[] origin = new float[2];
        public float rotation;
        public float minX;
        public float minY;
        public float maxX;
        public float maxY;
        public boolean clipped;
        public boolean clipEnabled;

        /** zoom center */
        private double anchor;
        /** current scale */
        private double zoom;
        /** offset for the current anchor */
        private double offset;


        public Transform() {
            this.position[0] = 0.0F;
            this.position[1] = 0.0F;
            this.scale[0] = 1.0F;
            this.scale[1] = 1.0F;
            this.origin[0] = 0.0F;
            this.origin[1] = 0.0F;
            this.rotation = 0.0F;
            // reset sets the clip box to ±2048 with clipping turned on. Anchor and offset stay at
            // their default of 0, so together with zoom 1 the mapping starts out as the identity.
            reset();
            this.zoom = 1.0D;
        }


        public Transform(float[] pos, float[] scl, float[] org, float rot) {
            this.position[0] = pos[0];
            this.position[1] = pos[1];
            this.scale[0] = scl[0];
            this.scale[1] = scl[1];
            this.origin[0] = org[0];
            this.origin[1] = org[1];
            this.rotation = rot;
            reset();
            this.zoom = 1.0D;
        }


        public Transform withZoomAt(double anc, SceneAware sa) {
            Transform copy = (Transform) clone();
            // The new zoom is speed times the current zoom while active is true, and 0 otherwise;
            // a zoom of 0 maps every input to the new offset. setMapping runs on the copy, so the
            // offset comes from the copy's current mapping.
            copy.setMapping(anc, ((sa.active.getValue()) ? sa.speed.getValue() : 0.0f)*copy.zoom);
            return copy;
        }


        public Transform withZoom(SceneAware sa) {
            return withZoomAt(anchor, sa);
        }


        public Transform applyTransform(unnamed.Transform a) {
            Transform copy = (Transform) clone();
            float[] val = a.translation.getValues();
            // The translation is multiplied by the current scale before it is added: with scale 2,
            // a translation of 5 moves the position by 10.
            copy.position[0] += val[0]*copy.scale[0];
            copy.position[1] += val[1]*copy.scale[1];
            val = a.scale.getValues();
            copy.scale[0] *= val[0];
            copy.scale[1] *= val[1];
            val = a.center.getValues();
            copy.origin[0] = val[0];
            copy.origin[1] = val[1];
            copy.rotation += a.rotationAngle.getValue();
            // IEEEremainder wraps the rotation into roughly [-π, π]. Example: 3.0 + 1.0 = 4.0
            // becomes about -2.283.
            copy.rotation = (float) Math.IEEEremainder(copy.rotation, 2.0D*Math.PI);
            return copy;
        }


        /** Returns a copy clipped to the given viewport. */
        public Transform clipTo(ViewportGroupNode vp) {
            if (this.clipEnabled) {
                float[] size = vp.size.getValues();
                // A size of -1 in both axes means the viewport has no size, and the transform is
                // returned unchanged.
                if (size[0] != -1.0f || size[1] != -1.0f) {
                    Transform copy = (Transform) clone();
                    // Viewport edges centred on the position. Example: position (0,0), scale 1 and
                    // size 100x50 give l=-50, r=50, t=25 and b=-25, which are then intersected
                    // with the current bounds.
                    float l = this.position[0] - size[0]*this.scale[0]/2.0f;
                    float t = this.position[1] + size[1]*this.scale[1]/2.0f;
                    float r = this.position[0] + size[0]*this.scale[0]/2.0f;
                    float b = this.position[1] - size[1]*this.scale[1]/2.0f;
                    float l2 = Math.max(this.minX, l);
                    float r2 = Math.min(this.maxX, r);
                    float t2 = Math.min(this.minY, t);
                    float b2 = Math.max(this.maxY, b);
                    // An empty intersection turns clipping off and zeroes the bounds on the copy;
                    // in both cases the copy is marked as clipped.
                    if (r2 - l2 < 0.0f || t2 - b2 < 0.0f) {
                        copy.clipEnabled = false;
                        copy.minX = 0.0f;
                        copy.maxX = 0.0f;
                        copy.minY = 0.0f;
                        copy.maxY = 0.0f;
                    } else {
                        copy.minX = l2;
                        copy.maxX = r2;
                        copy.minY = t2;
                        copy.maxY = b2;
                    }
                    copy.clipped = true;
                    return copy;
                }
            }
            return this;
        }


        public Object clone() {
            // Passing the arrays through the constructor copies their elements, so the clone
            // shares no position, scale or origin array with this object.
            Transform copy = new Transform(this.position,
                                                         this.scale,
                                                         this.origin,
                                                         this.rotation);
            copy.minX = this.minX;
            copy.minY = this.minY;
            copy.maxX = this.maxX;
            copy.maxY = this.maxY;
            copy.clipped = this.clipped;
            copy.clipEnabled = this.clipEnabled;
            copy.zoom = this.zoom;
            copy.anchor = this.anchor;
            copy.offset = this.offset;
            return copy;
        }


        public boolean equals(Object obj) {
            Transform other = (Transform) obj;
            // Only the placement is compared; clip bounds, flags and mapping state are ignored.
            return other.position[0] == this.position[0] &&
                   other.position[1] == this.position[1] &&
                   other.scale[0] == this.scale[0] &&
                   other.scale[1] == this.scale[1] &&
                   other.origin[0] == this.origin[0] &&
                   other.origin[1] == this.origin[1] &&
                   other.rotation == this.rotation;
        }


        public float getOriginX() {
            return origin[0];
        }


        public float getOriginY() {
            return origin[1];
        }


        public double getScale() {
            return zoom;
        }


        public float getScaleX() {
            return scale[0];
        }


        public float getScaleY() {
            return scale[1];
        }


        public double getOffset() {
            // Returns the anchor, not the offset field; setViewport passes this value on as the
            // new anchor.
            return anchor;
        }


        public double map(double x) {
            return (x - anchor)*zoom + offset;
        }


        public float getPositionX() {
            return position[0];
        }


        public float getPositionY() {
            return position[1];
        }


        private final void reset() {
            this.minX = -2048.0f;
            this.minY = 2048.0f;
            this.maxX = 2048.0f;
            this.maxY = -2048.0f;
            this.clipped = false;
            this.clipEnabled = true;
        }


        public void resetTo(double anc) {
            this.offset = anc;
            this.anchor = anc;
            this.zoom = 1.0;
        }

        /** Sets mapping anchor and scale, computes new offset. */
        public void setMapping(double anc, double scl) {
            // Computing the offset before anchor and zoom are replaced keeps map(anc) the same
            // across the change. Example: with anchor 0, zoom 1 and offset 0, setMapping(10, 2)
            // sets offset to 10, so map(10) stays 10 and map(11) becomes 12.
            this.offset = map(anc); // offset is computed with the previous mapping
            this.anchor = anc;
            this.zoom = scl;
        }


        public void setOffsets(double anchor, double offset) {
            this.offset = offset;
            this.anchor = anchor;
        }


        public void setViewport(Mapping mapping) {
            setMapping(mapping.getOffset(), mapping.getScale());
        }
    }
}
