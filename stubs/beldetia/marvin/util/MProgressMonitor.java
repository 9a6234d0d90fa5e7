// Stand-in for the toolkit's progress monitor interface.
package beldetia.marvin.util;

/**
 * What a long calculation reports its progress to.
 */
public interface MProgressMonitor {
    /**
     * @param max the value at which the work is done
     */
    void setMaximum(int max);

    /**
     * @param value the work done so far
     */
    void setValue(int value);

    /**
     * @return true if the user asked to stop
     */
    boolean isCanceled();

    /**
     * Ends the monitoring.
     */
    void close();
}
