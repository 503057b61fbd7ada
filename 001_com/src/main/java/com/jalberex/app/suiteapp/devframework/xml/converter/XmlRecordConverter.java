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

/**
 * XStream XML Converter to convert the XmlRecord objects to and from XML.
 */
public class XmlRecordConverter implements Converter {

    /**
     * Convert the context (the XmlRecord) into XML and write the XML to the writer
     */
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        marshalObject(object, writer, context);
    }

    /**
     * Read the XML data in the provided reader and convert into an XmlRecord.
     */
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        XmlRecord record = new XmlRecord();
        parseXml(record, reader, context);
        return record;
    }

    /**
     * write the object's attributes to the current XML node
     */
    protected void marshalAttributes(Object object, HierarchicalStreamWriter writer) {
        XmlAttributes item = (XmlAttributes) object;

        if (item.getAttributes().size() > 0) {
            for (Map.Entry<String, String> attribute : item.getAttributes().entrySet()) {
                writer.addAttribute(attribute.getKey(), attribute.getValue());
            }
        }
    }

    /**
     * Called recursively for each record or sub-record.
     */
    protected void marshalObject(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        // treat as a record
        XmlBodyFields body = (XmlBodyFields) object;

        writer.startNode(body.getType());
        marshalAttributes(body, writer);

        // then the fields
        for (Iterator<XmlNameValue> i = body.getFields().iterator(); i.hasNext();) {
            XmlNameValue entry = i.next();

            writer.startNode(entry.getName());
            marshalAttributes(entry, writer);
            writer.setValue(entry.getValue());
            writer.endNode();
        }

        // then the sublists
        if (object instanceof XmlRecord) {
            XmlRecord record = (XmlRecord) object;

            for (XmlSubrecords subrecordMain : record.getSubrecords()) {
                writer.startNode(subrecordMain.getType());
                marshalAttributes(subrecordMain, writer);

                for (XmlRecord subrecord : subrecordMain.getSubrecord()) {
                    marshalObject(subrecord, writer, context);
                }

                writer.endNode();
            }
        }

        writer.endNode();
    }

    /**
     * Read the attributes.
     */
    protected TreeMap<String, String> unmarshalAttributes(HierarchicalStreamReader reader) {
        TreeMap<String, String> attributes = new TreeMap<String, String>();

        for (Iterator<String> i = reader.getAttributeNames();  i.hasNext();) {
            String name = i.next();
            attributes.put(name, reader.getAttribute(name));
        }

        return attributes;
    }

    /**
     * Called recursively to parse child XML elements
     * @param object the record into which to unmarshall the xml.
     * @param reader the XML reader
     * @param context the unmarshalling context
     */
    protected void parseXml(Object object, HierarchicalStreamReader reader, UnmarshallingContext context) {

        reader.moveDown();

        if (object instanceof XmlBodyFields) {
            XmlBodyFields body = (XmlBodyFields) object;
            body.setAttributes(unmarshalAttributes(reader));
            body.setType(reader.getNodeName());
        }

        Set<XmlNameValue> fields = new TreeSet<XmlNameValue>();
        TreeMap<String, String> attributes;
        String subrecordsType;

        while (reader.hasMoreChildren()) {
            reader.moveDown();
            attributes = unmarshalAttributes(reader);
            subrecordsType = reader.getNodeName();
            if (reader.hasMoreChildren()) {
                XmlSubrecords subrecords = new XmlSubrecords();
                subrecords.setAttributes(attributes);
                subrecords.setType(subrecordsType);

                while (reader.hasMoreChildren()) {
                    XmlRecord subrecord = new XmlRecord();
                    parseXml(subrecord, reader, context);
                    subrecords.addSubrecord(subrecord);
                }

                ((XmlRecord) object).addSubrecords(subrecords);
            } else {
                XmlNameValue value = new XmlNameValue(subrecordsType, reader.getValue());
                value.setAttributes(attributes);
                fields.add(value);
            }
            reader.moveUp();
        }

        ((XmlBodyFields) object).setFields(fields);

        reader.moveUp();
    }

    /**
     * Tell XStream what this class can convert
     */
    public boolean canConvert(Class aClass) {
        return aClass.equals(XmlRecord.class);
    }
}
