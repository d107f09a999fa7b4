/*
 * Shows the eight supported languages in a list and switches the app locale when one is tapped.
 * Each tap passes the row position to LocaleProvider, reapplies the locale through
 * ServerNameFormatter, rebuilds the list so the selected mark follows LocaleProvider.current(),
 * and refreshes the screen. The static fromSplash flag, set by whichever launcher was used,
 * decides whether a native ad loads. OK applies the locale and, outside the first open, restarts
 * HoA in a cleared task; back returns RESULT_OK to the caller.
 */
package soldevex.kafe.uis;

import ads.NativeAdLoader;

import types.AdSize;
import model.LanguageDirection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import language.LanguageItem;
import locale.LocaleProvider;

import helper.ActivityHelper;

import prefs.LocalCachePrefs;

import java.util.ArrayList;

import utils.ServerNameFormatter;

import soldevex.adapter.LanguageAdapter;
import soldevex.base.BaseActivity;
import soldevex.kafe.R;

public class LA extends BaseActivity implements View.OnClickListener {

    LanguageAdapter adapter;
    protected RecyclerView recyclerView;
    protected TextView textButtonOk;
    private ImageView buttonBack;

    /**
     * Static, so it holds the value from the most recent start or startForResult call.
     * startForResult sets it to true, which stops the native ad from loading.
     */
    private static boolean fromSplash;

    public static void start(Context context) {
        fromSplash = false;
        context.startActivity(new Intent(context, LA.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        fromSplash = true;
        activity.startActivityForResult(new Intent(activity, LA.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        initView();
        initAd();
        ActivityHelper.setup(this);
    }

    private void initAd() {
        if (!fromSplash) {
            nativeAd = new NativeAdLoader(this);
            nativeAd.loadForType(AdSize.NATIVE_90, 8192);
        }
    }

    private void initView() {
        giveOutlineToTitle();
        buttonBack = findViewById(R.id.btn_back);
        textButtonOk = findViewById(R.id.btn_ok);
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new LanguageAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickedListener(position -> {
            // The adapter position is passed unchanged, so the order of the items built in
            // updateList decides which index each row sends.
            LocaleProvider.selectLanguage(position);
            ServerNameFormatter.applyLocale(((Activity) mContext));
            updateList();
            refresh();
        });

        buttonBack.setOnClickListener(this);
        textButtonOk.setOnClickListener(this);

        updateList();
    }

    private void updateList() {
        ArrayList<LanguageItem> data = new ArrayList<>();
        // Each call builds a fresh list of eight items and marks as selected the one whose
        // LanguageDirection equals the current one. Example: a current value of en marks only the
        // second row.
        LanguageDirection language = LocaleProvider.current();

        data.add(new LanguageItem(R.mipmap.flag_sa, "ar", getString(R.string.la_title_ar), getString(R.string.la_native_ar), language == LanguageDirection.ar));
        data.add(new LanguageItem(R.mipmap.flag_us, "en", getString(R.string.la_title_en), getString(R.string.la_native_en), language == LanguageDirection.en));
        data.add(new LanguageItem(R.mipmap.flag_ir, "fa", getString(R.string.la_title_fa), getString(R.string.la_native_fa), language == LanguageDirection.fa));
        data.add(new LanguageItem(R.mipmap.flag_in, "hi", getString(R.string.la_title_hi), getString(R.string.la_native_hi), language == LanguageDirection.hi));
        data.add(new LanguageItem(R.mipmap.flag_pt, "pt", getString(R.string.la_title_pt), getString(R.string.la_native_pt), language == LanguageDirection.pt));
        data.add(new LanguageItem(R.mipmap.flag_ru, "ru", getString(R.string.la_title_ru), getString(R.string.la_native_ru), language == LanguageDirection.ru));
        data.add(new LanguageItem(R.mipmap.flag_tm, "tk", getString(R.string.la_title_tk), getString(R.string.la_native_tk), language == LanguageDirection.tk));
        data.add(new LanguageItem(R.mipmap.flag_cn, "zh", getString(R.string.la_title_zh), getString(R.string.la_native_zh), language == LanguageDirection.zh));

        adapter.updateDataList(data);
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.la_fade_in, R.anim.la_fade_out);
        // RESULT_OK is set on back whether or not a language changed, so a caller that used
        // startForResult sees OK.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        finish();
    }

    @Override
    protected void overridePendingTransition() {
        overridePendingTransition(R.anim.la_fade_in, R.anim.la_fade_in);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }

        if (v.getId() == R.id.btn_ok) {
            ServerNameFormatter.applyLocale(((Activity) mContext));
            finish();
            // Outside the first open, HoA is restarted with NEW_TASK and CLEAR_TASK, which clears
            // the existing task so the home screen is built again under the chosen locale. On the
            // first open the activity only finishes.
            if (!LocalCachePrefs.isFirstOpen()) {
                Intent intent = new Intent(mContext, HoA.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                overridePendingTransition(R.anim.la_fade_in, R.anim.la_fade_out);
                mContext.startActivity(intent);
            }
        }
    }
}
