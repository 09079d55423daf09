/*
 * Encrypts and decrypts text with BinUtils, using the login's password held as a String. The file
 * methods write or read all of the encrypted bytes at once, so reading needs the same password
 * that was used for writing.
 */
package com.seltatro.obdadex.security;

import com.obdadex.prefs.BinUtils;
import com.seltatro.coreclasses.security.BasicLogin;

import java.io.File;
import java.nio.file.Files;

/**
 * Encrypts text with the password of a login, in memory or to a file.
 */
@Deprecated
public class BasicPasswordCipher implements IPasswordCipher {
	private String password;

	public BasicPasswordCipher(BasicLogin login) {
		this.password = new String(login.getPassword());
	}

	@Override
	public void setPassword(ILogin login) throws Exception {
		this.password = new String(login.getPassword());
	}

	@Override
	public byte[] encrypt(String text) throws Exception {
		return BinUtils.encrypt(text, password);
	}

	@Override
	public String decrypt(byte[] data) throws Exception {
		return BinUtils.decrypt(data, password);
	}

	@Override
	public void writeEncrypted(String text, File file) throws Exception {
		// A bare file name has no parent. Otherwise, missing folders are created first so the
		// write does not fail.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Files.write(file.toPath(), encrypt(text));
	}

	@Override
	public String readEncrypted(File file) throws Exception {
		return decrypt(Files.readAllBytes(file.toPath()));
	}
}
