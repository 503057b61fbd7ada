package com.talbemex.ide.core;

import com.talbemex.ide.util.Log;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base class containing common methods shared by all classes structuring strings as resource bundles.
 */
public class BaseResourceBundle {

  public static String getResourceName(Class<? extends BaseResourceBundle> cls) {
    // The bundle is expected at messages inside the subclass's package.
    return cls.getPackage().getName().toString() + ".messages";
  }

  /**
   * Loads resource messages into the public static String fields declared in the subclass that calls it.
   * Needs to be called inside a static block.
   * @param cls The calling class to access its declared fields
   * @param bundle The resource bundle object
   */
  public static void init(Class<? extends BaseResourceBundle> cls, ResourceBundle bundle) {
    // getFields returns only public fields, including inherited ones. Each field must be static
    // and of type String, or the set call throws and the failure is only logged.
    for (Field field : cls.getFields()) {
      try {
        // Resources will work with the legacy system of non-ICU message formats, so we need to manually add line
        // separators wherever the message contains {linebreak}. To do so a bit more easily, we can use placeholders
        // like {linebreak} wherever we need a new line separator and they will be replaced at loading time, allowing
        // us to work in a similar way as the ICU message format does.
        field.set(null, bundle.getString(field.getName()).replaceAll("\\{linebreak\\}", System.lineSeparator()));
      } catch (MissingResourceException mre) {
        // Some resource strings might not have a key in the resources bundle,
        // so we just log it, leaving its corresponding field value unchanged
        Log.error(mre.getMessage());
      } catch (Exception e) {
        // Any other failure, such as a non-static or non-String field, is logged, and loading
        // continues with the next field.
        Log.error(e);
      }
    }

  }

  /**
   * Validates that all the public static String fields declared in the subclass that calls it have an
   * equivalent key in the resource bundle.
   * @param cls The calling class to access its declared fields
   * @param bundle The resource bundle object
   * @return A list containing all the field names that don't have a key in the resource bundle
   */
  public static List<String> validate(Class<? extends BaseResourceBundle> cls, ResourceBundle bundle) {
    // An empty list means every public field has a key in the bundle.
    List<String> missing = new ArrayList<>();
    for (Field field : cls.getFields()) {
      try {
        // Only existence is checked here; the value itself is not used.
        bundle.getString(field.getName());
      } catch (MissingResourceException mre) {
        missing.add(field.getName());
      }
    }
    return missing;
  }

  /**
   * Appends a colon to the given label.
   * <p>&nbsp;&nbsp;&nbsp;&nbsp; Pro: Brings consistence when displaying labels</p>
   * <p>&nbsp;&nbsp;&nbsp;&nbsp; Con: It's not good that end users can customize the label loaded
   * from the resource bundle programmatically </p>
   */
  public static String label(String text) {
    // A null text yields "null:".
    return text + ":";
  }

  /**
   * Returns a MessageFormat pattern with the given arguments applied.
   * <p>&nbsp;&nbsp;&nbsp;&nbsp; Pro: Is cleaner. External code doesn't need to know about this file.</p>
   * <p>&nbsp;&nbsp;&nbsp;&nbsp; Con: One extra reference of this class</p>
   * <p>&nbsp;&nbsp;&nbsp;&nbsp; Pro: Adds binding features to resources constants (i.e. formatting)</p>
   * <p>&nbsp;&nbsp;&nbsp;&nbsp; Con: In some cases null strings must be
   * handled by this wrapper method too</p>
   */
  public static String bind(String text, String arg) {
    // A null argument is rendered as an empty string instead of "null". MessageFormat treats
    // single quotes in the pattern as escapes.
    return MessageFormat.format(text, (arg == null ? "" : arg));
  }

  /**
   * Returns a MessageFormat pattern with the given arguments applied.
   */
  public static String bind(String text, Object... args) {
    // A placeholder with no matching argument stays in the output as literal "{n}".
    return MessageFormat.format(text, args);
  }

  /**
   * Returns a mandatory message for the given field, as defined in the shared messages bundle.
   * Use this wrapper to have a main access point to all the defined shared messages.
   */
  public static String mandatory(String propertyName) {
    // Fills the first placeholder of the shared mandatory message with the property name.
    return bind(Messages.msg_generic_mandatory, propertyName);
  }

  /**
   * Returns an invalid value message for the given field, as defined in the shared messages bundle.
   * Use this wrapper to have a main access point to all the defined shared messages.
   */
  public static String invalid(String propertyName) {
    return bind(Messages.msg_generic_invalid, propertyName);
  }
}
