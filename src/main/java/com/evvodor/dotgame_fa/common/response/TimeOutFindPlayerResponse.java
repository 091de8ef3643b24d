package com.evvodor.dotgame_fa.common.response;

/**
 * No fields of its own; getMessage returns it when message is "timeOutFindPlayer".
 */
public class TimeOutFindPlayerResponse extends ResponseMessage {

	public TimeOutFindPlayerResponse() {

	}

}
