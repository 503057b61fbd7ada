package com.jalberex.app.suiteapp.devframework.xml.util;

import com.jalberex.app.suiteapp.devframework.xml.container.XmlRecord;
import com.jalberex.app.suiteapp.devframework.xml.converter.XmlRecordConverter;
import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlRecordMapping;
import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlRecordMappingList;
import com.talbemex.ide.util.XStreamWithSelectedConverters;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.MXParserDriver;

/**
 * Singleton class for providing a global instance of the <code>XStream</code> XML serializer.
 * <br>Sample use:
 * <br><code>XmlRecord target = (XmlRecord) XStreamSingleton.getInstance().fromXML(xml);</code>
 */
public class XStreamSingleton {
  /**
   * Built lazily on the first getInstance call and reused by every later call once set.
   */
  private static XStream instance;
  private static final Object syncObject = new Object();

  /**
   * XStream.setupDefaultSecurity rejects any type that isn't explicitly allowed, so each class
   * read from XML must appear in allowTypes below.
   */
  private static XStream newXStream() {
    XStream xstream = new XStreamWithSelectedConverters(new MXParserDriver());
    XStream.setupDefaultSecurity(xstream);

    // Register annotations for non-converter classes
    Class[] classes = new Class[] {XmlRecord.class, XmlRecordMapping.class, XmlRecordMappingList.class};
    // The same array drives the annotation aliases and the type permissions, so a class added here
    // is both mapped and permitted.
    xstream.processAnnotations(classes);

    // Register converters for selected classes
    xstream.registerConverter(new XmlRecordConverter());

    // Allow specific classes
    xstream.allowTypes(classes);
    return xstream;
  }

  public static XStream getInstance() {
    // The null check sits outside the lock, so the lock guards only the construction itself.
    if (instance == null) {
      synchronized (syncObject) {
        instance = newXStream();
      }
    }
    // Callers share this one configured instance, so converters or permissions added through it
    // affect every other user.
    return instance;
  }
}
