/*
 * Lists other apps from MoreAppsStore in a RecyclerView with a native ad, and shows an empty view
 * when the store has none. initView connects the adapter to an initially empty list and then calls
 * loadData, which switches EmptyViewControl and passes the list to the adapter.
 */
package soldevex.kafe.uis;

import ads.NativeAdLoader;

import types.AdSize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helper.ActivityHelper;

import app.settings.MoreAppItem;
import app.settings.MoreAppsStore;

import helper.EmptyViewControl;

import java.util.ArrayList;
import java.util.List;

import util.ObjectUtils;

import soldevex.adapter.MoreAppsAdapter;
import soldevex.base.BaseBackActivity;
import soldevex.kafe.R;

public class MrA extends BaseBackActivity {

    private RecyclerView recyclerView;
    EmptyViewControl emptyViewControl;
    private MoreAppsAdapter adapter;
    private ArrayList<MoreAppItem> mApps;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MrA.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

        initView();
        initBack();
        initAd();
        ActivityHelper.setup(this);
    }

    private void initAd() {
        nativeAd = new NativeAdLoader(this);
        nativeAd.loadForType(AdSize.NATIVE_250, 32768);
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        giveOutlineToTitle();
        recyclerView = findViewById(R.id.recycler_view);
        mApps = new ArrayList<>();
        // The adapter starts on an empty list; loadData supplies the items through reloadData.
        adapter = new MoreAppsAdapter(this, mApps);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        emptyViewControl = new EmptyViewControl(this);
        loadData();
    }

    public void loadData() {
        List<MoreAppItem> list = MoreAppsStore.getMoreApps();
        // An empty or missing result only switches the empty view on and leaves the adapter's
        // items as they were, so a repeat call after a load keeps the old items.
        if (ObjectUtils.isEmpty(list)) {
            emptyViewControl.setEmpty(true);
        } else {
            emptyViewControl.setEmpty(false);
            adapter.reloadData(list);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes the activity and consumes the event; other items go to
        // the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
