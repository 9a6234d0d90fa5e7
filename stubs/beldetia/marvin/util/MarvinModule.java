// Stand-in for the toolkit's loader of optional modules. Only the Clean3D module is here.
package beldetia.marvin.util;

import beldetia.struc.Molecule;
import com.actelion.research.chem.StereoMolecule;

/**
 * Makes loadable modules by name.
 */
public class MarvinModule {
    /**
     * Makes the named module. "Clean3D" answers "calcConformers": it turns the
     * "Clean3DConformersDescriptor" that {@link Molecule#clean} stored into a Molecule[], each a
     * copy of the molecule with one conformer's coordinates and "Energy", lowest energy first.
     *
     * @param name the module's name
     * @param arg unused
     * @return the module
     */
    public static Object load(String name, Object arg) {
        if (!"Clean3D".equals(name)) {
            throw new IllegalArgumentException("No module " + name);
        }
        return new CallbackIface() {
            public Object callback(String call, Object molecule) {
                Molecule mol = (Molecule) molecule;
                String descriptor = mol.getProperty("Clean3DConformersDescriptor");
                String[] lines = descriptor == null ? new String[0] : descriptor.split("\n");
                Molecule[] conformers = new Molecule[lines.length];
                for (int c = 0; c < lines.length; c++) {
                    String[] values = lines[c].split(" ");
                    conformers[c] = mol.cloneMolecule();
                    conformers[c].setProperty("Energy", values[0]);
                    StereoMolecule s = conformers[c].getStereoMolecule();
                    for (int i = 0; i < s.getAllAtoms(); i++) {
                        s.setAtomX(i, Double.parseDouble(values[3 * i + 1]));
                        s.setAtomY(i, Double.parseDouble(values[3 * i + 2]));
                        s.setAtomZ(i, Double.parseDouble(values[3 * i + 3]));
                    }
                }
                return conformers;
            }
        };
    }
}
