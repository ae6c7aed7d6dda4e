// Stand-in for DKPlayer: the kind of media engine a VideoView is typed with (no engine decodes video here).
package com.dueeeke.videoplayer.player;

public abstract class AbstractPlayer {
}
