package com.seltatro.obdadex.command.provider;

/**
 * Holds the SQL actions a module registers at startup, so code in other modules can use them
 * without depending on that module. Each stays null until registered.
 */
public final class Nb8ActionBuilderProvider {

    /**
     * Created when the class loads, so every caller shares one holder.
     */
    private static final Nb8ActionBuilderProvider instance__ = new Nb8ActionBuilderProvider();

    /**
     * Null until a module registers one; callers must check before use.
     */
    private IShowTableSqlActionBuilder showTableSqlActionBuilder_;
    private IOpenSqlFile openSqlFile_;

    private Nb8ActionBuilderProvider() {
    }

    public static Nb8ActionBuilderProvider getInstance() {
        return instance__;
    }

    /**
     * A later registration replaces the earlier one.
     */
    public void setShowTableSqlActionBuilder(IShowTableSqlActionBuilder builder) {
        showTableSqlActionBuilder_ = builder;
    }

    public IShowTableSqlActionBuilder getShowTableSqlActionBuilder() {
        return showTableSqlActionBuilder_;
    }

    public void setOpenSqlFile(IOpenSqlFile openSqlFile) {
        openSqlFile_ = openSqlFile;
    }

    public IOpenSqlFile getOpenSqlFile() {
        return openSqlFile_;
    }
}
