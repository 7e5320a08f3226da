/*
 * Support screen that loads faq.html from the support base for the passed country code.
 */
package com.samsung.common.customerservice;

/**
 * The support site's page "faq.html" for the country code given in Country_Code.
 */
public class FAQMainWeb extends CustomerServiceWebActivity {

	@Override
	protected String getPageName() {
		return "faq.html";
	}
}
