/*
 * Declares a cipher that turns text into encrypted bytes and back, either in memory or through a
 * file.
 */
package com.seltatro.obdadex.security;

import java.io.File;

public interface ICipher {

	public byte[] encrypt(String text) throws Exception;
	public String decrypt(byte[] data) throws Exception;
	public void writeEncrypted(String text, File file) throws Exception;
	public String readEncrypted(File file) throws Exception;
}
