/*
 * Checks calcLicenseType against the shared License singleton. Every test sets both PIN slots
 * first, so its result does not depend on the order tests run in. The PINs are built once from
 * fixed key strings through PinFactory, and a fresh DbUser is installed so the trial cases can set
 * its install date. Each test asserts the type's display name and whether the type is operable.
 */
package com.seltatro.obdadex.security.auth.lic;

import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.security.auth.lic.type.ILicenseType;
import com.seltatro.obdadex.security.auth.pin.IPin;
import com.seltatro.obdadex.security.auth.pin.PinFactory;
import com.seltatro.obdadex.system.UserLookup;

import java.time.LocalDate;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class LicensePolicyTest {

	/**
	 * This is the same object the policy reads. calcLicenseType is package-private, which is why
	 * this class sits in the same package.
	 */
	private static final License LICENSE = License.getInstance();
	private static final LicensePolicy LICENSE_POLICY = LicensePolicy.getInstance();
	
	private static IPin V5_PIN;
	private static IPin V5_UPGRADE_PIN;
	private static IPin V4_PIN;
	private static IPin V4_UPGRADE_PIN;

	private static IPin V3_PIN;
	
	
	public LicensePolicyTest() {}

	@BeforeAll
	public static void beforeEach() throws Exception {
		// Must be in place before any trial case, because getDaysInstalled reads the install date
		// from this user.
		UserLookup.setUser(new DbUser());
		V5_PIN = PinFactory.getInstance().createPIN("J848217534");
		V5_UPGRADE_PIN = PinFactory.getInstance().createPIN("K312969817");
		
		V4_PIN = PinFactory.getInstance().createPIN("F138292022");
		V4_UPGRADE_PIN = PinFactory.getInstance().createPIN("H46829211");
		
		V3_PIN = PinFactory.getInstance().createPIN("E353325333");
	}

	private ILicenseType licenseType;
	
	@Test
	public void calcLicenseTypeId_v5_license() {
		// Clearing the upgrade slot removes anything left by earlier tests. A v5 standard PIN on
		// its own yields the standard type.
		LICENSE.setStandardPin(V5_PIN);
		LICENSE.setUpgradePin(null);

		licenseType = LICENSE_POLICY.calcLicenseType(LICENSE);
		Assertions.assertAll(
				() -> MatcherAssert.assertThat(licenseType.getName(),
						CoreMatchers.is("Standard License")),
				() -> MatcherAssert.assertThat(licenseType.isOperableLicense(),
						CoreMatchers.is(true)));
	}

	@Test
	public void calcLicenseTypeId_v5Upgrade_license() {
		// An older standard PIN plus a v5 upgrade PIN takes the upgraded branch.
		LICENSE.setStandardPin(V4_PIN);
		LICENSE.setUpgradePin(V5_UPGRADE_PIN);

		licenseType = LICENSE_POLICY.calcLicenseType(LICENSE);
		Assertions.assertAll(
				() -> MatcherAssert.assertThat(licenseType.getName(),
						CoreMatchers.is("Standard License (Upgraded)")),
				() -> MatcherAssert.assertThat(licenseType.isOperableLicense(),
						CoreMatchers.is(true)));
	}
	
	@Test
	public void calcLicenseTypeId_v3_v5_upgrade_license() {
		// A v3 standard PIN counts as a previous version in the same way as v4, so the same
		// upgraded result is expected.
		LICENSE.setStandardPin(V3_PIN);
		LICENSE.setUpgradePin(V5_UPGRADE_PIN);

		licenseType = LICENSE_POLICY.calcLicenseType(LICENSE);
		Assertions.assertAll(
				() -> MatcherAssert.assertThat(licenseType.getName(),
						CoreMatchers.is("Standard License (Upgraded)")),
				() -> MatcherAssert.assertThat(licenseType.isOperableLicense(),
						CoreMatchers.is(true)));
	}

	@Test
	public void calcLicenseTypeId_trialValid() {
		LICENSE.setStandardPin(null);
		LICENSE.setUpgradePin(null);

		// Installed today gives 21 - 0 = 21 days remaining, which is above zero, so the trial is
		// operable.
		UserLookup.getUser().setInstDate(LocalDate.now());
		
		licenseType = LICENSE_POLICY.calcLicenseType(LICENSE);
		Assertions.assertAll(
				() -> MatcherAssert.assertThat(licenseType.getName(),
						CoreMatchers.is("Trial License")),
				() -> MatcherAssert.assertThat(licenseType.isOperableLicense(),
						CoreMatchers.is(true)));
	}

	@Test
	public void calcLicenseTypeId_trialExpired() {
		LICENSE.setStandardPin(null);
		LICENSE.setUpgradePin(null);

		// Installed 22 days ago gives 21 - 22 = -1, so the trial has expired and is not operable.
		UserLookup.getUser().setInstDate(LocalDate.now().minusDays(22));
		
		licenseType = LICENSE_POLICY.calcLicenseType(LICENSE);
		Assertions.assertAll(
				() -> MatcherAssert.assertThat(licenseType.getName(),
						CoreMatchers.is("Trial Period Expired")),
				() -> MatcherAssert.assertThat(licenseType.isOperableLicense(),
						CoreMatchers.is(false)));
		//reset trial date.
		UserLookup.getUser().setInstDate(LocalDate.now());
	}
	
	
	
	@Test
	public void calcLicenseTypeId_v4_pin() {
		// No hashes are set here, so the free-upgrade expiry comes from the default purchase date.
		// The expected old type means the release date falls after that expiry.
		LICENSE.setStandardPin(V4_PIN);
		LICENSE.setUpgradePin(null);

		licenseType = LICENSE_POLICY.calcLicenseType(LICENSE);
		Assertions.assertAll(
				() -> MatcherAssert.assertThat(licenseType.getName(),
						CoreMatchers.is("Previous Version Expired License")),
				() -> MatcherAssert.assertThat(licenseType.isOperableLicense(),
						CoreMatchers.is(false)));
	}

	@Test
	public void calcLicenseTypeId_v4_upgradePin() {
		LICENSE.setStandardPin(V3_PIN);
		// A v4 upgrade PIN is not a v5 upgrade, so the v3 standard PIN is treated as a plain
		// previous-version license. It gets the same type as the v4-only case.
		LICENSE.setUpgradePin(V4_UPGRADE_PIN);

		licenseType = LICENSE_POLICY.calcLicenseType(LICENSE);
		Assertions.assertAll(
				() -> MatcherAssert.assertThat(licenseType.getName(),
						CoreMatchers.is("Previous Version Expired License")),
				() -> MatcherAssert.assertThat(licenseType.isOperableLicense(),
						CoreMatchers.is(false)));
	}

}
