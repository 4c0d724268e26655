/*
 * Feeds a seemingly endless pager of video cards: getItemCount reports Integer.MAX_VALUE, and each
 * position maps to list entry position % list.size(), so the entries repeat in a cycle. Each bind
 * sets up the video player with the entry's video URL and loads its background image into both the
 * thumbnail and the player's surface background. It also loads the cover image and sets a
 * recommendation badge chosen from the entry's pitch value.
 */
package com.ixrinex.sphapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.HomeBean;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewHolder> {

    private Context context;
    List<HomeBean> list;

    public HomeListAdapter(Context context, List<HomeBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // An empty list is skipped because the modulo below would divide by zero; for example,
        // with 3 entries, position 7 maps to 7 % 3 = 1, the second entry.
        if (list.size() > 0) {
            holder.videoView.setUp(list.get(position % list.size()).getVideoUrl(), 0, "");
            Glide.with(context).load(list.get(position % list.size()).getBackgroundUrl()).into(holder.videoView.ivThumb);
            // A SimpleTarget receives the loaded drawable so it can be used as a view background
            // instead of an ImageView source.
            Glide.with(context).load(list.get(position % list.size()).getBackgroundUrl()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // View.setBackground exists only from API 16, so on older devices the surface
                    // keeps its default background.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        holder.videoView.surface_container.setBackground(resource);
                    }
                }
            });
            Glide.with(context).load(list.get(position % list.size()).getImgIndexUrl()).into(holder.videoView.ivCover);
            String content;
            int recommendBg;
            int i = list.get(position % list.size()).getPitch();
            // Pitch 1, 2 and 3 select the popular, hot-selling and word-of-mouth badges. Any other
            // value gives empty text and resource 0, which removes the background so a recycled
            // card shows no badge.
            switch (i) {
                case 1:
                    content = "人气推荐";
                    recommendBg = R.drawable.popular_recom;
                    break;
                case 2:
                    content = "热销推荐";
                    recommendBg = R.drawable.hot_recom;
                    break;
                case 3:
                    content = "口碑推荐";
                    recommendBg = R.drawable.mouth_recom;
                    break;
                default:
                    content = "";
                    recommendBg = 0;
                    break;
            }
            holder.videoView.tv_recommend.setText(content);
            holder.videoView.tv_recommend.setBackgroundResource(recommendBg);
        }
    }

    @Override
    public int getItemCount() {
        // Reporting the largest int lets the user keep scrolling, with onBindViewHolder wrapping
        // positions onto the real list.
        return Integer.MAX_VALUE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        JCVideoPlayerStandard videoView;
        RelativeLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.video_view);
            rootView = itemView.findViewById(R.id.root_view);
        }
    }
}
