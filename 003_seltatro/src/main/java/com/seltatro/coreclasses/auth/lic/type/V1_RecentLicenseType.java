/*
 * Describes an operable version 1.x license bought within the last year, whose text depends on the
 * free-upgrade expiry date held by the License singleton. Before that date, the full description
 * says upgrades are free until then; once it has passed, it says they were free until then. A
 * warning appears only in the final FREE_UPGRADE_WARN_DAYS days before expiry. Each check reads
 * the current clock and License afresh.
 */
package com.seltatro.coreclasses.auth.lic.type;

import com.seltatro.coreclasses.auth.lic.License;
import com.seltatro.coreclasses.auth.lic.PurchaseOption;
import com.seltatro.util.MathUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A license type implementation for an active version 1 purchased within one year.
 * @see ILicenseType
 */
public class V1_RecentLicenseType implements ILicenseType
{
	public static final int FREE_UPGRADE_WARN_DAYS = 15;

	public static String FREE_UPGRADES_UNTIL_MSG = "Your purchase of a version 1.x license entitles you to free version upgrades until: \n";
	public static String FREE_UPGRADES_FINISHED_MSG_A = "Your purchase of a version 1.x license entitled you to free version upgrades until: \n";
	public static String FREE_UPGRADES_FINISHED_MSG_B = "\nYou may continue to use this current version for as long as you wish. \nHowever you will need to purchase upgrade license to upgrade to a newer version.";

	public static final String NAME = "Version 1.x License (Purchased Within One Year)";
	
	@Override
	public String getWarningMsg(Calendar today)
	{
		// The today argument is not used; the helper takes its own current time.
		return getFreeUpgradeWarningMsg();
	}

	@Override
	public String getFullDescr(Calendar today)
	{
		String descr;
		// Chooses the text by comparing now with the expiry date. At the exact expiry instant,
		// upgrades still count as free.
		if(hasFreeUpgrades())
		{
			descr = getFreeUpgradesMsg();
		}
		else
		{
			descr = getFreeUpgradesExpiredMsg();
		}
		return descr;
	}

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public int getId()
	{
		return 8;
	}

	@Override
	public PurchaseOption getPurchaseOption()
	{
		return new PurchaseOption("Upgrade Now", "http://www.vendor.example/purchase/purchase_upgrade.shtml");
	}

	@Override
	public boolean getUsesUpgradeLicense()
	{
		return true;
	}

	@Override
	public boolean isOperableLicense()
	{
		return true;
	}

	private boolean hasFreeUpgrades()
	{
		Calendar today = new GregorianCalendar();
		Calendar freeUpgradeExpireDate = getFreeUpgradesExpireDate();
		boolean stillFree = today.getTimeInMillis() <= freeUpgradeExpireDate.getTimeInMillis();
		return stillFree;
	}

	private String getFreeUpgradeWarningMsg()
	{
		Calendar today = new GregorianCalendar();
		Calendar freeUpgradeExpireDate = getFreeUpgradesExpireDate();

		int daysRemaining = MathUtil.getDaysElapsed(today, freeUpgradeExpireDate);
		// A result of 0 or more is treated as expiry not yet passed. With 10 days left the message
		// is returned; with 20 or with -1 the result is null.
		boolean isWithinOneYear = daysRemaining >= 0;
		boolean isInWarningWindow = daysRemaining <= FREE_UPGRADE_WARN_DAYS;
		if(isWithinOneYear && isInWarningWindow)
		{
			return getFreeUpgradesMsg();
		}
		return null;
	}

	private String getFreeUpgradesMsg()
	{
		String msg = FREE_UPGRADES_UNTIL_MSG + getFreeUpgradeExpireDateStr();
		return msg;
	}
	
	private String getFreeUpgradesExpiredMsg()
	{
		// The date string sits between the two parts, giving the past expiry date first and then
		// the note about keeping this version.
		String msg = FREE_UPGRADES_FINISHED_MSG_A + getFreeUpgradeExpireDateStr() + FREE_UPGRADES_FINISHED_MSG_B;
		return msg;
	}

	private Calendar getFreeUpgradesExpireDate()
	{
		return getLicense().getFreeUpgradesExpireDate();
	}

	private String getFreeUpgradeExpireDateStr()
	{
		return getLicense().getFreeUpgradeExpireDateStr();
	}
	
	private License getLicense()
	{
		return License.getIntance();
	}

}
