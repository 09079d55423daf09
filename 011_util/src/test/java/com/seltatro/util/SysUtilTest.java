package com.seltatro.util;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The running JRE is newer than every version the flags name, so all of them hold.
 */
public class SysUtilTest {
    @Test
    public void runningJreIsAtLeastEveryFlaggedVersion() {
        SysUtil sysUtil = new SysUtil();
        // The JRE string is the reason text, so a failure shows which JRE ran.
        assertThat(sysUtil.getJreStr(), sysUtil.getIsJre4Up() && sysUtil.getIsJre5Up()
                && sysUtil.getIsJre6Up() && sysUtil.getIsJre7Up(), is(true));
    }
}
