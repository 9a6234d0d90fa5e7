// Stand-in for the calculator framework's result display: plain Swing lists and text, no renderer.
package beldetia.marvin.calculations;

import beldetia.marvin.plugin.CalculatorPlugin;
import beldetia.marvin.plugin.PluginException;
import beldetia.marvin.plugin.PluginMDocSource;
import beldetia.marvin.util.MProgressMonitor;
import beldetia.struc.MDocument;
import beldetia.struc.graphics.MPolyline;
import com.actelion.research.chem.StereoMolecule;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import java.awt.Component;

/**
 * Runs a plug-in under a progress monitor and shows its result documents.
 */
public class MultipleMoleculeDisplay {
    private CalculatorPlugin plugin;

    /**
     * @return how many coordinates of each atom are shown
     */
    protected int getViewDim() {
        return 2;
    }

    /**
     * @return the monitor the calculation reports to; none here
     */
    public MProgressMonitor getProgressMonitor(Component parent) {
        return null;
    }

    /**
     * @return the name of the plug-in's first result type
     */
    public String getTitle() {
        return plugin.getTypeString(plugin.getResultTypes()[0]);
    }

    /**
     * Runs the plug-in off the event thread under {@link #getProgressMonitor}, then shows its
     * results, or its error or warning in a dialog, and closes the monitor.
     *
     * @param parent the parent of the dialogs, or null
     * @param plugin the plug-in, with its parameters and molecule set
     */
    public void display(final Component parent, final CalculatorPlugin plugin) {
        this.plugin = plugin;
        final MProgressMonitor monitor = getProgressMonitor(parent);
        plugin.setProgressMonitor(monitor);
        new Thread(() -> {
            String error;
            try {
                error = plugin.run() ? null : plugin.getWarningMessage();
            } catch (PluginException e) {
                error = e.getMessage();
            }
            final String message = error;
            SwingUtilities.invokeLater(() -> {
                try {
                    if (message != null) {
                        throw new PluginException(message);
                    }
                    showResults(plugin);
                } catch (PluginException e) {
                    JOptionPane.showMessageDialog(parent, e.getMessage(), getTitle(),
                            JOptionPane.ERROR_MESSAGE);
                } finally {
                    if (monitor != null) {
                        monitor.close();
                    }
                }
            });
        }).start();
    }

    /**
     * Opens a window listing the result documents of a plug-in that has run by their labels, with
     * the atoms and lines of the chosen one.
     *
     * @param plugin the plug-in
     * @throws PluginException if the plug-in cannot give its result documents
     */
    public void showResults(CalculatorPlugin plugin) throws PluginException {
        this.plugin = plugin;
        PluginMDocSource source = plugin.getResultSource();
        final MDocument[] documents = new MDocument[source.getDocumentCount()];
        String[] labels = new String[documents.length];
        for (int i = 0; i < documents.length; i++) {
            documents[i] = source.getDocument(i);
            labels[i] = source.getDocLabel(i, documents[i]);
        }
        final JList<String> list = new JList<String>(labels);
        final JTextArea text = new JTextArea(25, 50);
        list.addListSelectionListener(e -> text.setText(describe(documents[list.getSelectedIndex()])));
        JFrame frame = new JFrame(getTitle());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list),
                new JScrollPane(text)));
        list.setSelectedIndex(0);
        frame.pack();
        frame.setVisible(true);
    }

    private String describe(MDocument doc) {
        StereoMolecule s = doc.getMainMoleculeGraph().getStereoMolecule();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < s.getAllAtoms(); i++) {
            text.append(i).append(' ').append(s.getAtomLabel(i)).append(' ').append(s.getAtomX(i))
                    .append(' ').append(s.getAtomY(i));
            text.append(getViewDim() == 3 ? " " + s.getAtomZ(i) + "\n" : "\n");
        }
        for (MPolyline line : doc.getObjects()) {
            text.append("line ").append(line.getPoint(0).getAtoms()[0].getIndex()).append('-')
                    .append(line.getPoint(1).getAtoms()[0].getIndex()).append(' ')
                    .append(line.getStyle()).append('\n');
        }
        return text.toString();
    }
}
