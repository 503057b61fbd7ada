/*
 * Builds SWT widgets for forms that use FormLayout. Each create method makes the widget on the
 * given parent and gives it an empty FormData. setFormLayoutFldLoc later fills that FormData with
 * attachments, so a control must have FormData before it can be placed. createSourceViewer yields
 * a text viewer with XML highlighting, backed by a document from an unmanaged structured model.
 */
package com.talbemex.ide.eclipse.util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.ui.StructuredTextViewerConfiguration;
import org.eclipse.wst.sse.ui.internal.StructuredTextViewer;
import org.eclipse.wst.sse.ui.internal.provisional.style.LineStyleProvider;
import org.eclipse.wst.xml.core.internal.provisional.contenttype.ContentTypeIdForXML;
import org.eclipse.wst.xml.ui.StructuredTextViewerConfigurationXML;

/**
 * This class contains a bunch of static helper methods to provide consistent
 * creation of SWT graphical components of the Eclipse UI.
 */
final public class SWTFormLayoutUtil {

	private SWTFormLayoutUtil() {
	}

	public static Label createLabel(Composite parent, String label) {
		// Style 0 sets no style bits.
		return createLabel(parent, label, 0);
	}

	public static Label createLabel(Composite parent, String label, int style) {
		Label lbl = new Label(parent, style);
		// A colon is always appended, so callers pass the bare caption; "Name" is shown as
		// "Name:".
		lbl.setText(label + ":");

		FormData fdLbl = new FormData();
		lbl.setLayoutData(fdLbl);

		return lbl;
	}

	/**
	 * 
	 * This method creates a Label with an icon
	 * 
	 * @param parent
	 * @param image
	 * @param tooltipText
	 * @return
	 */
	public static Label createLabel(Composite parent, Image image, String tooltipText) {
		Label lbl = new Label(parent, SWT.CENTER);

		lbl.setImage(image);
		lbl.setToolTipText(tooltipText);

		FormData fdLbl = new FormData();
		lbl.setLayoutData(fdLbl);

		return lbl;
	}

	public static Combo createCombo(Composite parent, String id) {
		return createCombo(parent, id, null);
	}

	/**
	 * The combo is read-only, so its text comes only from its items. The listener, if given,
	 * receives SWT.Modify events, and id is stored as the widget data for callers to read back
	 * with getData.
	 */
	public static Combo createCombo(Composite parent, String id, Listener listener) {
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		combo.setLayoutData(new FormData());

		if (listener != null) {
			combo.addListener(SWT.Modify, listener);
		}

		combo.setData(id);

		return combo;
	}

	public static Text createTextField(Composite parent, int style) {
		return createTextField(parent, style, null);
	}

	/**
	 * The listener, if given, receives SWT.Modify on each change of the text.
	 */
	public static Text createTextField(Composite parent, int style, Listener listener) {
		Text txtFld = new Text(parent, style);

		FormData fdTxt = new FormData();
		txtFld.setLayoutData(fdTxt);

		if (listener != null) {
			txtFld.addListener(SWT.Modify, listener);
		}

		return txtFld;
	}

	public static TabFolder createTabFolder(Composite parent) {
		TabFolder tabFolder = new TabFolder(parent, SWT.NULL);
		tabFolder.setLayoutData(new FormData());

		return tabFolder;
	}

	public static TabItem createTabItem(TabFolder parentTab, String label) {
		TabItem tabItem = new TabItem(parentTab, SWT.NULL);
		tabItem.setText(label);

		return tabItem;
	}

	public static Button createButton(Composite parent, String name) {
		Button btn = new Button(parent, SWT.CENTER);

		btn.setText(name);

		FormData fd = new FormData();
		// Only the width is fixed, at 90 pixels; the layout decides the height.
		fd.width = 90;
		btn.setLayoutData(fd);

		return btn;
	}

	public static Button createRadioButton(Composite parent, String description) {
		Button rdoBtn = new Button(parent, SWT.RADIO);

		rdoBtn.setText(description);
		rdoBtn.setLayoutData(new FormData());

		return rdoBtn;
	}

	public static List createListField(Composite parent, int style) {
		List list = new List(parent, style);

		FormData fdList = new FormData();
		list.setLayoutData(fdList);

		return list;
	}

	public static SourceViewer createSourceViewer(Composite parent) {

		// Takes content types and line styles from an XML configuration, so the viewer highlights
		// XML while every other setting comes from the plain structured-text configuration.
		SourceViewerConfiguration sourceViewerConfiguration = new StructuredTextViewerConfiguration() {
			StructuredTextViewerConfiguration baseConfiguration = new StructuredTextViewerConfigurationXML();

			@Override
			public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
				return baseConfiguration.getConfiguredContentTypes(sourceViewer);
			}

			@Override
			public LineStyleProvider[] getLineStyleProviders(ISourceViewer sourceViewer, String partitionType) {
				return baseConfiguration.getLineStyleProviders(sourceViewer, partitionType);
			}
		};

		return createSourceViewer(parent, sourceViewerConfiguration);
	}

	private static SourceViewer createSourceViewer(Composite parent, SourceViewerConfiguration viewerConfiguration) {

		IDocument document;
		IStructuredModel scratchModel;
		SourceViewer viewer = null;

		String contentTypeID = ContentTypeIdForXML.ContentTypeID_XML;

		// TODO check if possible to style
		int styles = SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
		// The viewer is built with no vertical ruler and no overview ruler, and with the
		// annotation overview hidden.
		viewer = new StructuredTextViewer(parent, null, null, false, styles);
		// Uses the font registered for structured-text editors, so the text matches those editors.
		viewer.getTextWidget().setFont(JFaceResources.getFont("org.eclipse.wst.sse.ui.textfont"));
		// The model is not tracked by the model manager, so its document belongs to this viewer
		// alone and is tied to no workspace file.
		scratchModel = StructuredModelManager.getModelManager().createUnManagedStructuredModelFor(contentTypeID);
		document = scratchModel.getStructuredDocument();

		viewer.configure(viewerConfiguration);
		viewer.setDocument(document);

		// The layout data goes on the viewer's control because the viewer itself is not a widget.
		viewer.getControl().setLayoutData(new FormData());

		return viewer;
	}

	public static void setFormLayoutFldLoc(Control control, FormAttachment attachTop, FormAttachment attachLeft) {
		setFormLayoutFldLoc(control, attachTop, attachLeft, null, null);
	}

	/**
	 * Replaces all four attachments, and a null side leaves that edge unattached. The control's
	 * layout data must already be a FormData, as the create methods set it, or the cast throws
	 * ClassCastException. The three-argument overload clears bottom and right.
	 */
	public static void setFormLayoutFldLoc(Control control, FormAttachment attachTop, FormAttachment attachLeft,
			FormAttachment attachBottom, FormAttachment attachRight) {
		FormData formData = (FormData) control.getLayoutData();
		formData.top = attachTop;
		formData.left = attachLeft;
		formData.bottom = attachBottom;
		formData.right = attachRight;
	}
}
