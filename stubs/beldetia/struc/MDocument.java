// Stand-in for the toolkit's document: a molecule and the graphics drawn over it.
package beldetia.struc;

import beldetia.struc.graphics.MPolyline;

import java.util.ArrayList;
import java.util.List;

/**
 * A document holding a main molecule and graphical objects.
 */
public class MDocument {
    private final Molecule molecule;
    private final List<MPolyline> objects = new ArrayList<MPolyline>();

    /**
     * Makes the document of the molecule.
     *
     * @param molecule its main molecule
     */
    public MDocument(Molecule molecule) {
        this.molecule = molecule;
        molecule.setDocument(this);
    }

    /**
     * @return the main molecule
     */
    public Molecule getMainMoleculeGraph() {
        return molecule;
    }

    /**
     * @param line a line to draw over the molecule
     */
    public void addObject(MPolyline line) {
        objects.add(line);
    }

    /**
     * @return the lines drawn over the molecule
     */
    public List<MPolyline> getObjects() {
        return objects;
    }
}
