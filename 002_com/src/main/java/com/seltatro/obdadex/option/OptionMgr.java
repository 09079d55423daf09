/*
 * Holds a named set of options, sorted by type into three maps (boolean, integer, text) keyed by
 * option name. Options come in through the constructor or addOption. One addOption overload turns
 * the coreclasses option types into element option types, and getOption and getOptions turn them
 * back. The value getters return fixed fallbacks for missing keys. The setters change the stored
 * option and then save through the current user; only setBoolValue also notifies observers.
 * Observer calls go to a BasicObservable, and XML export goes to OptionMgrXmlCtrl.
 */
package com.seltatro.obdadex.option;

import com.seltatro.obdadex.element.naming.INamed;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.option.BooleanOption;
import com.seltatro.obdadex.element.option.IOption;
import com.seltatro.obdadex.element.option.IntegerOption;
import com.seltatro.obdadex.element.option.TextOption;
import com.seltatro.obdadex.images.Icons;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;
import com.seltatro.coreclasses.option.IOptionMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.image.Image;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

public final class OptionMgr implements IObservable, IOptionMgr {
    /**
     * Keeps the observer list so this class can meet IObservable by delegation.
     */
    private final BasicObservable observable = new BasicObservable();
    private final String name;
    /**
     * HashMap put means a second option with the same name and type replaces the first; the same
     * name may still appear once in each map.
     */
    private final Map<String, BooleanOption> booleanOptions;
    private final Map<String, TextOption> textOptions;
    private final Map<String, IntegerOption> integerOptions;

    public OptionMgr(final String name, final List<IOption> options) {
        this.booleanOptions = new HashMap<>();
        this.textOptions = new HashMap<>();
        this.integerOptions = new HashMap<>();

        // The maps already exist at this point, but a null name throws before any option is added;
        // a null options list throws NullPointerException in addOptions.
        if (name == null) {
            throw new IllegalArgumentException("OptionMgr's name can not be null.");
        }

        this.name = name;
        addOptions(options);
    }

    private void addOptions(List<IOption> options) {
        options.stream().forEach(this::addOption);
    }

    public void addOption(final IOption option) {
        // BooleanOption is tested first, then IntegerOption, then TextOption; a null option
        // matches none of them and throws with "null" in the message.
        if (option instanceof BooleanOption) {
            booleanOptions.put(option.getName(), (BooleanOption) option);
        } else if (option instanceof IntegerOption) {
            integerOptions.put(option.getName(), (IntegerOption) option);
        } else if (option instanceof TextOption) {
            textOptions.put(option.getName(), (TextOption) option);
        } else {
            throw new IllegalArgumentException("Adding unrecognized option of class: " + option);
        }
    }

    /**
     * Takes an option in the Swing form and stores it as the matching option of this manager.
     */
    public void addOption(final com.seltatro.coreclasses.option.IOption option) {
        // Only boolean and integer forms are accepted; anything else, including null, throws.
        if (option instanceof com.seltatro.coreclasses.option.BooleanOption) {
            com.seltatro.coreclasses.option.BooleanOption boolOpt = (com.seltatro.coreclasses.option.BooleanOption) option;
            addOption(new BooleanOption(boolOpt.getName(), boolOpt.getLabel(), boolOpt.getValue()));
        } else if (option instanceof com.seltatro.coreclasses.option.IntegerOption) {
            com.seltatro.coreclasses.option.IntegerOption intOpt = (com.seltatro.coreclasses.option.IntegerOption) option;
            addOption(new IntegerOption(intOpt.getName(), intOpt.getValue()));
        } else {
            throw new IllegalArgumentException("Adding unrecognized option of class: " + option);
        }
    }

    /**
     * Returns the named option in the Swing form, a copy holding the current value, or null if
     * this manager holds no such option. Text options have no Swing form.
     */
    public com.seltatro.coreclasses.option.IOption getOption(final String type, final String name) {
        // The returned object is newly built, so changing it does not change this manager; a null
        // type throws NullPointerException.
        if (type.equals(BooleanOption.clazz()) && booleanOptions.containsKey(name)) {
            BooleanOption option = booleanOptions.get(name);
            return new com.seltatro.coreclasses.option.BooleanOption(name, option.getLabel(), option.getValue());
        } else if (type.equals(IntegerOption.clazz()) && integerOptions.containsKey(name)) {
            return new com.seltatro.coreclasses.option.IntegerOption(name, integerOptions.get(name).getValue());
        }
        return null;
    }

    /**
     * Returns a fresh list of the options of one type in the Swing form (see getOption).
     */
    public List getOptions(final String type) {
        List<com.seltatro.coreclasses.option.IOption> options = new ArrayList<>();
        // A TextOption or unknown type selects an empty map, so the result is an empty list.
        Map<String, ? extends IOption> map = type.equals(BooleanOption.clazz()) ? booleanOptions
                : type.equals(IntegerOption.clazz()) ? integerOptions : new HashMap<String, IOption>();
        // Every key comes from the chosen map, so getOption never adds null here; the order is
        // HashMap order, not insertion order.
        map.keySet().forEach(key -> options.add(getOption(type, key)));
        return options;
    }

    /**
     * Number of options of the given type (BooleanOption, IntegerOption or TextOption class name).
     */
    public int size(final String type) {
        if (type.equals(BooleanOption.clazz())) {
            return booleanOptions.size();
        } else if (type.equals(IntegerOption.clazz())) {
            return integerOptions.size();
        } else if (type.equals(TextOption.clazz())) {
            return textOptions.size();
        }
        return 0;
    }

    /**
     * Booleans come first, then integers, then text; these are the stored option objects, not
     * copies.
     */
    public List<IOption> getAllOptions() {
        List<IOption> allOptions = new ArrayList<>();
        allOptions.addAll(getBooleanOptionsMap().values());
        allOptions.addAll(getIntegerOptionsMap().values());
        allOptions.addAll(getTextOptionsMap().values());

        return allOptions;
    }

    public List<String> getAllOptionNames() {
        return getAllOptions().stream().map(INamed::getName).collect(Collectors.toList());
    }

    public boolean getBoolValue(String key) {
        final BooleanOption option = booleanOptions.get(key);

        if (option != null) {
            return option.getValue();
        }

        // A missing key reads as false, the same as a stored false.
        return false;
    }

    public int getIntValue(String key) {
        final IntegerOption option = integerOptions.get(key);

        if (option != null) {
            return option.getValue();
        }

        // A missing key gives -1, which a stored -1 cannot be told apart from.
        return -1;
    }

    public String getTextValue(String key) {
        final TextOption option = textOptions.get(key);

        if (option != null) {
            return option.getValue();
        }

        // A missing key gives a message string rather than null.
        return "option not found: " + key;
    }

    public void setTextValue(String key, String value) {
        final TextOption option = textOptions.get(key);

        if (option != null) {
            option.setValue(value);
            // Saves but sends no observer notification, unlike setBoolValue.
            save();
        } else {
            LogUtil.logErr(this, "Could not find option " + key);
        }
    }

    public void setBoolValue(String key,boolean value)   {
        final BooleanOption option = booleanOptions.get(key);

        if (option != null) {
            option.setValue(value);
            save();
            // Passing null makes notifyObservers start a new UpdateChain.
            notifyObservers(null);
        } else {
            LogUtil.logErr(this, "Could not find option " + key);
        }
    }

    public void setIntValue(String key, int value) {
        final IntegerOption option = integerOptions.get(key);

        if (option != null) {
            option.setValue(value);
            save();
        } else {
            LogUtil.logErr(this, "Could not find option " + key);
        }
    }

    /**
     * The default applies only when optionMgr is null; with a manager present but the key missing,
     * getBoolValue gives false, e.g. (mgr, "x", true) returns false.
     */
    public static boolean getBoolValueSafe(final OptionMgr optionMgr, final String optionKey, boolean defaultvalue) {
        boolean enabled = defaultvalue;

        if (optionMgr != null) {
            enabled = optionMgr.getBoolValue(optionKey);
        }

        return enabled;
    }

    public String getName() {
        return name;
    }

    /**
     * The name is fixed at construction.
     */
    public void setName(String name) {
        // The name field is final; this call goes to StrHelper.throwProgExcept instead.
        StrHelper.throwProgExcept("OptionMgr does not implement setName().");
    }

    public Element asXmlElement() {
        // A new XML document is created on each call.
        return OptionMgrXmlCtrl.asXmlElement(XmlHelper.getNewDocument(), this);
    }

    /**
     * The live map is returned, so edits through it skip save and notification.
     */
    public Map<String, BooleanOption> getBooleanOptionsMap() {
        return booleanOptions;
    }

    public Map<String, IntegerOption> getIntegerOptionsMap() {
        return integerOptions;
    }

    public Map<String, TextOption> getTextOptionsMap() {
        return textOptions;
    }

    public BooleanOption getBooleanOption(final String key) {
        return booleanOptions.get(key);
    }

    public IntegerOption getIntegerOption(final String key) {
        return integerOptions.get(key);
    }

    public TextOption getTextOption(final String key) {
        return textOptions.get(key);
    }

    @Override
    public String toString() {
        return "OptionMgr{" + "name=" + name + ", booleanOptions=" + booleanOptions.size() + ", textOptions=" + textOptions.size() + ", integerOptions=" + integerOptions.size() + '}';
    }

    @Override
    public int getObserverCount() {
        return observable.getObserverCount();
    }

    @Override
    public void removeAllObservers() {
        observable.removeAllObservers();
    }

    @Override
    public void addObserver(IObserver observer) {
        observable.addObserver(observer);
    }

    @Override
    public void notifyObservers(UpdateChain chain) {
        if (chain == null) {
            chain = new UpdateChain();
        }
        // This manager is added before observers run, so they can see it in the chain.
        chain.add(this);
        observable.notifyObservers(chain);
    }

    @Override
    public void removeObserver(IObserver observer) {
        observable.removeObserver(observer);
    }

    public Image getImage() {
        return Icons.OPTIONS;
    }

    public ImageIcon getIcon() {
        return com.seltatro.coregui.Icons.OPTIONS;
    }
    
    public String getTitle() {
        // Resource key is the name plus ".title", e.g. "psql.opt.mgr" looks up
        // "psql.opt.mgr.title".
        return FileHelper.getRes(getName() + ".title");
    }

    
    public String getToolTip() {
        return FileHelper.getRes(getName() + ".tooltip");
    }

    // Persists option changes through the current user, if one is logged in.
    private void save() {
        // With no user logged in, changes stay in memory only.
        if (UserLookup.getUser() != null) {
            UserLookup.getUser().save();
        }
    }
}
