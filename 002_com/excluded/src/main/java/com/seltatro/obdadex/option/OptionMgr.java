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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.image.Image;

/**
 * Holds named options split by type into three maps keyed by option name; a later option with the
 * same name replaces the earlier one in its map.
 */
public final class OptionMgr implements IObservable {
    private final BasicObservable observable = new BasicObservable();
    private final String name;
    private final Map<String, BooleanOption> booleanOptions;
    private final Map<String, TextOption> textOptions;
    private final Map<String, IntegerOption> integerOptions;

    /**
     * The maps are created before the null check, and addOptions runs last, so a null options list
     * throws NullPointerException after the name is set.
     */
    public OptionMgr(final String name, final List<IOption> options) {
        this.booleanOptions = new HashMap<>();
        this.textOptions = new HashMap<>();
        this.integerOptions = new HashMap<>();

        if (name == null) {
            throw new IllegalArgumentException("OptionMgr's name can not be null.");
        }

        this.name = name;
        addOptions(options);
    }

    private void addOptions(List<IOption> options) {
        options.stream().forEach(this::addOption);
    }

    /**
     * IntegerOption is tested before TextOption, so an option matching both types lands only in
     * the integer map; null throws IllegalArgumentException.
     */
    public void addOption(final IOption option) {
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
     * Order is booleans, then integers, then text; within each group it follows HashMap iteration
     * order.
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

    /**
     * A missing key reads as false, indistinguishable from a stored false.
     */
    public boolean getBoolValue(String key) {
        final BooleanOption option = booleanOptions.get(key);

        if (option != null) {
            return option.getValue();
        }

        return false;
    }

    /**
     * A missing key returns -1, which collides with a stored -1.
     */
    public Integer getIntValue(String key) {
        final IntegerOption option = integerOptions.get(key);

        if (option != null) {
            return option.getValue();
        }

        return -1;
    }

    /**
     * A missing key returns a message string rather than null, so callers cannot tell it from a
     * real value by null checks.
     */
    public String getTextValue(String key) {
        final TextOption option = textOptions.get(key);

        if (option != null) {
            return option.getValue();
        }

        return "option not found: " + key;
    }

    /**
     * Every successful set saves the whole user immediately; a missing key only logs and skips the
     * save. Observers are not notified here.
     */
    public void setTextValue(String key, String value) {
        final TextOption option = textOptions.get(key);

        if (option != null) {
            option.setValue(value);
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
     * The default applies only when the manager is null; a missing key in a present manager still
     * yields false.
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
     * Returns the live map, so callers' changes bypass addOption's type routing and skip saving.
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

    /**
     * A null chain is replaced with a new one; this manager is appended before forwarding so
     * observers see it in the chain.
     */
    @Override
    public void notifyObservers(UpdateChain chain) {
        if (chain == null) {
            chain = new UpdateChain();
        }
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

    
    public String getTitle() {
        // Resource keys are derived from the name, e.g. "psql.opt.mgr" looks up
        // "psql.opt.mgr.title".
        return FileHelper.getRes(getName() + ".title");
    }

    
    public String getToolTip() {
        return FileHelper.getRes(getName() + ".tooltip");
    }

    // Persists option changes through the current user, if one is logged in.
    private void save() {
        // Looks the user up twice; with no user, changes stay in memory only.
        if (UserLookup.getUser() != null) {
            UserLookup.getUser().save();
        }
    }
}
