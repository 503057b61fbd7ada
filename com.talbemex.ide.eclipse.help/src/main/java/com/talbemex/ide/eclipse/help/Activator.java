package com.talbemex.ide.eclipse.help;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

  // The plug-in ID
  public static final String PLUGIN_ID = "com.talbemex.ide.eclipse.help"; //$NON-NLS-1$

  // The shared instance
  protected static Activator plugin;

  /**
   * The constructor
   */
  public Activator() {
  }

  @Override
  public void start(BundleContext context) throws Exception {
    super.start(context);
    // Set only after super.start succeeds, so getDefault returns null until the plug-in has
    // started.
    plugin = this;
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    // Cleared before super.stop, so getDefault returns null while stopping and after.
    plugin = null;
    super.stop(context);
  }

  /**
   * Returns the shared instance
   * 
   * @return the shared instance
   */
  public static Activator getDefault() {
    return plugin;
  }
}
