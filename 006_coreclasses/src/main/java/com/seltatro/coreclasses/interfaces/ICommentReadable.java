package com.seltatro.coreclasses.interfaces;

/**
 * An object that carries a comment.
 */
public interface ICommentReadable
{
	String getComment();
}
