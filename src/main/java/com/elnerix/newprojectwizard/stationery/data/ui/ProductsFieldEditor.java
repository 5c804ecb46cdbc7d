/*
 * A preference field editor that shows a Model's products as a three-column table (name, projects
 * count, path), with Add, Remove, Validate and Validate All buttons beside it. doLoad and
 * doLoadDefault turn the stored preference string into a model through ModelFactory and give its
 * product list to the viewer, and doStore writes the model back as a string under the same
 * preference name. Buttons and cell editors change Product objects directly, then refresh the
 * viewer so that labels, yellow colouring of invalid rows and tooltips are worked out again.
 * Validation runs Product.init inside a cancellable progress dialog on a forked thread.
 */
package com.elnerix.newprojectwizard.stationery.data.ui;

import com.elnerix.newprojectwizard.stationery.data.Model;
import com.elnerix.newprojectwizard.stationery.data.ModelFactory;
import com.elnerix.newprojectwizard.stationery.data.Product;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This is the implementation of the field editor. It is used in parent preference page.
 *
 */
public class ProductsFieldEditor extends FieldEditor {

	/**
	 * Shown in the count column in place of a number for products whose isInitialized is false.
	 */
	private static final String UNINITIALIZED_MESSAGE = "Uninitialized"; //$NON-NLS-1$

	/**
	 * These widgets are created in doFillIntoGrid, which the superclass constructor reaches, so
	 * they exist before any load call.
	 */
	private TableViewer tableViewer;
	private Composite buttonBox;
	private Button addButton;
	private Button removeButton;
	private Button validateButton;
	private Button validateAllButton;

	/**
	 * Null until doLoad or doLoadDefault parses the preference string; the table shows the list
	 * returned by its getProducts.
	 */
	private Model model;

	/**
	 * The superclass stores the preference name and label and builds the controls by calling
	 * doFillIntoGrid during this call.
	 */
	ProductsFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}

	@Override
	protected void adjustForNumColumns(int numColumns) {
		// the layout does not depend on the number of columns
	}

	/**
	 * Puts the label in one grid cell and a two-column composite in the next: the table box on the
	 * left and a column of buttons on the right; numColumns is not used.
	 */
	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		Control control = getLabelControl(parent);
		control.setLayoutData(new GridData());
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 8;
		composite.setLayout(layout);
		GridData data = null;
		Composite tableBox = new Composite(composite, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalAlignment = GridData.FILL;
		// Asks for a height of 144 pixels so the table shows several rows before it scrolls.
		data.heightHint = 144;
		tableBox.setLayoutData(data);
		// TableColumnLayout divides the width by column weight; the three columns each weigh 50,
		// so each gets 50/150, one third, of the table width.
		TableColumnLayout tableBoxLayout = new TableColumnLayout();
		tableBox.setLayout(tableBoxLayout);
		// SWT.SINGLE allows one selected row, which matches Remove and Validate acting only on the
		// first selected element.
		tableViewer = new TableViewer(tableBox,
				SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.SINGLE);
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		//Product Name column
		TableViewerColumn nameViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn nameColumn = nameViewerColumn.getColumn();
		nameColumn.setText("Product Name"); //$NON-NLS-1$
		tableBoxLayout.setColumnData(nameColumn, new ColumnWeightData(50));
		nameViewerColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Product) {
					return ((Product) element).getName();
				}
				return null;
			}
			@Override
			public Color getBackground(Object element) {
				// The same validity check is repeated in every column so that an invalid product's
				// whole row turns yellow.
				if ((element instanceof Product) && (!((Product) element).isValid())) {
					return tableViewer.getControl().getDisplay().getSystemColor(SWT.COLOR_YELLOW);
				}
				return super.getBackground(element);
			}
			@Override
			public String getToolTipText(Object element) {
				if (element instanceof Product) {
					// The product's warning text appears as the tooltip only because
					// ColumnViewerToolTipSupport is enabled for the viewer below.
					return ((Product) element).getWarningMessage();
				}
				return null;
			}
		});
		nameViewerColumn.setEditingSupport(new ProductNameEditingSupport(tableViewer));

		//Projects Count column
		TableViewerColumn countViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn countColumn = countViewerColumn.getColumn();
		countColumn.setText("Projects Count"); //$NON-NLS-1$
		tableBoxLayout.setColumnData(countColumn, new ColumnWeightData(50));
		// This column gets no editing support, so the count is read-only.
		countViewerColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Product) {
					Product product = (Product) element;
					// For example, an initialized product with 3 projects shows "3", and one not
					// yet initialized shows "Uninitialized".
					if (product.isInitialized()) {
						return String.valueOf(product.getProjectsCount());
					} else {
						return UNINITIALIZED_MESSAGE;
					}
				}
				return null;
			}
			@Override
			public Color getBackground(Object element) {
				if ((element instanceof Product) && (!((Product) element).isValid())) {
					return tableViewer.getControl().getDisplay().getSystemColor(SWT.COLOR_YELLOW);
				}
				return super.getBackground(element);
			}
			@Override
			public String getToolTipText(Object element) {
				if (element instanceof Product) {
					return ((Product) element).getWarningMessage();
				}
				return null;
			}
		});

		//Product Path column
		TableViewerColumn pathViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn pathColumn = pathViewerColumn.getColumn();
		pathColumn.setText("Path"); //$NON-NLS-1$
		tableBoxLayout.setColumnData(pathColumn, new ColumnWeightData(50));
		pathViewerColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Product) {
					return ((Product) element).getPathAsString();
				}
				return null;
			}
			@Override
			public Color getBackground(Object element) {
				if ((element instanceof Product) && (!((Product) element).isValid())) {
					return tableViewer.getControl().getDisplay().getSystemColor(SWT.COLOR_YELLOW);
				}
				return super.getBackground(element);
			}
			@Override
			public String getToolTipText(Object element) {
				if (element instanceof Product) {
					return ((Product) element).getWarningMessage();
				}
				return null;
			}
		});
		// The path cells open the directory chooser; after this, tooltip support is switched on so
		// the label providers' getToolTipText results are shown.
		pathViewerColumn.setEditingSupport(new ProductPathEditingSupport(tableViewer));

		//Enable tooltips
		ColumnViewerToolTipSupport.enableFor(tableViewer);

		buttonBox = new Composite(composite, SWT.NONE);
		data = new GridData();
		data.verticalAlignment = GridData.BEGINNING;
		buttonBox.setLayoutData(data);
		layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		buttonBox.setLayout(layout);
		addButton = new Button(buttonBox, SWT.PUSH);
		addButton.setText("Add"); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		// Each button's width is the larger of the standard dialog button width (converted from
		// dialog units) and the button's own preferred width, so short labels get the standard
		// width and long ones are not clipped.
		int widthHint = convertHorizontalDLUsToPixels(addButton, IDialogConstants.BUTTON_WIDTH);
		data.widthHint = Math.max(widthHint, addButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		addButton.setLayoutData(data);
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Adds a product to the model, and the refresh makes the viewer read the input
				// list again.
				model.addFreshProductInstance();
				tableViewer.refresh();
			}
		});

		removeButton = new Button(buttonBox, SWT.PUSH);
		removeButton.setText("Remove"); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		widthHint = convertHorizontalDLUsToPixels(removeButton, IDialogConstants.BUTTON_WIDTH);
		data.widthHint = Math.max(widthHint, removeButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		removeButton.setLayoutData(data);
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// With no row selected, getFirstElement gives null, nothing is removed, and the
				// table is still refreshed.
				if (tableViewer.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
					Object element = selection.getFirstElement();
					if (element instanceof Product) {
						model.removeProductInstance((Product) element);
					}
				}
				tableViewer.refresh();
			}
		});

		validateButton = new Button(buttonBox, SWT.PUSH);
		validateButton.setText("Validate"); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		widthHint = convertHorizontalDLUsToPixels(validateButton, IDialogConstants.BUTTON_WIDTH);
		data.widthHint = Math.max(widthHint, validateButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		validateButton.setLayoutData(data);
		validateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (tableViewer.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
					final Object element = selection.getFirstElement();
					if (element instanceof Product) {
						// run(true, true, ...) runs init on a forked thread with a Cancel button
						// and blocks this handler until it ends, so the refresh below sees the
						// result; element is final so the anonymous runnable can capture it.
						ProgressMonitorDialog dialog = new ProgressMonitorDialog(validateButton.getShell());
						try {
							dialog.run(true, true, new IRunnableWithProgress() {
								@Override
								public void run(IProgressMonitor monitor)
										throws InvocationTargetException,
										InterruptedException {
									((Product) element).init(monitor);
								}
							});
						} catch (InvocationTargetException | InterruptedException e) {
							// failures and cancellation are ignored
						}
					}
				}
				tableViewer.refresh();
			}
		});

		validateAllButton = new Button(buttonBox, SWT.PUSH);
		validateAllButton.setText("Validate All"); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		widthHint = convertHorizontalDLUsToPixels(validateButton, IDialogConstants.BUTTON_WIDTH);
		data.widthHint = Math.max(widthHint, validateButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		validateAllButton.setLayoutData(data);
		validateAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(validateButton.getShell());
				try {
					dialog.run(true, true, new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException,
								InterruptedException {
							// One unit of work per product: with 4 products each init gets a child
							// worth a quarter of the bar. After cancellation the loop still goes
							// through the list but skips init, and an empty list does nothing.
							List<Product> products = model.getProducts();
							if (products.size() > 0) {
								SubMonitor sub = SubMonitor.convert(monitor, products.size());
								for (Product p : products) {
									if (!(sub.isCanceled())) {
										p.init(sub.newChild(1));
									}
								}
							}
						}
					});
				} catch (InvocationTargetException | InterruptedException e) {
					// failures and cancellation are ignored
				}
				// The refresh runs after the dialog returns, whether validation finished, failed
				// or was cancelled, so counts and colours show whatever init reached.
				tableViewer.refresh();
			}
		});
	}

	@Override
	protected void doLoad() {
		// If the controls do not exist yet, or the factory returns null, the model field is still
		// set but the table input is left untouched.
		String value = getPreferenceStore().getString(getPreferenceName());
		model = ModelFactory.getInstance().getModelFromString(value);
		if ((tableViewer != null) && (model != null)) {
			tableViewer.setContentProvider(ArrayContentProvider.getInstance());
			tableViewer.setInput(model.getProducts());
		}
	}

	@Override
	protected void doLoadDefault() {
		// Same as doLoad but reads the store's default string, which is what the page's
		// restore-defaults path uses.
		String value = getPreferenceStore().getDefaultString(getPreferenceName());
		model = ModelFactory.getInstance().getModelFromString(value);
		if ((tableViewer != null) && (model != null)) {
			tableViewer.setContentProvider(ArrayContentProvider.getInstance());
			tableViewer.setInput(model.getProducts());
		}
	}

	@Override
	protected void doStore() {
		// Nothing is written when the model or its string form is null, so the stored value stays
		// as it was.
		if (model != null) {
			String modelString = model.modelToString();
			if (modelString != null) {
				getPreferenceStore().setValue(getPreferenceName(), modelString);
			}
		}
	}

	@Override
	public int getNumberOfControls() {
		// The page uses the largest such count among its field editors as its grid's column count.
		return 1;
	}

}
