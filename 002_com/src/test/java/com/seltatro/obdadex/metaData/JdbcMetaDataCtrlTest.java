/*
 * Checks JdbcMetaDataCtrl.isFeatureStillSupported against a removal version of 2.0.0, where only
 * the earlier version 1.9 reports true. The cases show that 2.0 is treated as reaching 2.0.0, so
 * it already counts as unsupported.
 */
package com.seltatro.obdadex.metaData;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

import com.seltatro.coreclasses.element.Version;

import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

public class JdbcMetaDataCtrlTest {
	@ParameterizedTest
	@MethodSource("getVersionsForNoLongerSupported")
	public void testIsNoLongerSupported(String ignoredDescription, Version dbmsVersion, boolean expected) throws Exception {
		Version VERSION_FEATURE_WAS_REMOVED = new Version("2.0.0");
		assertThat(JdbcMetaDataCtrl.isFeatureStillSupported(dbmsVersion, VERSION_FEATURE_WAS_REMOVED), is(expected));
	}
	
	
	/**
	 * Each case supplies a description the test ignores, the server version, and the expected
	 * result.
	 */
	public static Stream<Arguments> getVersionsForNoLongerSupported() {
		return Stream.of(
				Arguments.of("First version not to support", new Version("2.0"), false),
				Arguments.of("Later version not to support", new Version("2.0.1"), false),
				Arguments.of("Much later version not to support", new Version("5.0.1"), false),
				Arguments.of("Version still supports", new Version("1.9"), true)
		);
	}
}
