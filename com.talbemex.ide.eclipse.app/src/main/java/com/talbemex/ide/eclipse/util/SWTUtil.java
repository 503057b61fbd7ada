package com.talbemex.ide.eclipse.util;

import com.talbemex.ide.core.Messages;

import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * SWT常用方法
 */
public class SWTUtil {

  /** The Constant BUTTON_WIDTH. */
  public static final int BUTTON_WIDTH = 90;

  /** The sizing text field width. */
  public static final int SIZING_TEXT_FIELD_WIDTH = 400;

  /**
   * キャンバス上での幅指定
   *
   * @param width キャンバス上での幅
   */
  public static GridData getGridLayoutGridDataWidth(final int width) {

    return getGridLayoutGridDataWidth(width, 1);
  }

  /**
   * キャンバス上での幅指定
   *
   * @param width キャンバス上での幅
   * @param horizontalSpan 水平Ｓｐａｎ
   * @return キャンバス上で描画される領域の指定
   */
  public static GridData getGridLayoutGridDataWidth(final int width, final int horizontalSpan) {

    // FILL_HORIZONTAL lets the cell grow past the hint. widthHint only sets the preferred width,
    // for example 400 px with the default.
    final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.widthHint = width;
    gridData.horizontalSpan = horizontalSpan;
    return gridData;
  }

  /**
   * Sets the button width.
   *
   * @param button the button
   * @param width the width
   */
  public static void setRowLayoutButtonWidth(
    final Button button,
    final int width
   ) {
    button.setLayoutData(new RowData(
      width,
      SWT.DEFAULT
    ));
  }

  /**
   * RowLayoutボタン幅指定
   *
   * @param button SWTボタン
   */
  public static void setRowLayoutButtonWidth(final Button button) {

    button.setLayoutData(new RowData(
      BUTTON_WIDTH,
      SWT.DEFAULT
    ));
  }

  /**
   * デフォルト幅指定取得
   *
   * @return canvas上の幅指定
   */
  public static GridData getDefaultGridLayoutGridDataWidth() {
    return getDefaultGridLayoutGridDataWidth(1);
  }

  /**
   * デフォルト幅指定取得
   *
   * @param horizontalSpan 水平Ｓｐａｎ
   * @return canvas上の幅指定
   */
  public static GridData getDefaultGridLayoutGridDataWidth(final int horizontalSpan) {
    return getGridLayoutGridDataWidth(
        SIZING_TEXT_FIELD_WIDTH,
        horizontalSpan
      );
  }

  /**
   * グリッドレイアウトを指定カラムに追加
   *
   * @param composite SWTコンポジット
   * @param columns カラム
   */
  public static void setGridLayoutColumns(
    final Composite composite,
    final int columns
   ) {

    final GridLayout layout = new GridLayout();
    layout.numColumns = columns;

    layout.marginTop = 6;
    layout.marginLeft = 6;
    layout.marginRight = 6;

    layout.horizontalSpacing = 8;
    layout.verticalSpacing = 8;

    composite.setLayout(layout);
    // Besides setting its own grid, the composite fills its parent horizontally. This assumes the
    // parent also uses GridLayout, or the layout data is of the wrong type.
    composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
  }

  /**
   * 列レイアウトにテキストを追加
   *
   * @param composite SWTコンポジット
   * @param label ラベル
   * @param listener コード編集イベント
   * @return SWTノード
   */
  public static Text addColumnLayoutLabelText(
    final Composite composite,
    final String label,
    final Listener listener
  ) {

    final Label lblText = new Label(composite, SWT.NONE);
    lblText.setText(label);

    final Text text = new Text(composite, SWT.BORDER);

    // The widget data holds the label without its colon, so listeners can read a clean field name
    // through getData.
    String editLabel = label;
    editLabel = removeColon(label);

    text.setData(editLabel);

    if (listener != null) {
      text.addListener(SWT.Modify, listener);
    }

    return text;
  }

  /**
   * 列レイアウトにコンボを追加
   *
   * @param composite SWTコンポジット
   * @param label ラベル
   * @param listener コード編集イベント
   * @return SWTノード
   */
  public static Combo addColumnLayoutLabelCombo(
    final Composite composite,
    final String label,
    final Listener listener
  ) {

    return addColumnLayoutLabelCombo(
      composite,
      label,
      listener,
      null
    );
  }

  /**
   * 列レイアウトにコンボを追加
   *
   * @param composite SWTコンポジット
   * @param label ラベル
   * @param listener コード編集イベント
   * @param additionalStyle ＳＷＴスタイル
   * @return SWTノード
   */
  public static Combo addColumnLayoutLabelCombo(
    final Composite composite,
    final String label,
    final Listener listener,
    final Integer additionalStyle
  ) {

    final Label lblCombo = new Label(composite, SWT.NONE);
    lblCombo.setText(label);

    int style = SWT.DROP_DOWN | SWT.BORDER;
    // The extra style bits are ORed in, so callers can add flags such as SWT.READ_ONLY, but cannot
    // remove DROP_DOWN or BORDER.
    if (additionalStyle != null) style = style|additionalStyle;

    final Combo cmb = new Combo(composite, style);

    if (listener != null) {
      cmb.addListener(SWT.Modify, listener);
    }

    return cmb;
  }

  /**
   * フォームレイアウトのテキストを追加
   *
   * @param composite SWTコンポジット
   * @param label ラベル
   * @param percent 百分率
   * @param previous SWT前
   * @param listener コード編集イベント
   * @return SWTノード
   */
  public static Text addFormLayoutLabelText(
    final Composite composite,
    final String label,
    final int percent,
    final Control previous,
    final Listener listener
  ) {

    final int pad = 10;

    final Label lblText = new Label(composite, SWT.NONE);
    lblText.setText(label);
    FormData fd = new FormData();
    // With no previous control, the row sits pad px below the top of the composite. Otherwise it
    // is stacked pad px below that control. The text uses the same rule, so the label and the
    // field share one row.
    fd.top = previous == null ? new FormAttachment(0, pad) : new FormAttachment(
      previous,
      pad
    );
    fd.left = new FormAttachment(0, pad);
    // The label's right edge sits at percent of the parent width minus pad. For example, with
    // percent 30 on a 500 px parent, the edge is at 140 px. The field then starts pad px after the
    // label and stretches to 100% minus pad.
    fd.right = new FormAttachment(
      percent,
      -pad
    );
    lblText.setLayoutData(fd);

    final Text text = new Text(composite, SWT.BORDER);

    String editLabel = label;
    editLabel = removeColon(label);

    text.setData(editLabel);

    if (listener != null) {
      text.addListener(SWT.Modify, listener);
    }

    FormData fdText = new FormData();
    fdText.top = previous == null ? new FormAttachment(0, pad) : new FormAttachment(
      previous,
      pad
    );
    fdText.left = new FormAttachment(
      lblText,
      pad
    );
    fdText.right = new FormAttachment(
      100,
      -pad
    );
    // The field's preferred width is 400 px. Its left and right attachments can still stretch or
    // shrink it.
    fdText.width = SIZING_TEXT_FIELD_WIDTH;

    text.setLayoutData(fdText);

    return text;
  }

  /**
   * フォームレイアウトコンボを指定カラムに追加
   *
   * @param composite SWTコンポジット
   * @param label ラベル
   * @param percent 百分率
   * @param previous SWT前
   * @param listener コード編集イベント
   * @return SWTノード
   */
  public static Combo addFormLayoutLabelCombo(
    final Composite composite,
    final String label,
    final int percent,
    final Control previous,
    final Listener listener
  ) {

    final int pad = 10;

    final Label lblText = new Label(composite, SWT.NONE);
    lblText.setText(label);
    FormData fd = new FormData();
    fd.top = previous == null ? new FormAttachment(0, pad) : new FormAttachment(
      previous,
      pad
    );
    fd.left = new FormAttachment(0, pad);
    fd.right = new FormAttachment(
      percent,
      -pad
    );
    lblText.setLayoutData(fd);

    // Unlike the text variant, the combo is read-only, so SWT.Modify fires only on a selection
    // made in code or by the user, not on typing.
    final Combo cmb = new Combo(composite, SWT.READ_ONLY);

    String editLabel = label;
    editLabel = removeColon(label);

    cmb.setData(editLabel);

    if (listener != null) {
      cmb.addListener(SWT.Modify, listener);
    }

    FormData fdText = new FormData();
    fdText.top = previous == null ? new FormAttachment(0, pad) : new FormAttachment(
      previous,
      pad
    );
    fdText.left = new FormAttachment(
      lblText,
      pad
    );
    fdText.right = new FormAttachment(
      100,
      -pad
    );
    fdText.width = SIZING_TEXT_FIELD_WIDTH;

    cmb.setLayoutData(fdText);

    return cmb;
  }

  /**
   * コロンを除去する。
   *
   * @param label ラベル
   * @return コロンが除去されたラベル
   */
  public static String removeColon(final String label) {

    String editedLabel = label;
    // Strips only one trailing colon, so "Name:" becomes "Name" and "a::" becomes "a:". The label
    // must be non-null, because endsWith throws on null.
    if (editedLabel.endsWith(":")) editedLabel = editedLabel.substring(
      0,
      editedLabel.length() - 1
    );
    return editedLabel;
  }

  /**
   * チェックする。
   *
   * @param table テーブル
   * @param checked チェックする場合true、チェックを外す場合false
   */
  public static void setCheckBox(final Table table, final boolean checked) {

    for (final TableItem item : table.getItems()) {
      item.setChecked(checked);
    }
  }

  /**
   * チェックボックスが選択されている
   *
   * @param table テーブル
   * @return チェックボックスが選択されている場合 true それ以外 false
   */
  public static boolean hasCheckBoxTicked(final Table table) {

    for (final TableItem item : table.getItems()) {
      if (item.getChecked()) return true;
    }
    return false;
  }

  /**
   * テーブル横幅動的変更
   *
   * @param table テーブル
   * @param title 列名称
   * @param widthWeight 列幅
   * @return <code>TableColumn</code>対象カラム名称
   */
  public static TableColumn defineTableColumnWidthWeight(
    final Table table,
    final String title,
    final Integer widthWeight
  ) {

    final TableColumn column = new TableColumn(table, SWT.LEFT);
    column.setText(title);

    if (widthWeight != null) {
      // Each call installs a new TableColumnLayout on the table's parent that carries only this
      // column's weight. The parent is expected to contain just this table.
      final TableColumnLayout layout = new TableColumnLayout();
      table.getParent().setLayout(layout);

      // Weights are relative. Columns weighted 1 and 3 share the width 25%/75%.
      layout.setColumnData(column, new ColumnWeightData(widthWeight));
    }
    return column;
  }

  /**
   * テーブル横幅固定変更
   *
   * @param table テーブル
   * @param title 列名称
   * @param width 列幅
   * @return <code>TableColumn</code>対象カラム名称
   */
  public static TableColumn defineTableColumnWidth(
    final Table table,
    final String title,
    final Integer width
  ) {

    final TableColumn column = new TableColumn(table, SWT.LEFT);
    column.setText(title);

    if (width != null) {
      // A null width leaves the column at SWT's default width.
      column.setWidth(width);
    }
    return column;
  }

  /**
   * 行を追加する。
   *
   * @param table テーブル
   * @param data 行データ
   * @return 追加された行情報
   */
  public static TableItem addTableRow(
    final Table table,
    final String[] data
  ) {
    final TableItem item = new TableItem(table, SWT.NONE);
    item.setText(data);

    return item;
  }

  /**
   * テキストの前後の不要な文字を除去する。
   *
   * @param text SWTテキスト
   */
  public static void trimText(final Text text) {

    final String value = text.getText();
    // An empty or null value is left untouched, which avoids a needless setText and the Modify
    // event it would fire.
    if (!StringUtils.isEmpty(value)) text.setText(value.trim());
  }

  /**
   * テキストに値が入力されている場合 true 、それ以外は false
   * @param text SWTテキスト
   * @return 値が入力されている場合 true 、それ以外は false
   */
  public static boolean isFilled(Text text) {

    // Disposed or null widgets count as unfilled. Text made only of whitespace also counts as
    // unfilled.
    if(text != null && !text.isDisposed() && text.getText() != null && !StringUtils.isEmpty(text.getText().trim())) return true;
    return false;
  }

  /**
   * コンポジットを破棄する。
   *
   * @param composite SWTコンポジット
   */
  public static void disposeComposite(Composite composite) {

    if (composite != null) {
      // Children are disposed explicitly before the composite itself.
      for (final Control c : composite.getChildren()) {

        c.dispose();
      }
      composite.dispose();
      composite = null;
    }
  }

  /**
   * フォームレイアウト レイアウトを設定する。
   *
   * @param control SWTコントロール
   * @param attachTop 上
   * @param attachLeft 左
   */
  public static void setFormLayoutFldLoc(
    final Control control,
    final FormAttachment attachTop,
    final FormAttachment attachLeft
  ) {

    setFormLayoutFldLoc(control,
      attachTop,
      attachLeft,
      null,
      null
    );
  }

  /**
   * フォームレイアウト レイアウトを設定する。
   *
   * @param control SWTコントロール
   * @param attachTop 上
   * @param attachLeft 左
   * @param attachBottom 下
   * @param attachRight 右
   */
  public static void setFormLayoutFldLoc(
    final Control control,
    final FormAttachment attachTop,
    final FormAttachment attachLeft,
    final FormAttachment attachBottom,
    final FormAttachment attachRight
  ) {
    // The control must already carry FormData, as the create* helpers here set it, or the cast
    // fails. Null attachments clear that side.
    final FormData formData = (FormData) control.getLayoutData();
    formData.top = attachTop;
    formData.left = attachLeft;
    formData.bottom = attachBottom;
    formData.right = attachRight;
  }

  /**
   * チェックボックスを作成する。
   *
   * @param parent SWTコンポジット
   * @param checkboxDescription チェックボックス説明
   * @return チェックボックス
   */
  public static Button createCheckbox(
    final Composite parent,
    final String checkboxDescription
  ) {

    return createCheckbox(parent, checkboxDescription, null);
  }

  /**
   * チェックボックスを作成する。
   *
   * @param parent SWTコンポジット
   * @param checkboxDescription チェックボックス説明
   * @param listener リスター
   * @return チェックボックス
   */
  public static Button createCheckbox(
    final Composite parent,
    final String checkboxDescription,
    final Listener listener
  ) {
    final Button chkbox = new Button(parent, SWT.CHECK);
    chkbox.setText(checkboxDescription);
    // An empty FormData is attached so that setFormLayoutFldLoc can later cast and fill it.
    chkbox.setLayoutData(new FormData());

    if (listener != null) {
      chkbox.addListener(SWT.Selection, listener);
    }
    return chkbox;
  }

  /**
   * テーブルカラムをソート可能にする。
   *
   * @param table テーブル
   */
  public static void maketTableColumnsSortable(final Table table) {
    // Each column gets its own listener, bound to that column's fixed index.
    for (int index = 0; index < table.getColumnCount(); index++) {

      makeTableColumnSortable(
        table,
        index
      );
    }
  }

  /**
   * テーブルカラムをソート可能にする。
   *
   * @param table テーブル
   * @param tableColumnIndex テーブルカラムのインデックス
   */
  public static void makeTableColumnSortable(
    final Table table,
    final int tableColumnIndex
  ) {
    final Listener sortListener = new Listener() {

      @Override
      public void handleEvent(final Event event) {
        sortTableColumn(
          table,
          tableColumnIndex,
          false
        );
      }
    };
    // Clicking the header toggles the direction and resorts the table immediately.
    table.getColumn(tableColumnIndex).addListener(SWT.Selection, sortListener);
  }

  /**
   * テーブルを指定カラムの値でソートする。
   *
   * @param table テーブル
   * @param tableColumnIndex テーブルカラムのインデックス
   * @param useCurrentSorting 現在のソート方向を使う場合true、ソート方向を切り替える場合false
   */
  public static void sortTableColumn(final Table table, final int tableColumnIndex, final boolean useCurrentSorting) {
    // With useCurrentSorting false, a header click cycles the direction: unsorted goes to UP, UP
    // goes to DOWN, and DOWN goes back to UP. With true, the current direction is reapplied, for
    // example after rows have been added.
    if(!useCurrentSorting) {
      table.setSortColumn(table.getColumn(tableColumnIndex)); // set the sort column
      int sortDirection = table.getSortDirection();
      if(sortDirection == SWT.NONE) {
        table.setSortDirection(SWT.UP);
      } else if(SWT.UP == sortDirection) {
        table.setSortDirection(SWT.DOWN);
      } else if(SWT.DOWN == sortDirection) {
        table.setSortDirection(SWT.UP);
      }
    }
    int noOfCols = table.getColumnCount();
    // Compares with the default locale's collation, so accents and case are ordered the way users
    // expect rather than by raw char code.
    Collator collator = Collator.getInstance(Locale.getDefault());
    TableItem[] tableRows = table.getItems();
    // This is an insertion sort over live widgets. Row i moves above the first earlier row j that
    // it should precede. Rows 0..i-1 are already ordered, so the rows before the target keep their
    // positions. Example, ascending on values [b, c, a]: at i=1, "c" is not less than "b" and
    // stays. At i=2, "a" is less than "b", so it is reinserted at index 0, giving [a, b, c].
    for (int i = 1; i < tableRows.length; i++) {
      String colValSrc = tableRows[i].getText(tableColumnIndex);
      Object rowData = tableRows[i].getData();
      for (int j = 0; j < i; j++) {
        String colValTarget = tableRows[j].getText(tableColumnIndex);
        int comparison = collator.compare(colValSrc, colValTarget);
        // Negating the comparison lets one loop serve both directions. Equal values never move, so
        // their earlier relative order is kept.
        if(table.getSortDirection() == SWT.DOWN) {
          comparison = -comparison;
        }
        if (comparison < 0) {
          // SWT cannot move a TableItem. The row is copied, disposed and recreated at index j, so
          // the text of every column, its data and its checked state must be captured first, or
          // they are lost.
          String[] colVals = new String[noOfCols];         // copy to an array
          for (int k = 0; k < noOfCols; k++) {
            colVals[k] = tableRows[i].getText(k);
          }
          boolean tableRowChecked = tableRows[i].getChecked();// save checkbox setting
          tableRows[i].dispose();                          // remove the row
          TableItem tableItem = new TableItem(table, SWT.NONE, j);   // insert an empty row above row j
          tableItem.setText(colVals);                    // put the values in the row
          tableItem.setData(rowData);
          tableItem.setChecked(tableRowChecked);           // restore checkbox setting
          // Disposing and inserting shift item indexes, so the array is refreshed before the outer
          // loop reads row i+1.
          tableRows = table.getItems();
          break;
        }
      }
    }
  }

  /**
   * ラベルを作成する。
   *
   * @param parent SWTコンポジット
   * @param label ラベル
   * @return ラベル
   */
  public static Label createLabel(
    final Composite parent,
    final String label
  ) {

    return createLabel(parent, label, SWT.NONE);
  }

  /**
   * ラベルを作成する。
   *
   * @param parent SWTコンポジット
   * @param label ラベル
   * @param style SWTスタイル
   * @return ラベル
   */
  public static Label createLabel(
      final Composite parent,
      final String label,
      final int style
     ) {

    final Label lbl = new Label(parent, style);
    // A colon is appended here. Widgets built from this label call removeColon to strip it again.
    lbl.setText(label + ":");
    final FormData fdLbl = new FormData();
    lbl.setLayoutData(fdLbl);

    return lbl;
  }

  /**
   * ラベルを作成する。
   *
   * @param parent SWTコンポジット
   * @param image SWTイメージ
   * @param tooltipText ツールチップ
   * @return ラベル
   */
  public static Label createLabel(
      final Composite parent,
      final Image image,
      final String tooltipText
     ) {

    final Label lbl = new Label(parent, SWT.CENTER);
    lbl.setImage(image);
    lbl.setToolTipText(tooltipText);
    final FormData fdLbl = new FormData();
    lbl.setLayoutData(fdLbl);

    return lbl;
  }


  /**
   * コンボボックスを作成する。
   *
   * @param parent SWTコンポジット
   * @param id コンボボックスに設定するデータID
   * @return コンボボックス
   */
  public static Combo createCombo(
    final Composite parent,
    final String id
  ) {

    return createCombo(parent, id, null);
  }

  /**
   * コンボボックスを作成する。
   *
   * @param parent SWTコンポジット
   * @param id コンボボックスに設定するデータID
   * @param listener 変更された際に呼び出されるListener
   * @return コンボボックス
   */
  public static Combo createCombo(
    final Composite parent,
    final String id,
    final Listener listener
  ) {

    final Combo combo = new Combo(parent, SWT.READ_ONLY);
    combo.setLayoutData(new FormData());

    if (listener != null) {
      combo.addListener(SWT.Modify, listener);
    }

    // The id is stored as the widget data so handlers can identify the combo.
    combo.setData(id);

    return combo;
  }

  /**
   * テキストを作成する。
   *
   * @param parent SWTコンポジット
   * @param style SWTスタイル
   */
  public static Text createTextField(
    final Composite parent,
    final int style
  ) {

    return createTextField(parent, style, null);
  }

  /**
   * テキストを作成する。
   *
   * @param parent SWTコンポジット
   * @param style SWTスタイル
   * @param listener Listener
   */
  public static Text createTextField(
    final Composite parent,
    final int style,
    final Listener listener
  ) {

    final Text txtFld = new Text(parent, style);
    final FormData fdTxt = new FormData();
    txtFld.setLayoutData(fdTxt);

    if (listener != null) {
      txtFld.addListener(SWT.Modify, listener);
    }

    return txtFld;
  }

  /**
   * タブを作成する。
   *
   * @param parent SWTコンポジット
   * @return タブ
   */
  public static TabFolder createTabFolder(final Composite parent) {

    final TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
    tabFolder.setLayoutData(new FormData());
    return tabFolder;
  }

  /**
   * タブアイテムを作成する。
   *
   * @param parentTab 親タブ
   * @param label ラベル
   * @return タブアイテム
   */
  public static TabItem createTabItem(
    final TabFolder parentTab,
    final String label
  ) {

    final TabItem tabItem = new TabItem(parentTab, SWT.NONE);
    tabItem.setText(label);
    return tabItem;
  }

  /**
   * ボタンを作成する。
   *
   * @param parent SWTコンポジット
   * @param name ボタン名称
   * @return ボタン
   */
  public static Button createButton(
    final Composite parent,
    final String name
  ) {

    final Button btn = new Button(parent, SWT.CENTER);
    btn.setText(name);
    btn.setLayoutData(new FormData());
    return btn;
  }

  /**
   * ラジオボタンを作成する。
   *
   * @param parent SWTコンポジット
   * @param description ボタン説明
   * @return ボタン
   */
  public static Button createRadioButton(
    final Composite parent,
    final String description
  ) {

    final Button rdoBtn = new Button(parent, SWT.RADIO);
    rdoBtn.setText(description);
    rdoBtn.setLayoutData(new FormData());
    return rdoBtn;
  }

  /**
   * 文字列の横幅を取得する。
   *
   * @param nChars 文字数
   * @param control SWTコントロール
   * @return 横幅
   */
  public static int getStringWidth(
    final int nChars,
    final Control control
  ) {
    // Creating a GC acquires a native graphics resource. It is disposed as soon as the metrics are
    // read. The metrics object stays usable after disposal.
    final GC gc = new GC(control);

    gc.setFont(control.getFont());
    final FontMetrics fontMetrics = gc.getFontMetrics();
    gc.dispose(); // needed to prevent memory leak
    // The result is an estimate from the average glyph width. For example, 40 characters at an
    // average of 7 px gives a hint of 280 px. Wide glyphs can overflow it.
    return nChars * fontMetrics.getAverageCharWidth();
  }

  /**
   * グリッドレイアウトリスト
   *
   * @param composite SWTコンポジット
   * @param noOfRows 行数
   * @param characterWidth Character幅
   * @param hasVerticalScrollbar 垂直スクロールバー有無
   * @param hasHorizontalScrollbar 水平スクロールバー有無
   * @param listener リスナー
   * @return SWT List
   */
  public static org.eclipse.swt.widgets.List addGridLayoutList(
    final Composite composite,
    final int noOfRows,
    final int characterWidth,
    final boolean hasVerticalScrollbar,
    final boolean hasHorizontalScrollbar,
    final Listener listener
  ) {

    int style = SWT.MULTI | SWT.BORDER;

    if (hasVerticalScrollbar) style = style | SWT.V_SCROLL;

    if (hasHorizontalScrollbar) style = style | SWT.H_SCROLL;

    final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(
      composite,
      style
    );
    final GridData data = new GridData(GridData.FILL_BOTH);
    // The height hint fits exactly noOfRows items. For example, 5 rows at an item height of 18 px
    // gives 90 px, and the hint excludes borders.
    data.heightHint = noOfRows * list.getItemHeight();
    data.widthHint = getStringWidth(
      characterWidth,
      list
    );

    list.setLayoutData(data);
    // A listener is always registered here, so callers must pass one.
    list.addListener(SWT.Selection, listener);
    return list;
  }

  /**
   * アルファベット順でリストに追加
   *
   * @param list SWTリスト
   * @param item 選択情報
   */
  public static void insertItemToListAlphabetically(
    final org.eclipse.swt.widgets.List list,
    final String item
  ) {

    // The array gets one extra slot for the new item. After sorting, the whole list is replaced,
    // so the existing selection is not preserved.
    final String[] listItems = new String[list.getItemCount() + 1];
    for (int i = 0; i < list.getItemCount(); i++) {
      listItems[i] = list.getItem(i);
    }
    listItems[listItems.length-1] = item;
    // Uses String natural order, which is by char value and case-sensitive. All uppercase letters
    // sort before lowercase, so "Zeta" comes before "alpha". Duplicates are kept.
    Arrays.sort(listItems);

    list.setItems(listItems);
  }

  /**
   * リストからリストへすべての項目を転送
   *
   * @param fromList 転送元のリスト
   * @param toList 転送先のリスト
   */
  public static void transferAllItemsFromListToList(
    final org.eclipse.swt.widgets.List fromList,
    final org.eclipse.swt.widgets.List toList
  ) {

    // Every item is resorted into toList one at a time. The source is cleared only after all of
    // them are copied, so the loop's indexes stay valid.
    for (int i = 0; i < fromList.getItemCount(); i++) {
      insertItemToListAlphabetically(
          toList,
          fromList.getItem(i)
      );
    }
    fromList.removeAll();
  }

  /**
   * リストからリストへアイテムを転送
   *
   * @param fromList 転送元のリスト
   * @param toList 転送先のリスト
   * @param item アイテム
   * @param fromListItemIndex 転送元のリストのアイテムインデックス
   */
  public static void transferItemFromListToList(
    final org.eclipse.swt.widgets.List fromList,
    final org.eclipse.swt.widgets.List toList,
    final String item,
    final int fromListItemIndex
  ) {

    // The item is inserted before it is removed from the source. fromListItemIndex must still
    // point at the item in fromList; it is not checked against the item text.
    insertItemToListAlphabetically(
      toList,
      item
    );

    fromList.remove(fromListItemIndex);
  }

  /**
   * ラベルを追加する。
   *
   * @param parentComposite SWTコンポジット
   * @param label ラベル
   * @return ラベル
   */
  public static Label addLabel(
    final Composite parentComposite,
    final String label
  ) {
    final Label lbl = new Label(parentComposite, SWT.NONE);
    lbl.setText(label);
    return lbl;
  }

  /**
   * テキストを追加する。
   *
   * @param parentComposite SWTコンポジット
   * @param listener 必要に応じては、Listener
   * @return テキスト
   */
  public static Text addText(
    final Composite parentComposite,
    final Listener listener
  ) {
    final Text text = new Text(parentComposite, SWT.BORDER);

    if (listener != null) {
      text.addListener(SWT.Modify, listener);
    }
    return text;
  }

  /**
   * ボタンを追加する。
   *
   * @param parentComposite SWTコンポジット
   * @param label ラベル
   * @param selectionListener 必要に応じては、SelectionListener
   * @return ボタン
   */
  public static Button addButton(
    final Composite parentComposite,
    final String label,
    final SelectionListener selectionListener
  ) {
    final Button btn = new Button(parentComposite, SWT.PUSH);
    btn.setText(label);

    if (selectionListener != null) {
      btn.addSelectionListener(selectionListener);
    }
    return btn;
  }

  /**
   * リストをソートする。
   *
   * @param list 対象のリスト
   */
  public static void sortList(final org.eclipse.swt.widgets.List list) {

    // Same case-sensitive natural order as insertItemToListAlphabetically, so lists built by
    // either method agree.
    final String[] listItems = list.getItems();
    Arrays.sort(listItems);
    list.setItems(listItems);
  }

  /**
   * インフォメーションダイアロゴを表示する。
   *
   * @param message メッセージ
   */
  public static void openInfoDialog(
    final Shell shell,
    final String message
  ) {
    // The dialog blocks until the user closes it.
    final MessageBox infoDialog = new MessageBox(
      shell,
      SWT.ICON_INFORMATION | SWT.ICON_WORKING
    );
    infoDialog.setText(Messages.lbl_dialog_netsuite);
    infoDialog.setMessage(message);
    infoDialog.open();
  }

  /**
   * エラーダイアロゴを表示する。
   *
   * @param message メッセージ
   */
  public static void openErrorDialog(
    final Shell shell,
    final String message
  ) {
    // The dialog blocks until the user closes it. It uses the same title as the info dialog.
    final MessageBox errDialog = new MessageBox(
      shell,
      SWT.ICON_INFORMATION | SWT.ICON_WORKING
    );
    errDialog.setText(Messages.lbl_dialog_netsuite);
    errDialog.setMessage(message);
    errDialog.open();
  }
}
