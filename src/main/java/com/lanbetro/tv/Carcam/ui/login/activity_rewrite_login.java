/*
 * Checks that a telephone and a password were entered, disables the button and starts a login
 * thread that calls back into this screen. The reply body is parsed as a flat key-value map, then
 * handled through runOnUiThread. On success the stored user is replaced and the screen closes. A
 * refusal, an unreadable body or a network failure re-enables the button and shows a toast.
 */
package com.lanbetro.tv.Carcam.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.task.thread_login;
import com.lanbetro.tv.Carcam.framework.presenter.model.IUserDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.UserDataHelper;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.util.Map;

/**
 * Sign-in with telephone and password. The cloud answers {"ok":"1","nickname","image"} for a
 * known user, then the user is kept in the user database; any other answer is a wrong password.
 */
public class activity_rewrite_login extends BaseActivity implements INetCallBack {
    @BindView(id = R.id.titleTv)
    private TextView titleTv;
    @BindView(id = R.id.et_phone)
    private EditText et_phone;
    @BindView(id = R.id.et_password)
    private EditText et_password;
    @BindView(id = R.id.btn_login)
    private Button btn_login;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initData() {
        super.initData();
        titleTv.setText(R.string.login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The telephone is trimmed but the password is kept as typed, so spaces in it count.
        String phone = et_phone.getText().toString().trim();
        String pwd = et_password.getText().toString();
        if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(pwd)) {
            Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling stops a second login thread while one runs; only the failure path enables the
        // button again, and success finishes the screen instead.
        btn_login.setEnabled(false);
        new thread_login(this, phone, pwd, false, this).start();
    }

    @Override
    public void onSuccess(HttpResponse response, int mode) {
        Map<String, String> answer = null;
        try {
            answer = JsonUtils.parseHV(EntityUtils.toString(response.getEntity()));
        } catch (Exception e) {
            // an unreadable answer counts as a refusal
        }
        // A final copy is needed so the anonymous Runnable can read the parsed map; it stays null
        // when parsing threw.
        final Map<String, String> result = answer;
        runOnUiThread(new Runnable() {
            public void run() {
                if (result != null && "1".equals(result.get("ok"))) {
                    IUserDataHelper users = new UserDataHelper(activity_rewrite_login.this);
                    // Every stored user is removed first, so only the account that just signed in
                    // remains.
                    users.deleteAll();
                    // the kept picture is the previous account's; the me tab fetches this one's
                    new File(Constant.SDPath.PATH_PROFILE_IMAGE).delete();
                    // The fields are read again here, on the UI thread, rather than the values
                    // captured at the click; the nickname is null if the reply lacked it.
                    users.saveUser(result.get("nickname"), et_password.getText().toString(),
                            et_phone.getText().toString().trim());
                    // The icon is saved only when the reply carries an image entry.
                    if (result.get("image") != null) {
                        users.saveUserIcon(result.get("image"));
                    }
                    finish();
                } else {
                    loginFailed();
                }
            }
        });
    }

    @Override
    public void onFail(HttpResponse response, int mode) {
        runOnUiThread(new Runnable() {
            public void run() {
                loginFailed();
            }
        });
    }

    /**
     * Shared by the refusal and the failure paths. It touches the button and shows a toast, so it
     * must run on the UI thread.
     */
    private void loginFailed() {
        btn_login.setEnabled(true);
        Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
    }
}
