package com.evvodor.dotgame_fa.common.response;

/**
 * No fields of its own; getMessage returns it when message is "oppCoinsAlert".
 */
public class OppCoinsAlertResponse extends ResponseMessage {

	public OppCoinsAlertResponse() {

	}
}
