package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the customised JieCaoVideoPlayer (a video renderer is not rebuilt here): a
 * view with a surface, a thumbnail and a start button. Start marks the player as playing, with no
 * decoding or sound; a second tap or releaseAllVideos stops it and shows the thumbnail again.
 */
public abstract class JCVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;

    private static final List<WeakReference<JCVideoPlayer>> PLAYERS = new ArrayList<>();

    public FrameLayout surface_container;
    public ImageView ivThumb;
    public TextView startButton;
    public String url;
    public int currentState = CURRENT_STATE_NORMAL;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface_container = new FrameLayout(context);
        surface_container.setBackgroundColor(Color.BLACK);
        addView(surface_container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ivThumb = new ImageView(context);
        ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new TextView(context);
        startButton.setText("▶");
        startButton.setTextSize(32);
        startButton.setTextColor(Color.WHITE);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing goes straight back to normal and shows the thumbnail again,
                // whereas the library's player pauses and keeps the current frame on screen.
                if (currentState == CURRENT_STATE_PLAYING) {
                    setState(CURRENT_STATE_NORMAL);
                } else {
                    releaseAllVideos();
                    setState(CURRENT_STATE_PLAYING);
                }
            }
        });
        synchronized (PLAYERS) {
            PLAYERS.add(new WeakReference<>(this));
        }
    }

    public boolean setUp(String url, Object... objects) {
        this.url = url;
        setState(CURRENT_STATE_NORMAL);
        return url != null && url.length() > 0;
    }

    protected void setState(int state) {
        currentState = state;
        boolean playing = state == CURRENT_STATE_PLAYING;
        ivThumb.setVisibility(playing ? GONE : VISIBLE);
        startButton.setText(playing ? "❚❚" : "▶");
    }

    /**
     * This only sets each live player whose state is not normal back to normal; the library's
     * releaseAllVideos also releases the shared media player that does the decoding.
     */
    public static void releaseAllVideos() {
        List<JCVideoPlayer> players = new ArrayList<>();
        synchronized (PLAYERS) {
            for (int i = PLAYERS.size() - 1; i >= 0; i--) {
                JCVideoPlayer player = PLAYERS.get(i).get();
                if (player == null) {
                    PLAYERS.remove(i);
                } else if (player.currentState != CURRENT_STATE_NORMAL) {
                    players.add(player);
                }
            }
        }
        for (JCVideoPlayer player : players) {
            player.setState(CURRENT_STATE_NORMAL);
        }
    }
}
