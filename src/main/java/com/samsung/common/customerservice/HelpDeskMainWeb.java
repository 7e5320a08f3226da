/*
 * Support screen that loads helpdesk.html from the support base for the passed country code.
 */
package com.samsung.common.customerservice;

/**
 * The support site's page "helpdesk.html" for the country code given in Country_Code.
 */
public class HelpDeskMainWeb extends CustomerServiceWebActivity {

	@Override
	protected String getPageName() {
		return "helpdesk.html";
	}
}
