package com.seltatro.coreclasses.rename;

/**
 * Gives the RenameMgr that tracks the renames of its objects.
 */
public interface IRenameMgrSource {
    RenameMgr getRenameMgr();
}
