/*
 * Lists friends with an avatar, a bold name, a state icon and a rate passed through
 * AppUtils.toArabicDigits. setItems copies the incoming list and drops the signed-in user's own
 * entry from the copy. Only then does it replace the shown list and refresh. Rows read
 * UserInformation entries from that stored list on every bind.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.data.UserInformation;

import java.util.ArrayList;
import java.util.List;

import session.UserSession;

public class FriendAdapter extends RecyclerView.Adapter{
    /**
     * Holds UserInformation entries. It is null until setItems stores a list, and while null
     * getItemCount reports 0.
     */
    List users;
    private final Context context;


    public FriendAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getItemCount() {
        if(users==null){
            return 0;
        }
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FriendHolder) holder,position);
    }

    public class FriendHolder extends RecyclerView.ViewHolder{
        TextView name;
        ImageView avatar;
        TextView rate;
        View stateIcon;

        public FriendHolder(View itemView) {
            super(itemView);
            name =itemView.findViewById(R.id.name);
            avatar =itemView.findViewById(R.id.icon);
            stateIcon = itemView.findViewById(R.id.user_state);
            rate =itemView.findViewById(R.id.rate);
        }
    }

    public void bindItem(FriendHolder holder, int position) {

        // loadImage receives the entry's profileimage, its avatar and a fallback drawable.
        // AppUtils decides which one is shown.
        AppUtils.loadImage(holder.avatar.getContext(),holder.avatar,((UserInformation)users.get(position)).getProfileimage(),((UserInformation)users.get(position)).getAvatar(),R.drawable.profile_default_white);

        holder.name.setText(AppUtils.fromHtml("<b>" + ((UserInformation)users.get(position)).getName() + "</b>"));

        UserInformation u=(UserInformation)users.get(position);


        // The icon is made visible again on every bind, because a recycled holder may have been
        // hidden by the last branch for an earlier row.
        holder.stateIcon.setVisibility(View.VISIBLE);
        // State codes map to icons as 1 online, 2 game and 3 waiting. Any other value, such as 0,
        // hides the icon.
        if(u.getState()==1){
            holder.stateIcon.setBackgroundResource(R.drawable.user_state_online);
        }else if(u.getState()==1){
            holder.stateIcon.setBackgroundResource(R.drawable.user_state_online);
        }else if(u.getState()==2){
            holder.stateIcon.setBackgroundResource(R.drawable.user_state_game);
        }else if(u.getState()==3){
            holder.stateIcon.setBackgroundResource(R.drawable.user_state_waiting);
        }else{
            holder.stateIcon.setVisibility(View.GONE);
        }

        holder.rate.setText(
                AppUtils.fromHtml(
                        "<b>" +AppUtils.toArabicDigits(String.valueOf(u.getRate())) +"</b>"));

    }

    @Override
    public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_item,parent,false);

        return new FriendHolder(v);
    }

    public void setItems(List  users) {
        // A null or empty list keeps the previous contents and sends no notification.
        if(users!=null && users.size()>0) {
            // Removal works on a copy, so the caller's list keeps the signed-in user.
            List friends = new ArrayList(users);

            // The stored list and the refresh change only while a user is signed in. Otherwise the
            // call leaves the adapter as it was.
            if (UserSession.isLoggedIn(context)) {
                // drop the signed-in user from the list
                User currentUser = UserSession.getUser(context);
                // Counts the entries passed so far, so it equals the index of the matching entry
                // when the match is found.
                int itemToRemove = 0;
                for (UserInformation u : (List<UserInformation>) friends) {
                    if (u.getUsername().equals(currentUser.getUsername())) {
                        if (itemToRemove < users.size()) {
                            // The break right after the removal stops the for-each before its
                            // iterator moves on a changed list. Only the first match is removed:
                            // [a, b, me, c] becomes [a, b, c].
                            friends.remove(itemToRemove);
                        }
                        break;
                    } else {
                        itemToRemove++;
                    }
                }

                this.users = friends;
                notifyDataSetChanged();
            }
        }
    }

}
