/*
 * Lists users with a username, an avatar and a bold name, and each row has an action button tagged
 * with that username. A button click reaches onClick, which passes the tag as a username to
 * UserClickListener.onItemClick. setItems stores the list by reference and refreshes, and
 * getItemCount reports 0 until then.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.UserInformation;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter implements  View.OnClickListener{
    List users;
    /**
     * onClick calls this without a null check, so setListener has to come before any tagged action
     * button is clicked.
     */
    private UserClickListener listener;

    @Override
    public int getItemCount() {
        if(users==null){
            return 0;
        }
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((UserHolder) holder,position);
    }

    @Override
    public void onClick(View view) {
        // Views without a tag are ignored. bindItem tags only the action button.
        if(view.getTag()!=null){
            switch (view.getId()){
                // Only action_button is handled. Any other tagged view reaching here does nothing.
                case R.id.action_button:
                    String username =view.getTag().toString();
                    listener.onItemClick(username);
                break;
            }
        }
    }

    public class UserHolder extends RecyclerView.ViewHolder{
        TextView username;
        TextView name;
        ImageView avatar;
        CardView card;
        Button actionButton;

        public UserHolder(View itemView) {
            super(itemView);
            card =itemView.findViewById(R.id.card);
            name =itemView.findViewById(R.id.txtName);
            username =itemView.findViewById(R.id.username);
            avatar =itemView.findViewById(R.id.image);

            // The card and the action button both send clicks to this adapter, and onClick sorts
            // them by tag and view id.
            card.setOnClickListener(UserAdapter.this);
            actionButton =itemView.findViewById(R.id.action_button);
            actionButton.setOnClickListener(UserAdapter.this);
        }
    }

    public void bindItem(UserHolder holder, int position) {

        holder.username.setText(((UserInformation)users.get(position)).getUsername());
        AppUtils.loadImage(holder.avatar.getContext(),holder.avatar,((UserInformation)users.get(position)).getProfileimage(),((UserInformation)users.get(position)).getAvatar(),R.drawable.profile_default);

        holder.name.setText(AppUtils.fromHtml("<b>" + ((UserInformation)users.get(position)).getName() + "</b>"));
        // The username tag lets onClick report which user was chosen without a position lookup.
        // Each rebind of a recycled holder replaces it.
        holder.actionButton.setTag(((UserInformation)users.get(position)).getUsername());
    }


    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item,parent,false);

        return new UserHolder(v);
    }

    public void setListener(UserClickListener listener) {
        this.listener = listener;
    }

    public interface UserClickListener {
        void onItemClick(String username);
    }

    /**
     * The list is kept by reference, and later edits by the caller show only after another notify.
     */
    public void setItems(List users) {
        this.users=users;
        notifyDataSetChanged();
    }
}
