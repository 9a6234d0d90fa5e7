// Stand-in for the toolkit's hydrogen bond finder: plain geometry on the conformers' coordinates.
package beldetia.calculations;

import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.util.MarvinModule;
import beldetia.struc.Molecule;
import com.actelion.research.chem.Coordinates;
import com.actelion.research.chem.StereoMolecule;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds hydrogen bonds in the conformers of a molecule: a hydrogen on N or O within 2.5 A of an
 * N or O acceptor not bonded to its donor, with the angle donor-H..acceptor at least 120 degrees.
 */
public class HBondViewer {
    private boolean takeConformers;
    private Molecule molecule;
    private final List<List<int[]>> couples = new ArrayList<List<int[]>>();

    /**
     * @param b false: the set molecule is conformer 0; true: its conformers stored by the 3D
     *          clean are read through the Clean3D module
     */
    public void setTakeConformers(boolean b) {
        this.takeConformers = b;
    }

    /** @param molecule the molecule to look at */
    public void setMolecule(Molecule molecule) {
        this.molecule = molecule;
    }

    /**
     * Finds the acceptor-hydrogen couples of each conformer that has 3D coordinates.
     */
    public void calcDACouples() {
        Molecule[] conformers = takeConformers
                ? (Molecule[]) ((CallbackIface) MarvinModule.load("Clean3D", null))
                        .callback("calcConformers", molecule)
                : new Molecule[] {molecule};
        couples.clear();
        for (Molecule conformer : conformers) {
            StereoMolecule s = conformer.getStereoMolecule();
            s.ensureHelperArrays(StereoMolecule.cHelperNeighbours);
            if (!is3D(s)) {
                continue;
            }
            List<int[]> found = new ArrayList<int[]>();
            for (int b = 0; b < s.getAllBonds(); b++) {
                for (int k = 0; k < 2; k++) {
                    int hydrogen = s.getBondAtom(k, b);
                    int donor = s.getBondAtom(1 - k, b);
                    if (s.getAtomicNo(hydrogen) != 1 || !isNorO(s, donor)) {
                        continue;
                    }
                    Coordinates h = s.getCoordinates(hydrogen);
                    for (int a = 0; a < s.getAllAtoms(); a++) {
                        Coordinates toAcceptor = s.getCoordinates(a).subC(h);
                        if (isNorO(s, a) && a != donor && s.getBond(a, donor) == -1
                                && toAcceptor.dist() <= 2.5 && Math.toDegrees(
                                s.getCoordinates(donor).subC(h).getAngle(toAcceptor)) >= 120) {
                            found.add(new int[] {a, hydrogen});
                        }
                    }
                }
            }
            couples.add(found);
        }
    }

    private static boolean is3D(StereoMolecule s) {
        for (int i = 0; i < s.getAllAtoms(); i++) {
            if (s.getAtomZ(i) != 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNorO(StereoMolecule s, int atom) {
        return s.getAtomicNo(atom) == 7 || s.getAtomicNo(atom) == 8;
    }

    /** @return the number of conformers with 3D coordinates */
    public int getConformerCount() {
        return couples.size();
    }

    /** @return the number of hydrogen bonds in conformer c */
    public int getHBondCountOfConformer(int c) {
        return couples.get(c).size();
    }

    /** @return {acceptor, donor hydrogen} atom indices of the j-th hydrogen bond of conformer c */
    public int[] getADCoupleOfConformer(int c, int j) {
        return couples.get(c).get(j);
    }
}
