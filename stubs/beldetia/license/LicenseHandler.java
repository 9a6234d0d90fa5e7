// Stand-in for the suite's licence handler. No licence can be had here, so it always refuses.
package beldetia.license;

/**
 * Answers whether a plug-in group is licensed: never, in this stand-in.
 */
public class LicenseHandler {
    /**
     * @return always false
     */
    public static boolean isLicensed(String group, String environment) {
        return false;
    }

    /**
     * @throws LicenseException always, naming the group
     */
    public static void checkLicense(String group, String environment) throws LicenseException {
        throw new LicenseException("No licence for " + group + ".");
    }
}
