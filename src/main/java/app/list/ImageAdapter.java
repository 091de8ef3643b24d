/*
 * Backs an avatar picker grid. The constructor resolves the drawables named a1 to a18 into
 * resource ids, and each cell shows one of them. Tapping a cell's card records its position as the
 * selection and redraws, so only that cell gets the selected background. getSelected and
 * setSelected read or preset that choice, and -1 means none.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.dotgame_fa.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter implements  View.OnClickListener{
    List drawables;
    private Context context;
    /**
     * Adapter position of the chosen avatar, or -1 when none is chosen. Position p shows the
     * drawable named "a" + (p + 1).
     */
    private int selected;

    public ImageAdapter(Context context){
        selected=-1;
        this.context = context;

        // avatar drawables are named a1 .. a18
        drawables = new ArrayList();
        for (int i = 1; i <= 18; i++) {
            // Position i - 1 holds the drawable named "a" + i. getIdentifier returns 0 for a
            // missing name, and that 0 is still added, so there are always 18 entries.
            int res = context.getResources().getIdentifier("a" + i, "drawable", context.getPackageName());
            drawables.add(res);
        }

    }

    @Override
    public int getItemCount() {
        if(drawables==null){
            return 0;
        }
        return drawables.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageHolder) holder,position);
    }

    @Override
    public void onClick(View view) {
        // The tag is the position written in bindItem. A view without a tag is ignored.
        if(view.getTag()!=null) {
            selected = (int)(view.getTag());
            // A full refresh, so the previously selected card is redrawn in white as well.
            notifyDataSetChanged();
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder{
        CardView card;
        ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            card =itemView.findViewById(R.id.card);
            image =itemView.findViewById(R.id.image);
            // The adapter itself listens to every card, so onClick receives the card and reads its
            // tag.
            card.setOnClickListener(ImageAdapter.this);
        }
    }

    public int getSelected(){
        return selected;
    }

    public void bindItem(ImageHolder holder, int position) {

        holder.image.setImageResource((int)drawables.get(position));

        // Storing the position on the card lets onClick tell which cell was tapped.
        holder.card.setTag(position);

        // Both branches set a color, so a recycled card never keeps the highlight from an earlier
        // position.
        if(position ==selected){
            holder.card.setBackgroundColor(ContextCompat.getColor(context, R.color.avatar_selected));
        }else{
            holder.card.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }


    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar_item,parent,false);

        return new ImageHolder(v);
    }

    /**
     * A value outside 0 to 17, such as -1, matches no row, so every card shows white.
     */
    public void setSelected(int pos){
        selected = pos;
        notifyDataSetChanged();
    }
}
