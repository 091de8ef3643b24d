/*
 * Shows invite candidates with a username, an avatar and a bold name, each row with an invite
 * button and a remove button. bindItem tags both buttons with the row's username. The adapter
 * listens to the card and both buttons, and onClick turns a tagged button click into onInvite or
 * onRemove on the InviteListener. onClick calls the listener without a null check, so setListener
 * has to be called before any tagged button is clicked.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.UserInformation;

import java.util.List;

public class InviteAdapter extends RecyclerView.Adapter implements  View.OnClickListener{
    /**
     * Stored by reference from setItems. It is null until then, which getItemCount treats as
     * empty.
     */
    List users;
    private InviteListener listener;

    @Override
    public int getItemCount() {
        if(users==null){
            return 0;
        }
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((InviteHolder) holder,position);
    }

    @Override
    public void onClick(View view) {
        // Only views that carry a tag act. bindItem tags just the two buttons, each with the row's
        // username.
        if(view.getTag()!=null){
            // The view id picks the callback. The tag's toString is the username string set in
            // bindItem.
            if(view.getId()==R.id.remove_button){
                String username =view.getTag().toString();
                listener.onRemove(username);
            }else if(view.getId()==R.id.invite_button){
                String username =view.getTag().toString();
                listener.onInvite(username);
            }

        }
    }

    public class InviteHolder extends RecyclerView.ViewHolder{
        TextView username;
        TextView name;
        ImageView avatar;
        CardView card;
        Button inviteButton;
        ImageButton removeButton;

        public InviteHolder(View itemView) {
            super(itemView);
            card =itemView.findViewById(R.id.card);
            name =itemView.findViewById(R.id.txtName);
            username =itemView.findViewById(R.id.username);
            avatar =itemView.findViewById(R.id.image);
            removeButton =itemView.findViewById(R.id.remove_button);
            // The card and both buttons share this adapter as their listener, and onClick tells
            // them apart by view id.
            card.setOnClickListener(InviteAdapter.this);
            inviteButton =itemView.findViewById(R.id.invite_button);
            inviteButton.setOnClickListener(InviteAdapter.this);
            removeButton.setOnClickListener(InviteAdapter.this);
        }
    }

    public void bindItem(InviteHolder holder, int position) {

        holder.username.setText(((UserInformation)users.get(position)).getUsername());
        AppUtils.loadImage(holder.avatar.getContext(),holder.avatar,((UserInformation)users.get(position)).getProfileimage(),((UserInformation)users.get(position)).getAvatar(),R.drawable.profile_default_white);

        holder.name.setText(AppUtils.fromHtml("<b>" + ((UserInformation)users.get(position)).getName() + "</b>"));
        // Both buttons carry the username, so onClick can report the user without looking up a
        // position. Rebinding a recycled holder overwrites these tags.
        holder.inviteButton.setTag(((UserInformation)users.get(position)).getUsername());
        holder.removeButton.setTag(((UserInformation)users.get(position)).getUsername());

    }


    @Override
    public InviteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_item,parent,false);

        return new InviteHolder(v);
    }

    public void setListener(InviteListener listener) {
        this.listener = listener;
    }
    /**
     * Each callback receives the username read from the clicked button's tag.
     */
    public interface InviteListener {
        void onRemove(String username);

        void onInvite(String username);
    }

    /**
     * The list is kept by reference, not copied, so the caller's later edits appear only after
     * another notify.
     */
    public void setItems(List inviteUsers) {
        this.users = inviteUsers;
        notifyDataSetChanged();
    }
}
