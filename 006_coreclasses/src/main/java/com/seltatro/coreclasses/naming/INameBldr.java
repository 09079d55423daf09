package com.seltatro.coreclasses.naming;

/**
 * Builds the names of one kind of object from its name properties; each builder has its own
 * getFormedName for the objects it names.
 */
public interface INameBldr extends INameProps {
}
