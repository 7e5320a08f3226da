/*
 * Maps each supported country to its country code; the only entry, UNITED_STATES, returns "US"
 * from getCountryCode.
 */
package com.samsung.appliance.com.devinterface;

public class CountryEnums {

	public enum CountryEnum {
		UNITED_STATES("US");

		private final String countryCode;

		CountryEnum(String countryCode) {
			this.countryCode = countryCode;
		}

		public String getCountryCode() {
			return countryCode;
		}
	}
}
