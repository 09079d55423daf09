package com.seltatro.coreclasses.list;

import com.seltatro.coreclasses.notification.IObservable;

/**
 * A list of configurations that notifies its observers when one is chosen or changed.
 */
public interface IConfigList extends IObservable
{
}
