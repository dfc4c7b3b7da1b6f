/*
 * SimpleXML Converter for entities that keep unrecognized XML in an "any" list. Both directions
 * reflect over the entity class's @Element fields to map element names to fields, then call setter
 * or getter methods named after each field. read creates a new instance and deserializes known
 * children through the serializer. It turns unknown prefixed children into DOM elements via
 * DomNodes. write emits the any elements first, then every known value that is not null.
 */
package xml;

import androidx.activity.result.StringConcat;

import com.thegrizzlylabs.sardineandroid.model.EntityWithAnyElement;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public final class EntityWithAnyElementConverter<T extends EntityWithAnyElement> implements Converter {
    public Serializer serializer;
    public Class<T> entityClass;

    public EntityWithAnyElementConverter(Persister serializer, Class entityClass) {
        this.serializer = serializer;
        this.entityClass = entityClass;
    }

    /** Maps each @Element name (or the field name when unset) to its field. */
    public final HashMap getAnnotatedFields() {
        HashMap hashMap = new HashMap();
        for (Field field : this.entityClass.getDeclaredFields()) {
            Element element = (Element) field.getAnnotation(Element.class);
            if (element != null) {
                // An empty annotation name falls back to the field name; if two fields share a
                // name, the later put replaces the earlier.
                hashMap.put(element.name().equals("") ? field.getName() : element.name(), field);
            }
        }
        return hashMap;
    }

    @Override // org.simpleframework.xml.convert.Converter
    public final Object read(InputNode inputNode) throws Exception {
        HashMap annotatedFields = getAnnotatedFields();
        EntityWithAnyElement entity = this.entityClass.newInstance();
        List<org.w3c.dom.Element> any = entity.getAny();
        while (true) {
            // Reading ends when getNext returns null, that is, when the children are exhausted.
            InputNode next = inputNode.getNext();
            if (next == null) {
                return entity;
            }
            if (annotatedFields.containsKey(next.getName())) {
                Field field = (Field) annotatedFields.get(next.getName());
                String name = field.getName();
                // Example: field "href" gives "setHref", taking the field's declared type; a
                // one-letter field "x" gives "setX".
                String setterName = StringConcat.concat("set", name.substring(0, 1).toUpperCase() + name.substring(1));
                this.entityClass
                        .getMethod(setterName, field.getType())
                        .invoke(entity, this.serializer.read(field.getType(), next));
            } else {
                if (next.getPrefix() == null || next.getPrefix().isEmpty()) {
                    // skip the children of an unknown element without a namespace prefix
                    do {
                    } while (next.getNext() != null);
                } else {
                    // The element is appended to the list that getAny returned before the loop,
                    // keeping only its namespace, name and text.
                    any.add(DomNodes.toElement(next));
                }
            }
        }
    }

    @Override // org.simpleframework.xml.convert.Converter
    public final void write(OutputNode outputNode, Object obj) throws Exception {
        EntityWithAnyElement entity = (EntityWithAnyElement) obj;
        // The any elements are written ahead of all known fields.
        for (org.w3c.dom.Element element : entity.getAny()) {
            DomNodes.writeElement(outputNode, element);
        }

        HashMap annotatedFields = getAnnotatedFields();
        // The order of known fields follows HashMap iteration, so it is not fixed by declaration
        // order.
        Iterator it = annotatedFields.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String name = ((Field) annotatedFields.get(key)).getName();
            Object value =
                    this.entityClass
                            .getMethod(StringConcat.concat("get", name.substring(0, 1).toUpperCase() + name.substring(1)))
                            .invoke(entity);
            if (value != null) {
                if (value instanceof String) {
                    OutputNode child = outputNode.getChild(key);
                    // A String becomes a child named by the annotation key in the "DAV:"
                    // namespace; any other value is handed to serializer.write against this same
                    // parent node.
                    child.setReference("DAV:");
                    child.setValue((String) value);
                } else {
                    this.serializer.write(value, outputNode);
                }
            }
        }
    }
}
