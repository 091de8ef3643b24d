package com.evvodor.dotgame_fa.common.messages;

/**
 * Unblocks this player ("unblock").
 */
public class UnBlockMessage extends BaseMessage {
}
