package com.seltatro.coreclasses.auth.lic;

import com.seltatro.coreclasses.auth.pin.ExtendedTrialPIN;
import com.seltatro.coreclasses.auth.pin.IPIN;
import com.seltatro.coreclasses.auth.pin.PIN_A;
import com.seltatro.coreclasses.auth.pin.PIN_B;
import com.seltatro.coreclasses.auth.valid.AbstractPIN_Validator;
import com.seltatro.coreclasses.auth.valid.PIN_A_Validator;
import com.seltatro.coreclasses.auth.valid.PIN_B_Validator;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.security.Code;
import com.seltatro.coreclasses.security.ICodeStore;

/**
 * Lets into the License only the keys that a validator accepts, and works out the licence type
 * again after each change. The kind of a key is told by its text: all digits is version 1.x, a
 * leading B and digits version 2.x, a leading X and digits the extended trial.
 */
public class LicensingCtrl {
	/**
	 * Created when the class loads; there is only this one instance.
	 */
	private static final LicensingCtrl instance = new LicensingCtrl();

	public static final String UNKNOWN_KEY_MSG = "The license key is not of a known format.";
	public static final String NO_VALIDATOR_MSG = "This kind of license key can not be validated by this version.";

	private LicensingCtrl() {
	}

	public static LicensingCtrl getInstance() {
		return instance;
	}

	/**
	 * Loads the code of the store as the standard key.
	 */
	public void setCodeStore(ICodeStore codeStore) {
		Code code = codeStore.getCode();
		// A missing or empty code leaves the License's key untouched and only recomputes the type.
		if (code != null && code.getText().length() > 0) {
			setStandardPIN(code.getText());
		} else {
			LicensePolicy.getInstance().refreshLicenseType();
		}
	}

	public ITestResult setStandardPIN(String pinText) {
		ITestResult result;
		License license = License.getIntance();
		IPIN pin = createPIN(pinText);
		// Blank text clears the key; unrecognised text leaves the License unchanged and returns an
		// error.
		if (pin == null) {
			result = isBlank(pinText) ? license.setStandardPIN(null) : unknownKey();
		} else {
			// An ExtendedTrialPIN has no validator, so it always fails here and is never stored.
			result = validate(pin);
			if (result.getPassed()) {
				result = license.setStandardPIN(pin);
				if (result.getPassed()) {
					// getValidator is not null here, since validate passes only with a validator.
					// The hash is stored only after the License accepted the key.
					license.setStandardHash(getValidator(pin).getPinHash(pin));
				}
			}
		}
		// Recomputed whether or not the key was taken.
		LicensePolicy.getInstance().refreshLicenseType();
		return result;
	}

	public ITestResult setUpgradePIN(String pinText) {
		ITestResult result;
		License license = License.getIntance();
		IPIN pin = createPIN(pinText);
		if (pin == null) {
			result = isBlank(pinText) ? license.setUpgradePIN(null) : unknownKey();
		} else {
			result = validate(pin);
			if (result.getPassed()) {
				// Unlike the standard key, no hash is stored for an upgrade key.
				result = license.setUpgradePIN(pin);
			}
		}
		LicensePolicy.getInstance().refreshLicenseType();
		return result;
	}

	public boolean getNeedsUpgradeLicense() {
		return LicensePolicy.getInstance().getNeedsUpgradeLicense();
	}

	private ITestResult validate(IPIN pin) {
		AbstractPIN_Validator validator = getValidator(pin);
		if (validator == null) {
			return new DataEntryResult(false, License.LICENSE_ENTRY_ERR_TITLE, NO_VALIDATOR_MSG);
		}
		return validator.validate(pin);
	}

	/**
	 * @return the validator of the PIN's kind, or null for a kind this version holds no hashes for
	 */
	private AbstractPIN_Validator getValidator(IPIN pin) {
		if (pin instanceof PIN_A) {
			return PIN_A_Validator.getInstance();
		}
		if (pin instanceof PIN_B) {
			return PIN_B_Validator.getInstance();
		}
		return null;
	}

	/**
	 * @return the PIN, or null for a blank text or a text of no known kind
	 */
	private IPIN createPIN(String pinText) {
		if (isBlank(pinText)) {
			return null;
		}
		// For example, " b123 " becomes "B123", and that normalised text is what the PIN holds.
		String text = pinText.trim().toUpperCase();
		if (isDigits(text)) {
			return new PIN_A(text);
		}
		// A lone "X" or "B12a" gives no PIN.
		if (text.length() < 2 || !isDigits(text.substring(1))) {
			return null;
		}
		switch (text.charAt(0)) {
			case 'B': return new PIN_B(text);
			case 'X': return new ExtendedTrialPIN(text);
			default: return null;
		}
	}

	private ITestResult unknownKey() {
		return new DataEntryResult(false, License.LICENSE_ENTRY_ERR_TITLE, UNKNOWN_KEY_MSG);
	}

	private static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	private static boolean isDigits(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
