/*
 * Plain RecyclerView holder that the adapters here use as their common base type.
 */
package soldevex.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {


    public BaseRecyclerHolder(View view) {
        super(view);
    }
}
