/*
 * Base RecyclerView adapter that binds a list of T into one item layout, with an optional single
 * header at list position 0. The header sits inside its own FrameLayout row, so while a header is
 * set every data row is shifted by one; getRealPosition and getPositionWithHeader convert between
 * list and data positions. Subclasses fill rows in convert, and binding also attaches click and
 * long-click listeners that forward to an OnItemClickListener while the adapter is enabled. The
 * add, remove and update methods change the shared data list and send matching notifications.
 */
package com.dallelin.hhcc_common.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallelin.hhcc_common.base.utils.Logger2;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * When false, taps are ignored and long presses return false, so the press is not consumed.
     */
    protected boolean enabled = true;

    //上下文
    protected Context context;
    /**
     * The mutators call add, remove and clear on this list, so it must be non-null and modifiable
     * for them; only getItemCount tolerates null.
     */
    protected List<T> data;
    /**
     * Zero means each row inflates its view type as a layout id; see onCreateViewHolder.
     */
    protected int layoutId;

    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.data = datas;
        this.layoutId = layoutId;
        mInflater = LayoutInflater.from(context);
    }

    public abstract void convert(ItemViewHolder holder, T item, int position);

    /**
     * ----------------------  Header  --------------------------
     */
    protected View headerView;
    /**
     * A negative type keeps the header apart from the default item type 0.
     */
    protected static final int HEADER_VIEW_TYPE = -1;

    /**
     * 最近一次绑定的位置
     */
    protected int lastBindPosition;

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return HEADER_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            if (headerView != null) {
                // The wrapper copies the header's minimum height, so the row has that size before
                // the header is added in onBindViewHolder.
                frameLayout.setMinimumHeight(headerView.getMinimumHeight());
            }
            return new FrameViewHolder(frameLayout);
        } else {
            // With layoutId 0 the view type itself is inflated, so a subclass using 0 must return
            // layout ids from getItemViewType.
            if (layoutId == 0) {
                return new ItemViewHolder(mInflater.inflate(viewType, parent, false));
            } else {
                return new ItemViewHolder(mInflater.inflate(layoutId, parent, false));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: a header plus five items gives 6; a null list gives 1 with a header and 0
        // without.
        int offset = headerView != null ? 1 : 0;
        return data == null ? offset : data.size() + offset;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        lastBindPosition = position;
        if (holder instanceof FrameViewHolder) {

            // A view can have only one parent, so the header is detached from any earlier wrapper
            // before this row's FrameLayout takes it.
            if (headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            ((FrameViewHolder) holder).frameLayout.addView(headerView);
        }
        else {
            // Uses the holder's current adapter position minus the header; for example, with a
            // header, adapter position 3 binds data index 2.
            position = getRealPosition(holder.getAdapterPosition());
            convert((ItemViewHolder) holder, data.get(position), position);
            // The listeners capture this data position, which is why add and remove mark the
            // following rows changed so that they rebind with shifted positions.
            setItemListeners(holder, position);
        }
    }

    /**
     * 设置点击监听
     *
     * @param holder
     * @param position
     */
    protected void setItemListeners(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled) {
                    onItemClick(v, position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!enabled) {
                    return false;
                }
                return onItemLongClick(v, position);
            }
        });
    }

    //去掉头部偏移后的数据位置
    protected int getRealPosition(int position) {
        return position - (headerView == null ? 0 : 1);
    }

    /**
     * 加上头部偏移后的列表位置
     *
     * @param position
     */
    protected int getPositionWithHeader(int position) {
        return position + (headerView == null ? 0 : 1);
    }

    /**
     * 添加数据
     *
     * @param item
     * @param position
     */
    public void add(T item, int position) {
        data.add(position, item);
        notifyItemInserted(getPositionWithHeader(position));
        // Example: with a header and four items, inserting at index 1 notifies an insert at list
        // position 2; the count becomes 6, so rows 2 through 5 (four rows) are marked changed.
        notifyItemRangeChanged(getPositionWithHeader(position), getItemCount() - getPositionWithHeader(position));
    }

    /**
     * 添加数据组
     *
     * @param datas
     */
    public void addAll(List<T> datas) {
        data.addAll(datas);
        // The whole list is notified, whatever number of items was appended.
        notifyDataSetChanged();
    }

    /**
     * 删除数据
     *
     * @param position
     */
    public void remove(int position) {
        data.remove(position);
        position = getPositionWithHeader(position);
        notifyItemRemoved(position);
        // Example: with a header and five items, removing index 1 notifies list position 2 as
        // removed; the count becomes 5, so rows 2 through 4 (three rows) are rebound.
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    /**
     * 更新数据
     *
     * @param position
     */
    public void update(int position) {
        position = getPositionWithHeader(position);
        notifyItemChanged(position);
    }

    /**
     * 更新数据组
     *
     * @param datas
     */
    public void updateAll(List<T> datas) {
        // Clears and refills the same list object rather than swapping it, so the list given to
        // the constructor stays the adapter's list.
        data.clear();
        data.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 获取点击监听
     *
     * @return
     */
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * set click listener
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    protected void onItemClick(View v, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, position);
        }
    }

    protected boolean onItemLongClick(View v, int position) {
        if (onItemClickListener != null) {
            return onItemClickListener.onItemLongClick(v, position);
        }
        return false;
    }

    /**
     * 是否可点
     *
     * @return
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * header
     *
     * @param header
     */
    public void addHeader(View header) {
        if (header == null) {
            Logger2.e("addHeader view is null");
            return;
        }
        // Only one header is kept; a second call is logged and ignored until removeHeader runs.
        if (null != headerView) {
            Logger2.e("addHeader headerView == View");
            return;
        }
        headerView = header;
        // Position 0 is inserted because the header sits ahead of all data rows.
        notifyItemInserted(0);
    }

    public void removeHeader(View view) {
        if (view == null) {
            Logger2.e("removeHeader view is null");
            return;
        }
        // Only the current header can be removed; any other view is logged and ignored.
        if (view != headerView) {
            Logger2.e("removeHeader view != headerView");
            return;
        }
        headerView = null;
        notifyItemRemoved(0);
        // After the notification, the header is also taken out of its wrapper FrameLayout, so
        // addHeader can later attach it again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }


}
