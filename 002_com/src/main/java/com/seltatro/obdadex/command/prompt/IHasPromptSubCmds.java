/*
 * Lets a data editor supply follow-up commands for add and update prompts.
 */
package com.seltatro.obdadex.command.prompt;

import com.seltatro.obdadex.command.core.Command;

public interface IHasPromptSubCmds {
    public Command getAddSubCmd();
    public Command getUpdateSubCmd();
}
