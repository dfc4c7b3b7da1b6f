/*
 * Converts between SimpleXML stream nodes and DOM elements, so unrecognized XML can be held as DOM
 * and written back. toElement copies an input node's namespace, prefix, name and text into a new
 * element. writeElement emits an element as a child carrying its namespace and text. Only text
 * content is carried across; attributes are not copied.
 */
package xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;
import org.w3c.dom.Element;

/** Bridges between DOM elements and SimpleXML InputNode/OutputNode. */
public final class DomNodes {

    /** Builds a DOM element from a SimpleXML input node. */
    public static Element toElement(InputNode inputNode) throws Exception {
        String namespaceReference = inputNode.getReference();
        String localPart = inputNode.getName();
        String prefix = inputNode.getPrefix();
        if (localPart == null) {
            throw new IllegalArgumentException("Local part not allowed to be null");
        }
        if (namespaceReference == null) {
            // Null namespace and prefix become empty strings before the qualified name
            // prefix:localPart is built, e.g. D:getetag.
            namespaceReference = "";
        }
        if (prefix == null) {
            prefix = "";
        }

        DocumentBuilder builder;
        try {
            // Each call makes a new document, so every returned element belongs to its own
            // document.
            builder = DocumentBuilders.factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // A configuration failure is rethrown unchecked with the original as its cause.
            throw new RuntimeException(e.getMessage(), e);
        }

        Element element =
                builder.newDocument().createElementNS(namespaceReference, prefix + ":" + localPart);
        element.setTextContent(inputNode.getValue());
        return element;
    }

    /** Writes a DOM element as a child node using SimpleXML primitives. */
    public static void writeElement(OutputNode outputNode, Element element) throws Exception {
        OutputNode child = outputNode.getChild(element.getNodeName());
        // Registers the element's namespace URI with its prefix on the child, so the child is
        // written in that namespace.
        child.getNamespaces().setReference(element.getNamespaceURI(), element.getPrefix());
        child.setValue(element.getTextContent());
        child.commit();
    }
}
