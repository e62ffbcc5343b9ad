/*
 * Binds PostEntity items into list rows through CommonAdapter and ViewHolderHelper. convert shows
 * the delete icon only on the user's own posts, badges taken from the options string, the like
 * state and count, the author avatar and name, the creation time, the text, the view and comment
 * counts, and an image grid. Five optional callbacks, each set by its own setter and read only
 * when a tap happens, receive the row position for delete, share, avatar, praise and grid-image
 * taps. A praise-icon tap also updates the entity and the row in place, so the shown like state
 * stays in step with the entity without a rebind.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.flowercare.entity.community.PostEntity;
import com.dallelin.flowercare.listener.OnDeleteButtonClickListener;
import com.dallelin.flowercare.listener.OnPhotoItemClickListener;
import com.dallelin.flowercare.listener.OnPraiseClickListener;
import com.dallelin.flowercare.listener.OnShareButtonClickListener;
import com.dallelin.flowercare.listener.OnUserPhotoClickListener;
import com.dallelin.flowercare.utils.CountFormatter;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.utils.ViewAnimUtils;
import com.dallelin.flowercare.view.multiimage.MultiImageView;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.hhcc_common.base.utils.DateUtils2;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * FileName: PostAdapter
 * Description: 帖子的适配器
 */
public class PostAdapter extends CommonAdapter<PostEntity> {

    public PostAdapter(Context context, List<PostEntity> dataList, int layoutId) {
        super(context, dataList, R.layout.lv_community_post_item);

    }

    @Override
    public void convert(ViewHolderHelper helper, final PostEntity postEntity, final int position) {
        if (postEntity != null) {

            // On other users' posts the delete icon is GONE, so the delete listener set below
            // cannot fire for them.
            if (postEntity.getIsMine()) {
                helper.setViewVisible(R.id.mypost_item_iv_delete);
            } else {
                helper.setViewGone(R.id.mypost_item_iv_delete);
            }

            // Options is matched by substring: "admin" shows the manager badge and "stick" shows
            // the sticky badge. When options is null all three badges are hidden.
            if (postEntity.getOptions() != null) {

                // Because matching uses contains, a value such as admin,stick shows both the
                // manager and sticky badges and hides the vote badge.
                String opt = postEntity.getOptions();
                //管理员标识
                if (opt.contains("admin")) {
                    helper.setViewVisible(R.id.comm_item_iv_manager);
                } else {
                    helper.setViewGone(R.id.comm_item_iv_manager);
                }

                //是否置顶
                if (opt.contains("stick")) {
                    helper.setViewVisible(R.id.comm_item_iv_sticky);
                } else {
                    helper.setViewGone(R.id.comm_item_iv_sticky);
                }

                //是否有投票
                if (opt.contains("vote")) {
                    // The vote badge follows the same substring rule with vote.
                    helper.setViewVisible(R.id.comm_item_iv_vote);
                }else {
                    helper.setViewGone(R.id.comm_item_iv_vote);
                }
            } else {
                helper.setViewGone(R.id.comm_item_iv_manager);
                helper.setViewGone(R.id.comm_item_iv_sticky);
                helper.setViewGone(R.id.comm_item_iv_vote);
            }

            final ImageView ivPraise = helper.getView(R.id.comm_topic_item_iv_praise);
            // The liked flag only picks between the two praise icons here. The praise-icon tap
            // handler below is what flips it.
            if (postEntity.getLiked()) {
                ivPraise.setImageResource(R.mipmap.icon_praise_liked);
            } else {
                ivPraise.setImageResource(R.mipmap.icon_praise_like);
            }

            final TextView tvPraiseNum = helper.getView(R.id.comm_topic_item_tv_praise_num);
            // The like count is shown raw. The praise tap handler rewrites this same TextView
            // after a toggle.
            tvPraiseNum.setText(postEntity.getLike_count() + "");

            SimpleDraweeView civUserPhoto = helper.getView(R.id.comm_item_civ_userphoto);
            PostEntity.ByEntity user = postEntity.getBy();
            // Without an author, no avatar image is loaded, and the name line below falls back to
            // an empty string.
            if (user != null) {
                FrescoImageUtils.displayImageDP(user.getImg_url(), civUserPhoto, 54);
            }

            helper.setText(R.id.comm_item_tv_ctime, DateUtils2.formatDateTime(postEntity.getCreate_at()));

            String content = postEntity.getContent();
            // TextUtils.isEmpty treats null and empty alike, so a post with no text gets no
            // message line.
            if (TextUtils.isEmpty(content)) {
                helper.setViewGone(R.id.comm_item_tv_message);
            } else {
                helper.setViewVisible(R.id.comm_item_tv_message);
                helper.setText(R.id.comm_item_tv_message, content);
            }

            helper.setText(R.id.comm_item_tv_username, user != null ? user.getName() : "");

            // The view count goes through CountFormatter.formatIntToW, while the comment count is
            // shown as a raw number.
            helper.setText(R.id.comm_topic_item_tv_view, CountFormatter.formatIntToW(postEntity.getVisit_count()) + "");
            helper.setText(R.id.comm_item_tv_comment, postEntity.getComment_count() + "");

            final List<String> imgUrls = postEntity.getImg_urls();
            final MultiImageView multiImageView = helper.getView(R.id.comm_item_multiimage);
            // Only a null list hides the grid. An empty list still leaves the grid visible and
            // hands it zero URLs.
            if (imgUrls != null) {
                multiImageView.setVisibility(View.VISIBLE);

                multiImageView.setImgList(imgUrls);

                multiImageView.setOnMultiImageViewClickListener(new MultiImageView.OnMultiImageViewClickListener() {
                    @Override
                    public void onClick(MultiImageView multiImageView, int pos) {
                        if (photoItemClickedListener != null) {
                            // The callback gets the post position, the image index pos reported by
                            // the grid, and the grid's getAbsImageWH value.
                            photoItemClickedListener.onPhotoItemClicked(position, pos, multiImageView.getAbsImageWH());
                        }
                    }
                });
            } else {

                multiImageView.setVisibility(View.GONE);

            }

            // Listeners are created on each bind and capture this row's position and entity, so
            // every rebind replaces them.
            helper.setOnClickListener(R.id.mypost_item_iv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteBtnClickedListener != null) {
                        deleteBtnClickedListener.onDeleteBtnClicked(v, position);
                    }
                }
            });

            helper.setOnClickListener(R.id.comm_topic_item_iv_share, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shareBtnClickedListener != null) {
                        shareBtnClickedListener.OnShareBtnClicked(position);
                    }
                }
            });

            helper.setOnClickListener(R.id.comm_item_civ_userphoto, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userPhotoClickedListener != null) {
                        userPhotoClickedListener.onUserPhotoClicked(position);
                    }
                }
            });

            // A praise tap acts only when a praise callback is set. The callback runs first, then
            // the entity and the row are toggled locally. For example, a liked post with 12 likes
            // becomes unliked with 11 and icon_praise_like. An unliked post with 12 becomes liked
            // with 13, shows icon_praise_liked and plays ViewAnimUtils.praiseAnim.
            helper.setOnClickListener(R.id.comm_topic_item_iv_praise, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (praiseClickedListener != null) {
                        praiseClickedListener.onPraiseClicked(position);


                        if (postEntity != null) {
                            int num = postEntity.getLike_count();

                            // The count and the flag are written back to the entity, so a later
                            // rebind of this position shows the toggled state.
                            if (postEntity.getLiked()) {
                                num--;
                                postEntity.setLike_count(num);
                                tvPraiseNum.setText(num + "");
                                postEntity.setLiked(false);
                                ivPraise.setImageResource(R.mipmap.icon_praise_like);
                            } else {
                                num++;
                                tvPraiseNum.setText(num + "");
                                postEntity.setLike_count(num);
                                postEntity.setLiked(true);
                                ivPraise.setImageResource(R.mipmap.icon_praise_liked);
                                ViewAnimUtils.praiseAnim(ivPraise);
                            }

                        }

                    }
                }
            });

            // Tapping the count only notifies the callback. Unlike a tap on the icon, it leaves
            // the local count, flag and icon unchanged.
            helper.setOnClickListener(R.id.comm_topic_item_tv_praise_num, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickedListener != null) {
                        praiseClickedListener.onPraiseClicked(position);
                    }
                }
            });


        }
    }

    /**
     * Each of the five listener fields stays null until its setter is called. A null listener
     * makes the matching tap do nothing, and for praise it also skips the local toggle.
     */
    private OnPhotoItemClickListener photoItemClickedListener;

    public void setOnPhotoItemClickedListener(OnPhotoItemClickListener listener) {
        this.photoItemClickedListener = listener;
    }

    private OnUserPhotoClickListener userPhotoClickedListener;

    public void setOnUserPhotoClickedListener(OnUserPhotoClickListener listener) {
        this.userPhotoClickedListener = listener;
    }

    private OnShareButtonClickListener shareBtnClickedListener;

    public void setOnShareBtnClickedListener(OnShareButtonClickListener listener) {
        this.shareBtnClickedListener = listener;
    }

    private OnDeleteButtonClickListener deleteBtnClickedListener;

    public void setOnDeleteBtnClickedListener(OnDeleteButtonClickListener listener) {
        this.deleteBtnClickedListener = listener;
    }

    private OnPraiseClickListener praiseClickedListener;

    public void setOnPraiseClickedListener(OnPraiseClickListener listener) {
        this.praiseClickedListener = listener;
    }
}
