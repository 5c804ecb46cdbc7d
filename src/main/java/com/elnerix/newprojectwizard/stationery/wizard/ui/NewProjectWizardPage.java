/*
 * Builds the single wizard page. It has a project name field, a location field that follows the
 * workspace root unless the default-location box is cleared, a product combo, and a tree of
 * template folders for the chosen product with a help text area. While the control is built, every
 * product in the current model is initialized under the wizard's progress monitor, and only
 * products that are valid and initialized are offered in the combo. Every edit, selection or
 * browse calls validateForm, which reports the first failing check and marks the page complete
 * only when none fails. After Finish, the wizard reads the results through the public getters.
 */
package com.elnerix.newprojectwizard.stationery.wizard.ui;

import com.elnerix.newprojectwizard.stationery.data.Folder;
import com.elnerix.newprojectwizard.stationery.data.Model;
import com.elnerix.newprojectwizard.stationery.data.ModelFactory;
import com.elnerix.newprojectwizard.stationery.data.Product;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewProjectWizardPage extends WizardPage {

    private Text projectNameText;
    private Text locationText;
    private Text helpText;
    private Combo productCombo;
    private Button useDefaultLocationButton;
    /**
     * Loaded once in createControl; the product list and the lookup of a product by its name both
     * come from it.
     */
    private Model model;
    /**
     * Holds only a tree folder that contains a project. It is reset to null when the product
     * changes or a folder without a project is picked, and null blocks completion.
     */
    private Folder selectedFolder = null;
    /**
     * Index of the combo item whose tree is shown, or -1 before any product is chosen. The combo
     * listener compares against it to ignore a reselection of the same item.
     */
    private int previousIndex = -1;

    protected NewProjectWizardPage() {
        super("New Stationery Project Wizard");
    }

    @SuppressWarnings("nls")
    @Override
    public void createControl(final Composite parent) {
        final Composite composite = new Composite(parent, SWT.NULL);
        setControl(composite);

        composite.setLayout(new FormLayout());

        Label projectNameLabel = new Label(composite, SWT.NONE);
        FormData fd_projectNameLabel = new FormData();
        fd_projectNameLabel.top = new FormAttachment(0, 13);
        fd_projectNameLabel.left = new FormAttachment(0, 10);
        projectNameLabel.setLayoutData(fd_projectNameLabel);
        projectNameLabel.setText("Project Name:");

        projectNameText = new Text(composite, SWT.BORDER);
        FormData fd_projectNameText = new FormData();
        fd_projectNameText.top = new FormAttachment(projectNameLabel, 0, SWT.CENTER);
        fd_projectNameText.right = new FormAttachment(100, -10);
        fd_projectNameText.left = new FormAttachment(projectNameLabel, 6);
        projectNameText.setLayoutData(fd_projectNameText);
        projectNameText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent e) {
                validateForm();
            }
        });

        this.useDefaultLocationButton = new Button(composite, SWT.CHECK);
        FormData fd_useDefaultLocationButton = new FormData();
        fd_useDefaultLocationButton.top = new FormAttachment(projectNameText, 6);
        fd_useDefaultLocationButton.left = new FormAttachment(0, 10);
        this.useDefaultLocationButton.setLayoutData(fd_useDefaultLocationButton);
        this.useDefaultLocationButton.setText("Use Default Location");
        // The box starts checked, so the location label, text and browse button below start
        // disabled to match.
        this.useDefaultLocationButton.setSelection(true);

        final Label defaultLocationLabel = new Label(composite, SWT.NONE);
        FormData fd_defaultLocationLabel = new FormData();
        defaultLocationLabel.setEnabled(false);
        fd_defaultLocationLabel.left = new FormAttachment(projectNameLabel, 0, SWT.LEFT);
        defaultLocationLabel.setLayoutData(fd_defaultLocationLabel);
        defaultLocationLabel.setText("Location:");

        this.locationText = new Text(composite, SWT.BORDER);
        FormData fd_locationText = new FormData();
        fd_locationText.top = new FormAttachment(this.useDefaultLocationButton, 6);
        fd_locationText.left = new FormAttachment(defaultLocationLabel, 6);
        // The label is centred on the location text, which exists only from the previous line on,
        // so its top attachment is set here.
        fd_defaultLocationLabel.top = new FormAttachment(this.locationText, 0, SWT.CENTER);
        this.locationText.setLayoutData(fd_locationText);
        this.locationText.setEnabled(false);
        // Starts with the workspace root path, matching the checked default-location box.
        this.locationText.setText(workspaceLocation());
        this.locationText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent e) {
                validateForm();
            }
        });

        final Button browseButton = new Button(composite, SWT.PUSH);
        FormData fd_browseButton = new FormData();
        fd_browseButton.right = new FormAttachment(100, -10);
        fd_browseButton.top = new FormAttachment(this.locationText, 0, SWT.CENTER);
        // The text's right edge is attached to the browse button, which was only created just
        // above.
        fd_locationText.right = new FormAttachment(browseButton, -6);
        browseButton.setLayoutData(fd_browseButton);
        browseButton.setText("Browse...");
        browseButton.setEnabled(false);
        browseButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                DirectoryDialog dialog = new DirectoryDialog(composite.getShell());
                // open returns null when the dialog is cancelled, which leaves the current text
                // unchanged.
                String dir = dialog.open();
                if (dir != null) {
                    NewProjectWizardPage.this.locationText.setText(dir);
                }
                validateForm();
            }
        });

        this.useDefaultLocationButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Checking the box overwrites any typed path with the workspace root; setText also
                // fires the modify listener. Unchecking keeps the current text but makes it
                // editable.
                if (NewProjectWizardPage.this.useDefaultLocationButton.getSelection()) {
                    NewProjectWizardPage.this.locationText.setText(workspaceLocation());
                    defaultLocationLabel.setEnabled(false);
                    NewProjectWizardPage.this.locationText.setEnabled(false);
                    browseButton.setEnabled(false);
                } else {
                    defaultLocationLabel.setEnabled(true);
                    NewProjectWizardPage.this.locationText.setEnabled(true);
                    browseButton.setEnabled(true);
                }
                validateForm();
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e) {
            }
        });

        Group selectTemplateGroup = new Group(composite, SWT.NONE);
        selectTemplateGroup.setText("Select Template");
        selectTemplateGroup.setLayout(new FormLayout());
        FormData fd_selectTemplateGroup = new FormData();
        fd_selectTemplateGroup.top = new FormAttachment(this.locationText, 26);
        fd_selectTemplateGroup.bottom = new FormAttachment(100, -10);
        fd_selectTemplateGroup.left = new FormAttachment(projectNameLabel, 0, SWT.LEFT);
        fd_selectTemplateGroup.right = new FormAttachment(100, -10);
        selectTemplateGroup.setLayoutData(fd_selectTemplateGroup);

        Label productLabel = new Label(selectTemplateGroup, SWT.NONE);
        FormData fd_productLabel = new FormData();
        fd_productLabel.top = new FormAttachment(0, 13);
        fd_productLabel.left = new FormAttachment(0, 7);
        productLabel.setLayoutData(fd_productLabel);
        productLabel.setText("Product:");

        this.productCombo = new Combo(selectTemplateGroup, SWT.READ_ONLY);
        FormData fd_productCombo = new FormData();
        fd_productCombo.right = new FormAttachment(100, -7);
        fd_productCombo.top = new FormAttachment(productLabel, 0, SWT.CENTER);
        fd_productCombo.left = new FormAttachment(productLabel, 6);
        this.productCombo.setLayoutData(fd_productCombo);

        final Composite treeComposite = new Composite(selectTemplateGroup, SWT.NONE);
        TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
        treeComposite.setLayout(treeColumnLayout);
        FormData fd_treeComposite = new FormData();
        fd_treeComposite.height = 220;
        fd_treeComposite.top = new FormAttachment(this.productCombo, 6);
        fd_treeComposite.left = new FormAttachment(0, 7);
        fd_treeComposite.right = new FormAttachment(100, -7);
        treeComposite.setLayoutData(fd_treeComposite);

        final TreeViewer treeViewer = new TreeViewer(treeComposite);

        this.helpText = new Text(selectTemplateGroup, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY | SWT.MULTI);
        FormData fd_helpText = new FormData();
        fd_helpText.height = 75;
        fd_helpText.bottom = new FormAttachment(100, -7);
        fd_helpText.left = new FormAttachment(0, 7);
        fd_helpText.right = new FormAttachment(100, -7);
        // Attaching the tree's bottom to the help text lets the tree stretch between the combo and
        // the help area.
        fd_treeComposite.bottom = new FormAttachment(this.helpText, -6);
        this.helpText.setLayoutData(fd_helpText);

        this.model = ModelFactory.getInstance().getCurrentModel();
        try {
            // Initializes the products in a forked, cancelable runnable, and the call blocks until
            // it ends. Errors and cancellation are ignored here, because the combo below lists
            // only products that report themselves as initialized.
            getContainer().run(true, true, new IRunnableWithProgress() {
                @Override
                public void run(final IProgressMonitor monitor) //
                        throws InvocationTargetException, InterruptedException {
                    List<Product> products = NewProjectWizardPage.this.model.getProducts();
                    if (products.size() > 0) {
                        // Each product is one unit of work. After cancellation the remaining
                        // products are skipped and stay uninitialized.
                        SubMonitor sub = SubMonitor.convert(monitor, products.size());
                        for (Product p : products) {
                            if (!sub.isCanceled()) {
                                p.init(sub.newChild(1));
                            }
                        }
                    }
                }
            });
        } catch (InvocationTargetException | InterruptedException e1) {
        }

        // Invalid or uninitialized products are left out, so the combo can end up empty, which
        // validateForm reports as its first error.
        for (Product product : this.model.getProducts()) {
            if (product.isValid() && product.isInitialized()) {
                this.productCombo.add(product.getName());
            }
        }
        this.productCombo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(final SelectionEvent e) {
            }

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Choosing the already shown item again does nothing, which keeps the current tree
                // selection and template.
                if (NewProjectWizardPage.this.previousIndex != NewProjectWizardPage.this.productCombo.getSelectionIndex()) {
                    NewProjectWizardPage.this.previousIndex = NewProjectWizardPage.this.productCombo.getSelectionIndex();
                    NewProjectWizardPage.this.selectedFolder = null;
                    // Looks up the product by its displayed name. The content provider receives it
                    // through inputChanged.
                    treeViewer.setInput(NewProjectWizardPage.this.model.getProduct(NewProjectWizardPage.this.productCombo.getText()));
                    // The template selection was just cleared, so the description of the previous
                    // folder is cleared with it.
                    NewProjectWizardPage.this.helpText.setText(""); //$NON-NLS-1$
                    validateForm();
                }
            }
        });

        TreeViewerColumn column = new TreeViewerColumn(treeViewer, SWT.NONE);
        treeColumnLayout.setColumnData(column.getColumn(), new ColumnWeightData(1));
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(final Object element) {
                // Only Folder elements get a label; anything else is shown without text.
                if (element instanceof Folder) {
                    return ((Folder) element).getName();
                }
                return null;
            }
        });
        treeViewer.setContentProvider(new ProductsTreeContentProvider());
        treeViewer.setInput(this.model.getProduct(this.productCombo.getText()));

        // SWT's select does not fire the selection listener, so the tree input and previousIndex
        // are set here directly to match the preselected first entry.
        if (this.model.getProducts().size() > 0) {
            this.previousIndex = 0;
            this.productCombo.select(0);
            treeViewer.setInput(this.model.getProduct(this.productCombo.getText()));
        }

        treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(final SelectionChangedEvent event) {
                if (event.getSelection() instanceof IStructuredSelection) {
                    IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                    // Only the first selected element is used; any other selection leaves the
                    // chosen template unchanged.
                    if (selection.getFirstElement() instanceof Folder) {
                        Folder folder = (Folder) selection.getFirstElement();
                        // only a folder that contains a project can be selected as template
                        if (folder.containsProject()) {
                            NewProjectWizardPage.this.selectedFolder = folder;
                        } else {
                            NewProjectWizardPage.this.selectedFolder = null;
                        }
                        // The description is shown even for a folder that cannot serve as a
                        // template, which then leaves the page incomplete.
                        NewProjectWizardPage.this.helpText.setText(folder.getDescription());
                        validateForm();
                    }
                }

            }
        });

        // Sets the page's initial state; for example, with products available and an empty name
        // field, the page opens showing "Project name is empty".
        validateForm();
    }

    /**
     * Null until a folder containing a project is picked. Finish is enabled only when validateForm
     * has seen it as non-null.
     */
    public Folder getSelectedFolder() {
        return this.selectedFolder;
    }

    public String getProjectName() {
        return this.projectNameText.getText();
    }

    /**
     * Built from the raw text; the checks on this path happen only in validateForm.
     */
    public File getDestination() {
        return new File(this.locationText.getText());
    }

    public boolean useDefaultLocation() {
        return this.useDefaultLocationButton.getSelection();
    }

    /**
     * Absolute file-system path of the workspace root, in the operating system's format.
     */
    private String workspaceLocation() {
        return ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so the later file-system
     * checks only run on a path already shown to exist, be a directory and be writable. For
     * example, the name "demo" with a location that is a plain file fails at the directory check
     * and never reaches the name-clash checks. The template check comes last, so a missing name is
     * reported before a missing template.
     */
    public void validateForm() {
        if (this.productCombo.getItems().length == 0) {
            setPageComplete(false);
            setErrorMessage("No product has been found. Go to the Preferences and set up one."); //$NON-NLS-1$
            setMessage(null);
        } else if (this.projectNameText.getText() == null || this.projectNameText.getText().trim().length() == 0) {
            setPageComplete(false);
            setErrorMessage("Project name is empty"); //$NON-NLS-1$
            setMessage(null);
        } else if (this.locationText.getText() == null || this.locationText.getText().trim().length() == 0) {
            setPageComplete(false);
            setErrorMessage("Location is empty"); //$NON-NLS-1$
            setMessage(null);
        } else if (!doesLocationExist()) {
            setPageComplete(false);
            setErrorMessage("Given location does not exist"); //$NON-NLS-1$
            setMessage(null);
        } else if (!isLocationDirectory()) {
            setPageComplete(false);
            setErrorMessage("Given location is not a directory"); //$NON-NLS-1$
            setMessage(null);
        } else if (!canWriteToLocation()) {
            setPageComplete(false);
            setErrorMessage("You do not have permission to write to the given location"); //$NON-NLS-1$
            setMessage(null);
        } else if (isProjectNameUsedInWorkspace()) {
            setPageComplete(false);
            setErrorMessage("Given project name is already used in the workspace"); //$NON-NLS-1$
            setMessage(null);
        } else if (useDefaultLocation() && isProjectNameUsedInDirectory()) {
            setPageComplete(false);
            setErrorMessage("Given project name is already used in the given location"); //$NON-NLS-1$
            setMessage(null);
        } else if (this.selectedFolder == null) {
            setPageComplete(false);
            setErrorMessage("Please select a template"); //$NON-NLS-1$
            setMessage(null);
        } else {
            setPageComplete(true);
            setErrorMessage(null);
            setMessage(null);
        }
    }

    private boolean doesLocationExist() {
        File file = new File(this.locationText.getText());
        return file.exists();
    }

    private boolean isLocationDirectory() {
        File file = new File(this.locationText.getText());
        return file.isDirectory();
    }

    /**
     * Tests whether this JVM may write to the path, using a fresh File built from the current
     * text.
     */
    private boolean canWriteToLocation() {
        File file = new File(this.locationText.getText());
        return file.canWrite();
    }

    /**
     * Compares with case-sensitive String.equals against every project the workspace root returns.
     */
    private boolean isProjectNameUsedInWorkspace() {
        // check for each project in workspace
        for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            if (p.getName().equals(this.projectNameText.getText())) {
                return true;
            }

        }
        return false;
    }

    /**
     * validateForm calls this only after the location has passed its exists and isDirectory
     * checks, so listFiles is expected to return an array.
     */
    private boolean isProjectNameUsedInDirectory() {
        // check for each directory in the location
        File file = new File(this.locationText.getText());
        for (File f : file.listFiles()) {
            if (f.exists() && f.isDirectory() && f.getName().equals(this.projectNameText.getText())) {
                return true;
            }

        }
        return false;
    }
}
