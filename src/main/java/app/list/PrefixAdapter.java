/*
 * Backs a suggestion dropdown. A Filter keeps only the items that start with the typed text,
 * compared case-insensitively, and publishes them into the list the adapter shows. The constructor
 * copies the full list once, so every filtering pass starts from the unfiltered items. Meanwhile
 * publishResults clears and refills the list given to the superclass. getView writes the item at a
 * position into the R.id.text1 view of the given layout.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.evvodor.dotgame_fa.R;

import java.util.ArrayList;
import java.util.List;

public class PrefixAdapter extends ArrayAdapter {

    /**
     * originalItems stays the full set. items is the list handed to the superclass, so clear and
     * add in publishResults shrink and refill it.
     */
    private List items, originalItems;
    private int layoutId;
    Filter filter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return (String) resultValue;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, which publishResults ignores,
            // so the current list stays.
            if (constraint != null) {
                // A new list on every call, so the result being published is never refilled.
                List<String> filteredItems = new ArrayList<>();
                for (String item : (List<String>)originalItems) {
                    // Both sides are lowercased: the constraint "Ab" matches "abc" and "ABD" but
                    // not "cab".
                    if (item.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        filteredItems.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
                return filterResults;
            }
            else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // When nothing matches, count is 0, and the shown list keeps the last non-empty
            // result.
            if(results.count > 0) {
                clear();
                // This cast fits because performFiltering builds its values as an ArrayList.
                for (String item : (ArrayList<String>) results.values) {
                    add(item);
                }
                notifyDataSetChanged();
            }
        }
    };

    public PrefixAdapter(Context context, int layoutId, ArrayList items) {
        super(context, layoutId, items);
        this.items = items;
        // A shallow copy taken before any filtering, which keeps the full set for later passes.
        this.originalItems = (ArrayList)items.clone();
        this.layoutId = layoutId;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view;
        // A given convertView is reused. Otherwise layoutId is inflated with no parent.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(layoutId, null);
        } else {
            view = convertView;
        }

        // Reads from items, the filtered list, so positions match what the filter last published.
        String item = (String) items.get(pos);

        if (item != null) {
            TextView listItem = view.findViewById(R.id.text1);
            if (listItem != null)
                listItem.setText(item);
        }

        return view;
    }
}
