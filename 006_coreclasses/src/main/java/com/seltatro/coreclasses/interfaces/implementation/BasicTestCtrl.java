package com.seltatro.coreclasses.interfaces.implementation;

import com.seltatro.coreclasses.interfaces.ITestCtrl;

// ****************************************************
// BasicTestCtrl Class
// ****************************************************
public class BasicTestCtrl implements ITestCtrl {

    public BasicTestCtrl() {}

    public void setWillPass(boolean value) {willPass_ = value;}
    public boolean getWillPass() {return willPass_;}

    public void doTest() throws Exception {
        // A failure is signalled by the thrown exception only; a passing test returns normally.
        if (getWillPass() == false) throw new Exception("willPass_ is false");
    }

    public String getTitle() {return "BasicTestCtrl Title";}

    private boolean willPass_ = false;
}
