/*
 * Field-less reply built by ResponseMessage.getMessage for the "cancle" tag.
 */
package com.evvodor.dotgame_fa.common.response;

public class CancleGameMessage extends ResponseMessage {

	public CancleGameMessage() {

	}

}
