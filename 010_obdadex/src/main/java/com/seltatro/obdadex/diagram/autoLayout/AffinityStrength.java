/*
 * Holds one scored pairing of two branch names. BranchAffinity creates it with a strength from 0
 * to 3, and BranchSorter compares those strengths.
 */
package com.seltatro.obdadex.diagram.autoLayout;

public class AffinityStrength {
	public AffinityStrength(String branchA, String branchB, int strength) {
		branchNmA_ = branchA;
		branchNmB_ = branchB;
		strength_ = strength;
	}
	public String getBranchNmA() { return branchNmA_; }
	public String getBranchNmB() { return branchNmB_; }
	public int getStrength() { return strength_; }
	private String branchNmA_;
	private String branchNmB_;
	private int strength_;
}
