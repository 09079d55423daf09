/*
 * A lazily created singleton around one single-thread executor, so submitted tasks run one at a
 * time in submission order; App.stop shuts it down, after which new tasks are rejected.
 */
package com.seltatro.obdadex.javafx.root;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorProvider {

    private ExecutorProvider() {
    }

    private static ExecutorProvider INSTANCE;
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static ExecutorProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ExecutorProvider();
        }
        return INSTANCE;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
