// Stand-in for the toolkit's graphics point placed on a set of atoms.
package beldetia.struc.graphics;

import beldetia.struc.MolAtom;

/**
 * A point at a set of atoms.
 */
public class MAtomSetPoint {
    private final MolAtom[] atoms;

    /**
     * @param atoms the atoms the point stands on
     */
    public MAtomSetPoint(MolAtom[] atoms) {
        this.atoms = atoms;
    }

    /**
     * @return the atoms the point stands on
     */
    public MolAtom[] getAtoms() {
        return atoms;
    }
}
