/*
 * A one-page wizard that, on Finish, copies the page's inputs and the selected template folder's
 * path and variable lists into a ProjectSettings. It then runs a ProjectCreateOperation in the
 * wizard container under a progress monitor. Returning true closes the wizard. On any failure it
 * shows an error dialog, revalidates the page and keeps the wizard open.
 */
package com.elnerix.newprojectwizard.stationery.wizard.ui;

import com.elnerix.newprojectwizard.stationery.wizard.utils.ProjectCreateOperation;
import com.elnerix.newprojectwizard.stationery.wizard.utils.ProjectSettings;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewProjectWizard extends Wizard implements INewWizard {

    private NewProjectWizardPage page;

    public NewProjectWizard() {
        super();
        // Without this, the container shows no progress area for the operation run in
        // performFinish.
        setNeedsProgressMonitor(true);
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    @Override
    public boolean performFinish() {
        // perform creating a project
        ProjectSettings settings = new ProjectSettings(this.page.getSelectedFolder().getName(), this.page.getProjectName(), //
                this.page.getSelectedFolder().getPath(), this.page.getDestination(), //
                this.page.getSelectedFolder().getPathVariables(), this.page.getSelectedFolder().getRegistryPathVariables(),//
                this.page.getSelectedFolder().getBuildVariables(), this.page.getSelectedFolder().getRegistryBuildVariables(), //
                this.page.useDefaultLocation());
        ProjectCreateOperation operation = new ProjectCreateOperation(settings);
        try {
            // fork true runs the operation in a separate thread, and cancelable true enables
            // Cancel on the progress monitor; the call blocks until the operation ends.
            getContainer().run(true, true, operation);
            return true;
        } catch (InvocationTargetException e) {
            // The container wraps the operation's own exception, so the readable message comes
            // from the cause.
            MessageDialog.openError(getShell(), "Error", "An error occurred: " + e.getCause().getMessage());
            // Revalidating refreshes the page's error message and completion state against the
            // current workspace and file system.
            this.page.validateForm();
            return false;
        } catch (InterruptedException e) {
            MessageDialog.openError(getShell(), "Error", "An error occurred: " + e.getMessage());
            this.page.validateForm();
            return false;
        }
    }

    @Override
    public void addPages() {
        setWindowTitle("New Stationery Project");
        // performFinish reads every input from this page, so it depends on addPages having run
        // first.
        this.page = new NewProjectWizardPage();
        addPage(this.page);
    }

}
