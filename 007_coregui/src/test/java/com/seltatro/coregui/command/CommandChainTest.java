/*
 * Runs rename commands through a command chain and checks the chain's undo and redo state. The
 * cases are a single command undone and redone, redo history dropped when a new command follows an
 * undo, and a group command undone as one step in reverse order.
 */
package com.seltatro.coregui.command;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.notification.UpdateChain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * Undo and redo of the edit commands through their chain.
 */
public class CommandChainTest {
    /** A named item that logs every name it is given. */
    private static final class Item implements INamed {
        /**
         * Every setName call is logged, so a test can check the order of renames and not just the
         * final name.
         */
        final List<String> names = new ArrayList<>();
        String name;

        Item(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
            names.add(name);
        }
    }

    private static void run(CommandChain chain, Command cmd) {
        // Attaches the chain and then fires the command with no event.
        cmd.setCommandChain(chain);
        cmd.actionPerformed(null);
    }

    @Test
    public void renameIsUndoneAndRedone() {
        CommandChain chain = new CommandChain("test");
        List<UpdateChain> updates = new ArrayList<>();
        // Every update the chain sends is collected so the test can count them.
        chain.addObserver(updates::add);
        Item item = new Item("customer");

        run(chain, new Rename(item, "customer", "client"));
        chain.execUndo();
        assertThat(item.getName(), is("customer"));
        assertThat(chain.getUndoCommand(), is(nullValue()));
        chain.execRedo();
        assertThat(item.getName(), is("client"));
        assertThat(chain.getRedoCommand(), is(nullValue()));
        assertThat(chain.getCommandCount(), is(1));
        // One notification per operation, run, undo and redo, so three in all.
        assertThat(updates.size(), is(3));
        assertThat(updates.get(0).hasInstance(chain), is(true));
    }

    @Test
    public void newCommandAfterUndoDropsTheRedoHistory() {
        CommandChain chain = new CommandChain("test");
        Item item = new Item("a");
        run(chain, new Rename(item, "a", "b"));
        run(chain, new Rename(item, "b", "c"));
        chain.execUndo();
        // After the rename to c is undone, this rename from b to d replaces it, leaving two
        // commands and nothing to redo.
        run(chain, new Rename(item, "b", "d"));

        assertThat(chain.getCommandCount(), is(2));
        assertThat(chain.getRedoCommand(), is(nullValue()));
        chain.execUndo();
        chain.execUndo();
        assertThat(item.getName(), is("a"));
        assertThat(chain.getUndoCommand(), is(nullValue()));
    }

    @Test
    public void groupIsUndoneAsOneInReverseOrder() {
        CommandChain chain = new CommandChain("test");
        Item item = new Item("a");
        run(chain, new GroupCommand(Arrays.asList(new Rename(item, "a", "b"), new Rename(item, "b", "c")), "group"));
        chain.execUndo();

        // Running the group renames a to b to c; undoing it applies the renames backwards, c to b
        // to a, which gives this log.
        assertThat(item.names, is(Arrays.asList("b", "c", "b", "a")));
        assertThat(chain.getCommandCount(), is(1));
        chain.execRedo();
        assertThat(item.getName(), is("c"));
    }
}
