/*
 * Shows a chat conversation in a RecyclerView and picks one of two row layouts by comparing each
 * message's username with the user given to the constructor. addMessage appends a message to the
 * shared list, plays a chat sound when the message is from someone else, and then refreshes every
 * row. Binding sets the message text. Rows whose layout has a status view show a bold read label
 * only at the one position fixed by the first such bind.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;
import app.utils.SoundPlayer;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.response.ReciveChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * Holds ReciveChatMessage objects in arrival order. getMessages returns this same list object,
     * so a caller's edits appear in the rows after the next notify.
     */
    List messages =new ArrayList();
    private User currentUser;
    private boolean readPositionUnset=true;
    /**
     * Adapter position that shows the read label. It stays -1 until the first bind of a row that
     * has a status view.
     */
    private int highlighted =-1;
    private final Context context;

    public ChatAdapter(Context context,User user){
        this.currentUser = user;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    // 2: own message, 1: message from the other player
    @Override
    public int getItemViewType(int position) {

        // Equal usernames give type 2 (own_message_item); anything else gives type 1
        // (friend_message_item). A null username from a message throws here, because equals is
        // called on it.
        if(((ReciveChatMessage)messages.get(position)).getUsername().equals(currentUser.getUsername())){
            return 2;
        }else{
            return 1;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MessageHolder) holder,position);
    }

    public void addMessage(ReciveChatMessage message) {

        // The sound plays only for other users' messages, so the user's own messages arrive
        // silently.
        if(!message.getUsername().equals(currentUser.getUsername())){
            SoundPlayer.play(context, SoundPlayer.SoundEffect.Chat);
        }

        messages.add(message);
        // This is a full refresh, not an insert notification, so every visible row is rebound and
        // goes through the read-label check again.
        notifyDataSetChanged();
    }

    public List getMessages(){
        return messages;
    }

    class MessageHolder extends RecyclerView.ViewHolder{
        private TextView messageText;
        private TextView statusText;

        public MessageHolder(View itemView) {
            super(itemView);
            messageText =itemView.findViewById(R.id.message);
            statusText =itemView.findViewById(R.id.txtStatus);
        }

        public TextView getMessageText() {
            return messageText;
        }

        public TextView getStatusText(){
            return statusText;
        }

    }

    public void bindItem(MessageHolder holder, int position) {

        holder.getMessageText().setText(((ReciveChatMessage)messages.get(position)).getChatText());

        // readPositionUnset starts true and is cleared on the first bind of a row that has a status
        // view. highlighted then stays fixed on that position: if row 3 is bound first, only row 3
        // ever shows the read label.
        if(readPositionUnset && holder.getStatusText()!=null) {
            highlighted = position;
            readPositionUnset=false;
        }

        // If the inflated layout has no txtStatus, findViewById returned null in the holder, and
        // the row gets no status handling.
        if(holder.getStatusText()!=null ){

            if(position== highlighted){
                holder.getStatusText().setVisibility(View.VISIBLE);
                holder.getStatusText().setText(AppUtils.fromHtml("<b>" +holder.getStatusText().getContext().getString(R.string.state_read) + "</b>"));
            }else{
                holder.getStatusText().setVisibility(View.GONE);
            }

        }

    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type from getItemViewType picks the layout. Both layouts share MessageHolder, which
        // looks up the message and txtStatus views.
        switch (viewType){

            case 1:
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_message_item,parent,false);
            return new MessageHolder(v);

            case 2:
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.own_message_item,parent,false);
            return new MessageHolder(v2);

        }

        return null;
    }
}
