// Stand-in for the calculator framework's plug-in exception.
package beldetia.marvin.plugin;

/**
 * Thrown when a plug-in refuses its parameters or input, or cannot run.
 */
public class PluginException extends Exception {
    /**
     * @param message what went wrong
     */
    public PluginException(String message) {
        super(message);
    }
}
