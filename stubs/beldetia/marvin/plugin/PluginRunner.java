// Stand-in for the host program that loads the plug-in: a command-line runner.
package beldetia.marvin.plugin;

import beldetia.marvin.calculations.ConformerPlugin;
import beldetia.marvin.calculations.ConformerPluginDisplay;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Runs the conformer plug-in on molecules given on the command line.
 */
public class PluginRunner {
    /**
     * @param args key=value plug-in parameters, -d to open the display, and molecules as SMILES
     *             or molfile paths
     */
    public static void main(String[] args) {
        Properties params = new Properties();
        boolean display = false;
        List<String> molecules = new ArrayList<String>();
        for (String arg : args) {
            if (arg.equals("-d")) {
                display = true;
            } else if (arg.matches("[a-z]+=.*")) {
                int equals = arg.indexOf('=');
                params.setProperty(arg.substring(0, equals), arg.substring(equals + 1));
            } else {
                molecules.add(arg);
            }
        }
        for (String input : molecules) {
            ConformerPlugin plugin = new ConformerPlugin();
            try {
                plugin.setParameters(params);
                plugin.setMolecule(Molecule.read(input));
                if (display) {
                    new ConformerPluginDisplay().display(null, plugin);
                    continue;
                }
                if (!plugin.run()) {
                    System.out.println(input + ": " + plugin.getWarningMessage());
                    continue;
                }
                for (Object key : plugin.getResultTypes()) {
                    for (int i = 0; i < plugin.getResultCount(key); i++) {
                        System.out.println(input + ": " + plugin.getTypeString(key) + ":\n"
                                + plugin.getResultAsString(key, i, plugin.getResult(key, i)));
                    }
                }
                System.out.println(input + ": " + plugin.getWarningMessage());
            } catch (Exception e) {
                System.out.println(input + ": " + e.getMessage());
            }
        }
    }
}
