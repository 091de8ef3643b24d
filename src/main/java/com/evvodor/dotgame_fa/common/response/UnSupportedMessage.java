package com.evvodor.dotgame_fa.common.response;

/**
 * No fields of its own; getMessage returns it when message is "unSupport".
 */
public class UnSupportedMessage extends ResponseMessage {

	public UnSupportedMessage() {

	}

}
