/*
 * Shows MessageBeen entries in a RecyclerView. Each row has a title, content text and an image
 * that Glide loads with a placeholder. Each holder finds its views once in its constructor and
 * handles its own row's clicks, passing the view and the row's position to the listener set with
 * setOnItemClickListener.
 */
package com.ixreno.lingde.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixreno.lingde.R;
import com.ixreno.lingde.been.MessageBeen;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    /**
     * Keeps the caller's list itself; binding reads entries from it by position.
     */
    private List<MessageBeen> mshowItems;

    public MessageAdapter(List mshowItems) {
        this.mshowItems = mshowItems;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself. Passing parent still
        // lets the root's layout_ attributes apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);

        AutoUtils.autoSize(view);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        final MessageBeen message = mshowItems.get(position);
        holder.title.setText(message.getTitle());
        holder.content.setText(message.getContent());
        // message_image shows while the image loads. Glide is tied to the image view's context
        // rather than to a global one.
        Glide.with(holder.imageView.getContext()).load(message.getImage()).placeholder(R.drawable.message_image).into(holder.imageView);

    }


    @Override

    public int getItemCount() {
        return mshowItems.size();

    }

    /**
     * Looks up its three views once, when the holder is created, and takes the row's clicks.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView;
        TextView title, content;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_bg);
            title = (TextView) view.findViewById(R.id.tv_title);
            content = (TextView) view.findViewById(R.id.tv_content);
            view.setOnClickListener(this);
        }

        /**
         * The click listener is attached once per holder, in its constructor, not on every bind.
         */
        @Override
        public void onClick(View view) {
            if(mOnItemClickListener != null){
                // getPosition is read when the click happens, so it gives the row's current place
                // rather than its place at bind time. It can be RecyclerView.NO_POSITION (-1) for
                // a row that is being removed.
                mOnItemClickListener.onItemClick(view,getPosition());
            }
        }
    }

    /**
     * Passing null turns clicks off, because onClick checks the field before calling.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;

    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }


}
