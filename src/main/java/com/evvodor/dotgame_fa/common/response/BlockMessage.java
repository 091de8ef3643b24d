/*
 * Field-less reply built by ResponseMessage.getMessage for the "block" tag.
 */
package com.evvodor.dotgame_fa.common.response;

public class BlockMessage extends ResponseMessage {

	public BlockMessage() {

	}


}
