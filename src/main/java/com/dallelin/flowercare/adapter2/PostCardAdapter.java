/*
 * Binds a community post card: a delete control for the owner only, share, a like toggle, status
 * badges, the author, time, text, an image grid, and the view and comment counts. Five listener
 * fields, each with its own setter, get the row position when their control is tapped; each is
 * read at click time, and a null one turns the tap into a no-op. The like tap also updates the
 * PostEntity and the row at once, changing the count locally right after it notifies its listener.
 * Image taps first measure the grid on screen and hand that to PhotoGridHelper before the listener
 * is told.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.flowercare.listener.OnDeleteButtonClickListener;
import com.dallelin.flowercare.listener.OnPhotoItemClickListener;
import com.dallelin.flowercare.listener.OnPraiseClickListener;
import com.dallelin.flowercare.listener.OnShareButtonClickListener;
import com.dallelin.flowercare.listener.OnUserPhotoClickListener;
import com.dallelin.flowercare.entity.community.PostEntity;
import com.dallelin.flowercare.utils.CountFormatter;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.PhotoGridHelper;
import com.dallelin.flowercare.utils.ViewAnimUtils;
import com.dallelin.flowercare.view.multiimage.MultiImageView;
import com.dallelin.hhcc_common.base.adapter.BaseRecyclerAdapter;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.vegtrug.R;

import java.util.List;

public class PostCardAdapter extends BaseRecyclerAdapter<PostEntity> {
    private OnPhotoItemClickListener photoItemListener;
    private OnUserPhotoClickListener userPhotoListener;
    private OnDeleteButtonClickListener deleteListener;
    private OnShareButtonClickListener shareListener;
    private OnPraiseClickListener praiseListener;

    public PostCardAdapter(Context context, List<PostEntity> datas, int layoutId) {
        super(context, datas, R.layout.lv_comm_post_card_item);
    }


    @Override
    public void convert(ItemViewHolder helper, final PostEntity item, final int position) {
        ImageView iv_manage = helper.getView(R.id.mypost_item_iv_delete);
        // getIsMine sets only the visibility; the click handler is attached in both cases, but a
        // GONE view receives no taps.
        if (item.getIsMine()){
            iv_manage.setVisibility(View.VISIBLE);
        }else {
            iv_manage.setVisibility(View.GONE);
        }
        iv_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // Passes the tapped view as well as the position, which the share and avatar
                    // handlers do not.
                    deleteListener.onDeleteBtnClicked(v, position);
                }
            }
        });

        ImageView iv_share = helper.getView(R.id.comm_topic_item_iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.OnShareBtnClicked(position);
                }
            }
        });

        final ImageView iv_praise = helper.getView(R.id.comm_topic_item_iv_praise);
        final LinearLayout ll_praise = helper.getView(R.id.comm_topic_item_praise_layout);
        // The icon follows the stored liked flag on every bind, so a reused card does not keep
        // another post's state.
        if (item.getLiked()) {
            iv_praise.setImageResource(R.mipmap.icon_praise_liked);
        } else {
            iv_praise.setImageResource(R.mipmap.icon_praise_like);
        }

        final TextView praise_num = helper.getView(R.id.comm_topic_item_tv_praise_num);
        // Concatenating with "" turns the int into text, since TextView.setText(int) would look
        // the number up as a string resource id.
        praise_num.setText("" + item.getLike_count());

        ImageView iv_manager = helper.getView(R.id.comm_item_iv_manager);
        ImageView iv_sticky = helper.getView(R.id.comm_item_iv_sticky);
        ImageView iv_vote = helper.getView(R.id.comm_item_iv_vote);
        ImageView iv_recommended = helper.getView(R.id.comm_item_iv_recommend);
        // Any positive recommend_value shows the recommend badge; zero or a negative value hides
        // it.
        if (item.getRecommend_value() > 0) {
            iv_recommended.setVisibility(View.VISIBLE);
        } else {
            iv_recommended.setVisibility(View.GONE);
        }

        String options = item.getOptions();
        // options is matched by substring: for example "admin,vote" shows the manager and vote
        // badges and hides the sticky one, while a null or empty string hides all three.
        if (!TextUtils.isEmpty(options)) {
            if (options.contains("admin")) {
                iv_manager.setVisibility(View.VISIBLE);
            } else {
                iv_manager.setVisibility(View.GONE);
            }
            if (options.contains("stick")) {
                iv_sticky.setVisibility(View.VISIBLE);
            } else {
                iv_sticky.setVisibility(View.GONE);
            }
            if (options.contains("vote")) {
                iv_vote.setVisibility(View.VISIBLE);
            } else {
                iv_vote.setVisibility(View.GONE);
            }
        } else {
            iv_manager.setVisibility(View.GONE);
            iv_sticky.setVisibility(View.GONE);
            iv_vote.setVisibility(View.GONE);
        }

        SimpleDraweeView civ_userphoto = helper.getView(R.id.comm_item_civ_userphoto);
        TextView tv_username = helper.getView(R.id.comm_item_tv_username);
        PostEntity.ByEntity by = item.getBy();
        // A null author leaves the avatar and name as they were.
        if (by != null) {
            FrescoImageUtils.displayImageDP(by.getImg_url(), civ_userphoto, 54);
            tv_username.setText(by.getName());
        }
        civ_userphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPhotoListener != null) {
                    userPhotoListener.onUserPhotoClicked(position);
                }
            }
        });
        TextView tv_ctime = helper.getView(R.id.comm_item_tv_ctime);
        tv_ctime.setText(DateUtils2.formatDateTime(item.getCreate_at()));

        TextView message_view = helper.getView(R.id.comm_item_tv_message);
        String message = item.getContent();
        // Empty or null content hides the text view instead of showing an empty line.
        if (TextUtils.isEmpty(message)) {
            message_view.setVisibility(View.GONE);
        } else {
            message_view.setVisibility(View.VISIBLE);
            message_view.setText(message);
        }

        final List<String> imgUrls = item.getImg_urls();
        MultiImageView multiview = helper.getView(R.id.comm_item_multiimage);
        // Any non-null list, even an empty one, shows the grid; only null hides it. The list is
        // also stored as the view's tag.
        if (imgUrls != null) {
            multiview.setVisibility(View.VISIBLE);
            multiview.setImgList(imgUrls);
            multiview.setTag(imgUrls);
            multiview.setOnMultiImageViewClickListener(new MultiImageView.OnMultiImageViewClickListener() {
                @Override
                public void onClick(MultiImageView view, int imageIndex) {
                    if (photoItemListener != null) {
                        // getGlobalVisibleRect fills bounds with the grid's visible area in global
                        // coordinates and point with its offset; PhotoGridHelper gets these along
                        // with the image count, and the listener is called only when fillData
                        // returns true, passing the index and getAbsImageWH.
                        Rect bounds = new Rect();
                        Point point = new Point();
                        view.getGlobalVisibleRect(bounds, point);
                        boolean ret = PhotoGridHelper.getInstance().fillData(bounds, imgUrls.size(), point);
                        if (ret) {
                            photoItemListener.onPhotoItemClicked(position, imageIndex, view.getAbsImageWH());
                        }
                    }
                }
            });
        } else {
            multiview.setVisibility(View.GONE);
        }

        ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a praise listener, nothing changes, not even locally.
                if (praiseListener != null) {
                    // The listener is called before the local toggle, so it sees the liked state
                    // and the count from before the tap.
                    praiseListener.onPraiseClicked(position);
                    if (item != null) {
                        int like_count = item.getLike_count();
                        // For a liked post with 5 likes, a tap sets the count to 4, clears liked
                        // and shows the unliked icon.
                        if (item.getLiked()) {//已经点赞，取消点赞
                            like_count--;
                            // Writing the count back to the item keeps a later rebind showing the
                            // same number.
                            item.setLike_count(like_count);
                            praise_num.setText("" + like_count);
                            item.setLiked(false);
                            iv_praise.setImageResource(R.mipmap.icon_praise_like);
                        } else {//点赞
                            iv_praise.setImageResource(R.mipmap.icon_praise_liked);
                            // An unliked post with 5 likes goes to 6, is marked liked and plays
                            // the praise animation on the icon.
                            like_count++;
                            praise_num.setText("" + like_count);
                            item.setLike_count(like_count);
                            item.setLiked(true);
                            ViewAnimUtils.praiseAnim(iv_praise);
                        }
                    }
                }
            }
        });

        TextView view_num = helper.getView(R.id.comm_topic_item_tv_view);
        // The visit count goes through CountFormatter.formatIntToW, while the comment count below
        // is shown raw.
        view_num.setText("" + CountFormatter.formatIntToW(item.getVisit_count()));

        TextView tv_comment_num = helper.getView(R.id.comm_topic_item_tv_comment);
        tv_comment_num.setText("" + item.getComment_count());
    }

    /**
     * The setters only store the listener; the handlers read these fields when tapped, so a
     * listener set after binding still takes effect.
     */
    public void setOnPhotoItemClickedListener(OnPhotoItemClickListener listener) {
        this.photoItemListener = listener;
    }

    public void setOnUserPhotoClickedListener(OnUserPhotoClickListener listener) {
        this.userPhotoListener = listener;
    }

    public void setOnDeleteBtnClickedListener(OnDeleteButtonClickListener listener) {
        this.deleteListener = listener;
    }

    public void setOnShareBtnClickedListener(OnShareButtonClickListener listener) {
        this.shareListener = listener;
    }

    public void setOnPraiseClickedListener(OnPraiseClickListener listener) {
        this.praiseListener = listener;
    }
}
