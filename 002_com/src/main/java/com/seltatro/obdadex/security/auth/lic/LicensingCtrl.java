/*
 * A single instance that moves license keys into the License singleton. A key text goes to
 * PinFactory, which works out its kind, then to the validator of that kind, then into License, and
 * only after License accepts it is the key's hash stored. init clears License and replays the
 * current user's saved codes. setStandardPIN and setUpgradePIN apply a typed key and, when it
 * passes, store it in the user's profile. Each of the three ends with refreshLicenseType, so the
 * license type follows the keys now held.
 */
package com.seltatro.obdadex.security.auth.lic;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.security.Code;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.security.auth.pin.IPin;
import com.seltatro.obdadex.security.auth.pin.PinA;
import com.seltatro.obdadex.security.auth.pin.PinFactory;
import com.seltatro.obdadex.security.auth.pin.PinHash;
import com.seltatro.obdadex.security.auth.pin.Pin5;
import com.seltatro.obdadex.security.auth.valid.AbstractPinValidator;
import com.seltatro.obdadex.security.auth.valid.PinA_Validator;
import com.seltatro.obdadex.security.auth.valid.Pin5_Validator;
import com.seltatro.obdadex.system.UserLookup;

/**
 * Takes the license keys the user enters or the profile holds, lets into the License only those
 * that a validator accepts, keeps them in the user's profile and works out the license type again.
 */
public class LicensingCtrl {
	private static final LicensingCtrl INSTANCE = new LicensingCtrl();

	public static final String UNKNOWN_KEY_MSG = "The license key is not of a known format.";
	public static final String NO_VALIDATOR_MSG = "This kind of license key can not be validated by this version.";

	private LicensingCtrl() {
	}

	public static LicensingCtrl getInstance() {
		return INSTANCE;
	}

	/**
	 * Loads the keys of the current user into the License and works out its type.
	 */
	public void init() {
		License license = License.getInstance();
		license.clear();
		DbUser user = UserLookup.getUser();
		if (user != null) {
			// The results are not checked here: a saved key that no longer passes is simply not
			// loaded. A null code goes through as null and clears that PIN.
			applyStandardPin(user.getCode() != null ? user.getCode().getText() : null);
			applyUpgradePin(user.getUpgradeCode() != null ? user.getUpgradeCode().getText() : null);
		}
		// Runs even with no user, so the type is then worked out from an empty License.
		LicensePolicy.getInstance().refreshLicenseType();
	}

	public ITestResult setStandardPIN(String pinText) {
		ITestResult result = applyStandardPin(pinText);
		if (result.getPassed()) {
			// Stores the text that License now holds, which PinFactory has already trimmed and
			// upper-cased, not the raw input. A current user must exist here.
			UserLookup.getUser().setCode(new Code(textOf(License.getInstance().getStandardPIN()), Code.STANDARD));
		}
		// Runs on failure too, so the type always matches what License holds.
		LicensePolicy.getInstance().refreshLicenseType();
		return result;
	}

	public ITestResult setUpgradePIN(String pinText) {
		ITestResult result = applyUpgradePin(pinText);
		if (result.getPassed()) {
			UserLookup.getUser().setUpgradeCode(new Code(textOf(License.getInstance().getUpgradePIN()), Code.UPGRADE));
		}
		LicensePolicy.getInstance().refreshLicenseType();
		return result;
	}

	private ITestResult applyStandardPin(String pinText) {
		License license = License.getInstance();
		IPin pin = PinFactory.getInstance().createPIN(pinText);
		if (pin == null) {
			// A blank text clears the PIN. A text of no known kind is refused and License is left
			// as it was: "  " clears, while "Q12" returns the unknown-key message.
			return isBlank(pinText) ? license.setStandardPin(null) : unknownKey();
		}
		ITestResult validation = validate(pin);
		if (!validation.getPassed()) {
			return validation;
		}
		// License can still refuse a validated PIN, so the hash is only stored when it accepts
		// one.
		ITestResult result = license.setStandardPin(pin);
		if (result.getPassed()) {
			// getValidator is not null here, because validate passes only when a validator exists.
			license.setStandardHash(getValidator(pin).getPinHash(pin));
		}
		return result;
	}

	private ITestResult applyUpgradePin(String pinText) {
		License license = License.getInstance();
		IPin pin = PinFactory.getInstance().createPIN(pinText);
		if (pin == null) {
			return isBlank(pinText) ? license.setUpgradePin(null) : unknownKey();
		}
		ITestResult validation = validate(pin);
		if (!validation.getPassed()) {
			return validation;
		}
		ITestResult result = license.setUpgradePin(pin);
		if (result.getPassed()) {
			license.setUpgradeHash(getValidator(pin).getPinHash(pin));
		}
		return result;
	}

	private ITestResult validate(IPin pin) {
		AbstractPinValidator validator = getValidator(pin);
		// Only Pin5 and PinA have validators. For example, "F123" becomes a Pin4 and gets
		// NO_VALIDATOR_MSG.
		if (validator == null) {
			return new DataEntryResult(false, License.LICENSE_ENTRY_ERR_TITLE, NO_VALIDATOR_MSG);
		}
		return validator.validate(pin);
	}

	/**
	 * @return the validator of the PIN's kind, or null for a kind that this version holds no
	 * hashes for.
	 */
	private AbstractPinValidator getValidator(IPin pin) {
		// Pin5_Upgrade extends BasicPin, not Pin5, so an upgrade PIN falls through to null.
		if (pin instanceof Pin5) {
			return Pin5_Validator.getInstance();
		}
		if (pin instanceof PinA) {
			return PinA_Validator.getInstance();
		}
		return null;
	}

	private ITestResult unknownKey() {
		return new DataEntryResult(false, License.LICENSE_ENTRY_ERR_TITLE, UNKNOWN_KEY_MSG);
	}

	private static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static String textOf(IPin pin) {
		// Gives an empty text when License holds no PIN.
		return pin != null ? pin.getPinText() : "";
	}
}
