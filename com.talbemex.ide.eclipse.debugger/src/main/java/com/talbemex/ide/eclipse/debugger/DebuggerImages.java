/*
 * Loads images from the plug-in's icon folder and caches them by file name in one lazily created
 * shared instance.
 */
package com.talbemex.ide.eclipse.debugger;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class DebuggerImages {
    public static final String ICON_FOLDER = "icon/";

    protected static DebuggerImagesSingleton instance = null;

    public static DebuggerImagesSingleton getInstance() {
        if (instance == null) {
            // Created on the first call and reused afterwards.
            instance = new DebuggerImagesSingleton();
        }
        return instance;
    }

    public static class DebuggerImagesSingleton {
        protected final Map<String, Image> images = new HashMap<String, Image>();

        protected DebuggerImagesSingleton() {
        }

        public Image load(String filename) {
            Image img = images.get(filename);
            if (img == null) {
                // The file name is resolved inside the plug-in under the icon folder; e.g.
                // "run.gif" becomes "icon/run.gif".
                ImageDescriptor id = Activator.imageDescriptorFromPlugin(
                    Activator.PLUGIN_ID, DebuggerImages.ICON_FOLDER
                            + filename);
                // When no descriptor is found, null is stored, but because get also returns null
                // for it, the lookup is tried again on the next call.
                img = id != null ? id.createImage() : null;
                images.put(filename, img);
            }
            return img;
        }
    }
}
