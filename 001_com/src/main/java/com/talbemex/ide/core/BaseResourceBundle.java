/*
 * Fills a subclass's public static String fields from a ResourceBundle, using each field's name as
 * the key, and reports missing keys. It also formats messages through MessageFormat.
 */
package com.talbemex.ide.core;

import com.talbemex.ide.util.Log;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BaseResourceBundle {

  /**
   * For example, a class in com.talbemex.ide.core gives "com.talbemex.ide.core.messages".
   */
  public static String getResourceName(Class<? extends BaseResourceBundle> cls) {
    return cls.getPackage().getName().toString() + ".messages";
  }

  public static  void init(Class<? extends BaseResourceBundle> cls, ResourceBundle resourceBundle) {

    // set gets a null target, so only static fields can be filled. A missing key is logged, that
    // field keeps its old value, and the loop goes on.
    Field[] fields = cls.getFields();

    for (Field field : fields) {
      try {
        field.set(null, resourceBundle.getString(field.getName()));
      } catch (MissingResourceException mre) {
        Log.error(mre.getMessage());
      } catch (Exception e) {
        Log.error(e);
      }
    }

  }

  public static List<String> validate(Class<? extends BaseResourceBundle> cls, ResourceBundle resourceBundle) {

    List<String> missing = new ArrayList<String>();

    Field[] fields = cls.getFields();

    // Collects the name of each field that has no key; an empty list means the bundle covers all
    // of them.
    for (Field field : fields) {
      try {
        resourceBundle.getString(field.getName());
      } catch (MissingResourceException e) {
        missing.add(field.getName());
      }
    }

    return missing;

  }

  public static String label(String text) {
    return text + ":";
  }

  public static String bind(String key, String arg) {
	// A null arg becomes "", so "{0} is required" renders as " is required" rather than "null is
	// required".
	return MessageFormat.format(key, ((arg == null) ? "" : arg));
  }

  public static String bind(String key, String[] arg) {
	return MessageFormat.format(key, arg);
  }
  
  public static String mandatory(String field) {
	return bind(Messages.msg_generic_mandatory, field);
  }
  
  public static String invalid(String field) {
	return bind(Messages.msg_generic_invalid, field);
  }
}
