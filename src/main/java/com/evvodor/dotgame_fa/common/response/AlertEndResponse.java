/*
 * Field-less reply built by ResponseMessage.getMessage for the "alertEnd" tag.
 */
package com.evvodor.dotgame_fa.common.response;

public class AlertEndResponse extends ResponseMessage {

	public AlertEndResponse() {

	}
		
}
