/*
 * Base adapter that maps RecyclerView's callbacks onto three abstract hooks: item count to
 * getCount, binding to bindHolder and holder creation to createHolder. Each hook gets its
 * arguments unchanged. Subclasses get a context, an optional click listener and a LayoutInflater
 * built once from the context.
 */
package soldevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<T extends BaseRecyclerHolder> extends RecyclerView.Adapter<T> {


    protected OnItemClickListener itemClickListener;
    protected Context context;

    protected LayoutInflater layoutInflater;

    /**
     * Declares no methods; the adapter only stores the listener it is given.
     */
    public interface OnItemClickListener {
    }

    public abstract void bindHolder(T t, int i);

    public abstract T createHolder(ViewGroup viewGroup, int i);

    public abstract int getCount();

    public BaseRecyclerAdapter(@NonNull Context context, @Nullable OnItemClickListener onItemClickListener) {
        this.context = context;
        this.itemClickListener = onItemClickListener;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public void onBindViewHolder(T t, int i) {
        bindHolder(t, i);
    }

    @Override
    public T onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
