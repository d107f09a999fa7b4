/*
 * Displays the privacy policy page in a WebView with JavaScript enabled, under an action bar
 * titled from the privacypolicy string; start opens it from any Context.
 */
package soldevex.kafe.uis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import soldevex.base.BaseActivity;
import soldevex.kafe.R;

public class PolicyWebActivity extends BaseActivity {
    protected WebView webView;

    private void initView(){
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://legal.example/privacy");
    }
    public static void start(Context context){
        context.startActivity(new Intent(context, PolicyWebActivity.class));
    }
    @Override
    protected boolean isLightStatusBar(){
        return false;}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView, because findViewById finds the WebView only after the
        // content view exists.
        super.setContentView(R.layout.activity_policy);
        setupActionBar(getString(R.string.privacypolicy));
        initView();
    }
}
