// Stand-in for the toolkit's progress dialog, over javax.swing.ProgressMonitor.
package beldetia.marvin.swing;

import beldetia.marvin.util.MProgressMonitor;

import javax.swing.ProgressMonitor;
import java.awt.Component;

/**
 * A progress monitor shown as a dialog with a cancel button.
 */
public class MDialogProgressMonitor implements MProgressMonitor {
    private final ProgressMonitor monitor;

    /**
     * @param parent the dialog's parent, or null
     * @param title the dialog's message
     */
    public MDialogProgressMonitor(Component parent, String title) {
        this.monitor = new ProgressMonitor(parent, title, null, 0, 100);
    }

    /** @param millis how long to wait before deciding whether to show the dialog */
    public void setMillisToDecideToPopup(int millis) {
        monitor.setMillisToDecideToPopup(millis);
    }

    /** @param millis how long the work must be expected to take for the dialog to show */
    public void setMillisToPopup(int millis) {
        monitor.setMillisToPopup(millis);
    }

    public void setMaximum(int max) {
        monitor.setMaximum(max);
    }

    public void setValue(int value) {
        monitor.setProgress(value);
    }

    public boolean isCanceled() {
        return monitor.isCanceled();
    }

    public void close() {
        monitor.close();
    }
}
