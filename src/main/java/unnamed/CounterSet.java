/*
 * A plain holder of six int counters, all set to zero by the constructor.
 */
package unnamed;

public class CounterSet {

	public int start;

	public int end;

	public int step;

	public int total;

	public int first;

	public int last;
	
	public CounterSet() {
		start = 0;
		end = 0;
		step = 0;
		total = 0;
		first = 0;
		last = 0;
	}
}
