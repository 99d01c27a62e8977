/*
 * Single-buffer store whose delegate is another instance of this subclass; setup and load only
 * forward to the parent class.
 */
package unnamed;

public class DefaultSingleBufferSampleStore extends SingleBufferSampleStore {

   public TrackSource getDelegate() {
      return new DefaultSingleBufferSampleStore();
   }

   public void setup(int streamType, PayloadBox config) {
      super.setup(streamType, config);
   }

   public void load(MediaDescription description) {
      super.load(description);
   }

}
