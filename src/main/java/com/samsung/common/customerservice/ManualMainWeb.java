/*
 * Support screen that loads manual.html from the support base for the passed country code.
 */
package com.samsung.common.customerservice;

/**
 * The support site's page "manual.html" for the country code given in Country_Code.
 */
public class ManualMainWeb extends CustomerServiceWebActivity {

	@Override
	protected String getPageName() {
		return "manual.html";
	}
}
