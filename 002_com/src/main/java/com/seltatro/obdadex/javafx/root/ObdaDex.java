package com.seltatro.obdadex.javafx.root;

/* Entry point that delegates to App. */
public class ObdaDex {

    public static void main(String[] args) {
        App.main(args);
    }
}
