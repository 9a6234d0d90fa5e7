// Stand-in for the calculator framework's source of result documents.
package beldetia.marvin.plugin;

import beldetia.struc.MDocument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The result documents of a plug-in, taken once each from an iterator, with their labels.
 */
public class PluginMDocSource {
    private final Iterator iterator;
    private final int count;
    private final List<MDocument> documents = new ArrayList<MDocument>();

    /**
     * @param it gives the documents
     * @param count how many it gives
     */
    public PluginMDocSource(Iterator it, int count) {
        this.iterator = it;
        this.count = count;
    }

    /** @return the number of documents */
    public int getDocumentCount() {
        return count;
    }

    /** @return the document at pos */
    public MDocument getDocument(int pos) {
        while (documents.size() <= pos) {
            documents.add((MDocument) iterator.next());
        }
        return documents.get(pos);
    }

    /** @return the label of the document at pos */
    public String getDocLabel(int pos, MDocument doc) {
        return String.valueOf(pos + 1);
    }
}
