// Stand-in for the suite's licence exception.
package beldetia.license;

import beldetia.marvin.plugin.PluginException;

/**
 * Thrown when a plug-in group is not licensed.
 */
public class LicenseException extends PluginException {
    /**
     * @param message what is not licensed
     */
    public LicenseException(String message) {
        super(message);
    }
}
