/*
 * Field-less reply built by ResponseMessage.getMessage for the "cancleBeforYou" tag.
 */
package com.evvodor.dotgame_fa.common.response;

public class CancleBeforYouMessage extends ResponseMessage {

	public CancleBeforYouMessage() {

	}

}
