/*
 * Keeps a combo box of connection names in step with the current user's JDBC configurations.
 * loadComboBox fills the box and selects the current config. The action handler makes the chosen
 * name current and stores its index in the user's connection options, and selectSavedConnection
 * restores that index later. The options manager is fetched from the user once, in the
 * constructor, while the user itself is looked up again on each call.
 */
package com.seltatro.obdadex.javafx.root;

import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.util.LogUtil;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;

public class ConnectionComboHelper {

    private final ComboBox<String> connectionsComboBox;
    private final OptionMgr connOptionMgr;

    public ConnectionComboHelper(ComboBox<String> connectionsComboBox) {
        this.connectionsComboBox = connectionsComboBox;
        connOptionMgr = getUser().getOptionMgr("conn.opt.mgr");
    }

    public void loadComboBox() {
        DbUser user = getUser();
        if (user != null) {
            // The handler is swapped for a no-op while items are replaced and selected, so those
            // programmatic changes do not reset the current config or overwrite the saved index.
            removeComboBoxListener();
            connectionsComboBox.setItems(FXCollections.observableArrayList((user.getJdbcConfigNames())));
            selectCurrentConnection();
            addComboBoxListener();
        }
    }


    public void selectCurrentConnection() {
        DbUser user = UserLookup.getUser();
        if (user != null  && user.getCurrentJdbcConfig() != null) {
            JdbcConfig currentJdbcConfig = user.getCurrentJdbcConfig();
            connectionsComboBox.getSelectionModel().select(currentJdbcConfig.getName());
        }
    }

    public void addComboBoxListener() {

        connectionsComboBox.setOnAction(actionEvent -> {
            DbUser user = getUser();
            if (user != null) {
                user.setCurrentJdbcConfig(connectionsComboBox.getValue());
                saveSelectedConnection();
            }
        });
    }

    private void removeComboBoxListener() {

        connectionsComboBox.setOnAction(actionEvent -> {
        });
    }


    public void selectSavedConnection() {
        // The stored index is applied only when it falls inside the current items: 2 with three
        // items selects the third, while -1 (saved when nothing was selected) or 5 with three
        // items only logs an error.
        int lastConnIdx = connOptionMgr.getIntValue("last.conn.idx");
        if (lastConnIdx >= 0) {
            if (lastConnIdx < connectionsComboBox.getItems().size()) {
                connectionsComboBox.getSelectionModel().select(lastConnIdx);
            } else {
                LogUtil.error("ConnectionComboHelper.lastConnIdx exceeds combo range: " + lastConnIdx);
            }
        } else {
            LogUtil.error("ConnectionComboHelper.lastConnIdx.unset: " + lastConnIdx);
        }
    }

    private void saveSelectedConnection() {
        int selectedIndex = connectionsComboBox.getSelectionModel().getSelectedIndex();
        connOptionMgr.setIntValue("last.conn.idx", selectedIndex);
    }

    private DbUser getUser() {
        return UserLookup.getUser();
    }
}
