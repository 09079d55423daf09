/*
 * Swing prompt that asks for one user's password and turns it into a login checked against that
 * user. The constructor seeds a login with the user's name and an empty password, then creates,
 * lays out, themes, names and wires the controls in that order. Each getLogin call, including the
 * one behind getDataObject, counts an attempt, rebuilds the login from the fields and
 * authenticates it through the user. A failed check leaves the login null.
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

public final class LoginPanel extends JPanel implements DataEditor, ILoginPrompt, ITitled
{
	private IUser user_;
	private ILogin login_;
	private int attempts_;

	private JLabel lblUserName_;
	private JTextField txtUserName_;
	
	private JLabel lblPassword_;
	private JPasswordField pwfPassword_;
	private SwingThemeCtrl themeCtrl_;
	
	public LoginPanel(IUser user)
	{
		user_ = user;
		// Placeholder login that gives the user-name field a starting value when initControls
		// runs; each validation replaces it.
		login_ = new BasicLogin(user_.getUserName(), "".toCharArray());
		
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		
		buildPanel();
	}

	private void buildPanel()
	{
		initControls();
		layoutControls();		
		setCosmetics();
		addListeners();
		setName();
	}

	private void initControls()
	{
		lblUserName_ = new JLabel(FileHelper.getResource("login.prompt.userName"));
		txtUserName_ = new JTextField(login_.getUserName());
		lblPassword_ = new JLabel(FileHelper.getResource("login.prompt.password"));
		pwfPassword_ = new JPasswordField();
	}

	private void layoutControls()
	{
		setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		int row=0;
		// Only the password pair goes into the grid, so the user-name field keeps its seeded name
		// and syncData reads that name.
		GuiHelper.addGridbagPair(lblPassword_, pwfPassword_, c, this, row++);
	}

	private void setCosmetics()
	{
		pwfPassword_.setEchoChar('\u25cf');

		themeCtrl_.process(this);
		themeCtrl_.process(lblPassword_);
		themeCtrl_.process(pwfPassword_);
	}

	private void addListeners()
	{
		pwfPassword_.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e)
			{
				// Selecting the whole password on focus lets a retyped attempt replace the last
				// one instead of being appended to it.
				pwfPassword_.selectAll();
			}
		});
	}

	private void setName()
	{
		lblUserName_.setName("lblUserName");
		txtUserName_.setName("txtUserName");
		lblPassword_.setName("lblPassword");
		pwfPassword_.setName("pwfPassword");
	}

	@Override
	public ILogin getLogin()
	{
		// The counter grows before validation, so failed and successful calls both count; callers
		// read it through getAttemptCount.
		attempts_++;
		validateData();
		
		// Null after a failed check, because validateData clears the login on failure.
		return login_;
	}

	@Override
	public Rectangle getPreferredBounds()
	{
		// x 400, y 250, width 420, height 220.
		return new Rectangle(400, 250, 420, 220);
	}

	@Override
	public Identifiable getDataObject()
	{
		return getLogin();
	}

	@Override
	public void setSyncOnEdit(boolean value)
	{
		//n/a
	}

	@Override
	public Collector getCollector()
	{
		return null;
	}

	@Override
	public ITestResult validateData()
	{
		ITestResult result;
		try
		{
			syncData();
			result = new DataEntryResult(true);
		}
		catch(Exception excp)
		{
			// Any exception from syncData, not only a wrong password, becomes a failed result
			// carrying its message, and the login is dropped so getLogin returns null.
			result = new DataEntryResult(false, "Authentication Failed", excp.getMessage());
			login_ = null;
		}
		
		return result;
	}

	private void syncData() throws Exception
	{
		String userName = txtUserName_.getText();
		char[] password = pwfPassword_.getPassword();
		login_ = new BasicLogin(userName, password);
		// The user decides whether the typed name and password match; on a mismatch, focus returns
		// to the password field before the exception is thrown.
		if(!user_.authenticate(login_))
		{
			pwfPassword_.requestFocus();
			throw new Exception("Incorrect Password");
		}
	}

	@Override
	public ImageIcon getIcon()
	{
		return Icons.SECURITY;
	}

	@Override
	public String getTitle()
	{
		return "Authentication Required";
	}

	@Override
	public String getToolTip()
	{
		return FileHelper.getRes("login.tooltip");
	}

	public int getAttemptCount()
	{
		return attempts_;
	}
}
