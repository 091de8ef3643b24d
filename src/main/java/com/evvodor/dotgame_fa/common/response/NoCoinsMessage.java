package com.evvodor.dotgame_fa.common.response;

/**
 * No fields of its own; getMessage returns it when message is "noCoins".
 */
public class NoCoinsMessage extends ResponseMessage {

	public NoCoinsMessage() {

	}


}
