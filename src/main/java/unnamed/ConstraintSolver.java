/*
 * Checks interval constraints between numbered nodes for consistency. solve turns them into a
 * difference-constraint graph, closes it with all-pairs shortest paths and looks for a negative
 * cycle. updateBounds then narrows each interval from the closed matrix. setIntervals must run
 * first, since it stores the intervals and resets the node table and the 500-by-500 matrix.
 */
package unnamed;

public class ConstraintSolver {
    private MotionSource[] intervals;
    private int intervalCount;
    /**
     * Matrix row and column i belong to node id nodeIds[i]; at most 500 distinct ids fit.
     */
    private int[] nodeIds = new int[500];
    private int nodeCount;
    private double[][] distances = new double[500][500];

    /**
     * Tightens edge from->to down to min, but never below the negation of the reverse edge, so the
     * two-edge cycle stays non-negative. With a reverse weight of 5 and min -7, min becomes -5.
     * Returns false only when an id cannot get a slot.
     */
    private boolean addConstraint(int from, int to, double min) {
        int srcIndex = this.indexOf(from);
        int destIndex = this.indexOf(to);
        if (srcIndex >= 0 && destIndex >= 0) {
            if (min < -this.distances[destIndex][srcIndex]) {
                min = -this.distances[destIndex][srcIndex];
            }

            if (min < this.distances[srcIndex][destIndex]) {
                this.distances[srcIndex][destIndex] = min;
            }

            return true;
        } else {
            return false;
        }
    }

    // All-pairs shortest paths (Floyd-Warshall) over the constraint graph.
    private void relaxAll() {
        int v = this.nodeCount;

        for(int i = 0; i < v; ++i) {
            double[] Di = this.distances[i];

            for(int j = 0; j < v; ++j) {
                for(int k = 0; k < v; ++k) {
                    double[] Dk = this.distances[k];
                    double Dval = Dk[i] + Di[j];
                    if (Dk[j] > Dval) {
                        Dk[j] = Dval;
                    }
                }
            }
        }

    }

    public void reset() {
    }

    /**
     * Intervals with either id at -1 are skipped. Each other interval adds an edge to->from
     * weighted by its max field and an edge from->to weighted by the negation of its min field.
     */
    public boolean solve() {
        for(int i = 0; i < this.intervalCount; ++i) {
            int from = this.intervals[i].fromId;
            int to = this.intervals[i].toId;
            if (from != -1 && to != -1) {
                int flag = 1;
                double min = this.intervals[i].max;
                double max = this.intervals[i].min;
                this.addConstraint(to, from, min);
                this.addConstraint(from, to, -max);
            }
        }

        return this.checkFeasible();
    }

    public int findNegativeCycleNode() {
        int[] node = new int[2];
        this.findMaxEdge(node);
        return node[0];
    }

    /**
     * Scans for the largest matrix entry above -1000000. result[0] gets the column's node id and
     * result[1] the row's node id; both stay -1 if nothing qualifies.
     */
    private boolean findMaxEdge(int[] result) {
        double min = -1000000.0;
        int j = -1;
        int i = -1;

        for(int k = 0; k < this.nodeCount; ++k) {
            for(int m = 0; m < this.nodeCount; ++m) {
                if (this.distances[k][m] > min) {
                    min = this.distances[k][m];
                    i = this.nodeIds[k];
                    j = this.nodeIds[m];
                }
            }
        }

        if (result == null) {
            result = new int[2];
        }

        result[0] = j;
        result[1] = i;
        return j != -1 && i != -1;
    }

    /**
     * Unknown ids are appended to the table, so lookups also register nodes; -1 means the table is
     * full.
     */
    private int indexOf(int id) {
        for(int i = 0; i < this.nodeCount; ++i) {
            if (this.nodeIds[i] == id) {
                return i;
            }
        }

        if (this.nodeCount == 500) {
            return -1;
        } else {
            this.nodeIds[this.nodeCount++] = id;
            return this.nodeCount - 1;
        }
    }

    private boolean checkFeasible() {
        this.relaxAll();
        return !this.hasNegativeCycle();
    }

    /**
     * Only a diagonal entry below -1 counts as a negative cycle; values between -1 and 0 are not
     * counted.
     */
    private boolean hasNegativeCycle() {
        for(int i = 0; i < this.nodeCount; ++i) {
            double Dii = this.distances[i][i];
            if (Dii < (double)0.0F && Dii < (double)-1.0F) {
                return true;
            }
        }

        return false;
    }

    public boolean setIntervals(MotionSource[] values) {
        this.intervalCount = values.length;
        this.intervals = values.clone();
        this.nodeCount = 0;
        this.initMatrix();
        return true;
    }

    /**
     * 1.0E9 marks a missing edge, and every diagonal entry starts at 0.
     */
    private void initMatrix() {
        for(int i = 0; i < 500; ++i) {
            for(int j = 0; j < 500; ++j) {
                this.distances[i][j] = 1.0E9;
            }
        }

        for(int k = 0; k < 500; ++k) {
            this.distances[k][k] = (double)0.0F;
        }

    }

    /**
     * The lower bound becomes the negated from->to distance and the upper bound the to->from
     * distance, each applied only when it narrows the current bound. For example, d[from][to] = -3
     * raises a min of 2 to 3.
     */
    public void updateBounds() {
        for(int i = 0; i < this.intervalCount; ++i) {
            MotionSource v = this.intervals[i];
            int from = this.indexOf(v.fromId);
            int to = this.indexOf(v.toId);
            if (from < 0 || to < 0) {
                continue;
            }

            double pos = -this.distances[from][to];
            if (pos > v.min) {
                v.setLower(pos);
            }

            if (this.distances[to][from] < v.max) {
                v.setUpper(this.distances[to][from]);
            }
        }

    }
}
