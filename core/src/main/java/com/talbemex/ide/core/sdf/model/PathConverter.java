/*
 * Lets XStream read and write a Path as the plain text inside its XML element. canConvert claims
 * the Path class, marshal writes the path's value as the element text, and unmarshal builds a new
 * Path from that text.
 */
package com.talbemex.ide.core.sdf.model;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Converts Path objects to and from the text content of their XML tag.
 */
public class PathConverter implements Converter {

  public boolean canConvert(@SuppressWarnings("rawtypes") Class clazz) {
    // Uses equals rather than isAssignableFrom, so a subclass of Path is not claimed by this
    // converter.
    return clazz.equals(Path.class);
  }

  public void marshal(Object value, HierarchicalStreamWriter writer,
      MarshallingContext context) {
    Path path = (Path) value;
    writer.setValue(path.getValue());
  }

  public Object unmarshal(HierarchicalStreamReader reader,
      UnmarshallingContext context) {
    Path path = new Path();
    path.setValue(reader.getValue());
    return path;
  }

}
