/*
 * Grid of the images picked for a picture message. Each image cell has a delete button; while
 * fewer than the maximum are picked, an add cell follows them. Removing the last image tells the
 * listener the grid is empty.
 */
package com.alrira.antphone.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of LocalMedia and reports one extra position for the add cell while the list holds
 * fewer than selectMax entries; the position equal to the list size is that cell. Both kinds of
 * cell share one layout, and onBindViewHolder switches which children are visible. Deletes edit
 * the held list in place, so a list passed to setList sees the removals. setList and setSelectMax
 * do not notify, so the caller refreshes the grid after them.
 */
public class MMSGridAdapter extends RecyclerView.Adapter<MMSGridAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context context;
    private final LayoutInflater inflater;
    private final onAddPicClickListener addPicClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * At 9 picks getItemCount equals the list size and the add cell disappears.
     */
    private int selectMax = 9;
    private OnItemClickListener itemClickListener;

    public MMSGridAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addPicClickListener = addPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // A null list becomes empty, so the grid shows just the add cell instead of failing.
        this.list = list == null ? new ArrayList<LocalMedia>() : list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 3 pictures with max 9 gives 4 items, position 3 being the add cell; 9 pictures
        // gives 9 items, positions 0 to 8, with no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Holds only because getItemCount places the extra position exactly at index list.size().
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_mms_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.tvAdd.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the image's space in the layout.
            holder.ivImg.setVisibility(View.INVISIBLE);
            holder.tvDelete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addPicClickListener != null) {
                        addPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        // A recycled holder may have been the add cell, so every visibility is set again.
        holder.tvAdd.setVisibility(View.GONE);
        holder.ivImg.setVisibility(View.VISIBLE);
        holder.tvDelete.setVisibility(View.VISIBLE);
        Glide.with(context).load(list.get(position).getPath())
                .apply(RequestOptions.centerCropTransform())
                .into(holder.ivImg);
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier removals shift later items; a
                // stale or out-of-range index does nothing.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION || index >= list.size()) {
                    return;
                }
                list.remove(index);
                // A full refresh is needed because dropping below selectMax brings the add cell
                // back.
                notifyDataSetChanged();
                // Fires only when this removal takes the list from one entry to none.
                if (list.isEmpty() && addPicClickListener != null) {
                    addPicClickListener.onImgEmpty();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time for the same reason as the delete button.
                int index = holder.getAdapterPosition();
                if (itemClickListener != null && index != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(index, v);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImg;
        final TextView tvAdd;
        final TextView tvDelete;

        ViewHolder(View view) {
            super(view);
            ivImg = view.findViewById(R.id.iv_mms_img);
            tvAdd = view.findViewById(R.id.tv_mms_add);
            tvDelete = view.findViewById(R.id.tv_mms_delete);
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();

        void onImgEmpty();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
