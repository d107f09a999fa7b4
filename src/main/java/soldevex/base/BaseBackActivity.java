package soldevex.base;

import android.view.View;

import soldevex.kafe.R;

/**
 * A screen whose back button (R.id.btn_back) leaves it.
 */
public abstract class BaseBackActivity extends BaseActivity {

    protected void initBack() {
        View back = findViewById(R.id.btn_back);
        if (back != null) back.setOnClickListener(v -> onBackPressed());
    }
}
