/*
 * Runs a command as an ordered chain of stackable actions inside a background workspace job. On
 * execute, every action gets the handler's context, then each action is prompted in turn, and a
 * job is scheduled only if none declines. In the job, perform runs the actions in array order and
 * hands each result to the next through prev. The job name and messages are MessageFormat
 * patterns, and a failed run either pops a dialog or leaves a View status action on the finished
 * job.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.app.Images;
import com.talbemex.ide.eclipse.job.NetSuiteJob;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.IProgressConstants;

public abstract class AbstractJobCommandHandler extends AbstractContextCommandHandler {

    /**
     * Label of the action attached to a failed job so the user can reopen its fail message.
     */
    public static final String VIEW_STATUS = "View status";

    /**
     * Progress units per action, so the task total is the action count times this value.
     */
    protected static final int MONITOR_SCALE = 100;

    /**
     * Must be non-null before execute, since setupActions, promptActions, perform and
     * getProgressLength use it directly.
     */
    protected AbstractStackableAction[] actions;

    /**
     * Result of the latest action; perform resets it to null, and it fills argument {2} of the
     * formatted strings.
     */
    protected Object prev;

    /**
     * Patterns take {0} as label, {1} as project name (empty without a project) and {2} as the
     * last result.
     */
    protected String jobName;
    protected String failMessage;
    protected String successMessage;
    /**
     * When true and the job runs in a dialog, the success or fail message pops up after the run.
     */
    protected boolean showDialog;

    protected AbstractJobCommandHandler(String jobName, String successMessage, String failMessage) {
        this.jobName = jobName;
        this.successMessage = successMessage;
        this.failMessage = failMessage;
    }

    public AbstractJobCommandHandler() {
        this(Messages.lbl_progress_generic, Messages.lbl_action_generic_successful, Messages.lbl_action_generic_failed);
    }

    public AbstractJobCommandHandler(AbstractStackableAction[] actions) {
        this();
        this.actions = actions;
    }

    public AbstractJobCommandHandler(String jobName, String successMessage, String failMessage, AbstractStackableAction[] actions) {
        this(jobName, successMessage, failMessage);
        this.actions = actions;
    }

    /**
     * The job runs off the SWT UI thread, so the popup is queued with asyncExec rather than opened
     * directly.
     */
    protected void displayAsyncDialog(final String title, final String message) {
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                MessageDialog.openInformation(shell, title, message);
            }
        });
    }

    @Override
    protected void execute(ExecutionEvent event, ActionMode mode) throws Exception {
        // A failure in setup or prompting is shown as an error, and no job is scheduled.
        try {
            setupActions(shell, project, files);

            boolean doAction = promptActions();

            if (doAction) {
                createAndScheduleJob();
            }
        } catch (Exception ex) {
            ReportStatus.showError(label, ex);
        }
    }

    /**
     * Folders, editor part, selected text, mode and label come from inherited fields, not from the
     * parameters.
     */
    public void setupActions(Shell shell, IProject project, List<IFile> files) throws Exception {
        for (AbstractStackableAction action : actions) {

            action.setShell(shell);

            action.setProject(project);

            action.setFiles(files);

            action.setFolders(folders);

            action.setEditorPart(editorPart);

            action.setSelectedText(selectedText);

            action.setMode(mode);

            action.setLabel(label);
        }
    }

    /**
     * Stops at the first prompt returning false, so later actions are never prompted; an empty
     * array yields true.
     */
    public boolean promptActions() throws Exception {
        for (AbstractStackableAction action : actions) {
            if (action.prompt() == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Cancellation is checked only between actions. Each action gets MONITOR_SCALE units, either
     * through a SubProgressMonitor it reports into or by one worked call after it returns. With
     * three actions the task totals 300 and each completed action adds 100. Only actions that show
     * progress have their status checked, and a non-OK one ends the chain and is returned.
     */
    public IStatus perform(IProgressMonitor monitor) throws Exception {
        prev = null;

        for (AbstractStackableAction action : actions) {

            if (monitor.isCanceled()) {
                return Status.CANCEL_STATUS;
            }

            action.setPrevResult(prev);

            if (action.isShowProgress()) {
                action.setMonitor(new SubProgressMonitor(monitor, MONITOR_SCALE));
            }

            prev = action.run();

            if (!action.isShowProgress()) {
                monitor.worked(MONITOR_SCALE);
            } else {
                if (action.getStatus() != null && !action.getStatus().isOK()) {
                    return action.getStatus();
                }
            }
        }

        return Status.OK_STATUS;
    }

    public int getProgressLength() {
        return actions.length * MONITOR_SCALE;
    }

    /**
     * Example: pattern "{0} finished for {1}" with label Upload and project Demo gives "Upload
     * finished for Demo".
     */
    public String getFormattedSuccessMessage() {
        return MessageFormat.format(successMessage, label, project != null ? project.getName() : "", prev);
    }

    public AbstractStackableAction[] getActions() {
        return actions;
    }

    public void setActions(AbstractStackableAction[] actions) {
        this.actions = actions;
    }

    /**
     * The in-dialog property may be absent, and then the job counts as not modal.
     */
    public boolean isModal(Job job) {
        Boolean isModal = (Boolean) job.getProperty(IProgressConstants.PROPERTY_IN_DIALOG);
        if (isModal == null) {
            return false;
        }
        return isModal;
    }

    protected void createAndScheduleJob() {
        Job job = new NetSuiteJob(getFormattedLabel()) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {

                monitor.beginTask(getFormattedJobName(), getProgressLength());

                try {

                    setProperty(IProgressConstants.ICON_PROPERTY, Images.getInstance().load("app.gif"));

                    IStatus result = perform(monitor);
                    // With showDialog on and the job in a dialog, success and failure both pop up;
                    // otherwise only a failure is surfaced, by keeping the job listed with a View
                    // status action.
                    if (showDialog && isModal(this)) {
                        displayAsyncDialog(label, result.isOK() ? getFormattedSuccessMessage() : getFormattedFailMessage());
                    } else {
                        if (!result.isOK()) {
                            setProperty(IProgressConstants.KEEP_PROPERTY, true);
                            setProperty(IProgressConstants.ACTION_PROPERTY, new Action(VIEW_STATUS) {
                                @Override
                                public void run() {
                                    displayAsyncDialog(label, getFormattedFailMessage());
                                }
                            });
                        }
                    }
                    return result;
                } catch (Exception ex) {
                    // The stack trace is passed only when debug logging is on, and the job then
                    // ends as cancelled.
                    ReportStatus.showError(label, ErrorUtil.getMessage(ex), Log.getLogger().isDebugEnabled() ? ex : null);
                    return Status.CANCEL_STATUS;
                } finally {
                    monitor.done();
                }
            }
        };

        setupRule(job);
        job.setUser(true);
        job.setPriority(Job.SHORT);

        job.schedule();
    }

    /**
     * Subclasses may override this to use a narrower rule.
     */
    protected void setupRule(Job job) {
        job.setRule(ResourcesPlugin.getWorkspace().getRoot()); // require modify rule - this locks all workspace resources for modification
    }

    public String getFormattedLabel() {
        return label;
    }

    public String getFormattedJobName() {
        return MessageFormat.format(jobName, label, project != null ? project.getName() : "", prev);
    }

    public String getFormattedFailMessage() {
        return MessageFormat.format(failMessage, label, project != null ? project.getName() : "", prev);
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
