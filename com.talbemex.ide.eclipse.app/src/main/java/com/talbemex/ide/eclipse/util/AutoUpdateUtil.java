/*
 * Finds the p2 provisioning agent through the OSGi bundle context, resolves an update operation
 * against it, and schedules the resulting provisioning job unless resolution reports nothing to
 * update, cancellation or an error. The resolution status is returned to the caller, cancellation
 * is turned into an exception, and null means no agent service is registered.
 */
package com.talbemex.ide.eclipse.util;

import com.talbemex.ide.core.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Checks for updates in the P2 framework.
 *
 */
public class AutoUpdateUtil
{

    /**
     * Check for updates
     *
     * @return Command status, or null if no provisioning agent is available
     * @throws OperationCanceledException if the update check was cancelled
     */
    public static IStatus checkForUpdates( IProgressMonitor monitor ) throws OperationCanceledException
    {

        BundleContext context = FrameworkUtil.getBundle( AutoUpdateUtil.class ).getBundleContext();
        // The agent is looked up by its service name; a null reference skips everything and makes
        // the method return null.
        ServiceReference<?> reference = context.getServiceReference( IProvisioningAgent.SERVICE_NAME );

        if ( reference != null )
        {
            Object obj = context.getService( reference );

            IProvisioningAgent agent = (IProvisioningAgent) obj;
            ProvisioningSession session = new ProvisioningSession( agent );
            UpdateOperation operation = new UpdateOperation( session );
            // Progress is set up as 200 work units, and the resolution below is given a child
            // monitor worth 100 of them.
            SubMonitor sub = SubMonitor.convert( monitor, Messages.bind( Messages.lbl_progress_generic, Messages.lbl_progress_check_for_update ), 200 );

            IStatus status = operation.resolveModal( sub.newChild( 100 ) );

            // This check runs before the severity checks, so a "nothing to update" result is
            // returned as is and no job is requested.
            if ( status.getCode() == UpdateOperation.STATUS_NOTHING_TO_UPDATE )
            {
                return status;
            }
            if ( status.getSeverity() == IStatus.CANCEL )
            {
                throw new OperationCanceledException();
            }

            // Only ERROR stops scheduling, so INFO, OK and WARNING results still install; the job
            // runs asynchronously, so the returned status reflects resolution, not the install
            // outcome.
            if ( status.getSeverity() != IStatus.ERROR )
            {
                // Schedule the update as suggested by the operation's
                // resolution results.
                ProvisioningJob job = operation.getProvisioningJob( null );

                // The operation can return no job, so scheduling is guarded.
                if ( job != null )
                {
                    job.schedule();
                }
            }

            return status;

        }
        return null;
    }

}
