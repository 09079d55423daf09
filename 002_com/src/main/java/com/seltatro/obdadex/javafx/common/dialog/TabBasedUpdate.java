package com.seltatro.obdadex.javafx.common.dialog;

import com.obdadex.fx.db.ProcedureController;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.javafx.common.editable.TabBasedController;
import com.seltatro.obdadex.javafx.db.TriggerController;
import com.seltatro.obdadex.javafx.db.ViewController;
import com.seltatro.obdadex.javafx.root.DbwTab;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.javafx.root.TabConfig;
import com.seltatro.obdadex.javafx.utils.ControllerExtracter;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;
import com.seltatro.obdadex.util.LogUtil;

import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

/**
 * Opens an editor tab for a trigger, view or procedure, or brings forward the tab already open for
 * it; a null initial value means adding a new one.
 */
public class TabBasedUpdate<T> extends Command implements IObserver {
	private final T initialIdentifiable;
	private final TabConfig tabConfig;
	private Collector collector;
	private DbwTab tab;
	private TabBasedController<T> controller;
	private MainWindowController mainWindowController;

	/**
	 * Constructor for the update command
	 * @param initialIdentifiable The initial identifiable
	 * @param tabConfig The tab configuration
	 */
	public TabBasedUpdate(T initialIdentifiable, TabConfig tabConfig) {
		this.initialIdentifiable = initialIdentifiable;
		this.tabConfig = tabConfig;
		// The main window is looked up once here, so the command must be built after the main
		// window exists.
		this.mainWindowController = MainWindowController.getInstance();
		setProps();
	}

	/**
	 * Set the collector
	 * @param collector The collector
	 */
	public void setCollector(Collector collector) {
		this.collector = collector;
	}

	@Override
	public void execute() {
		// Reusing an open tab keeps two editors from working on the same object at once.
		getExistingTab().ifPresentOrElse(this::selectTab, this::addEditorTab);
	}

	/**
	 * Add an editor tab
	 */
	private void addEditorTab() {
		FxmlUtils.loadFxml(getClass(), tabConfig.getResourceSubPath()).ifPresent(node -> {
			DbwTab tab = new DbwTab(tabConfig, node);
			setTab(tab);
			// May be null for a tab config with no editor case, in which case the next calls fail.
			TabBasedController controller = loadCurrentValue(node);
			setController(controller);
			tab.setController(controller);
			TabPane mainTabPane = MainWindowController.getInstance().getMainTabPane();
			mainTabPane.getTabs().add(tab);
			mainTabPane.getSelectionModel().select(tab);
			// setController has already registered this observer, so an observable controller is
			// added twice and may notify twice.
			if (controller instanceof IObservable) {
				((IObservable) controller).addObserver(this);
			}
			// Must run after the controller is set, since the text depends on its display name and
			// dirty state.
			refreshTabText();
		});
	}

	/**
	 * Get an existing tab
	 * @return Optional of the tab
	 */
	private Optional<Tab> getExistingTab() {
		// A new object has no name, so it never matches an open tab and always gets a fresh one.
		if (initialIdentifiable == null) {
			return Optional.empty();
		}
		String name = getAsIdentifiable().getName();
		Optional<Tab> existingTab = mainWindowController.existsTab(name);
		if (existingTab.isPresent()) {
			return existingTab;
		}
		// A tab with unsaved changes shows its name with a trailing asterisk, so that form is also
		// searched.
		return mainWindowController.existsTab(name + '*');
	}

	/**
	 * Select a tab in the main tab pane
	 * @param tab The tab to select
	 */
	private void selectTab(Tab tab) {
		mainWindowController.selectTab(tab);
	}

	/**
	 * Gets the identifiable instance as an identifiable rather than generic type (T)
	 * @return The identifiable instance
	 */
	private Identifiable getAsIdentifiable() {
		return (Identifiable) initialIdentifiable;
	}

	/**
	 * Refresh the tab text
	 */
	private void refreshTabText() {
		if (isUpdateCommand()) {
			String tabText = controller.getDisplayName();
			// The asterisk marks unsaved changes and is what getExistingTab looks for.
			if (controller.isDirty()) {
				tabText += '*';
			}
			tab.setText(tabText);
		} else {
			tab.setText(getAddTitle());
		}
	}

	/**
	 * Update
	 * @param chain The update chain
	 */
	@Override
	public void update(UpdateChain chain) {
		// Called on every change in the controller, keeping the name and dirty marker current.
		refreshTabText();
	}

	/**
	 * Query, is this command an update?
	 *
	 * @return Yes if this is an update
	 */
	private boolean isUpdateCommand() {
		// The controller check lets an added object count as an update once its editor holds an
		// editable.
		return initialIdentifiable != null || (controller != null && controller.getEditable() != null);
	}

	/**
	 * Gets the title for the command when it is an add
	 * @return the add prompt message
	 */
	private String getAddTitle() {
		return "Add " + tabConfig.getTitle();
	}

	/**
	 * Set the tab
	 * @param tab the tab to set
	 */
	private void setTab(DbwTab tab) {
		this.tab = tab;
	}

	/**
	 * Set the controller
	 * @param controller The controller
	 */
	private void setController(TabBasedController<T> controller) {
		this.controller = controller;
		if (this.controller instanceof IObservable) {
			((IObservable) this.controller).addObserver(this);
		}
	}

	/**
	 * Load the current editable/node
	 * @param node The node
	 * @return the controller
	 */
	@SuppressWarnings("rawtypes")
	private TabBasedController<?> loadCurrentValue(Node node) {
		switch (tabConfig) {
			case TRIGGER -> {
				@SuppressWarnings("unchecked")
				TabBasedController<Trigger> triggerController = (TabBasedController<Trigger>) ControllerExtracter.extractController(TriggerController.class, node)
						.orElseThrow(() -> new IllegalStateException("Could not extract controller"));
				// The collector must be set before the editable, since setCollector is optional
				// and defaults to null.
				triggerController.setCollector(this.collector);
				// A null initial value is passed through, which the controller treats as a new
				// object.
				triggerController.setEditable((Trigger) initialIdentifiable);
				return triggerController;
			}
			case VIEW -> {
				@SuppressWarnings("unchecked")
				TabBasedController<View> viewController = (TabBasedController<View>) ControllerExtracter.extractController(ViewController.class, node)
						.orElseThrow(() -> new IllegalStateException("Could not extract ViewController"));
				viewController.setCollector(this.collector);
				viewController.setEditable((View) initialIdentifiable);
				return viewController;
			}
			case PROCEDURE -> {
				@SuppressWarnings("unchecked")
				TabBasedController<Proc> procedureController = (TabBasedController<Proc>) ControllerExtracter.extractController(ProcedureController.class, node)
						.orElseThrow(() -> new IllegalStateException("Could not extract ProcedureController"));
				procedureController.setCollector(this.collector);
				procedureController.setEditable((Proc) initialIdentifiable);
				return procedureController;
			}
			// Other tab configs fall through and return null.
			default -> LogUtil.logErr("No editor defined for tabConfig: " + tabConfig.name());
		}
		return null;
	}

	@Override
	protected void setProps() {
		// At construction no controller exists yet, so this depends only on whether an initial
		// value was given.
		String commandText = isUpdateCommand() ? "Edit" : getAddTitle();
		// A space is added here, unlike PromptUpdateField, giving e.g. the prefix followed by "
		// Edit".
		String display = getDoPrefix() + " " + commandText;
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
	}
}
