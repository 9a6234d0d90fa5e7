package beldetia.marvin.calculations;

import beldetia.marvin.swing.MDialogProgressMonitor;
import beldetia.marvin.util.MProgressMonitor;

import java.awt.Component;

/**
 * Multiple molecule display to display the result of the Conformer calculation
 * on multiple molecules.
 */
public class ConformerPluginDisplay extends MultipleMoleculeDisplay {
    /**
     * Results are three-dimensional, so they are viewed in 3D.
     */
    protected int getViewDim() {
        return 3;
    }

    /**
     * Returns a progress monitor to be used by the calculations. Derived
     * classes may override this method to provide own implementation.
     *
     * @return an {@link beldetia.marvin.util.MProgressMonitor} to indicate the
     *              progress of the calculation.
     */
    public MProgressMonitor getProgressMonitor(Component parent) {
        MDialogProgressMonitor mDialogProgressMonitor =
                new MDialogProgressMonitor(parent, getTitle());
        // Both delays are 5 ms, so the dialog appears almost at once, even for short runs.
        mDialogProgressMonitor.setMillisToDecideToPopup(5);
        mDialogProgressMonitor.setMillisToPopup(5);
        return mDialogProgressMonitor;
    }


}
