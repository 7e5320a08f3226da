/*
 * Base screen that fills itself with a WebView and loads one support page; subclasses supply only
 * the file name. onCreate first copies the lock-screen extras into Defines. It then builds the
 * address from getSupportBaseUrl, a slash, the page name and the URI-encoded country code as the
 * country query value.
 */
package com.samsung.common.customerservice;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.appliance.com.devinterface.Defines;
import com.samsung.smarthome.refrigerator.activity.BaseActivity;

import java.io.File;

/**
 * Shows one page of the support site for the country code that CustomerServiceActivity passes in
 * Country_Code. The site's address is the system property SUPPORT_BASE_URL_PROPERTY; without it the
 * local pages in stubs/support are used.
 */
public abstract class CustomerServiceWebActivity extends BaseActivity {

	public static final String SUPPORT_BASE_URL_PROPERTY = "support.base.url";

	public WebView mWebView;

	/**
	 * The page's file name on the support site, e.g. "faq.html".
	 */
	protected abstract String getPageName();

	/**
	 * Returns the base with no trailing slash, so that appending "/" and the page name never gives
	 * a double slash. For example, a base ending in "/support/" becomes one ending in "/support",
	 * and FAQMainWeb then loads ".../support/faq.html?country=US".
	 */
	public static String getSupportBaseUrl() {
		String baseUrl = System.getProperty(SUPPORT_BASE_URL_PROPERTY);
		if (baseUrl == null || baseUrl.length() == 0) {
			// Run from the repository or from one of its modules.
			File directory = new File("stubs/support");
			if (!directory.isDirectory()) {
				directory = new File("../stubs/support");
			}
			baseUrl = directory.getAbsoluteFile().toPath().normalize().toUri().toString();
		}
		if (baseUrl.endsWith("/")) {
			baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
		}
		return baseUrl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		String countryCode = extras.getString("Country_Code");
		Defines.lockScreenPassword = extras.getString("lockScreenPassword");
		Defines.isLockScreenOn = extras.getBoolean("isLockScreenModeOn");

		mWebView = new WebView(this);
		// With a WebViewClient set, links that the page follows open inside this WebView instead
		// of a browser.
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		mWebView.loadUrl(getSupportBaseUrl() + "/" + getPageName() + "?country="
				+ Uri.encode(countryCode));
	}
}
