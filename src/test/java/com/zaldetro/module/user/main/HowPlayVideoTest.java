package com.zaldetro.module.user.main;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.App;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/** The how-to video screen plays the video at its "path" under its "title". */
public class HowPlayVideoTest extends Harness {

    @Test
    public void howToVideoPlaysItsPath() {
        String path = server.baseUrl() + "resource/video/howto.mp4";
        // the device's media player knows this stream: one minute long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path, new HashMap<String, String>()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        HowPlayVideo v = start(HowPlayVideo.class, new Intent(App.getInstance(), HowPlayVideo.class).putExtra("path", path).putExtra("title", "如何抢单"));
        assertEquals("如何抢单", text(v, R.id.tv_title));
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) v.findViewById(R.id.jc_player);
        assertEquals(path, player.url);
        // not on WiFi: the player asks first; the user goes on
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> path.equals(JCMediaManager.instance().mediaPlayer.getDataSource()));
        waitFor(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(60000, player.getDuration());
        // the screen releases the player when it pauses
        JCVideoPlayer.releaseAllVideos();
        waitFor(() -> JCMediaManager.instance().mediaPlayer.getDataSource() == null);
    }
}
