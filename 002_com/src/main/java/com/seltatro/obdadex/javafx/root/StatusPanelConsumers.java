/*
 * Bundles two string callbacks, one for each side of the status panel, fixed at construction;
 * SaveDatabase sends the saved-file message left and the display title right.
 */
package com.seltatro.obdadex.javafx.root;

import java.util.function.Consumer;

public class StatusPanelConsumers {

    private final Consumer<String> leftStatusConsumer;
    private final Consumer<String> rightStatusConsumer;

    public StatusPanelConsumers(Consumer<String> leftStatusConsumer, Consumer<String> rightStatusConsumer) {
        this.leftStatusConsumer = leftStatusConsumer;
        this.rightStatusConsumer = rightStatusConsumer;
    }

    public Consumer<String> getLeftStatusConsumer() {
        return leftStatusConsumer;
    }

    public Consumer<String> getRightStatusConsumer() {
        return rightStatusConsumer;
    }
}
