/*
 * Call initBack after setContentView, since it looks up R.id.btn_back in the layout.
 */
package soldevex.base;

import soldevex.kafe.R;

/**
 * A screen whose back button (R.id.btn_back) leaves it.
 */
public abstract class BaseBackActivity extends BaseActivity {

    protected void initBack() {
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
    }
}
