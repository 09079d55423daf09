/*
 * Feeds single PINs through setStandardPin and setUpgradePin. It then checks both the returned
 * result and which version flags the shared License reports afterwards. Each case starts from a
 * cleared License, so the flags reflect only the one PIN just entered. The summary and detail are
 * compared loosely, needing only to contain the expected text, because the real detail also has
 * the PIN text appended.
 */
package com.seltatro.obdadex.security.auth.lic;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.security.auth.pin.IPin;
import com.seltatro.obdadex.security.auth.pin.PinFactory;

import java.util.stream.Stream;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

public class LicenseTest {

	private static final License LICENSE = License.getInstance();

	private ITestResult result;

	@BeforeEach
	public void beforeEach() {
		// Empties both slots so that a PIN accepted in one case cannot show up in another case's
		// flags.
		LICENSE.clear();
	}

	@ParameterizedTest
	@MethodSource("getStandardData")
	public void setStandardPin(
			String desc, IPin pin, ITestResult expectedResult,
			boolean hasStandardPin5,
			boolean hasUpgradePin5,
			boolean hasStandardPin4) {
		result = LICENSE.setStandardPin(pin);
		// assertAll runs every check and reports all failures together, rather than stopping at
		// the first one.
		Assertions.assertAll(
				() -> MatcherAssert.assertThat("hasStandardPin5: " + desc,
						LICENSE.hasStandardPin5(), CoreMatchers.is(hasStandardPin5)),
				() -> MatcherAssert.assertThat("hasUpgradePin5: " + desc,
						LICENSE.hasUpgradePin5(), CoreMatchers.is(hasUpgradePin5)),
				() -> MatcherAssert.assertThat("hasStandardPin4: " + desc,
						LICENSE.hasStandardPin4(), CoreMatchers.is(hasStandardPin4)),
				() -> MatcherAssert.assertThat("getPassed for: " + desc,
						result.getPassed(), CoreMatchers.is(expectedResult.getPassed())),
				() -> MatcherAssert.assertThat("getSummary for: " + desc,
						result.getSummary(), Matchers.containsString(expectedResult.getSummary())),
				() -> MatcherAssert.assertThat("getDetail for: " + desc,
						result.getDetail(), Matchers.containsString(expectedResult.getDetail()))
				);
	}

	/**
	 * Each row holds a description, a PIN, the expected result, then the expected hasStandardPin5,
	 * hasUpgradePin5 and hasStandardPin4. The upgrade row expects every flag false because a
	 * rejected PIN is not stored into the cleared License.
	 */
	public static Stream<Arguments> getStandardData() {
		return Stream.of(
				Arguments.of("NULL pin", createPin(null),
						new DataEntryResult(true, License.LICENSE_CLEARED_TITLE, License.LICENSE_CLEARED_MSG),
						false, false, false),
				Arguments.of("v5 Standard pin", createPin("J848217534"),
						new DataEntryResult(true, License.LICENSE_ENTRY_SUCCESS_TITLE,
								License.STANDARD_SUCCESS_MSG),
								true, false, false),
				Arguments.of("v4 Standard pin", createPin("F138292022"),
						new DataEntryResult(true, License.LICENSE_ENTRY_SUCCESS_TITLE,
								License.STANDARD_SUCCESS_MSG),
								false, false, true),

				Arguments.of("Upgrade pin", createPin("K312969817"),
						new DataEntryResult(false, License.LICENSE_ENTRY_ERR_TITLE,
								License.UPG_AS_STANDARD_ERR),
								false, false, false)
				);
	}

	@ParameterizedTest
	@MethodSource("getUpgradeData")
	public void setUpgradePin(
			String desc, IPin pin, ITestResult expectedResult,
			boolean hasStandardPin5,
			boolean hasUpgradePin5,
			boolean hasStandardPin4) {
		// setStandardPin is never called here and beforeEach cleared the slot, so hasStandardPin5
		// and hasStandardPin4 are expected false in every row.
		result = LICENSE.setUpgradePin(pin);
		Assertions.assertAll(
				() -> MatcherAssert.assertThat("hasStandardPin5: " + desc,
						LICENSE.hasStandardPin5(), CoreMatchers.is(hasStandardPin5)),
				() -> MatcherAssert.assertThat("hasUpgradePin5: " + desc,
						LICENSE.hasUpgradePin5(), CoreMatchers.is(hasUpgradePin5)),
				() -> MatcherAssert.assertThat("hasStandardPin4: " + desc,
						LICENSE.hasStandardPin4(), CoreMatchers.is(hasStandardPin4)),
				() -> MatcherAssert.assertThat("getPassed for: " + desc,
						result.getPassed(), CoreMatchers.is(expectedResult.getPassed())),
				() -> MatcherAssert.assertThat("getSummary for: " + desc,
						result.getSummary(), Matchers.containsString(expectedResult.getSummary())),
				() -> MatcherAssert.assertThat("getDetail for: " + desc,
						result.getDetail(), Matchers.containsString(expectedResult.getDetail()))
				);
	}

	public static Stream<Arguments> getUpgradeData() {
		return Stream.of(
				Arguments.of("NULL pin", createPin(null),
						new DataEntryResult(true, License.LICENSE_CLEARED_TITLE, License.LICENSE_CLEARED_MSG),
						false, false, false),
				Arguments.of("v5 Standard pin", createPin("J848217534"),
						new DataEntryResult(false, License.LICENSE_ENTRY_ERR_TITLE,
								License.STANDARD_AS_UPG_ERR),
								false, false, false),
				Arguments.of("v4 Upgrade pin", createPin("H46829211"),
						new DataEntryResult(true, License.LICENSE_ENTRY_SUCCESS_TITLE,
								License.UPGRADE_SUCCESS_MSG),
								false, false, false),
				Arguments.of("v5 Upgrade pin", createPin("K312969817"),
						new DataEntryResult(true, License.LICENSE_ENTRY_SUCCESS_TITLE,
								License.UPGRADE_SUCCESS_MSG),
								false, true, false)
				);
	}

	/**
	 * Wraps the factory so the static data providers can build PINs inline.
	 */
	private static IPin createPin(String pinText) {
		return PinFactory.getInstance().createPIN(pinText);
	}


}
