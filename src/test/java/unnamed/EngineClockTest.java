/*
 * Drives an EngineContext through initialize, reset, pause, resume and stop, checking elapsed
 * milliseconds against real sleeps.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EngineClockTest
{
  @Test
  void pausedTimeIsHeldAndResumeContinuesFromIt() throws Exception
  {
    EngineContext clock = new EngineContext();
    clock.initialize();
    Thread.sleep(30);
    // initialize alone leaves the clock at 0; reset starts it.
    assertEquals(0L, clock.getTime());
    clock.reset();
    Thread.sleep(60);
    clock.pause();
    long held = clock.getTime();
    assertTrue(held >= 60, "ran while playing: " + held);
    Thread.sleep(80);
    assertEquals(held, clock.getTime());
    clock.resume();
    Thread.sleep(40);
    long later = clock.getTime();
    // The upper bound would be reached if the 80 ms pause were counted.
    assertTrue(later >= held + 40 && later < held + 80 + 40, "pause time not counted: " + later);
    clock.stop();
    assertEquals(clock.getTime(), clock.getTime());
    clock.reset();
    assertTrue(clock.getTime() < 20);
  }
}
