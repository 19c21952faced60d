/*
 * Adapter of a tabs page's content grid: one focusable title view per movie. Each Holder carries
 * the grid's KeyListener and sends its keys to KeyHandler, which hands DPAD down to the page
 * behind that listener.
 */
package app.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.home.KeyHandler;

import com.vod.db.datas.VodMovie;

import java.util.ArrayList;
import java.util.List;

import peep.tv.cr.R;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {
    /** Marks the page a holder's keys are handed to. */
    public interface KeyListener {
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public KeyListener keyListener;

        public Holder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.content_item_title);
        }
    }

    public final List<VodMovie> items = new ArrayList<>();
    public final KeyListener keyListener;

    public ItemAdapter(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setItems(List<VodMovie> movies) {
        items.clear();
        items.addAll(movies);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_item_layout, parent, false);
        Holder holder = new Holder(view);
        holder.keyListener = keyListener;
        view.setOnKeyListener(new KeyHandler(holder, 1));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.titleView.setText(items.get(position).getTitle());
    }
}
