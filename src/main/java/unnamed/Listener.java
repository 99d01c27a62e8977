package unnamed;

public interface Listener {
   void requestTick(MotionElement element);
}
