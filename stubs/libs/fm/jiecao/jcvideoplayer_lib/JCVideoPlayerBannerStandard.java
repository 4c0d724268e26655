package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.listener.OnVideoStateListener;

/**
 * Plain stand-in for the banner's video page: a player that tells the banner when it starts and
 * stops, through its video-state listener and its play-state callback.
 */
public class JCVideoPlayerBannerStandard extends JCVideoPlayer {
    /** Reported when playback starts: the banner stops turning pages. */
    public static final int CALLBACK_STOP_BANNER = 0;
    /** Reported when playback stops: the banner turns pages again. */
    public static final int CALLBACK_RESUME_BANNER = 4;

    private OnVideoStateListener onVideoStateListener;
    private CallBackPlayState callBackPlayState;

    public JCVideoPlayerBannerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerBannerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVideoStateListener(OnVideoStateListener listener) {
        onVideoStateListener = listener;
    }

    public void setCallBackPlayState(CallBackPlayState callBack) {
        callBackPlayState = callBack;
    }

    @Override
    protected void setState(int state) {
        boolean wasPlaying = currentState == CURRENT_STATE_PLAYING;
        super.setState(state);
        boolean playing = state == CURRENT_STATE_PLAYING;
        if (playing == wasPlaying) {
            return;
        }
        if (onVideoStateListener != null) {
            if (playing) {
                onVideoStateListener.onVideoPlaying();
            } else {
                onVideoStateListener.onVideoPause();
            }
        }
        if (callBackPlayState != null) {
            callBackPlayState.onCallBackState(playing ? CALLBACK_STOP_BANNER : CALLBACK_RESUME_BANNER);
        }
    }

    public interface CallBackPlayState {
        void onCallBackState(int state);
    }
}
