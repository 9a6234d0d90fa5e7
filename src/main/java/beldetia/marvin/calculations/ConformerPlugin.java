package beldetia.marvin.calculations;

import beldetia.calculations.HBondViewer;
import beldetia.license.LicenseException;
import beldetia.license.LicenseHandler;
import beldetia.marvin.plugin.CalculatorPlugin;
import beldetia.marvin.plugin.PluginException;
import beldetia.marvin.plugin.PluginMDocSource;
import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.util.MProgressMonitor;
import beldetia.marvin.util.MarvinModule;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.graphics.MAtomSetPoint;
import beldetia.struc.graphics.MPolyline;

import java.awt.Color;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This is a 3D conformation generator plugin based on clean3D module.
 */
public class ConformerPlugin extends CalculatorPlugin {
    private static final int MODE_CONFORMERS = 0;
    private static final int MODE_LOWEST_ENERGY = 1;
    private static final int MODE_VALID_CONFORMER = 2;

    /**
     * The possible value of the optimization parameter.
     * @see #setOptimization(int)
     */
    public static final int OPTIMIZATION_VERY_LOOSE = 0;
    /**
     * The possible value of the optimization parameter.
     * @see #setOptimization(int)
     */
    public static final int OPTIMIZATION_NORMAL = 1;
    /**
     * The possible value of the optimization parameter.
     * @see #setOptimization(int)
     */
    public static final int OPTIMIZATION_STRICT = 2;
    /**
     * The possible value of the optimization parameter.
     * @see #setOptimization(int)
     */
    public static final int OPTIMIZATION_VERY_STRICT = 3;

    int mode = MODE_CONFORMERS;

    private static final Color hbondColor = Color.cyan.darker();
    private static final double KCAL_TO_KJ = 4.184;


    public ConformerPlugin() {
        super();
        this.hbondViewer = new HBondViewer();
    }

    /*
     * House-keeping
     */

    public boolean isLicensed(){
        return LicenseHandler.isLicensed("Conformation Plugin Group", licenseEnvironment);
    }

    /*
     * If the plugin is not licensed the checkLicense method throws a
     * LicenseException.
     */
    private void checkLicense() throws LicenseException{
        LicenseHandler.checkLicense("Conformation Plugin Group", licenseEnvironment);
    }

    /*
     * Parameters
     */

    private static String[] VALID_TYPES = {"structure", "structures", "count",
                                           "hasvalidconformer"};

    private Object[] resultTypes = {"structures"};

    public boolean handlesMultiFragmentMolecules() {
        return false;
    }


    private String displayOptions = "conformers";
    private Molecule inputMolecule = null;
    private Molecule lowestEnergyConformer = null;
    private Molecule[] conformers = null;
    private int conformerCount = 0;
    private String prehydrogenizeOption = "";
    private String hyperfineOption = "";
    private String maxConformersOption = "100";
    private String timelimitOption = "900";
    private String optimizationOption = "1";
    private String diversityOption = "0.1";
    private boolean validConformer;
    private MProgressMonitor progressMonitor = null;

    private HBondViewer hbondViewer = null;
    private boolean hbondsEnabled = false;
    private int[] hbondCounts = null;
    private int[][][] hbondPairs = null;
    private boolean hbondsCalculated = false;

    private boolean energyInKcal = true;


    public void setProgressMonitor(MProgressMonitor pm) {
        this.progressMonitor = pm;
    }


    /**
     * Sets calculation parameters. The currently valid parameters are:<ul>
     * <li><code>[key=type]</code> string content is a comma separated list
     * which contains one or more of the following
     * strings: <b>structure</b>, <b>structures</b>, <b>count</b>,
     * <b>hasvalidconformer</b></li>
     * <li><code>[key=optimization]</code> integer content defines the
     * optimization level: 0 for very loose, 1 for normal, 2 for strict and
     * 3 for very strict optimization. The default optimization level is 1.</li>
     * <li><code>[key=hyperfine]</code> boolean content defines the
     * optimization level: true for hyperfine and false for not hyperfine
     * optimization. The hyperfine optimization default value is false.</li>
     * <li><code>[key=prehydrogenize]</code> boolean content defines an option
     * that allows clean3D to add hydrogen atoms to the given molecule before
     * it performs the calculation, then remove the hydrogens from the
     * resulting molecule. The default value of this parameter is false.</li>
     * <li><code>[key=maxconformers]</code> integer content is the maximum of
     * conformers to generate. The default value of maxconformers is 100.</li>
     * <li> <code>[key=timelimit]</code> integer content is the maximum of
     * elapsed time of the calculation. The default value is 900.</li>
     * </ul>
     *
     * @param param calculation parameters <code>type</code> of
     * <code>java.util.Properties</code>
     * @throws PluginException if any of the parameters are invalid
     */
    public void setParameters(Properties param) throws PluginException {
        // Each call starts again from the full conformer set; a "hasvalidconformer" type below, or
        // "leconformercalculation" set to true, switches the mode. If both are given, the lowest
        // energy mode wins because it is applied later.
        mode = MODE_CONFORMERS;

        String type = param.getProperty("type");
        if (type != null) {
            StringTokenizer tok = new StringTokenizer(type, ",");
            // The array is sized from the token count before any token is checked, so an invalid
            // token throws from checkType and leaves resultTypes half filled.
            resultTypes = new Object[tok.countTokens()];
            int r = 0;
            while (tok.hasMoreTokens()) {
                String resultType = tok.nextToken();
                checkType(resultType, VALID_TYPES);
                resultTypes[r++] = resultType;
                if("hasvalidconformer".equalsIgnoreCase(resultType)) {
                    mode = MODE_VALID_CONFORMER;
                }
            }
        }
        setOptimization(Integer.parseInt(param.getProperty("optimization", "1")));
        maxConformersOption =
                param.getProperty("maxconformers", "100");
        timelimitOption = param.getProperty("timelimit", "900");
        diversityOption = param.getProperty("diversity", "0.1");

        setHyperfine("true".equalsIgnoreCase(param.getProperty("hyperfine",
                "")));
        setLowestEnergyConformerCalculation("true".equalsIgnoreCase(param.
                getProperty("leconformercalculation")));

        hbondsEnabled =
                "true".equalsIgnoreCase(param.getProperty("hbonds"));

        // The default is not "true", so a missing "prehydrogenize" key turns prehydrogenizing off.
        setPrehydrogenize("true".equalsIgnoreCase(param.getProperty(
                "prehydrogenize", "[prehydrogenize]")));

        displayOptions = param.getProperty("displayoptions",
                "conformers");

        // Only an exact "kcal/mol" (ignoring case) keeps kcal; any other value, not only "kJ/mol",
        // makes labels show kJ/mol.
        energyInKcal = param.
                getProperty("energyunit", "kcal/mol").
                equalsIgnoreCase("kcal/mol");
    }

    /*
     * Calculation
     * You can use 3 different calculation type
     * 1. you need 3D coords and energy / returns molecules
     * 2. you need only the lowest energy 3D coords
     * 3. you need only true or false result for valid conformer existance
     */

    /**
     * Checks the molecule for unappropriate contents.
     *
     * @param m the molecule to be checked.
     * @throws PluginException if the molecule is a query molecule or a
     *                         reaction, or contains pseudo atoms,
     *                         SRU S-groups or R-groups.
     * @see #standardize(Molecule)
     * @see #handlesMultiFragmentMolecules()
     */
    public void checkMolecule(Molecule m) throws PluginException {
        if (m.isQuery()) {
            throw new PluginException("Calculation result is not defined " +
                    "for query molecules.");
        }
        if (containsPseudoAtom(m)) {
            throw new PluginException("Calculation result is not defined " +
                    "for molecules with pseudo atoms.");
        }
        if (containsSRUSgroup(m)) {
            throw new PluginException("Calculation result is not defined " +
                    "for molecules with SRU S-groups.");
        }
        if (m.isReaction()) {
            throw new PluginException("Calculation result is not defined " +
                    "for reactions.");
        }
        if (isRgrouped(m)) {
            throw new PluginException("Calculation result is not defined " +
                    "for molecules with R-groups.");
        }
    }

    protected void setInputMolecule(Molecule inputMolecule) throws PluginException {
        this.inputMolecule = inputMolecule;
    }


    public boolean run() throws PluginException {
        checkLicense();
        // Only one branch fills the conformers array. In the valid-conformer mode it stays as an
        // earlier run left it, or null.
        if (mode == MODE_CONFORMERS) {
            if (!cleanConformers(inputMolecule)) {
                return false;
            }
        } else if (mode == MODE_LOWEST_ENERGY) {
            if (!cleanLowestEnergy(inputMolecule)) {
                return false;
            }
        } else if (mode == MODE_VALID_CONFORMER) {
            // A failed valid-conformer check is a result rather than an error, so run still
            // returns true and hasValidConformer reports false.
            validConformer = cleanValidConformer(inputMolecule);
        }

        // This runs only after a successful calculation, since failed branches return early. The
        // valid-conformer mode fills no conformers, so it finds no H-bonds.
        if (hbondsEnabled) {
            hbondsCalculated = mode != MODE_VALID_CONFORMER && calcConformerHBonds(conformers);
        }

        return true;
    }

    /**
     * Sets the lowest energy conformer calculation. Lowest energy conformer
     * calculation means clean3D calculation mode 's' and 'fine'.
     *
     * @param b if true then only one lowest energy conformer will be returned
     *               else a complete set of conformers will be returned.
     */
    public void setLowestEnergyConformerCalculation(boolean b) {
        // False never restores the full conformer mode, so once this mode is set only
        // setParameters can reset it.
        if (b) {
            mode = MODE_LOWEST_ENERGY;
        }
    }

    public void setMaxNumberOfConformers(int n) {
        this.maxConformersOption = Integer.toString(n);
    }

    public void setTimelimit(int t) {
        this.timelimitOption = Integer.toString(t);
    }

    public void setDiversity(double d) {
        this.diversityOption = Double.toString(d);
    }

    public void setOptimization(int optim) throws PluginException {
        // The value is kept as a string because it is pasted into the clean3D option string as
        // L{n}.
        if (optim < OPTIMIZATION_VERY_LOOSE || optim > OPTIMIZATION_VERY_STRICT) {
            throw new PluginException("Optimization value must be " +
                                      "0, 1, 2 or 3.");
        }
        this.optimizationOption = Integer.toString(optim);
    }

    /**
     * Allows to set prehydrogenizing option before clean is called
     */
    public void setPrehydrogenize(boolean b) {
        if (b) {
            this.prehydrogenizeOption = "[prehydrogenize]";
        } else {
            this.prehydrogenizeOption = "";
        }
    }


    /**
     * Allows to set hyperfine option before clean is called.
     */
    public void setHyperfine(boolean b) {
        if (b) {
            this.hyperfineOption = "[hyperfine]";
        } else {
            this.hyperfineOption = "";
        }
    }

    /*
     * Helper methods
     */

    /**
     * Generates conformers using the loadable Clean3D module. The
     * module's callback is used to perform the
     * <code>calcConformers</code> call.
     *
     * @param mol molecule to be used
     * @return array of generated conformers
     */
    private Molecule[] calculateConformers(Molecule mol)
            throws PluginException {
        try {
            CallbackIface c3d = (CallbackIface) MarvinModule.load("Clean3D", null);
            return (Molecule[]) c3d.callback("calcConformers", mol);

        } catch (SecurityException e) {
            throw new PluginException("Security exception.");
        }
    }

    private static String warningMessage = "";

    private boolean cleanConformers(Molecule inputMolecule)
            throws PluginException {

        // The clean works on a copy with its own document, so the caller's molecule keeps its
        // coordinates.
        Molecule tempMol = inputMolecule.cloneMoleculeWithDocument();

        // Example with the defaults and no flags:
        // "c3[ca]{100}{100}[timelimit]{900}L{1}[diversity]{0.1}E". maxConformersOption fills both
        // braces after [ca].
        tempMol.clean(3, "c3" + prehydrogenizeOption + hyperfineOption + "[ca]{" +
                maxConformersOption + "}{" + maxConformersOption +
                "}[timelimit]{" + timelimitOption + "}L{" + optimizationOption +
                "}[diversity]{" + diversityOption + "}E", progressMonitor);

        // clean reports a status through the "Energy" property. The aborted and failed markers
        // must be checked before any numeric parse; otherwise getEnergy would hit a
        // NumberFormatException.
        String energy = tempMol.getProperty("Energy");
        if(energy.equals("CLEAN3D_ABORTED")) {
            warningMessage = "Timelimit exceeded or calculation aborted by user.";
            conformerCount = 0;
            return false;
        }
        if(energy.equals("CLEAN3D_FAILED")) {
           warningMessage = "No valid conformer or structure generation failed.";
           conformerCount = 0;
           return false;
        }

        // The conformers come from the cleaned copy, so the clean step above must run first.
        conformers = calculateConformers(tempMol);
        if (conformers != null) {
            conformerCount = conformers.length;
        }
        // If the module returns null, conformerCount keeps the value from the previous run; it is
        // reset only when that run failed.
        if (conformerCount == 0) {
            warningMessage = "No conformers.";
        }
        return true;
    }

    private boolean cleanLowestEnergy(Molecule inputMolecule)
            throws PluginException {
        // The clone is stored in the field before cleaning, so failure must null it below or a
        // caller would receive an uncleaned molecule.
        this.lowestEnergyConformer = inputMolecule.cloneMoleculeWithDocument();

        String clean3DOptionString = "c3" + prehydrogenizeOption +
                hyperfineOption + "S{fine}L{" + optimizationOption +
                "}[timelimit]{" + timelimitOption + "}E";

        lowestEnergyConformer.clean(3, clean3DOptionString, progressMonitor);

        String energy = lowestEnergyConformer.getProperty("Energy");
        if(energy.equals("CLEAN3D_ABORTED")) {
            warningMessage = "Timelimit exceeded or calculation aborted by user.";
            lowestEnergyConformer = null;
            conformerCount = 0;
            return false;
        } else if(energy.equals("CLEAN3D_FAILED")) {
            warningMessage = "No valid conformer or structure generation failed.";
            lowestEnergyConformer = null;
            conformerCount = 0;
            return false;
        }

        conformerCount = 1;
        // The single conformer also goes into the array so the shared result, iterator and hbond
        // code can treat both modes alike.
        conformers = new Molecule[]{lowestEnergyConformer};

        return true;
    }


    private boolean cleanValidConformer(Molecule inputMolecule)
            throws PluginException {

        // The check asks for a single conformer and no progress monitor. It works on a plain
        // clone, and no result is kept.
        String clean3DOptionString = "[ca]{1}{1}E";

        Molecule m = inputMolecule.cloneMolecule();
        m.clean(3, clean3DOptionString, null);

        String energy = m.getProperty("Energy");
        if(energy.equals("CLEAN3D_ABORTED")) {
            return false;
        } else if(energy.equals("CLEAN3D_FAILED")) {
            return false;
        }
        return true;
    }


    public boolean hasValidConformer() throws PluginException {
        return validConformer;
    }


    /**
     * Returns the lowest energy conformer if
     * <code>setLowestEnergyConformerCalculation(true)</code> was called
     * before <code>run()</code>.
     *
     * @return the lowest energy conformer molecule.
     * @see #setLowestEnergyConformerCalculation(boolean)
     * @see #run()
     */
    public Molecule getLowestEnergyConformer() {
        return this.lowestEnergyConformer;
    }

    /**
     * Returns the energy of the lowest energy conformer if
     * <code>setLowestEnergyConformerCalculation(true)</code> was called
     * before <code>run()</code>.
     *
     * @return energy of the lowest energy conformer.
     * @see #run()
     */
    public double getEnergy() {
        // This throws NullPointerException unless the last run was a successful lowest-energy
        // calculation.
        return Double.parseDouble(this.lowestEnergyConformer.
                getProperty("Energy"));
    }

    /**
     * Returns the energy of the specified conformer after
     * <code>run()</code>.
     *
     * @param conformerIndex index of the conformer
     * @return energy of the specified conformer.
     * @see #run()
     */
    public double getEnergy(int conformerIndex) {
        return Double.parseDouble(this.conformers[conformerIndex].
                getProperty("Energy"));
    }

    /**
     * Calculates HBonds for every conformer.
     */
    private boolean calcConformerHBonds(Molecule[] conformers) {
        boolean hasHBondsAtAll = false;
        // hbondPairs[i] stays null for conformers where the viewer finds no conformer; readers
        // must check hbondCounts first, as hasHBonds does.
        this.hbondCounts = new int[conformers.length];
        this.hbondPairs = new int[conformers.length][][];

        // Each conformer is analysed alone, so conformer 0 of the viewer is always the molecule
        // just set.
        hbondViewer.setTakeConformers(false);
        for (int i = 0; i < conformers.length; i++) {
            hbondViewer.setMolecule(conformers[i]);
            hbondViewer.calcDACouples();
            if (hbondViewer.getConformerCount() == 0) {
                this.hbondCounts[i] = 0;
                continue;
            }
            hasHBondsAtAll = true;
            this.hbondCounts[i] = hbondViewer.getHBondCountOfConformer(0);
            this.hbondPairs[i] = new int[hbondCounts[i]][];
            for (int j = 0; j < hbondCounts[i]; j++) {
                this.hbondPairs[i][j] = new int[2];
                this.hbondPairs[i][j][0] = hbondViewer.getADCoupleOfConformer(0, j)[0];
                this.hbondPairs[i][j][1] = hbondViewer.getADCoupleOfConformer(0, j)[1];
            }
        }

        return hasHBondsAtAll;
    }

    /**
     * Valid only after calcConformerHBonds has run; before that hbondCounts is null.
     */
    boolean hasHBonds(int conformerIndex) {
        return this.hbondCounts[conformerIndex] != 0;
    }

    int getHBondCount(int conformerIndex) {
        return this.hbondCounts[conformerIndex];
    }

    int[] getHBondPair(int conformerIndex, int pairIndex) {
        return this.hbondPairs[conformerIndex][pairIndex];
    }


    /*
     * Get result
     */
    void setHBondsEnabled(boolean enabled) {
        this.hbondsEnabled = enabled;
    }

    /* true if HBonds were requested and found */
    boolean hasHBondPairs() {
        return hbondsEnabled && hbondsCalculated;
    }


    public PluginMDocSource getResultSource() throws PluginException {
        return new ResultSource(new ResultIterator(), getConformerCountValue());
    }

    public int getConformerCount() {
        return getConformerCountValue();
    }

    /* for display */
    int getConformerCountValue() {
        return conformerCount;
    }

    public Molecule getConformer(int i) {
        Molecule ret = getConformerAt(i);
        // Clearing the descriptor changes the stored conformer itself, so the display path sees
        // the change too.
        ret.setProperty("Clean3DConformersDescriptor", null);
        return ret;
    }

    /* upcall for display */
    Molecule getConformerAt(int i) {
        return conformers[i];
    }

    public Molecule[] getConformers() {
        Molecule[] ret = getConformerArray();
        for (int i = 0; i < ret.length; i++) {
            ret[i].setProperty("Clean3DConformersDescriptor", null);
        }
        return ret;
    }

    /* for display */
    Molecule[] getConformerArray() {
        return conformers;
    }


    /**
     * Returns the requested result types.
     *
     * @return an array with the result type keys
     */
    public Object[] getResultTypes() {
        return resultTypes;
    }

    public String getTypeString(Object key) {
        String s = key.toString().toLowerCase();
        if (s.equals("structure")) {
            return "Conformer";
        }
        if (s.equals("structures")) {
            return "Conformers";
        }
        if (s.equals("count")) {
            return "Conformer count";
        }
        if (s.equals("hasvalidconformer")) {
            return "Has valid conformer";
        }
        return key.toString();
    }

    public int getResultDomain(Object key) {
        // Every key is given the same domain, 2, whatever the result type.
        return 2;
    }

    public int getResultCount(Object key) {
        // Only "structure" yields one result per conformer; the array, count and flag are single
        // results.
        return key.toString().equalsIgnoreCase("structure") ?
                getConformerCount() : 1;
    }

    public Object getResult(Object key, int n) throws PluginException {
        String s = key.toString();
        if (s.equalsIgnoreCase("structure")) {
            // This returns the stored conformer with its descriptor property still set, unlike
            // getConformer.
            return getConformerAt(n);
        }
        if (s.equalsIgnoreCase("structures")) {
            return getConformerArray();
        }
        if (s.equalsIgnoreCase("count")) {
            return new Integer(getConformerCountValue());
        }
        if (s.equalsIgnoreCase("hasvalidconformer")) {
            return new Boolean(hasValidConformer());
        }
        throw new PluginException("Unknown type: " + key);
    }

    public String getResultAsString(Object key, int n, Object result)
            throws PluginException {
        if (result instanceof Molecule) {
            return ((Molecule) result).toFormat("sdf:-a");
        }
        if (result instanceof Molecule[]) {
            Molecule[] ms = (Molecule[])result;
            StringBuffer sb = new StringBuffer();
            for(int i=0; i<ms.length; i++) {
                sb.append(ms[i].toFormat("sdf:-a"));
            }
            return new String(sb);
        }
        if (result instanceof Boolean) {
            return String.valueOf(((Boolean) result).booleanValue());
        }
        if (result instanceof Integer) {
            return result.toString();
        }
        throw new PluginException("Result should be a molecule, integer or " +
                                  "boolean object\ninstead of: " +  result);
    }



    public String getWarningMessage() {
        // The message is static, so all plugin instances share it, and it is shown only when there
        // are no conformers.
        return getConformerCount() == 0 ? warningMessage : "";
    }

    public void standardize(Molecule mol) {
    }

    public boolean isMultiThreadedRunEnabled() {
        return false;
    }

    static String getDisplayOptions(ConformerPlugin plugin) {
        return plugin.displayOptions;
    }

    static Color getHBondColor() {
        return hbondColor;
    }


    static boolean isEnergyInKcal(ConformerPlugin plugin) {
        return plugin.energyInKcal;
    }


    /**
     * The result count passed in is taken once at construction, so a later run does not update an
     * existing source.
     */
    private class ResultSource extends PluginMDocSource {
        private final ConformerPlugin plugin;

        public ResultSource(Iterator it, int resultCount) {
            super(it, resultCount);
            this.plugin = ConformerPlugin.this;
        }

        public String getDocLabel(int pos, MDocument doc) {
            Molecule m = (Molecule) doc.getMainMoleculeGraph();
            if (!isEnergyInKcal(plugin)) {
                // Energies are stored in kcal/mol and are converted only for the label. Example:
                // 1.5 × 4.184 = 6.276, which rounds to 6.28 kJ/mol.
                return "Conf: " + String.valueOf(pos + 1) +
                "  Energy: " +
                (Math.rint(Double.parseDouble(m.getProperty("Energy")) *
                        KCAL_TO_KJ * 100) / 100) + " kJ/mol";
            }
            return "Conf: " + String.valueOf(pos + 1) +
                    "  Energy: " +
                    (Math.rint(Double.parseDouble(m.getProperty("Energy")) *
                            100) / 100) + " kcal/mol";
        }
    }


    private class ResultIterator implements Iterator {
        /**
         * The index of the current element.
         */
        private int index = 0;

        private final ConformerPlugin plugin;

        private ResultIterator() {
            this.plugin = ConformerPlugin.this;
        }

        public boolean hasNext() {
            // The count is read live from the plugin, so a run during iteration changes where it
            // stops.
            return this.index < plugin.getConformerCountValue();
        }

        public Object next() {
            if (hasNext()) {
                Molecule mol = plugin.getConformerAt(this.index);
                MDocument doc = CalculatorPlugin.getDocument(mol);
                // H-bond lines are drawn only in the plain conformer view and only when bonds were
                // both requested and found.
                if (getDisplayOptions(plugin).equals("conformers")) {
                    //this is just the conformer view
                    //we don't need the clean3D descriptor
                    mol.setProperty("Clean3DConformersDescriptor", null);
                    if (plugin.hasHBondPairs() && plugin.hasHBonds(this.index)) {
                        int hbondCount = plugin.getHBondCount(this.index);
                        for (int i = 0; i < hbondCount; i++) {
                            // The pair holds atom indices from the viewer, used here as indices
                            // into this same conformer.
                            int[] coupleIndices = plugin.getHBondPair(index, i);
                            MolAtom atom1 = mol.getAtom(coupleIndices[0]);
                            MolAtom atom2 = mol.getAtom(coupleIndices[1]);
                            MPolyline ml = new MPolyline(
                                new MAtomSetPoint(new MolAtom[] {atom1}),
                                new MAtomSetPoint(new MolAtom[] {atom2}));

                            ml.setColor(getHBondColor());
                            ml.setThickness(0.04);
                            doc.addObject(ml);
                        }
                    }
                }
                // When the iterator is exhausted it returns null instead of throwing
                // NoSuchElementException.
                this.index++;
                return doc;
            }
            return null;
        }

        /**
         * @throws UnsupportedOperationException always
         */
        public void remove() throws UnsupportedOperationException {
            throw new UnsupportedOperationException("Element removal is " +
                    "not supported.");
        }
    }
}
