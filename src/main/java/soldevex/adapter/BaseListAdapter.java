/*
 * Holds the row layout, the data list and one click listener; subclasses inflate rows through
 * inflateView and read items through getData. The row ViewHolder attaches the click handling and
 * reads the adapter's listener only at tap time, so a listener set later still takes effect.
 */
package soldevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over one row layout. A tap on a row reports its position to the listener.
 */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }

    private final Context context;
    private final int layoutId;
    /**
     * Must not be null, since getItemCount calls size on it.
     */
    private List<T> list;
    private OnItemClickedListener onItemClickedListener;

    public BaseListAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public Context getContext() {
        return context;
    }

    public T getData(int position) {
        return list.get(position);
    }

    public View inflateView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * Swaps the reference and redraws every row; the list is not copied, so later changes to it
     * show on the next redraw.
     */
    public void updateDataList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(Context context, View view) {
            super(view);
            view.setOnClickListener(v -> {
                // NO_POSITION means the row is leaving or the data changed before layout, and such
                // taps are dropped.
                int position = getAdapterPosition();
                if (onItemClickedListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickedListener.onItemClicked(position);
                }
            });
        }
    }
}
