package com.evvodor.dotgame_fa.common.response;

/**
 * No fields of its own; getMessage returns it when message is "notuser".
 */
public class NoUserOnline extends ResponseMessage {

	public NoUserOnline() {

	}
}
