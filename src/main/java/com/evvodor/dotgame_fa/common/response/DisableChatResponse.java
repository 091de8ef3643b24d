/*
 * Field-less reply built by ResponseMessage.getMessage for the "disableChat" tag.
 */
package com.evvodor.dotgame_fa.common.response;

public class DisableChatResponse extends ResponseMessage {

	public DisableChatResponse() {

	}
}
