/*
 * Prompts for a password and checks it against a given user, handing the resulting login to
 * whoever asks for it. The constructor seeds a login with the user's name and an empty password,
 * then creates, lays out, styles and names the controls. Each getLogin call counts an attempt,
 * reads the fields into a new login and asks the user to authenticate it. On failure the stored
 * login becomes null, and the reason is carried only in validateData's result.
 */
package com.seltatro.coregui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.security.BasicLogin;
import com.seltatro.coreclasses.security.ILogin;
import com.seltatro.coreclasses.security.ILoginPrompt;
import com.seltatro.coreclasses.security.IUser;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.util.FileHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class LoginPanel extends JPanel implements DataEditor,
		ILoginPrompt, ITitled{
	private IUser user_;
	private ILogin login_;
	/**
	 * Counts getLogin calls, whether they fail or succeed; getAttemptCount reports it.
	 */
	private int attempts_;
	private JLabel lblUserName_;
	private JTextField txtUserName_;
	private JLabel lblPassword_;
	private JPasswordField pwfPassword_;
	private SwingThemeCtrl themeCtrl_;

	public LoginPanel(IUser user){
		user_ = user;
		// Placeholder login until the first validation replaces it. Its name fills the user-name
		// field in initControls, so it must be set before buildPanel runs.
		login_ = new BasicLogin(user_.getUserName(), "".toCharArray());
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		buildPanel();
	}
	private void buildPanel(){
		initControls();
		layoutControls();
		setCosmetics();
		addListeners();
		setName();
	}
	private void initControls(){
		lblUserName_ = new JLabel(FileHelper.getResource("login.prompt.userName"));
		txtUserName_ = new JTextField(login_.getUserName());
		lblPassword_ = new JLabel(FileHelper.getResource("login.prompt.password"));
		pwfPassword_ = new JPasswordField();
	}
	private void layoutControls(){
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		int row = 0;
		// Only the password row goes into the grid. The user-name field keeps the name from the
		// constructor, and syncData still reads it.
		GuiHelper.addGridbagPair(lblPassword_, pwfPassword_, gbc, this, row++);
	}
	private void setCosmetics(){
		pwfPassword_.setEchoChar((char) 0x25CF);
		themeCtrl_.process(this);
		themeCtrl_.process(lblPassword_);
		themeCtrl_.process(pwfPassword_);
	}
	private void addListeners(){
		// Selecting the whole password on focus lets a retry overwrite the previous entry just by
		// typing.
		pwfPassword_.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt){
				pwfPassword_.selectAll();
			}
		});
	}
	private void setName(){
		lblUserName_.setName("lblUserName");
		txtUserName_.setName("txtUserName");
		lblPassword_.setName("lblPassword");
		pwfPassword_.setName("pwfPassword");
	}
	// DataEditor implementation

	public void setSyncOnEdit(boolean sync){
		// do nothing
	}
	/**
	 * Returns the login built from the fields, or null if authentication failed, so callers must
	 * check for null. Every call, including a retry after a failure, raises the attempt count by
	 * one.
	 */
	public ILogin getLogin(){
		attempts_++;
		validateData();
		return login_;
	}
	// DataEditor implementation

	public Identifiable getDataObject(){
		return getLogin();
	}
	public Rectangle getPreferredBounds(){
		// x 400, y 250, width 420, height 220.
		return new Rectangle(400, 250, 420, 220);
	}
	public ITestResult validateData(){
		ITestResult result;
		try{
			syncData();
			result = new DataEntryResult(true);
		}catch(Exception e){
			result = new DataEntryResult(false, "Authentication Failed",
					e.getMessage());
			// Nulling the login is how getLogin signals failure to its caller; the message travels
			// only in the returned result.
			login_ = null;
		}
		return result;
	}
	private void syncData() throws Exception{
		// Authenticate
		String userName = txtUserName_.getText();
		char[] password = pwfPassword_.getPassword();
		login_ = new BasicLogin(userName, password);
		// On a wrong password, focus goes back to the password field, whose listener selects the
		// old entry, before the exception ends validation.
		if(! user_.authenticate(login_)){
			pwfPassword_.requestFocus();
			throw new Exception("Incorrect Password");
		}
	}

	// DataEditor implementation
	public Collector getCollector(){
		return null;
	}

	// ITitled implementation
	public ImageIcon getIcon(){
		return Icons.SECURITY;
	}

	public String getTitle(){
		return "Authentication Required";
	}

	public String getToolTip(){
		return FileHelper.getRes("login.tooltip");
	}
	// ILoginPrompt implementation
	public int getAttemptCount(){
		return attempts_;
	}

}
