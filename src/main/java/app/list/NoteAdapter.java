/*
 * Shows notes, each with a relative time and a bold body. setItems stores the given list by
 * reference and refreshes. Until then, getItemCount reports 0.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.model.Note;

import java.util.List;

public class NoteAdapter  extends RecyclerView.Adapter {

    List notes;

    @Override
    public int getItemCount() {
        if(notes==null){
            return 0;
        }
        return notes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NoteHolder) holder,position);
    }

    public class NoteHolder extends RecyclerView.ViewHolder{

        TextView date;
        TextView body;


        public NoteHolder(View itemView) {
            super(itemView);
            date =itemView.findViewById(R.id.txtData);
            body =itemView.findViewById(R.id.txtBody);
        }
    }

    public void bindItem(NoteHolder holder, int position) {

        // The note's time goes through AppUtils.timeAgo first and then toArabicDigits, so digits
        // in the relative text are converted as well.
        String date =AppUtils.toArabicDigits(AppUtils.timeAgo(((Note)notes.get(position)).getTime()));

        holder.date.setText(date);
        // The body is wrapped in <b> and parsed as HTML, so markup inside the body text is
        // rendered, not shown as typed.
        holder.body.setText(AppUtils.fromHtml("<b>" + ((Note) notes.get(position)).getBody() + "</b>"));

    }


    @Override
    public NoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_item,parent,false);

        return new NoteHolder(v);
    }

    public void setItems(List notes) {
        this.notes = notes;
        notifyDataSetChanged();
    }

}
