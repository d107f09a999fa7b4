/*
 * Shows a list of languages with a flag and a check mark on the selected one, using the list and
 * layout handed to BaseListAdapter. Each row is filled from the LanguageItem at its position each
 * time it is bound.
 */
package soldevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import language.LanguageItem;

import java.util.List;

import soldevex.kafe.R;

public class LanguageAdapter extends BaseListAdapter<LanguageAdapter.LanguageViewHolder, LanguageItem> {

    public LanguageAdapter(Context context, List<LanguageItem> list) {
        super(context, list, R.layout.item_language);
    }

    @Override
    public View inflateView(ViewGroup viewGroup) {
        return super.inflateView(viewGroup);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder languageViewHolder, int position) {
        LanguageItem data = getData(position);
        languageViewHolder.titleText.setText(data.getTitle());
        // The subtitle is wrapped in parentheses, so "English" becomes "(English)".
        languageViewHolder.subtitleText.setText(String.format("(%s)", data.getSubtitle()));
        languageViewHolder.flagImage.setImageResource(data.getFlag());
        // Both branches set visibility because recycled rows keep their last state. Without the
        // GONE branch, an earlier check mark could reappear on another language.
        if (data.isSelected()) {
            languageViewHolder.selectedImage.setVisibility(View.VISIBLE);
        } else {
            languageViewHolder.selectedImage.setVisibility(View.GONE);
        }
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type gets the same holder built over item_language.
        return new LanguageAdapter.LanguageViewHolder(getContext(), inflateView(viewGroup));
    }

    class LanguageViewHolder extends ViewHolder {
        ImageView flagImage;
        ImageView selectedImage;
        TextView subtitleText;
        TextView titleText;

        LanguageViewHolder(Context context, View view) {
            super(context, view);
            bindViews(view);
        }

        /**
         * Views are looked up once here so binding does not search the layout again.
         */
        private void bindViews(View view) {
            this.flagImage = view.findViewById(R.id.imgFlag);
            this.selectedImage = view.findViewById(R.id.imgSelect);
            this.titleText = view.findViewById(R.id.txtTitle);
            this.subtitleText = view.findViewById(R.id.txtSubtitle);
        }
    }
}
