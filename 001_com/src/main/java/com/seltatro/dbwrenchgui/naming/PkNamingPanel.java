/*
 * Lets the user edit the settings of the primary-key name builder and see a sample name built from
 * them. The constructor fetches the registered PkNameBldr from the shared DbwNameBldrSvr and seeds
 * a DbNamePropsPanel with its prefix, separator, suffix and table/column flags. That panel then
 * calls update on this object, and each call rebuilds the builder from the panel's values,
 * refreshes the preview and passes the new builder to the server. getNameBldr runs the same sync
 * before returning, so a caller gets a builder that matches the current controls.
 */
package com.seltatro.dbwrenchgui.naming;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.naming.SuffixPrefixPanel;
import com.seltatro.coregui.text.PreviewPanel;
import com.seltatro.obdadex.naming.DbNameProps;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.IDbNameProps;
import com.seltatro.obdadex.naming.PkNameBldr;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.testData.NamingTestData;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Has controls to manage a PkNameBldr which can be retrieved. The preview panel
 * will update as settings are changed.
 *
 */
public final class PkNamingPanel extends JPanel implements IObserver, ISized
{
	/**
	 * Shared server that supplies the starting builder and receives each rebuilt one.
	 */
	private DbwNameBldrSvr nameBldrSvr_ = DbwNameBldrSvr.instance();
 private PkNameBldr nameBldr_ = null;
 private SuffixPrefixPanel suffixPrefixPanel_;
 private DbNamePropsPanel dbNamePropsPanel_;
 private NamingTestData nd_ = new NamingTestData();
 private PreviewPanel previewPanel_ = new PreviewPanel();
	private SwingThemeCtrl themeCtrl_;

	public PkNamingPanel()
	{
		// get a name builder - we need a starting one to edit
		nameBldr_ = (PkNameBldr) nameBldrSvr_.getNameBldr("PkNameBldr");
		// The props object copies the builder's current settings, so the controls open showing
		// what the registered builder already uses.
		DbNameProps props = new DbNameProps(nameBldr_.getPrefix(),
			nameBldr_.getSeparator(), nameBldr_.getSuffix(),
			nameBldr_.getUseTableName(), nameBldr_.getUseColumnNames());
		dbNamePropsPanel_ = new DbNamePropsPanel(props);
		// This registration is what triggers syncData on each settings change; without it the
		// preview would change only when getNameBldr is called.
		dbNamePropsPanel_.addObserver(this);

		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		setupGui();
		refreshPreview();
	}

	private void setupGui()
	{
		layoutComponents();
		setCosmetics();
		setNames();
		addListeners();
	}

	private void setCosmetics()
	{
	}

	private void layoutComponents()
	{
		int gap = 4;
		setBorder(GuiHelper.getEmptyBorder());
		// No horizontal gap and a 4 pixel vertical gap between the props panel at the top and the
		// preview at the bottom.
		setLayout(new BorderLayout(0, gap));
		add(dbNamePropsPanel_, BorderLayout.NORTH);

		add(previewPanel_, BorderLayout.SOUTH);
	}

	private void setNames()
	{
	}

	private void addListeners()
	{
	}

	private void refreshPreview()
	{
		// The preview always uses the sample table TableName in schemaA from NamingTestData, so
		// the shown name is an example rather than one from a real database.
		Table table = nd_.getTestDb().getSchema("schemaA").getTable("TableName");
		String formedName = nameBldr_.getFormedName(table);
		previewPanel_.setPreviewText(formedName);
	}

	public PkNameBldr getNameBldr()
	{
		// Syncing first means the returned builder reflects the controls even if no change
		// notification has arrived yet.
		syncData();
		return nameBldr_;
	}

	@Override
	public Rectangle getPreferredBounds()
	{
		// Fixed bounds: x 500, y 50, width 350, height 230.
		return new Rectangle(500, 50, 350, 230);
	}

	private void syncData()
	{
		IDbNameProps dbNameProps = dbNamePropsPanel_.getDbNameProps();
		// A new builder replaces the old one on every sync, so a builder returned earlier by
		// getNameBldr keeps its old settings.
		nameBldr_ = new PkNameBldr(dbNameProps.getPrefix(), dbNameProps.getSeparator(),
			dbNameProps.getSuffix(), dbNameProps.getUseTableName(), dbNameProps.getUseColumnNames());

		// The preview is refreshed after the replacement so it shows the name formed by the new
		// settings, and only then is the builder handed to the server.
		refreshPreview();
		nameBldrSvr_.addNameBldr(nameBldr_);
	}

	@Override
	public void update(UpdateChain chain)
	{
		syncData();
	}
}
