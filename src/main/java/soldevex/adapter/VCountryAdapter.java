/*
 * Lists virtual server locations, each with a flag, a name and a check mark. Each name comes from
 * ServerNameFormatter, and every code except "00" gets a suffix that alternates with position. A
 * row counts as selected only when both its country code and its position match the values stored
 * in LocalCachePrefs. That row gets a different text color and the checked icon.
 */
package soldevex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.settings.Country;

import java.util.List;

import utils.ServerNameFormatter;

import prefs.LocalCachePrefs;
import soldevex.kafe.R;
import soldevex.kafe.R$color;

public class VCountryAdapter extends BaseListAdapter<VCountryAdapter.CountryViewHolder, Country> {

    public VCountryAdapter(Context context, List<Country> list) {
        super(context, list, R.layout.item_country);
    }

    @Override
    public View inflateView(ViewGroup viewGroup) {
        return super.inflateView(viewGroup);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder countryViewHolder, int position) {
        Country data = getData(position);
        // "00" entries get no server number suffix.
        if (TextUtils.equals(data.getCountryCode(), "00")) {
            countryViewHolder.nameText.setText(String.format("%s", ServerNameFormatter.getCountryName(getContext(), data.getCountryCode())));
        } else {
            // The suffix is 1 on even positions and 2 on odd ones, so positions 0, 1 and 2 read as
            // Name-1, Name-2 and Name-1.
            countryViewHolder.nameText.setText(String.format("%s-%d", ServerNameFormatter.getCountryName(getContext(), data.getCountryCode()), position % 2 + 1));
        }
        countryViewHolder.flagImage.setImageResource(data.getFlag());
        // Matching on position as well as code lets rows with the same country differ. A stored
        // index of 3 marks only the fourth row.
        if (data.getCountryCode().equals(LocalCachePrefs.getSelectedVirtualCountry()) && position == LocalCachePrefs.getSelectedVirtualCountryIdx()) {
            countryViewHolder.nameText.setTextColor(this.getContext().getResources().getColor(R$color.connectedColor));
            countryViewHolder.checkImage.setImageResource(R.drawable.country_checked);
            return;
        }
        // Color and icon are reset here because a recycled row may have been the selected one.
        countryViewHolder.nameText.setTextColor(this.getContext().getResources().getColor(R$color.colorText));
        countryViewHolder.checkImage.setImageResource(R.drawable.country_unchecked);
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CountryViewHolder(inflateView(viewGroup));
    }

    class CountryViewHolder extends ViewHolder {
        protected ImageView checkImage;
        protected ImageView flagImage;
        protected TextView nameText;

        CountryViewHolder(View view) {
            super(VCountryAdapter.this.getContext(), view);
            this.nameText = view.findViewById(R.id.txtVName);
            this.checkImage = view.findViewById(R.id.imgCheck);
            this.flagImage = view.findViewById(R.id.country_flag);
        }
    }
}
