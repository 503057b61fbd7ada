/*
 * Writes colored messages to a named Eclipse message console, creating and registering that
 * console the first time it is looked up. The constructor runs synchronously on the UI thread to
 * open the console view and pick the system colors. log, clear and activate each post their work
 * asynchronously to the display thread and find the console by the current name at run time, so
 * setName redirects later output. A shared default instance is built when the class is
 * initialized.
 */
package com.talbemex.ide.eclipse.util;

import com.talbemex.ide.util.ILogConsole;
import com.talbemex.ide.util.Log;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Handles writing to Eclipse Console log.
 *
 */
public class Console implements ILogConsole {

    /**
     * Built during class initialization, so the constructor's synchronous UI work runs the first
     * time Console is used.
     */
    private static final Console defaultConsole = new Console( "SuiteCloud IDE Console" );

    protected String name;

    protected Font errorFont;
    protected Font infoFont;

    /**
     * These are system colors filled in by the constructor; system colors belong to the Display,
     * not to this object.
     */
    protected Color infoColor;
    protected Color errorColor;
    protected Color outputColor;
    protected Color warningColor;
    protected Color greenColor;

    /**
     * Creates a console writer.
     *
     * @param consoleName Name of console to use
     */
    public Console(String consoleName) {
        name = consoleName;

        // syncExec blocks the caller until the runnable finishes, so the colors are set before the
        // constructor returns.
        Display.getDefault().syncExec(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    EclipseUtil.showView("org.eclipse.ui.console.ConsoleView");
                } catch (Exception e) {
                    // A failure to show the view is only logged, so color setup below still runs.
                    Log.error(e);
                }

                infoColor = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
                errorColor = Display.getDefault().getSystemColor(SWT.COLOR_RED);
                outputColor = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
                warningColor = Display.getDefault().getSystemColor(SWT.COLOR_DARK_MAGENTA);
                greenColor = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN);
            }
        });

    }

    /**
     * Write message to console (async)
     *
     * @param type Type of message being logged
     * @param message Message and details to be logged
     */
    @Override
    public void log(final Type type, final String message) {

        // asyncExec returns at once; messages are printed later on the UI thread in posting order,
        // and any exception is logged instead of reaching the caller.
        Display.getDefault().asyncExec(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The name is read when the runnable runs, so a setName call made after
                    // posting changes which console receives this message.
                    MessageConsole console = findConsole(Console.this.name);
                    if(console != null)
                    {
                        // A fresh stream is made for each message, so the color and bold style set
                        // below apply only to this message.
                        MessageConsoleStream out = console.newMessageStream();
                        if(out != null)
                        {
                            switch(type)
                            {
                            case ERROR:
                                out.setColor(errorColor);
                                break;
                            case INFO:
                                out.setColor(infoColor);
                                break;
                            case WARNING:
                                out.setColor(warningColor);
                                break;
                            // ACTION_REQUIRED is the only type that is also bold; any other
                            // unlisted type falls through to the default output color.
                            case ACTION_REQUIRED:
                                out.setColor(greenColor);
                                out.setFontStyle(SWT.BOLD);
                                break;
                            default:
                                out.setColor(outputColor);
                                break;
                            }
                            out.println(message);
                        }
                    }
                    else
                    {
                        Log.error("No console for {0} {1}", name, message);
                    }
                }
                catch(Exception ex)
                {
                    Log.error(ex);
                }
            }
        });
    }

    /**
     * Find the requested console by name.
     *
     * @param consoleName String name of console to find
     * @return MessageConsole console
     */
    public MessageConsole findConsole(String consoleName) {
        ConsolePlugin plugin = ConsolePlugin.getDefault();
        IConsoleManager conMan = plugin.getConsoleManager();
        IConsole[] existing = conMan.getConsoles();
        for (int i = 0; i < existing.length; i++) {
            // Names are matched exactly and the first match wins; the cast assumes any console
            // with that name is a MessageConsole.
            if (consoleName.equals(existing[i].getName())) {
                MessageConsole mc = ((MessageConsole)existing[i]);
                // Activating on every lookup brings this console forward each time a message is
                // written or the console is cleared.
                mc.activate();
                return mc;
            }
        }
        //no console found, so create a new one
        MessageConsole myConsole = new MessageConsole(consoleName, null);
        // Registering with the manager lets later lookups find this console instead of creating
        // another with the same name.
        conMan.addConsoles(new IConsole[]{myConsole});
        myConsole.activate();
        return myConsole;
    }

    /**
     * Clear the contents of the console.
     */
    public void clear() {
        Display.getDefault().asyncExec(new Runnable()
        {

            @Override
            public void run()
            {
                MessageConsole console = findConsole(name);
                if(console != null) {
                    console.clearConsole();
                }
            }

        });
    }

    /**
     * Activate the console.
     */
    public void activate() {
        Display.getDefault().asyncExec(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    for (IWorkbenchWindow win : PlatformUI.getWorkbench().getWorkbenchWindows()) {
                        IWorkbenchPage page = win.getActivePage();
                        if (page != null)
                        {
                            // Shows the console view with this console in front; only the first
                            // window with an active page is used.
                            page.showView(IConsoleConstants.ID_CONSOLE_VIEW);
                            // Looking up the console here also activates it, which puts this
                            // console in front inside the view just shown.
                            findConsole(Console.this.name);
                            break;
                        }
                    }
                }
                catch(PartInitException e)
                {
                    Log.error(e);
                }
            }

        });
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return console
     */
    public static Console getDefault() {
        // Returns the same shared instance on every call.
        return defaultConsole;
    }
}
