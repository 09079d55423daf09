/*
 * Declares a single method that returns a list of path strings.
 */
package com.seltatro.obdadex.file.save;

import java.util.List;

public interface IExplorerExpandedPathsProvider {
        List<String> getExpandedPaths();
}
