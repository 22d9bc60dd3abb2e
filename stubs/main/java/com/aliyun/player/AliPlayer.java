package com.aliyun.player;

/**
 * Stand-in for the Aliyun player SDK's AliPlayer (not served by any public registry); made by
 * {@link AliPlayerFactory}.
 */
public interface AliPlayer extends IPlayer {
}
