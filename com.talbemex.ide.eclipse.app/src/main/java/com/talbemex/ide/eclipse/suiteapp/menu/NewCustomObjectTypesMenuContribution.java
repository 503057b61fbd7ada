/*
 * Builds one submenu per metadata category, each holding a push item for every record type not
 * hidden from the UI. Every item runs the same new-custom-object command, and records are told
 * apart only by the label parameter carrying the record's name. The item list is built again on
 * each call, so it follows whatever the metadata returns at that moment.
 */
package com.talbemex.ide.eclipse.suiteapp.menu;

import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlCategory;
import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlMetadata;
import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlRecordMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

public class NewCustomObjectTypesMenuContribution extends CompoundContributionItem {

    public NewCustomObjectTypesMenuContribution() {      
    }
    
    public NewCustomObjectTypesMenuContribution(final String id) {
        super(id);
    }
    
    @Override
    protected IContributionItem[] getContributionItems() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();

        List<XmlCategory> categories = XmlMetadata.getCategories();
        List<IContributionItem> list = new ArrayList<IContributionItem>();
        for (XmlCategory category : categories) {
            // The submenu is added before its records are checked, so a category whose records are
            // all hidden still appears as an empty submenu.
            MenuManager manager = new MenuManager(category.getName());
            list.add(manager);

            for (XmlRecordMapping rec : category.getRecords()) {
                // Both flags are Boolean objects that may be null, so null is checked first and
                // treated as false, meaning the record is shown and gets no separator.
                if (rec.getHideFromUi() != null && rec.getHideFromUi()) {
                    continue;
                }

                if (rec.getSeparator() != null && rec.getSeparator()) {
                    // The separator goes before the record's item, so a flag on the first visible
                    // record of a category puts a separator at the top of its submenu.
                    manager.add(new Separator());
                }

                CommandContributionItemParameter recCmdParam = new CommandContributionItemParameter(window, null,
                        "com.talbemex.ide.eclipse.suiteapp.command.newCustomObject", CommandContributionItem.STYLE_PUSH);
                recCmdParam.label = rec.getName();

                Map<String, String> params = new HashMap<String, String>();
                // The handler receives only the mode "dynamic" and the record name, so two records
                // with the same name would send identical parameters.
                params.put("com.talbemex.ide.eclipse.param.mode", "dynamic");
                params.put("com.talbemex.ide.eclipse.param.label", rec.getName());

                recCmdParam.parameters = params;
                CommandContributionItem recCmd = new CommandContributionItem(recCmdParam);
                manager.add(recCmd);
            }
        }

        return list.toArray(new IContributionItem[list.size()]);
    }

}
