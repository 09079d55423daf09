/*
 * Orders objects by their toString values so strings starting with a letter or digit come before
 * those starting with any other character; within each group the order is case-insensitive, and
 * null sorts before any object.
 */
package com.seltatro.coreclasses.list;

import java.util.Comparator;

public class PunctuationLastComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		if(o1 == null && o2 == null)
			return 0;
		else if(o1 != null && o2== null)
			return 1;
		else if(o1 == null && o2 != null)
			return -1;

		String s1 = o1.toString();
		String s2 = o2.toString();

		boolean punctuation1 = false;
		boolean punctuation2 = false;
		
		// An empty string counts as not punctuation, so it sorts with letters and digits, ahead of
		// every word.
		if(s1.length() > 0)
			punctuation1 = !Character.isLetterOrDigit(s1.charAt(0));
				
		if(s2.length() > 0)
			punctuation2 = !Character.isLetterOrDigit(s2.charAt(0));
		
		int status = 0;
		
		if(punctuation1 && punctuation2)
			status = s1.compareToIgnoreCase(s2);
		else if(!punctuation1 && punctuation2)
			status = -1; 
		else if(punctuation1 && !punctuation2)
			status = 1; 
		else
			status = s1.compareToIgnoreCase(s2);

		return status;
	}
}
