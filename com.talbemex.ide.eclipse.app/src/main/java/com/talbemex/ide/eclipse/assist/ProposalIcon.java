/*
 * Maps content-type names to icon file names read from icon.properties, which is loaded once from
 * this class's package when the class initialises. Create, delete and copy record types share the
 * record entry, and the custom variant looks up the same key prefixed with "cust_".
 */
package com.talbemex.ide.eclipse.assist;

import com.talbemex.ide.core.record.ContentType;
import com.talbemex.ide.util.Log;

import java.io.IOException;
import java.util.Properties;

public class ProposalIcon {
   public static final String CUSTOM = "cust_";
   public static final String ICON_PROPERTIES = "icon.properties";

   protected static final Properties icon = new Properties();

   static {
      try {
         icon.load(ProposalIcon.class.getResourceAsStream(ICON_PROPERTIES));
      }
      catch (final IOException ex) {
         Log.error(ex);
      }
   }

   public static String getFilename(final String content) {
      if (isCreateDeleteOrCopy(content)) {
         return (String) icon.get(ContentType.RECORD.name);
      }

      // Properties.get returns null when the name has no entry, so callers get null for unknown
      // types.
      return (String) icon.get(content);
   }

   public static String getCustomTypeFilename(final String content) {
      if (isCreateDeleteOrCopy(content)) {
         return (String) icon.get(CUSTOM + ContentType.RECORD.name);
      }

      return (String) icon.get(CUSTOM + content);
   }

   private static boolean isCreateDeleteOrCopy(final String content) {
      if (ContentType.CREATE_RECORD.name.equals(content) || ContentType.DELETE_RECORD.name.equals(content) || ContentType.COPY_RECORD.name.equals(content)) {
         return true;
      }

      return false;
   }
}
