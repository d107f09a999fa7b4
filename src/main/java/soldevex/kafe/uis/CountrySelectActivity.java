/*
 * Shows the countries from CountryRepository in a list and stores the one the user taps as the
 * chosen virtual country in LocalCachePrefs, saving both its code and its list position. A tap on
 * a different entry advances the profile through ProfileManagerCache, posts a CountryPickedEvent
 * and closes the screen. A tap on the entry already stored just closes it. The refresh icon spins
 * and asks ProfileManagerCache to choose a profile, and the list opens scrolled to the stored
 * position when that position is in range.
 */
package soldevex.kafe.uis;

import ads.NativeAdLoader;

import prefs.LocalCachePrefs;
import prefs.ProfileManagerCache;
import prefs.CountryRepository;

import events.CountryPickedEvent;

import types.AdSize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.Country;

import java.util.ArrayList;

import helper.ActivityHelper;

import soldevex.adapter.BaseListAdapter;
import soldevex.adapter.VCountryAdapter;
import soldevex.base.BaseBackActivity;
import soldevex.kafe.R;

public class CountrySelectActivity extends BaseBackActivity implements View.OnClickListener{

    protected RecyclerView recyclerView;

    private VCountryAdapter adapter;
    private ImageView refresh;

    private void initAd(){
        nativeAd = new NativeAdLoader(this);
        nativeAd.loadForType(AdSize.NATIVE_90, 8192);
    }

    private void initView(){

        refresh = findViewById(R.id.refresh);
        giveOutlineToTitle();
        refresh.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts empty and is filled by updateList from the same repository list that the click
        // handler indexes, so a position in the adapter maps to the same Country in
        // CountryRepository.getCountries().
        adapter = new VCountryAdapter(this,new ArrayList<Country>());
        recyclerView.setAdapter(adapter);

        updateList();

        this.adapter.setOnItemClickedListener(new BaseListAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // Both the code and the index must match for a plain close: if one code appeared
                // at positions 2 and 5 with index 2 stored, tapping 5 still counts as a new choice
                // and stores index 5.
                if ( LocalCachePrefs.getSelectedVirtualCountry().equals(
                        CountryRepository.getCountries().get(position).getCountryCode())
                        && position == LocalCachePrefs.getSelectedVirtualCountryIdx()
                ) {
                    finish();
                    return;
                }
                // The profile is advanced first, and both preferences are written before the event
                // is posted, so a subscriber that reads LocalCachePrefs on the event finds the new
                // country.
                ProfileManagerCache.chooseNextProfile(true);
                LocalCachePrefs.setSelectedVirtualCountry(CountryRepository.getCountries().get(position).getCountryCode());
                LocalCachePrefs.setSelectedVirtualCountryIdx(position);
                postEvent(new CountryPickedEvent());
                finish();
            }
        });

        // A stored index of -1, or one past the end such as 7 when only 5 countries are listed,
        // skips the scroll instead of handing an invalid position to the RecyclerView.
        if ( LocalCachePrefs.getSelectedVirtualCountryIdx() < CountryRepository.getCountries().size()
                &&
             LocalCachePrefs.getSelectedVirtualCountryIdx() > -1
        )
        recyclerView.scrollToPosition(LocalCachePrefs.getSelectedVirtualCountryIdx());
    }



    public static void start(Context context){
        context.startActivity(new Intent(context, CountrySelectActivity.class));
    }
    @Override
    protected boolean isLightStatusBar(){
        return false;}
    private void updateList() {
        adapter.updateDataList(CountryRepository.getCountries());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the closing slide-down after the base class has handled back; it pairs with the
        // up_in entry animation set in overridePendingTransition().
        overridePendingTransition(R.anim.hold, R.anim.down_out);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.refresh) {
            onRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vlist);
        initView();
        initBack();
        initAd();
        ActivityHelper.setup(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }


    public void onRefresh() {
        refresh.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
        ProfileManagerCache.chooseProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void overridePendingTransition() {
        overridePendingTransition(R.anim.up_in, R.anim.hold);
    }
}
