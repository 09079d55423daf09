/*
 * Declares an empty public class in the diagram-properties command package.
 */
package com.seltatro.obdadex.fx.command.props;

public class UpdateDiagramSettingsPrompt{
}
