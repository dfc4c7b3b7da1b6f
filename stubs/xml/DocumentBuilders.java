package xml;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for sardine-android's shared DOM factory (JitPack only): namespace-aware, as WebDAV
 * replies need.
 */
public final class DocumentBuilders {
    public static final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

    static {
        factory.setNamespaceAware(true);
    }

    private DocumentBuilders() {
    }
}
