// Stand-in for the toolkit's callback interface of loadable modules.
package beldetia.marvin.util;

/**
 * A module that answers named calls.
 */
public interface CallbackIface {
    /**
     * @param name the call's name
     * @param arg its argument
     * @return its result
     */
    Object callback(String name, Object arg);
}
