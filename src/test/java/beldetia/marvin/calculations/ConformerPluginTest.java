/*
 * Each test builds a ConformerPlugin through setParameters and then setMolecule, the order the
 * host uses, and drives one calculation step by reflection. The step gets the private
 * inputMolecule field as its argument. Results are read back through the public getters, the
 * result strings and the result document source. The helpers chain as plugin, then calculate, then
 * call, so each test needs only an input, its parameters and a method name.
 */
package beldetia.marvin.calculations;

import beldetia.license.LicenseException;
import beldetia.marvin.plugin.PluginException;
import beldetia.marvin.plugin.PluginMDocSource;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.graphics.MPolyline;
import com.actelion.research.chem.StereoMolecule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The jobs of the conformer plug-in. The licence stand-in always refuses, so the calculations are
 * reached behind run()'s licence check, through the private methods that run() calls.
 */
public class ConformerPluginTest {
    private static ConformerPlugin plugin(String input, String... params) throws Exception {
        ConformerPlugin plugin = new ConformerPlugin();
        Properties properties = new Properties();
        for (String param : params) {
            // Splits each "key=value" at '=', so "type=structures,count" sets type to
            // "structures,count"; a param without '=' throws ArrayIndexOutOfBoundsException.
            properties.setProperty(param.split("=")[0], param.split("=")[1]);
        }
        plugin.setParameters(properties);
        plugin.setMolecule(Molecule.read(input));
        return plugin;
    }

    private static Object call(ConformerPlugin plugin, String method, Object arg)
            throws Exception {
        // The lookup is by the argument's exact runtime class, so the private method must declare
        // that class, not a supertype of it.
        Method m = ConformerPlugin.class.getDeclaredMethod(method, arg.getClass());
        m.setAccessible(true);
        // An exception thrown by the invoked method arrives wrapped in InvocationTargetException,
        // which the tests let propagate.
        return m.invoke(plugin, arg);
    }

    /** Runs a calculation step on the input molecule, as run() does. */
    private static boolean calculate(ConformerPlugin plugin, String method) throws Exception {
        Field input = ConformerPlugin.class.getDeclaredField("inputMolecule");
        input.setAccessible(true);
        // The step's boolean comes back boxed; false means it gave no result and set a warning.
        return (Boolean) call(plugin, method, input.get(plugin));
    }

    @Test
    public void conformerSetIsWithinMaxconformersLowestEnergyFirst() throws Exception {
        ConformerPlugin plugin = plugin("OCCCCN", "type=structures,count", "maxconformers=5");
        assertTrue(calculate(plugin, "cleanConformers"));
        int n = plugin.getConformerCount();
        // maxconformers=5 caps the set, and at least one conformer must be kept.
        assertTrue(n >= 1 && n <= 5);
        for (int i = 1; i < n; i++) {
            assertTrue(plugin.getEnergy(i - 1) <= plugin.getEnergy(i));
        }
        String sdf = plugin.getResultAsString("structures", 0, plugin.getResult("structures", 0));
        // The -1 limit keeps the trailing empty piece, so three records ending in "$$$$\n" split
        // into four pieces, giving 3.
        assertEquals(n, sdf.split("\\$\\$\\$\\$\n", -1).length - 1);
        assertEquals(String.valueOf(n), plugin.getResultAsString("count", 0,
                plugin.getResult("count", 0)));
        assertEquals(n, plugin.getConformers().length);
    }

    @Test
    public void timelimitZeroAborts() throws Exception {
        ConformerPlugin plugin = plugin("OCCCCN", "timelimit=0");
        // A zero time limit must stop the step at once with the abort warning, not an empty
        // result.
        assertFalse(calculate(plugin, "cleanConformers"));
        assertEquals("Timelimit exceeded or calculation aborted by user.",
                plugin.getWarningMessage());
    }

    @Test
    public void lowestEnergyConformerHas3DCoordinates() throws Exception {
        ConformerPlugin plugin = plugin("CCO", "leconformercalculation=true");
        assertTrue(calculate(plugin, "cleanLowestEnergy"));
        StereoMolecule conformer = plugin.getLowestEnergyConformer().getStereoMolecule();
        boolean is3D = false;
        for (int i = 0; i < conformer.getAllAtoms(); i++) {
            // A flat layout has every Z at zero, so one nonzero Z is enough to show 3D
            // coordinates.
            is3D |= conformer.getAtomZ(i) != 0;
        }
        assertTrue(is3D);
        assertTrue(Double.isFinite(plugin.getEnergy()));
    }

    @Test
    public void validConformerOnlyForAValidStructure() throws Exception {
        assertTrue(calculate(plugin("CCO", "type=hasvalidconformer"), "cleanValidConformer"));
        // The central carbon has five carbon neighbours, so no valid conformer is expected.
        assertFalse(calculate(plugin("C(C)(C)(C)(C)C", "type=hasvalidconformer"),
                "cleanValidConformer"));
    }

    @Test
    public void labelsShowTheEnergyInTheChosenUnit() throws Exception {
        for (String unit : new String[] {"kcal/mol", "kJ/mol"}) {
            ConformerPlugin plugin = plugin("CCO", "energyunit=" + unit);
            assertTrue(calculate(plugin, "cleanConformers"));
            PluginMDocSource source = plugin.getResultSource();
            // The energy is in kcal/mol and is scaled by 4.184 for kJ/mol. The label rounds to two
            // decimals, so -3.14159 gives rint(-314.159) / 100 = -3.14.
            double energy = plugin.getEnergy(0) * (unit.equals("kJ/mol") ? 4.184 : 1);
            assertEquals("Conf: 1  Energy: " + Math.rint(energy * 100) / 100 + " " + unit,
                    source.getDocLabel(0, source.getDocument(0)));
        }
    }

    @Test
    public void hbondsAreDrawnBetweenAcceptorAndHydrogen() throws Exception {
        // CCOC has no hydrogen on N or O, so nothing can donate. In the second input a ring OH
        // sits beside the aldehyde oxygen, which must give at least one line.
        assertEquals(0, hbondLines(plugin("CCOC", "hbonds=true")));
        assertTrue(hbondLines(plugin("O=Cc1ccccc1O", "hbonds=true")) > 0);
    }

    /**
     * Finds the H-bonds as run() does, checks that each line of the result documents joins the
     * acceptor and hydrogen of its pair, and counts the lines.
     */
    private static int hbondLines(ConformerPlugin plugin) throws Exception {
        assertTrue(calculate(plugin, "cleanConformers"));
        Field calculated = ConformerPlugin.class.getDeclaredField("hbondsCalculated");
        calculated.setAccessible(true);
        // The pairs found on the conformer array are stored in the private field before the result
        // source is asked for documents.
        calculated.set(plugin, call(plugin, "calcConformerHBonds", plugin.getConformerArray()));
        PluginMDocSource source = plugin.getResultSource();
        int lines = 0;
        for (int i = 0; i < source.getDocumentCount(); i++) {
            MDocument doc = source.getDocument(i);
            StereoMolecule s = doc.getMainMoleculeGraph().getStereoMolecule();
            for (int j = 0; j < doc.getObjects().size(); j++) {
                MPolyline line = doc.getObjects().get(j);
                // The first point of each polyline is fixed to the acceptor atom and the second to
                // the hydrogen.
                int acceptor = line.getPoint(0).getAtoms()[0].getIndex();
                int hydrogen = line.getPoint(1).getAtoms()[0].getIndex();
                // Line j of document i must match pair j of conformer i, so documents and lines
                // keep the order of the pairs.
                assertArrayEquals(plugin.getHBondPair(i, j), new int[] {acceptor, hydrogen});
                assertEquals(1, s.getAtomicNo(hydrogen));
                // The same 2.5 A cutoff as the hydrogen bond finder.
                assertTrue(s.getCoordinates(acceptor).distance(s.getCoordinates(hydrogen)) <= 2.5);
            }
            lines += doc.getObjects().size();
        }
        return lines;
    }

    @Test
    public void invalidParametersAndInputsAreRefused() throws Exception {
        // An unknown type, optimization=4, a wildcard atom and a reaction must each be refused by
        // setParameters or setMolecule.
        String[][] refused = {{"CCO", "type=energy"}, {"CCO", "optimization=4"}, {"CC*"},
            {"CC>>CO"}};
        for (String[] inputAndParams : refused) {
            try {
                // For one-element rows copyOfRange gives an empty array, so no parameters are set.
                plugin(inputAndParams[0], Arrays.copyOfRange(inputAndParams, 1,
                        inputAndParams.length));
                // Reached only if nothing threw; the message names the input that got through.
                fail(String.join(" ", inputAndParams));
            } catch (PluginException expected) {
            }
        }
    }

    @Test(expected = LicenseException.class)
    public void runAsksForTheLicence() throws Exception {
        ConformerPlugin plugin = plugin("CCO");
        assertFalse(plugin.isLicensed());
        // run() must throw LicenseException, which the expected attribute checks; returning
        // normally fails the test.
        plugin.run();
    }
}
