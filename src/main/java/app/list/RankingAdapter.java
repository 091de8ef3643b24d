/*
 * Shows a ranking of DotsRecords.BEST24 entries with an avatar, a bold name, the username and a
 * bold grade passed through toArabicDigits. setItems stores the given list by reference. clear
 * empties that same list object in place, so the caller's list is emptied too.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.model.DotsRecords;

import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter{
    /**
     * It is null until setItems is called, and getItemCount then reports 0.
     */
    List ranks;

    @Override
    public int getItemCount() {
        if(ranks==null){
            return 0;
        }
        return ranks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RankHolder) holder,position);
    }

    public class RankHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView subtitle;
        ImageView avatar;
        TextView grade;
        TextView username;

        public RankHolder(View itemView) {
            super(itemView);
            name =itemView.findViewById(R.id.txtName);
            subtitle =itemView.findViewById(R.id.text2);
            avatar =itemView.findViewById(R.id.image);
            grade =itemView.findViewById(R.id.txtGrade);
            username =itemView.findViewById(R.id.txtUsername);
        }
    }

    public void clear() {
        if(ranks!=null) {
            // Empties the very list passed to setItems, not a copy.
            ranks.clear();
        }
        // Notifies even when ranks is null, so the view redraws as empty either way.
        notifyDataSetChanged();
    }

    public void bindItem(RankHolder holder, int position) {

        // The fallback here is profile_default, not the white variant used by the friend and
        // invite rows.
        AppUtils.loadImage(holder.avatar.getContext(),holder.avatar,((DotsRecords.BEST24)ranks.get(position)).getProfileimage(),((DotsRecords.BEST24)ranks.get(position)).getAvatar(),R.drawable.profile_default);

        holder.name.setText(AppUtils.fromHtml("<b>" + ((DotsRecords.BEST24)ranks.get(position)).getName() + "</b>"));
        holder.username.setText(((DotsRecords.BEST24)ranks.get(position)).getUsername());

        if(ranks.get(position)!=null){
            holder.grade.setText(
                    AppUtils.fromHtml(
                    "<b>" +AppUtils.toArabicDigits(String.valueOf(((DotsRecords.BEST24)ranks.get(position)).getGrade())) +"</b>"));
        }else{
            holder.grade.setText("");
        }

    }

    @Override
    public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_item,parent,false);

        return new RankHolder(v);
    }

    /**
     * Stores the list by reference, and a later clear() empties this same object.
     */
    public void setItems(List topList) {
        this.ranks=topList;
        notifyDataSetChanged();
    }
}
