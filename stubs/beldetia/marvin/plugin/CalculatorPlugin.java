// Stand-in for the calculator framework's plug-in base class: what the host calls on a plug-in,
// and the checks it offers them.
package beldetia.marvin.plugin;

import beldetia.marvin.util.MProgressMonitor;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import com.actelion.research.chem.StereoMolecule;

import java.util.Properties;

/**
 * A calculation on one molecule at a time.
 */
public abstract class CalculatorPlugin {
    /** The environment that the licence is asked for. */
    protected String licenseEnvironment = "";

    /** @param params the calculation parameters */
    public abstract void setParameters(Properties params) throws PluginException;

    /** @param m the molecule to refuse, if the calculation is not defined for it */
    public abstract void checkMolecule(Molecule m) throws PluginException;

    /** @return false if only the largest fragment of a molecule is to be calculated */
    public abstract boolean handlesMultiFragmentMolecules();

    /** @param mol the molecule to bring into the form the calculation needs */
    public abstract void standardize(Molecule mol);

    /** @param m the checked, standardized molecule to calculate */
    protected abstract void setInputMolecule(Molecule m) throws PluginException;

    /** @return false if the calculation gave no result; the warning tells why */
    public abstract boolean run() throws PluginException;

    /** @param pm what the calculation reports its progress to */
    public abstract void setProgressMonitor(MProgressMonitor pm);

    /** @return the requested result types */
    public abstract Object[] getResultTypes();

    /** @return the readable name of a result type */
    public abstract String getTypeString(Object key);

    /** @return the number of results of a type */
    public abstract int getResultCount(Object key);

    /** @return the n-th result of a type */
    public abstract Object getResult(Object key, int n) throws PluginException;

    /** @return a result as text */
    public abstract String getResultAsString(Object key, int n, Object result)
            throws PluginException;

    /** @return why the last run gave no result, or "" */
    public abstract String getWarningMessage();

    /** @return the result documents */
    public abstract PluginMDocSource getResultSource() throws PluginException;

    /**
     * Takes an input molecule as the host does: checks it, takes its largest fragment unless
     * multi-fragment molecules are handled, standardizes it and hands it to the plug-in.
     *
     * @param m the input molecule
     * @throws PluginException if the plug-in refuses the molecule
     */
    public void setMolecule(Molecule m) throws PluginException {
        checkMolecule(m);
        StereoMolecule[] fragments = m.getStereoMolecule().getFragments();
        if (!handlesMultiFragmentMolecules() && fragments.length > 1) {
            StereoMolecule largest = fragments[0];
            for (StereoMolecule fragment : fragments) {
                if (fragment.getAllAtoms() > largest.getAllAtoms()) {
                    largest = fragment;
                }
            }
            m = new Molecule(largest);
        }
        standardize(m);
        setInputMolecule(m);
    }

    /**
     * @throws PluginException if type is not one of valid, ignoring case
     */
    protected void checkType(String type, String[] valid) throws PluginException {
        for (String v : valid) {
            if (v.equalsIgnoreCase(type)) {
                return;
            }
        }
        throw new PluginException("Invalid type: " + type);
    }

    /** @return true if an atom is a pseudo atom */
    protected boolean containsPseudoAtom(Molecule m) {
        return hasAtomLabel(m, "\\?");
    }

    /** @return true if the molecule has an SRU S-group */
    protected boolean containsSRUSgroup(Molecule m) {
        return m.hasSRUSgroup();
    }

    /** @return true if an atom is an R-group */
    protected boolean isRgrouped(Molecule m) {
        return hasAtomLabel(m, "R\\d+");
    }

    private static boolean hasAtomLabel(Molecule m, String label) {
        StereoMolecule s = m.getStereoMolecule();
        for (int i = 0; i < s.getAllAtoms(); i++) {
            if (s.getAtomLabel(i).matches(label)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the molecule's document, made if it has none
     */
    public static MDocument getDocument(Molecule mol) {
        return mol.getDocument() != null ? mol.getDocument() : new MDocument(mol);
    }
}
