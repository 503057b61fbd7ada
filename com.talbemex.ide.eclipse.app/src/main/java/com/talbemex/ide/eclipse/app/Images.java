package com.talbemex.ide.eclipse.app;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The plug-in's icons, loaded from its icon folder and kept for the life of the plug-in.
 */
public class Images {
	public static final String ICON_FOLDER = "icon/";

	/**
	 * Created on first use.
	 */
	protected static ImagesSingleton instance = null;

	public static ImagesSingleton getInstance() {
		if (instance == null) {
			instance = new ImagesSingleton();
		}
		return instance;
	}

	public static class ImagesSingleton {
		protected final Map<String, Image> images = new HashMap<String, Image>();

		protected ImagesSingleton() {
		}

		/**
		 * Images are cached per file name. A null or missing icon gives null.
		 */
		public Image load(String filename) {
			if (filename == null) {
				return null;
			}
			Image img = images.get(filename);
			if (img == null) {
				ImageDescriptor id = Activator.imageDescriptorFromPlugin(Activator.PLUGIN_ID, ICON_FOLDER + filename);
				// createImage(false) gives null rather than a placeholder image when the icon
				// can't be loaded.
				img = id != null ? id.createImage(false) : null;
				images.put(filename, img);
			}
			return img;
		}
	}
}
