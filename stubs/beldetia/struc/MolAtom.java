// Stand-in for the toolkit's atom class: an atom index of a Molecule.
package beldetia.struc;

/**
 * An atom of a molecule.
 */
public class MolAtom {
    private final int index;

    MolAtom(int index) {
        this.index = index;
    }

    /**
     * @return the atom's index in its molecule
     */
    public int getIndex() {
        return index;
    }
}
