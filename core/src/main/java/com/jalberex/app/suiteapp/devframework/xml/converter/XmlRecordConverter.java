/*
 * Translates XmlRecord trees to and from XML for XStream. Writing recurses through marshalObject:
 * the type becomes an element, attributes become XML attributes, each field becomes a child
 * element with text, and each subrecord group becomes a child element wrapping its records, each
 * written the same way. Reading mirrors this in parseXml, which tells groups from fields by
 * whether a child element has element children of its own.
 */
package com.jalberex.app.suiteapp.devframework.xml.converter;

import com.jalberex.app.suiteapp.devframework.xml.container.XmlAttributes;
import com.jalberex.app.suiteapp.devframework.xml.container.XmlBodyFields;
import com.jalberex.app.suiteapp.devframework.xml.container.XmlNameValue;
import com.jalberex.app.suiteapp.devframework.xml.container.XmlRecord;
import com.jalberex.app.suiteapp.devframework.xml.container.XmlSubrecords;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class XmlRecordConverter implements Converter {

    /**
     * XStream has already opened the root element named by the class alias, so the record's type
     * element is written inside it.
     */
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        marshalObject(object, writer, context);
    }

    /**
     * The reader sits on the root element here, and parseXml descends into its first child, which
     * holds the record.
     */
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        XmlRecord object = new XmlRecord();
        parseXml(object, reader, context);
        return object;
    }

    protected void marshalAttributes(Object object, HierarchicalStreamWriter writer) {
        XmlAttributes item = (XmlAttributes)object;
        if (item.getAttributes().size() > 0) {
            for (Map.Entry<String, String> string: item.getAttributes().entrySet()) {
                writer.addAttribute(string.getKey(), string.getValue());
            }
        }
    }

    protected void marshalObject(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        XmlBodyFields body = (XmlBodyFields)object;
        writer.startNode(body.getType());

        marshalAttributes(body, writer);

        // Field elements come out in the set's sort order (name, then locale), not in the order
        // they were added.
        for (XmlNameValue entry: body.getFields()) {
            writer.startNode(entry.getName());
            marshalAttributes(entry, writer);
            writer.setValue(entry.getValue());
            writer.endNode();
        }

        // Only XmlRecord carries groups; any other XmlBodyFields writes just its attributes and
        // fields.
        if (object instanceof XmlRecord) {
            XmlRecord record = (XmlRecord)object;
            for (XmlSubrecords subrecordMain: record.getSubrecords()) {
                writer.startNode(subrecordMain.getType());
                marshalAttributes(subrecordMain, writer);
                for (XmlRecord subrecord: subrecordMain.getSubrecord()) {
                    marshalObject(subrecord, writer, context);
                }
                writer.endNode();
            }
        }

        writer.endNode();
    }

    protected TreeMap<String, String> unmarshalAttributes(HierarchicalStreamReader reader) {
        // Attributes are keyed and sorted by attribute name.
        TreeMap<String, String> attributes = new TreeMap<>();
        Iterator<String> i = reader.getAttributeNames();
        while (i.hasNext()) {
            String name = i.next();
            attributes.put(name, reader.getAttribute(name));
        }
        return attributes;
    }

    /**
     * The reader must be on the parent of the element to read. This method moves down once, reads
     * that element, and moves up once, so it returns at the level where it began, which lets the
     * group loop call it repeatedly. Example: positioned on <group><rec
     * a="1"><label>x</label></rec></group>, it enters rec, sets type "rec" and attribute a=1, adds
     * field label=x, and returns to group.
     */
    protected void parseXml(Object object, HierarchicalStreamReader reader, UnmarshallingContext context) {
        reader.moveDown();

        if (object instanceof XmlBodyFields) {
            XmlBodyFields body = (XmlBodyFields)object;
            body.setAttributes(unmarshalAttributes(reader));
            body.setType(reader.getNodeName());
        }

        // The set is built fresh and assigned at the end, so fields already in the object are
        // replaced. Children that compare equal keep only the first.
        Set<XmlNameValue> fields = new TreeSet<>();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            // Read right after moveDown, before hasMoreChildren looks past the child's start tag,
            // so groups and fields alike keep the child's own attributes.
            TreeMap<String, String> attributes = unmarshalAttributes(reader);

            String subrecordsType = reader.getNodeName();
            // A child with element children becomes a group; a leaf, including an empty one,
            // becomes a field with its text value.
            if (reader.hasMoreChildren()) {
                XmlSubrecords subrecords = new XmlSubrecords();
                subrecords.setAttributes(attributes);
                subrecords.setType(subrecordsType);
                while (reader.hasMoreChildren()) {
                    XmlRecord subrecord = new XmlRecord();
                    parseXml(subrecord, reader, context);
                    subrecords.addSubrecord(subrecord);
                }
                // Groups can only be attached to XmlRecord, and this method is only ever called
                // here with XmlRecord instances.
                assert object instanceof XmlRecord;
                ((XmlRecord)object).addSubrecords(subrecords);
            } else {
                XmlNameValue value = new XmlNameValue(subrecordsType, reader.getValue());
                value.setAttributes(attributes);
                fields.add(value);
            }
            reader.moveUp();
        }
        assert object instanceof XmlBodyFields;
        ((XmlBodyFields)object).setFields(fields);
        reader.moveUp();
    }

    @SuppressWarnings("rawtypes")
	public boolean canConvert(Class aClass) {
        // This is an exact class match, so subclasses of XmlRecord are not handled by this
        // converter.
        return aClass.equals(XmlRecord.class);
    }
}
