/*
 * Groups three CounterSet objects, which stay null until init creates them.
 */
package unnamed;

public class SampleCounters {

	public CounterSet primaryCounters;

	public CounterSet secondaryCounters;

	public CounterSet tertiaryCounters;

	public SampleCounters() {
		primaryCounters = null;
		secondaryCounters = null;
		tertiaryCounters = null;
	}

	public void init() {
		primaryCounters = new CounterSet();
		secondaryCounters = new CounterSet();
		tertiaryCounters = new CounterSet();
	}
}
