/*
 * Feedback form: a radio group picks a goal, a spinner filled from R.array.test_array picks a
 * status, and a text box holds the description. Submit packs these into a GoalStatus, sends its
 * JSON through AppInitializer.submitFeedback, and then either shows a success toast and leaves
 * with the slide-down exit or shows a failure toast and allows another try. A live chat button
 * opens ChatWindowActivity with LiveChatConfig's bundle and closes the form.
 */
package soldevex.kafe.uis;

import helper.ActivityHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.livechatinc.inappchat.ChatWindowActivity;

import callbacks.SubmitCallback;

import startup.AppInitializer;

import app.settings.GoalStatus;

import utils.LiveChatConfig;
import utils.ToastHelper;

import soldevex.base.BaseActivity;
import soldevex.kafe.R;

public class FbA extends BaseActivity implements View.OnClickListener {
    private ImageView buttonBack;
    private Spinner spinner;
    private RadioGroup radioGroup;
    private EditText etOpinion;
    private TextView tvSubmit;
    private TextView tvLiveChat;

    /**
     * Cleared when a submission starts and set again only on failure, so repeated taps cannot send
     * duplicates while a request is pending. On success the screen closes instead.
     */
    private boolean canClickSubmit = true;

    private void initView() {
        // Title
        giveOutlineToTitle();

        radioGroup = findViewById(R.id.radioGroup);
        buttonBack = findViewById(R.id.buttonBack);
        etOpinion = findViewById(R.id.et_opinion);
        spinner = findViewById(R.id.spinner);
        tvSubmit = findViewById(R.id.tv_submit);
        tvLiveChat = findViewById(R.id.tvLiveChat);

        spinnerInit();

        buttonBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvLiveChat.setOnClickListener(this);
    }

    /**
     * Khởi tạo spinner.
     */
    private void spinnerInit() {

        // The spinner and submitAction both read R.array.test_array, so a spinner position indexes
        // the same string, for example position 2 gives the third entry.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        adapter.addAll(getResources().getStringArray(R.array.test_array));
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FbA.class);
        context.startActivity(intent);
    }

    private void submitAction() {
        canClickSubmit = false;

        // If no radio button is checked, the id is -1, findViewById returns null, and the goal
        // is sent empty.
        int selectedId = radioGroup.getCheckedRadioButtonId();
        RadioButton radioButton = findViewById(selectedId);
        String goal = radioButton == null ? "" : radioButton.getText().toString();
        // The status comes from the resource array by position, not from the adapter, which relies
        // on both holding the same items in the same order.
        String status = getResources().getStringArray(R.array.test_array)[spinner.getSelectedItemPosition()];

        GoalStatus data = new GoalStatus();
        data.goal = goal;
        data.status = status;
        data.description = etOpinion.getText().toString();

        AppInitializer.submitFeedback(data.toJson(), new SubmitCallback() {
            @Override
            public void onSuccess() {
                ToastHelper.show(FbA.this, getResources().getString(R.string.submit_success));
                // Leaves through onBackPressed so the slide-down exit animation plays.
                onBackPressed();
            }
            @Override
            public void onFail() {
                canClickSubmit = true;
                ToastHelper.show(FbA.this, getResources().getString(R.string.submit_fail));
            }
        });
    }

    @Override
    protected void overridePendingTransition() {
        // Supplies this screen's enter animation, slide in from the right paired with a delayed
        // fade.
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_in_delay);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so it replaces the default exit transition.
        overridePendingTransition(R.anim.fade_in_delay, R.anim.slide_out_down);
    }

    /**
     * The three checks are independent ifs, but each view has one id, so at most one of them
     * matches.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonBack) {
            onBackPressed();
        }
        if (v.getId() == R.id.tv_submit) {
            if (canClickSubmit) {
                submitAction();
            }
        }

        if (v.getId() == R.id.tvLiveChat) {
            Intent intent = new Intent(FbA.this, ChatWindowActivity.class);
            intent.putExtras(LiveChatConfig.getInstance().getBundle());
            startActivity(intent);
            // The form is finished after the chat starts, so going back from the chat skips the
            // form.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Init View
        initView();
        //Cấu hình statusbar
        ActivityHelper.setup(this);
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen with finish and does not set the slide-down
        // animation that onBackPressed uses.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
