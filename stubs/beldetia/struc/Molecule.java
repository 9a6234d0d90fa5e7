// Stand-in for the toolkit's molecule class, over an OpenChemLib StereoMolecule. Its 3D clean hands
// on to OpenChemLib's ConformerGenerator and MMFF94s+ force field.
package beldetia.struc;

import beldetia.marvin.util.MProgressMonitor;
import com.actelion.research.chem.Coordinates;
import com.actelion.research.chem.MolfileCreator;
import com.actelion.research.chem.MolfileParser;
import com.actelion.research.chem.SmilesParser;
import com.actelion.research.chem.StereoMolecule;
import com.actelion.research.chem.conf.Conformer;
import com.actelion.research.chem.conf.SymmetryCorrectedRMSDCalculator;
import com.actelion.research.chem.forcefield.mmff.ForceFieldMMFF94;
import org.openmolecules.chem.conf.gen.ConformerGenerator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A molecule with its properties and its document.
 */
public class Molecule {
    private StereoMolecule mol;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private MDocument document;
    private boolean reaction;
    private boolean sruSgroup;

    /**
     * @param mol the OpenChemLib molecule to wrap
     */
    public Molecule(StereoMolecule mol) {
        this.mol = mol;
    }

    /**
     * Reads a molecule from a molfile path, or else from SMILES, where "a>>b" is a reaction.
     *
     * @param text the path or the SMILES
     * @return the molecule
     * @throws Exception if it cannot be read
     */
    public static Molecule read(String text) throws Exception {
        StereoMolecule mol = new StereoMolecule();
        File file = new File(text);
        if (file.isFile()) {
            String molfile = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (!new MolfileParser().parse(mol, molfile)) {
                throw new Exception("Cannot read the molfile " + text);
            }
            Molecule m = new Molecule(mol);
            m.sruSgroup = Pattern.compile("(?m)^M  STY.*SRU").matcher(molfile).find();
            return m;
        }
        new SmilesParser().parse(mol, text.replaceAll(">+", "."));
        Molecule m = new Molecule(mol);
        m.reaction = text.contains(">");
        return m;
    }

    /** @return the OpenChemLib molecule */
    public StereoMolecule getStereoMolecule() {
        return mol;
    }

    /** @return true if the molecule has query features */
    public boolean isQuery() {
        return mol.isFragment();
    }

    /** @return true if the molecule was read from a reaction */
    public boolean isReaction() {
        return reaction;
    }

    /** @return true if the molecule was read with an SRU S-group */
    public boolean hasSRUSgroup() {
        return sruSgroup;
    }

    /** @return the document of the molecule, or null */
    public MDocument getDocument() {
        return document;
    }

    void setDocument(MDocument document) {
        this.document = document;
    }

    /**
     * @return a copy with the same atoms, coordinates and properties, without a document
     */
    public Molecule cloneMolecule() {
        Molecule copy = new Molecule(mol.getCompactCopy());
        copy.properties.putAll(properties);
        copy.reaction = reaction;
        copy.sruSgroup = sruSgroup;
        return copy;
    }

    /**
     * @return a copy, as {@link #cloneMolecule()}, in a new document of its own
     */
    public Molecule cloneMoleculeWithDocument() {
        Molecule copy = cloneMolecule();
        new MDocument(copy);
        return copy;
    }

    /** @return the property's value, or null */
    public String getProperty(String key) {
        return properties.get(key);
    }

    /**
     * @param key the property's name
     * @param value its value; null removes it
     */
    public void setProperty(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    /** @return the i-th atom */
    public MolAtom getAtom(int i) {
        return new MolAtom(i);
    }

    /**
     * @param format "sdf:-a", the only format here
     * @return an SDF record with the properties as data fields
     */
    public String toFormat(String format) {
        StringBuilder sdf = new StringBuilder(new MolfileCreator(mol, false).getMolfile());
        for (Map.Entry<String, String> p : properties.entrySet()) {
            sdf.append("> <").append(p.getKey()).append(">\n").append(p.getValue()).append("\n\n");
        }
        return sdf.append("$$$$\n").toString();
    }

    /**
     * Searches conformers, minimises them with MMFF94s+ and keeps the lowest-energy one on this
     * molecule. Options: [ca]{keep}{try} stores up to keep of try conformers, lowest energy first,
     * in "Clean3DConformersDescriptor"; S{fine} keeps only the lowest; [timelimit]{s}; L{0..3} and
     * [hyperfine] set how strictly MMFF94 minimises; [diversity]{rmsd} drops conformers closer
     * than that to a kept one; [prehydrogenize] removes the hydrogens added here. Sets "Energy" to
     * the lowest energy in kcal/mol, or to CLEAN3D_ABORTED or CLEAN3D_FAILED.
     *
     * @param dim 3
     * @param options the option string
     * @param monitor reports the conformers tried, or null
     */
    public void clean(int dim, String options, MProgressMonitor monitor) {
        int keep = Integer.parseInt(option(options, "[ca]", 0, "1"));
        int tries = Integer.parseInt(option(options, "[ca]", 1, "100"));
        long deadline = System.currentTimeMillis()
                + 1000 * Long.parseLong(option(options, "[timelimit]", 0, "900"));
        double gradientTolerance = options.contains("[hyperfine]") ? 1e-6
                : Math.pow(10, -1 - Integer.parseInt(option(options, "L", 0, "1")));
        double diversity = Double.parseDouble(option(options, "[diversity]", 0, "0"));
        StereoMolecule withHydrogens = mol.getCompactCopy();
        ConformerGenerator.addHydrogenAtoms(withHydrogens);

        Map<StereoMolecule, Double> energies = new HashMap<StereoMolecule, Double>();
        List<StereoMolecule> found = new ArrayList<StereoMolecule>();
        try {
            if (!ForceFieldMMFF94.mTables.containsKey(ForceFieldMMFF94.MMFF94SPLUS)) {
                ForceFieldMMFF94.initialize(ForceFieldMMFF94.MMFF94SPLUS);
            }
            ConformerGenerator generator = new ConformerGenerator(1, false);
            if (monitor != null) {
                monitor.setMaximum(tries);
            }
            if (generator.initializeConformers(withHydrogens,
                    ConformerGenerator.STRATEGY_LIKELY_RANDOM, tries, false)) {
                for (int n = 0; n < tries; n++) {
                    if (System.currentTimeMillis() >= deadline
                            || monitor != null && monitor.isCanceled()) {
                        setProperty("Energy", "CLEAN3D_ABORTED");
                        return;
                    }
                    StereoMolecule conformer = generator.getNextConformerAsMolecule(null);
                    if (conformer == null) {
                        break;
                    }
                    ForceFieldMMFF94 forceField = new ForceFieldMMFF94(conformer,
                            ForceFieldMMFF94.MMFF94SPLUS, new HashMap<String, Object>());
                    orientPolarHydrogens(conformer, forceField);
                    forceField.minimise(4000, gradientTolerance, 1e-6);
                    energies.put(conformer, forceField.getTotalEnergy());
                    found.add(conformer);
                    if (monitor != null) {
                        monitor.setValue(n + 1);
                    }
                }
            }
        } catch (Exception e) {
            // MMFF94 cannot type the molecule.
            found.clear();
        }
        if (found.isEmpty()) {
            setProperty("Energy", "CLEAN3D_FAILED");
            return;
        }

        found.sort(Comparator.comparing(energies::get));
        List<StereoMolecule> kept = new ArrayList<StereoMolecule>();
        for (StereoMolecule conformer : found) {
            boolean distinct = kept.size() < keep;
            for (int k = 0; distinct && k < kept.size(); k++) {
                distinct = new SymmetryCorrectedRMSDCalculator(new Conformer(conformer),
                        new Conformer(kept.get(k))).calculate() >= diversity;
            }
            if (distinct) {
                kept.add(conformer);
            }
        }
        StringBuilder descriptor = new StringBuilder();
        for (StereoMolecule conformer : kept) {
            if (options.contains("[prehydrogenize]")) {
                boolean[] added = new boolean[conformer.getAllAtoms()];
                Arrays.fill(added, mol.getAllAtoms(), added.length, true);
                conformer.deleteAtoms(added);
            }
            descriptor.append(energies.get(conformer));
            for (int i = 0; i < conformer.getAllAtoms(); i++) {
                descriptor.append(' ').append(conformer.getAtomX(i)).append(' ')
                        .append(conformer.getAtomY(i)).append(' ').append(conformer.getAtomZ(i));
            }
            descriptor.append('\n');
        }
        mol = kept.get(0);
        setProperty("Energy", String.valueOf(energies.get(mol)));
        if (options.contains("[ca]")) {
            setProperty("Clean3DConformersDescriptor", descriptor.toString());
        }
    }

    /**
     * Turns the hydrogens of each N or O with one heavy neighbour about that bond, in 30 degree
     * steps, to where the MMFF94 energy is lowest; the conformer generator leaves them as placed.
     */
    private static void orientPolarHydrogens(StereoMolecule c, ForceFieldMMFF94 forceField) {
        c.ensureHelperArrays(StereoMolecule.cHelperNeighbours);
        double[] positions = forceField.getCurrentPositions();
        for (int x = 0; x < c.getAtoms(); x++) {
            if (c.getAtomicNo(x) != 7 && c.getAtomicNo(x) != 8 || c.getConnAtoms(x) != 1) {
                continue;
            }
            Coordinates origin = c.getCoordinates(x);
            Coordinates axis = origin.subC(c.getCoordinates(c.getConnAtom(x, 0))).unit();
            double[] best = positions;
            for (int step = 1; step < 12; step++) {
                double[] trial = positions.clone();
                for (int k = c.getConnAtoms(x); k < c.getAllConnAtoms(x); k++) {
                    int h = 3 * c.getConnAtom(x, k);
                    Coordinates turned = new Coordinates(trial[h], trial[h + 1], trial[h + 2])
                            .sub(origin).rotate(axis, step * Math.PI / 6).add(origin);
                    trial[h] = turned.x;
                    trial[h + 1] = turned.y;
                    trial[h + 2] = turned.z;
                }
                if (forceField.getTotalEnergy(trial) < forceField.getTotalEnergy(best)) {
                    best = trial;
                }
            }
            positions = best;
        }
        for (int i = 0; i < c.getAllAtoms(); i++) {
            c.getCoordinates(i).set(positions[3 * i], positions[3 * i + 1], positions[3 * i + 2]);
        }
    }

    /**
     * @return the n-th braced value after key in the options, or def if key is not there
     */
    private static String option(String options, String key, int n, String def) {
        int at = options.indexOf(key + "{");
        if (at < 0) {
            return def;
        }
        at += key.length();
        for (; n > 0; n--) {
            at = options.indexOf('{', at + 1);
        }
        return options.substring(at + 1, options.indexOf('}', at));
    }
}
