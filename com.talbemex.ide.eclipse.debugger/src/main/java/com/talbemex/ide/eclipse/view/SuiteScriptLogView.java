/*
 * Shows SuiteScript log entries in a four-column table of timestamp, type, title and details. The
 * view registers with InstanceManager when its control is created and unregisters on dispose.
 * Batches arrive through log from any thread and are added on the UI thread; each add first trims
 * the oldest row when the table is over the limit, rows are colored by type, and the last row is
 * then selected. The tooltip handler methods supply a row's details and position, Ctrl+C copies
 * the selected rows as tab-separated text, and a toolbar action empties the table.
 */
package com.talbemex.ide.eclipse.view;

import com.talbemex.ide.core.debugger.model.ILogViewListener;
import com.talbemex.ide.core.debugger.model.SuiteScriptLog;
import com.talbemex.ide.eclipse.debugger.DebuggerImages;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;
import com.talbemex.ide.eclipse.debugger.model.InstanceManager;
import com.talbemex.ide.eclipse.dialog.ToolTipListener;
import com.talbemex.ide.eclipse.util.SWTUtil;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public class SuiteScriptLogView extends ViewPart implements ILogViewListener,
    ToolTipListener.IToolTipHandler<TableItem> {

  public static final String VIEW_ID = "com.talbemex.ide.eclipse.view.suiteScriptLogView";

  /**
   * Index into columnHeaders; getMessage reads this column as the tooltip text.
   */
  public static final int COL_DETAILS = 3;

  public static final String ICON_CLEAR_LOG = "clear_co.gif";

  protected Table table;

  protected final Listener tableListener = new ToolTipListener(this);

  protected final String[] columnHeaders = new String[] {
      DebuggerMessages.lbl_timestamp, DebuggerMessages.lbl_type, DebuggerMessages.lbl_title,
      DebuggerMessages.lbl_details};

  /**
   * Filled by createTable, so every slot stays null until the part control exists.
   */
  protected final TableColumn[] columns = new TableColumn[columnHeaders.length];

  /**
   * One weight per header in the same order; they add up to 100, so each weight is a percentage
   * share of the table width.
   */
  protected final int[] columnWeights = new int[] {15, 10, 25, 50};

  /**
   * System colors come from the default display and are shared, so this class never disposes them;
   * the display must exist when the class loads.
   */
  protected static final Color clrSystem = Display.getDefault().getSystemColor(SWT.COLOR_RED);
  protected static final Color clrError = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);
  protected static final Color clrAudit = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN);
  protected static final Color clrEmergency = Display.getDefault().getSystemColor(SWT.COLOR_DARK_RED);
  protected static final Color clrMetrics = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);

  protected static final Image clearImage =
      DebuggerImages.getInstance().load(ICON_CLEAR_LOG);

  protected static final ImageDescriptor clearImageDescriptor =
      ImageDescriptor.createFromImage(clearImage);

  /**
   * Row limit read from InstanceManager in createPartControl; it is zero until then.
   */
  protected int maxLines;

  protected Clipboard clipboard = new Clipboard(Display.getDefault());

  @Override
  public void dispose() {
    // Unregisters before disposal so no new log batches are queued for this view.
    InstanceManager.getInstance().removeLogListener(this);
    super.dispose();
  }

  @Override
  public void createPartControl(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout gridLayout = new GridLayout();
    composite.setLayout(gridLayout);

    createTable(composite);
    createToolbar();

    // Registration comes last, after the table and the limit exist, because log uses both.
    this.maxLines = InstanceManager.getMaxLogCount();
    InstanceManager.getInstance().addLogListener(this);
  }

  protected void createTable(Composite parent) {
    table = new Table(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
    GridData gridData = new GridData(GridData.FILL_BOTH);
    table.setLayoutData(gridData);
    table.setLinesVisible(true);
    table.setHeaderVisible(true);
    TableLayout layout = new TableLayout();
    table.setLayout(layout);

    for (int i = 0; i < columnHeaders.length; i++) {
      columns[i] = new TableColumn(table, SWT.NONE, i);
      columns[i].setText(columnHeaders[i]);
    }

    // TableColumnLayout replaces the composite's GridLayout and sizes the columns from the weights
    // set below whenever the composite resizes.
    TableColumnLayout columnLayout = new TableColumnLayout();
    parent.setLayout(columnLayout);

    for (int i = 0; i < columnHeaders.length; i++) {
      columnLayout.setColumnData(columns[i], new ColumnWeightData(columnWeights[i]));
    }

    // Dispose, key, mouse move and hover events all go to the shared tooltip listener that drives
    // the hover popups.
    table.addListener(SWT.Dispose, tableListener);
    table.addListener(SWT.KeyDown, tableListener);
    table.addListener(SWT.MouseMove, tableListener);
    table.addListener(SWT.MouseHover, tableListener);

    table.addKeyListener(new KeyListener() {

      public void keyReleased(KeyEvent e) {
      }

      public void keyPressed(KeyEvent e) {
        // Either case of the letter is accepted while Ctrl is held, even when other modifiers are
        // also pressed.
        if (((e.stateMask & SWT.CTRL) == SWT.CTRL) &&
            (e.keyCode == 'c' || e.keyCode == 'C')) {
          copyToClipboard();
        }

      }
    });

  }

  protected void createToolbar() {
    Action clearAction = new Action(DebuggerMessages.lbl_clear_log) {
      @Override
      public void run() {
        // Clears at once, since toolbar actions run on the UI thread, unlike removeAll, which
        // defers the work through asyncExec.
        table.removeAll();
      }
    };

    clearAction.setImageDescriptor(clearImageDescriptor);

    IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
    mgr.add(clearAction);
  }

  @Override
  public void setFocus() {
    table.setFocus();
  }

  public void log(final List<SuiteScriptLog> items) {
    // log may be called off the UI thread, so all table work is deferred; the isDisposed check
    // covers a view that closes before the runnable runs.
    getSite().getShell().getDisplay().asyncExec(new Runnable() {
      @Override
      public void run() {
        if (!table.isDisposed()) {
          TableItem ti;
          for (SuiteScriptLog item : items) {
            // Trimming comes before each add, so once the table is full it stays at maxLines + 1
            // rows; e.g. with maxLines 500 a new row on 501 rows removes row 0, then adds, leaving
            // 501.
            if (table.getItemCount() > maxLines) {
              table.remove(0);
            }
            ti = SWTUtil.addTableRow(table, new String[] {
                item.getTimestamp(), item.getType(), item.getTitle(), item.getDetails()});

            // Type matching is exact and case-sensitive; other types keep the default color.
            if ("error".equals(item.getType())) {
              colorError(ti);

            } else if ("system".equals(item.getType())) {
              colorSystem(ti);

              try {
                // System entries also bring this view to the front; a failure to show it is
                // ignored.
                getViewSite().getPage().showView(VIEW_ID);
              } catch (PartInitException e) {
              }

            } else if ("metrics".equals(item.getType())) {
              colorMetrics(ti);

            } else if ("emergency".equals(item.getType())) {
              colorEmergency(ti);
            } else if ("audit".equals(item.getType())) {
              colorAudit(ti);
            }
          }

          // scroll to the bottom
          table.setSelection(table.getItemCount() - 1);
        }
      }
    });
  }

  protected void colorError(TableItem ti) {
    ti.setForeground(clrError);
  }

  protected void colorSystem(TableItem ti) {
    ti.setForeground(clrSystem);
  }

  protected void colorMetrics(TableItem ti) {
    ti.setForeground(clrMetrics);
  }

  protected void colorAudit(TableItem ti) {
    ti.setForeground(clrAudit);
  }

  protected void colorEmergency(TableItem ti) {
    ti.setForeground(clrEmergency);
  }

  // IToolTip methods
  public void setSelection(TableItem item) {
    table.setSelection(item);
  }

  public void notifyListeners(Event event) {
    // Forwards the event to the table as a selection event, so the table's selection listeners
    // react as if the row had been chosen.
    table.notifyListeners(SWT.Selection, event);
  }

  public TableItem getItem(Point coords) {
    return table.getItem(coords);
  }

  public Shell getShell() {
    return table.getShell();
  }

  public Display getDisplay() {
    return table.getDisplay();
  }

  public Rectangle getToolTipRectangle(TableItem item, Point size) {

    // The first cell's bounds, converted to screen coordinates, anchor the tooltip.
    Rectangle rect = item.getBounds(0);
    Point pt = table.toDisplay(rect.x, rect.y);

    // offset the tooltip slightly to prevent overlapping
    return new Rectangle(pt.x + 20, pt.y + 20, size.x, size.y);
  }

  public String getMessage(TableItem item) {
    return item.getText(COL_DETAILS);
  }

  // END IToolTip methods

  protected void removeAll() {
    getSite().getShell().getDisplay().asyncExec(new Runnable() {
      @Override
      public void run() {
        if (!table.isDisposed()) {
          table.removeAll();
        }
      }
    });
  }

  public void clear() {
    // Defers to removeAll, so it can be called from a non-UI thread.
    removeAll();
  }

  public void copyToClipboard() {

    // copy all selected as simple tab-delimited text
    StringBuilder sb = new StringBuilder(1000);

    for (TableItem ti : table.getSelection()) {
      // Reads columns by index in header order, with a tab between cells and a newline after each
      // row; e.g. one selected row gives "ts\terror\tTitle\tDetails\n".
      for (int i = 0, len = columnHeaders.length; i < len; i++) {
        if (i > 0) {
          sb.append("\t");
        }
        sb.append(ti.getText(i));
      }
      sb.append("\n");
    }

    // An empty selection builds no text, so the clipboard keeps its previous contents.
    if (sb.length() > 0) {
      TextTransfer textTransfer = TextTransfer.getInstance();
      clipboard.setContents(
          new Object[] {sb.toString()},
          new Transfer[] {textTransfer});
    }
  }
}
