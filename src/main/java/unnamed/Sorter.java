package unnamed;

/**
 * Static sorting methods that can operate on Orderable arrays.
 */
public class Sorter
{
	public static void sort(Orderable[] raw, int len)
	{
		//this is just a stub for sort() so that we can pick any algorithm
		insertionSort(raw, len);
	}

	//shell sort with gaps halving from lim/2 down to 1
	public static void insertionSort(Orderable[] anArray, int lim)
	{
		int currentInterval = lim >> 1;
		while (currentInterval >= 1) {
			for (int i = currentInterval; i < lim; i++) {
				Orderable temp = anArray[i];
				int j = i;
				while (j >= currentInterval &&
				temp.isBefore(anArray[j - currentInterval])) {
					anArray[j] = anArray[j - currentInterval];
					j -= currentInterval;
				}
				anArray[j] = temp;
			}
			currentInterval = currentInterval >> 1;
		}
	}
}
