package com.seltatro.coregui.option;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOption;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.security.IUser;
import com.seltatro.util.XmlHelper;

import java.util.List;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An option manager whose changes are saved through its user.
 */
public final class UserOptionMgr
		implements IOptionMgr, IObservable {
	/**
	 * All options and observers live in this wrapped manager; this class adds saving through the
	 * user.
	 */
	private BasicOptionMgr basicMgr_;
	private IUser user_;

	/**
	 * The user is not checked for null, and save dereferences it on the first change.
	 */
	public UserOptionMgr(String name, List options, IUser user) {
		super();
		user_ = user;
		basicMgr_ = new BasicOptionMgr(name, options);
	}

	/**
	 * Save the user's settings.
	 */
	private void save() {
		user_.save();
	}


	/**
	 * Return the name of this class.
	 * @return the name of this class.
	 */
	public static String clazz() {
		return "UserOptionMgr";
	}

	/**
	 * Return this object's name.
	 * @return this object's name.
	 */
	public String getName() {
		return basicMgr_.getName();
	}

	/**
	 * Set this object's name.
	 * @param name this object's name.
	 */
	public void setName(String name) {
		StrHelper.throwProgExcept(clazz()
				+ " does not implement setName().");
	}

	public static UserOptionMgr fromXml(
			Element element, IUser user) {
		// Parsed into a temporary manager first so its name and options can be reused with the
		// user attached.
		BasicOptionMgr basicMgr =
		BasicOptionMgr.fromXml(element);
		return new UserOptionMgr(basicMgr.getName(),
				basicMgr.getAllOptions(), user);
	}

	/**
	 * Return this object in the form of an indentable Xml fragment.
	 * @return this object in the form of an indentable Xml fragment.
	 */
	public Element asXmlElement() {
		Document document = XmlHelper.getNewDocument();
		// The root tag is this class's name while the inner content matches BasicOptionMgr's.
		Element element = document.createElement(clazz());
		basicMgr_.addXmlInternals(document, element);
		return element;
	}

	// Delegates ================================================

	public void addOption(IOption option) {
		basicMgr_.addOption(option);
		// Saves after every add, even when the option replaces an equal one.
		save();
	}

	public boolean getBoolValue(String name) {
		return basicMgr_.getBoolValue(name);
	}

	public int getIntValue(String name) {
		return basicMgr_.getIntValue(name);
	}

	public IOption getOption(String mapName, String name) {
		return basicMgr_.getOption(mapName, name);
	}

	public List getOptions(String mapName) {
		return basicMgr_.getOptions(mapName);
	}

	public List getAllOptions() {
		return basicMgr_.getAllOptions();
	}

	public List getAllOptionNames() {
		return basicMgr_.getAllOptionNames();
	}

	public void setBoolValue(String name, boolean value) {
		// The value before the change is read first so a save happens only when the value really
		// changes; observers are still notified either way.
		boolean currentValue =
				basicMgr_.getBoolValue(name);
		basicMgr_.setBoolValue(name, value);
		if (currentValue != value) {
			save();
		}
	}

	public void setIntValue(String name, int value) {
		int currentValue =
				basicMgr_.getIntValue(name);
		basicMgr_.setIntValue(name, value);
		if (currentValue != value) {
			save();
		}
	}

	public int size(String mapName) {
		return basicMgr_.size(mapName);
	}

	/**
	 * Retrieve an icon representing this object.
	 * @return an icon representing this object.
	 */
	public ImageIcon getIcon() {
		return basicMgr_.getIcon();
	}

	/**
	 * Retrieve a title for this object.
	 * @return a title for this object.
	 */
	public String getTitle() {
		return basicMgr_.getTitle();
	}

	/**
	 * Retrieve a tool tip for this object.
	 * @return a tool tip for this object.
	 */
	public String getToolTip() {
		return basicMgr_.getToolTip();
	}

	// Notification ====================================

	public int getObserverCount() {
		return basicMgr_.getObserverCount();
	}

	public void removeAllObservers() {
		basicMgr_.removeAllObservers();
	}

	public void addObserver(IObserver observer) {
		basicMgr_.addObserver(observer);
	}

	/**
	 * Observers see the wrapped BasicOptionMgr in the chain, not this object.
	 */
	public void notifyObservers(UpdateChain updateChain) {
		basicMgr_.notifyObservers(updateChain);
	}

	public void removeObserver(IObserver observer) {
		basicMgr_.removeObserver(observer);
	}
}
