// Stand-in for DKPlayer: the ijkplayer engine type (its native decoder is not available here).
package com.dueeeke.videoplayer.ijk;

import com.dueeeke.videoplayer.player.AbstractPlayer;

public class IjkPlayer extends AbstractPlayer {
}
