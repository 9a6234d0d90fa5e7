// Stand-in for the toolkit's progress dialog, over javax.swing.ProgressMonitor.
package beldetia.marvin.swing;

import beldetia.marvin.util.MProgressMonitor;

import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import java.awt.Component;

/**
 * A progress monitor shown as a dialog with a cancel button.
 */
public class MDialogProgressMonitor implements MProgressMonitor {
    private final ProgressMonitor monitor;
    private final Timer popupTimer;
    private int value;

    /**
     * @param parent the dialog's parent, or null
     * @param title the dialog's message
     */
    public MDialogProgressMonitor(Component parent, String title) {
        this.monitor = new ProgressMonitor(parent, title, null, 0, 100);
        // ProgressMonitor decides to pop up only when progress is reported; the timer reports the
        // current value once the time to decide has passed, so a run without reports shows too.
        this.popupTimer = new Timer(monitor.getMillisToDecideToPopup(),
                e -> monitor.setProgress(value));
        popupTimer.setRepeats(false);
        popupTimer.start();
    }

    /** @param millis how long to wait before deciding whether to show the dialog */
    public void setMillisToDecideToPopup(int millis) {
        monitor.setMillisToDecideToPopup(millis);
        popupTimer.setInitialDelay(millis);
        popupTimer.restart();
    }

    /** @param millis how long the work must be expected to take for the dialog to show */
    public void setMillisToPopup(int millis) {
        monitor.setMillisToPopup(millis);
    }

    public void setMaximum(int max) {
        monitor.setMaximum(max);
    }

    public void setValue(int value) {
        this.value = value;
        monitor.setProgress(value);
    }

    public boolean isCanceled() {
        return monitor.isCanceled();
    }

    public void close() {
        popupTimer.stop();
        monitor.close();
    }
}
