package com.obtetec.gettaxi.ws;

/**
 * An on-car prompt of a pay method (PayDB "OnCarPrompt"): the title, two labelled values, the
 * reminder and the e-pay flag.
 */
public class GetPromptOnCar {
	private String paymethod;
	private String title;
	private String key1;
	private String key2;
	private String key1val;
	private String key2val;
	private String msgremind;
	private String epay;

	public String getPaymethod() {
		return paymethod;
	}

	public String getTitle() {
		return title;
	}

	public String getKey1() {
		return key1;
	}

	public String getKey2() {
		return key2;
	}

	public String getKey1val() {
		return key1val;
	}

	public String getKey2val() {
		return key2val;
	}

	public String getMsgremind() {
		return msgremind;
	}

	public String getEpay() {
		return epay;
	}
}
